/*
 * Posts to the social network and opens its share and game-request dialogs, reading the context,
 * callback manager, prefs and share fields held statically in FacebookController. Dialog results
 * come back through FacebookController.callbackManager, so the activity must pass its results to
 * that manager. Several methods read FacebookController.shareFlag as a one-shot switch: when set,
 * content is posted straight through the Graph API and the flag is cleared, so the next call falls
 * back to a dialog. shareAchievement lowercases the shared shareUrl and shareCaption fields in
 * place, so later readers see the normalised values.
 */
package app.social.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import com.ralrozo.an.brainypanda.world.GameProgress;
import game.engine.social.tutorial.Tutorial9state;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers around the share and game-request dialogs; they all read shared state from
 * FacebookController, so SocialInitializer.init must run first.
 */
public class FacebookShare {

	/**
	 * Opens an invite dialog filtered to friends who do not use the app. Each new request id is
	 * appended to a "~"-separated list in prefs, and the listener fires at most once per 12 hours.
	 */
	protected static void inviteFriends(final FacebookController.InviteListener listener) {
		// Login is only started here and is not awaited; the dialog below opens right away.
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance().logInWithReadPermissions((Activity) FacebookController.context, FacebookController.readPermissions);
		}

		GameRequestDialog requestDialog = new GameRequestDialog((Activity) (FacebookController.context));
		// Request data fields are joined with "~", as in the other game requests.
		String inviteString = "1~3~1";
		GameRequestContent content = new GameRequestContent.Builder().setData(inviteString)
				.setFilters(GameRequestContent.Filters.APP_NON_USERS).setMessage(FacebookController.appLabel)
				.setTitle("Invite your friends").build();

		requestDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				String resIds = result.getRequestId();
				List<String> recipients = result.getRequestRecipients();
				// A null request id means nothing was sent, so nothing is stored and the listener
				// is not called.
				if (resIds == null) return;

				String requestIdPrefs = "";
				final String REQUEST_DETAILS_SEPARATOR = "~";

				// request ids already stored, separated by "~"
				String prefIds = FacebookController.prefs.getString("requestIdDetailsPrefKey", "");
				// The check is a substring test on the whole stored text. For example, stored
				// "111~222~" plus new id "333" becomes "111~222~333~".
				if (!prefIds.contains(resIds)) {
					requestIdPrefs += resIds + REQUEST_DETAILS_SEPARATOR;
					FacebookController.prefsEditor.putString("requestIdDetailsPrefKey", prefIds + requestIdPrefs);
					FacebookController.prefsEditor.commit();
				}

