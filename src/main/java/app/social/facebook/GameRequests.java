package app.social.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Game-request dialogs for asking, sending and contact sends; each encodes item name, a mode field
 * and item id in the request data.
 */
public class GameRequests {

	/**
	 * Asks the given friends for an item through a game request.
	 * 
	 * @param friendsList
	 *            Friends who receive the request
	 * @param itemName
	 *            Item name, sent in the request data and title
	 * @param caption
	 *            Message of the request
	 * @param itemId
	 *            Item id, sent in the request data
	 */
	protected static void askFriends(final List<FriendRecord> friendsList, final String itemName, final String caption, int itemId) {
		List<String> Ids = toFriendIds(friendsList);
		// e.g. item "Life" with id 3 gives "Life~2~3"; the send methods use "~1~" in the middle.
		String data = itemName + "~2~" + itemId;
		GameRequestDialog requestDialog = new GameRequestDialog((Activity) (FacebookController.context));
		GameRequestContent content = new GameRequestContent.Builder().setData(data).setMessage(caption)
				.setTitle("Ask " + itemName + " from your friends").setRecipients(Ids).build();

		requestDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				String reqIds = result.getRequestId();
				List<String> recipients = result.getRequestRecipients();
				System.out.println(" =============== onsuccess  " + recipients.size());
				// logoutListener must be set before a request succeeds, or this throws a
				// NullPointerException.
				FacebookController.logoutListener.onLogout(464);
			}

			public void onCancel() {
				System.out.println(" =============== on cancel  ");
			}

			public void onError(FacebookException error) {
				System.out.println(" =============== on error  " + error);
			}
		});
		requestDialog.show(content);
	}

	/**
	 * Sends an item to the given friends through a game request.
	 * 
	 * @param friendsList
	 *            Friends who receive the item
	 * @param itemName
	 *            Item name, sent in the request data and title
	 * @param caption
	 *            Message of the request
	 * @param itemId
	 *            Item id, sent in the request data
	 */
	protected static void sendRequests(final List<FriendRecord> friendsList, final String itemName, final String caption, int itemId) {

		// The copy is only used to build the ids below.
		final List<FriendRecord> recipients = new ArrayList<FriendRecord>();
		recipients.addAll(friendsList);
		String data = itemName + "~1~" + itemId;

		List<String> Ids = toFriendIds(recipients);

		GameRequestDialog requestDialog = new GameRequestDialog((Activity) (FacebookController.context));
		GameRequestContent content = new GameRequestContent.Builder().setData(data).setMessage(caption)
				.setTitle("Send " + itemName + " to your friends").setRecipients(Ids).build();

		requestDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				String resIds = result.getRequestId();
				List<String> recipients = result.getRequestRecipients();
				FacebookController.logoutListener.onLogout(464);
			}

			public void onCancel() {
			}

			public void onError(FacebookException error) {
			}
		});
		requestDialog.show(content);
	}

	/**
	 * Sends an item to the given contacts through a game request.
	 * 
	 * @param friendsList
	 *            Contacts who receive the item
	 * @param itemName
	 *            Item name, sent in the request data and title
	 * @param caption
	 *            Message of the request
	 * @param itemId
	 *            Item id, sent in the request data
	 */
	protected static void sendRequestsToContacts(final List<ContactRecord> friendsList, final String itemName, final String caption, int itemId) {
		// The copy is kept for the callback, so it processes the contacts as they were when the
		// dialog opened, even if the caller changes its list.
		final List<ContactRecord> recipients = new ArrayList<ContactRecord>();
		recipients.addAll(friendsList);
		String data = itemName + "~1~" + itemId;
		// Ids come from the caller's list, which still holds the same entries as the copy at this
		// point.
		List<String> Ids = toContactIds(friendsList);
		GameRequestDialog requestDialog = new GameRequestDialog((Activity) (FacebookController.context));
		GameRequestContent content = new GameRequestContent.Builder().setData(data).setMessage(caption)
				.setTitle("Send " + itemName + " to your friends").setRecipients(Ids).build();

		requestDialog.registerCallback(FacebookController.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				String resIds = result.getRequestId();
				List<String> sentIds = result.getRequestRecipients();
				// Only the contacts that the dialog reports as recipients are processed.
				List<ContactRecord> sent = new ArrayList<ContactRecord>();
				for (ContactRecord contact : recipients) {
					if (sentIds.contains(contact.senderId)) {
						sent.add(contact);
					}
				}
				ChallengeManager.processRequests(sent);
				FacebookController.logoutListener.onLogout(464);
			}

			public void onCancel() {
			}

			public void onError(FacebookException error) {
			}
		});
		requestDialog.show(content);

	}

	// friend list ids for app requests
	private static List toFriendIds(List<FriendRecord> friendsList) {
		List recipientsIds = new ArrayList();
		if (friendsList != null) {
			for (int i = 0; i < friendsList.size(); i++) {
				String id = friendsList.get(i).friendId;
				recipientsIds.add(id);
			}
		}
		return recipientsIds;
	}

	/**
	 * Same as toFriendIds, reading senderId from contact records.
	 */
	private static List toContactIds(List<ContactRecord> friendsList) {
		List recipientsIds = new ArrayList();
		if (friendsList != null) {
			for (int i = 0; i < friendsList.size(); i++) {
				String id = friendsList.get(i).senderId;
				recipientsIds.add(id);
			}
		}
		return recipientsIds;
	}

}