				if (listener != null) {
					long intervalHours = 12; // hours
					// 12 * 1000 * 60 * 60 = 43,200,000 ms. All factors are long because
					// intervalHours is long.
					long intervalMillis = intervalHours * 1000 * 60 * 60;
					if (System.currentTimeMillis() - FacebookController.lastInviteUpdateTime > intervalMillis) {
						FacebookController.lastInviteUpdateTime = System.currentTimeMillis();
						listener.onInviteSent();
					}
				}
				// This runs on every successful send, whether or not the throttle let the listener
				// fire.
				FacebookController.prefsEditor.putLong("igt_key_time_last_invite_updated", FacebookController.lastInviteUpdateTime);

			}

			public void onCancel() {
			}

			public void onError(FacebookException error) {
			}
		});

		requestDialog.show(content);

	}

	protected static void sharePost() {
		// With shareFlag set, the link is posted directly to the feed without UI. The link value
		// is shareTitle followed by shareMessage.
		if (FacebookController.shareFlag) {
			Bundle params = new Bundle();
			params.putString("link", FacebookController.shareTitle + FacebookController.shareMessage);
			System.out.println(" link = " + FacebookController.shareTitle + FacebookController.shareMessage);

			GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params,
					HttpMethod.POST, new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					System.out.println("result ===================== Posted successfully " + response.getError()
							+ " " + response.getJSONObject());
				}
			});
			request.executeAsync();
			// This clears the one-shot switch as soon as the request is queued, not when it
			// completes.
			FacebookController.shareFlag = false;
		} else {
			// Without publish permission the else branch does nothing at all.
			if (FacebookController.canPublishAction()) {
				ShareDialog shareDialog = new ShareDialog((Activity) FacebookController.context);

				ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(FacebookController.shareTitle
						+ FacebookController.shareMessage)).build();

				shareDialog.show(linkContent);
				shareDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<Sharer.Result>() {

					public void onSuccess(Sharer.Result result) {
						Toast.makeText(FacebookController.context, "Posted Successfully", Toast.LENGTH_SHORT).show();
					}

					public void onCancel() {
						Toast.makeText(FacebookController.context, "Publish cancelled", Toast.LENGTH_SHORT).show();
					}

					public void onError(FacebookException error) {
						Toast.makeText(FacebookController.context, "Error posting story", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	// Open Graph achievement story
	protected static void shareAchievement() {

		String encodeSlash;
		// Example: nameSpace "game", shareUrl "Gold Medal" and caption "Earn" give type
		// "game:gold_medal", action "game:earn" and path "me/game:earn".
		final String nameSpaceFinal = FacebookController.nameSpace;

		// object and action names are lowercase, spaces become underscores
		FacebookController.shareUrl = FacebookController.shareUrl.toLowerCase();
		// shareUrl and shareCaption must be non-null here. Only the URL gets its spaces replaced.
		FacebookController.shareUrl = FacebookController.shareUrl.replace(" ", "_");
		FacebookController.shareCaption = FacebookController.shareCaption.toLowerCase();

		String actionTypeFinal = nameSpaceFinal + ":" + FacebookController.shareCaption;
		String objectNameFinal = nameSpaceFinal + ":" + FacebookController.shareUrl;

		ShareOpenGraphObject.Builder objectBuilder = new ShareOpenGraphObject.Builder();
		objectBuilder.putString("og:type", objectNameFinal);
		objectBuilder.putString("og:title", FacebookController.appLabel);
		objectBuilder.putString("og:description", "Reached new achievement");
		objectBuilder.putString("og:image", FacebookController.shareDescription);
		objectBuilder.putString("og:url", FacebookController.shareImage);

		ShareOpenGraphObject shareObjectWithTitle = objectBuilder.build();
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType(actionTypeFinal)
				.putObject(FacebookController.shareUrl, shareObjectWithTitle).build();

		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName(FacebookController.shareUrl)
				.setAction(action).build();
		encodeSlash = "me/" + FacebookController.nameSpace + ":" + FacebookController.shareCaption;
		final String path = encodeSlash;

		JSONObject companyJson = new JSONObject();
		try {
			companyJson.put("og:type", nameSpaceFinal + ":" + FacebookController.shareUrl);
			companyJson.put("og:url", FacebookController.shareImage);
			companyJson.put("og:title", FacebookController.appLabel);
			companyJson.put("og:image", FacebookController.shareDescription);
			companyJson.put("og:description", "Reached new achievement");
			companyJson.put("fb:app_id", FacebookController.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final Bundle params = new Bundle();
		// The whole JSON object is sent as a single parameter, keyed by the normalised shareUrl.
		params.putString(FacebookController.shareUrl, companyJson.toString());
		if (FacebookController.shareFlag) {
			// executeAndWait blocks, so the request runs on its own thread. shareFlag is cleared
			// right after the thread starts.
			new Thread(new Runnable() {

				public void run() {
					GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), path, params,
							HttpMethod.POST, new GraphRequest.Callback() {

						public void onCompleted(GraphResponse response) {
						}
					});

					request.executeAndWait();
				}
			}).start();
			FacebookController.shareFlag = false;
		} else {
			ShareDialog.show((Activity) FacebookController.context, content);
		}
	}

	// PUBLISH high score
	protected static void postScore() {
		Bundle params = new Bundle();
		// The star total is sent as its decimal string, e.g. 42 becomes "42".
		params.putString("score", GameProgress.getPrefs().getInt("Total Stars", 0, true) + "");

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/scores", params,
				HttpMethod.POST, new GraphRequest.Callback() {

			public void onCompleted(GraphResponse response) {
			}
		});
		request.executeAsync();
	}

	protected static void challengeFriends(final List<String> friendsList, final int levelId, final int seconds) {
		// The requested ids are copied into a separate list before they are handed to the dialog
		// content.
		List<String> inviteList = new ArrayList<String>();
		for (int i = 0; i < friendsList.size(); i++) {
			inviteList.add(friendsList.get(i));
		}

		// Example: level 7 in 45 seconds gives "Challenge~4~7~45".
		final String data = "Challenge~4~" + levelId + "~" + seconds;
		GameRequestDialog requestDialog = new GameRequestDialog((Activity) (FacebookController.context));
		GameRequestContent content = new GameRequestContent.Builder().setData(data).setMessage(FacebookController.appLabel)
				.setTitle("Challenge your friends").setRecipients(inviteList).build();

		requestDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				String resIds = result.getRequestId();
				List<String> recipients = result.getRequestRecipients();
				// The challenge is recorded first. Then recipients are cached, and only after that
				// are older cached challenges expired.
				ChallengeManager.sendChallenge(resIds, recipients, data);
				FriendCache.saveChallenges(recipients);
				FriendCache.expireChallenges();

				// Credits are counted from the requested friendsList, not from the recipients the
				// dialog reports. For example, three friends at 5 credits each reports 15.
				if (FacebookController.errorListener != null) FacebookController.errorListener
						.onComplete(FacebookController.sendChallengeCredits * friendsList.size());
			}

			public void onCancel() {
			}

			public void onError(FacebookException error) {
				System.out.println("FB Error " + error.toString());
			}
		});
		requestDialog.show(content);
	}

	protected static void shareLink(String linkUrl, String hashTag) {

		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance().logInWithReadPermissions((Activity) FacebookController.context, FacebookController.readPermissions);
		}
		// hashTag must be non-null because isEmpty is called on it. An empty tag shares the link
		// without a hashtag.
		String hashTagFinal = hashTag;

		final byte ACTION_SHARE = 1; // index in tutorial actions

		// The tutorial action is started before canShow is checked, so it stays started if no
		// dialog can open.
		if (Tutorial9state.IN_TUT) Tutorial9state.eventManageer.startAction(FacebookController.context, ACTION_SHARE);

		ShareDialog shareDialog = new ShareDialog((Activity) FacebookController.context);
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			ShareLinkContent linkContent;

			if (!hashTagFinal.isEmpty()) {
				ShareHashtag shareHashTag = new ShareHashtag.Builder().setHashtag(hashTagFinal).build();
				linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkUrl))
						.setShareHashtag(shareHashTag).build();
			} else {
				linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkUrl)).build();
			}

			shareDialog.show(linkContent);
			shareDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<Sharer.Result>() {

				@Override
				public void onSuccess(Sharer.Result result) {
					Toast.makeText(FacebookController.context, "Post successfully ", Toast.LENGTH_SHORT).show();

					if (Tutorial9state.IN_TUT) Tutorial9state.eventManageer.completeAction(FacebookController.context, ACTION_SHARE);
				}

				@Override
				public void onCancel() {
					Toast.makeText(FacebookController.context, "Publish cancelled", Toast.LENGTH_SHORT).show();
					// a started share action goes back to state 1
					if (Tutorial9state.IN_TUT && Tutorial9state.eventManageer.actions[ACTION_SHARE].state == 2) {
						Tutorial9state.eventManageer.setActionState(FacebookController.context, ACTION_SHARE, (byte) 1);
						Tutorial9state.eventManageer.actions[ACTION_SHARE].state = 1;
					}
				}

				@Override
				public void onError(FacebookException error) {
					Toast.makeText(FacebookController.context, "Error posting story", Toast.LENGTH_SHORT).show();
					if (Tutorial9state.IN_TUT && Tutorial9state.eventManageer.actions[ACTION_SHARE].state == 2) {
						Tutorial9state.eventManageer.setActionState(FacebookController.context, ACTION_SHARE, (byte) 1);
						Tutorial9state.eventManageer.actions[ACTION_SHARE].state = 1;
					}
				}

			});
		}

	}

}
