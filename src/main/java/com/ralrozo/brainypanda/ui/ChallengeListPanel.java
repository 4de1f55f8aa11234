/*
 * Shows the scrollable list of social challenges, or an invite prompt when there are none, inside
 * a fixed clip region. drawChallenges builds and caches one ChallengeDialog per challenge id from
 * FacebookController, stacks them downward from scrollY, and rebuilds a dialog when its challenge
 * becomes enabled. onTouch forwards touches to the cached dialogs and drags scrollY with the
 * finger. On release it hands the Scroller either a fling or a 500 ms snap back into range, and
 * drawChallenges reads the Scroller each frame. init must run before onTouch, draw or reset,
 * because it creates the scroller, bounds, empty tween and invite button.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.TextStyles;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import app.social.facebook.SocialSettings;

import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class ChallengeListPanel implements Screen {

	public static String getCurrentPackId() {
		return currentPackId;
	}

	/**
	 * Shared by all instances and kept between visits. Entries leave only through
	 * removeCurrentChallenge or when a stale dialog is rebuilt, so ids that are no longer in
	 * FacebookController stay cached but are skipped when drawing and touching.
	 */
	public static HashMap<String, ChallengeDialog> challengeCache = new HashMap<String, ChallengeDialog>();
	/**
	 * Screen y of the first row. Dragging, the Scroller and listTween all write it, and each
	 * following row sits one item height further down.
	 */
	float scrollY = 100;
	private Context context;
	public Tween listTween = new Tween();
	static String currentPackId;

	public ChallengeListPanel(Context context) {
		this.context = context;
	}

	public static void removeCurrentChallenge() {
		if (challengeCache.containsKey(getCurrentPackId())) {
			challengeCache.remove(getCurrentPackId());
		}
	}

	public static void setCurrentPackId(String currentPackId) {
		ChallengeListPanel.currentPackId = currentPackId;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// The detector is built lazily because it needs the Context and a listener that reads the
		// scroll fields.
		if (gestureDetector == null) {
			initGestures();
		}
		// This runs before the switch below, so onFling still sees dragging as true on ACTION_UP,
		// before that case clears it.
		gestureDetector.onTouchEvent(event);
		float touchX = SpriteRenderer.screenToDesignX(event.getX());
		float touchY = SpriteRenderer.screenToDesignY(event.getY());
		// This is the lowest allowed scrollY, where the last row meets the bottom of bounds.
		// Taking itemHeight as 42 for illustration, five challenges give 275 - 210 = 65.
		minScroll = (int) bounds.bottom - FacebookController.getChallengesById()
				.size() * itemHeight;
		// Every cached dialog whose id is still live receives the event, whichever row lies under
		// the finger.
		if (bounds.contains(touchX, touchY) && challengeCache.size() > 0) {

			for (String id : challengeCache.keySet()) {
				if (FacebookController.getChallengesById().containsKey(id)) {
					ChallengeDialog dialog = challengeCache.get(id);

					dialog.onTouchEvent(event);

				}
			}
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
			if (bounds.contains(touchX, touchY)) {
				dragging = true;
				lastY = touchY;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (bounds.contains(touchX, touchY)) {
				// The list moves by the vertical change since the last event, and the cast drops
				// the fraction.
				scrollY = (int) (scrollY + touchY - lastY);
				lastY = touchY;
			}

			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_UP);
			int clampHeight = (int) (bounds.bottom - FacebookController
					.getChallengesById().size() * itemHeight);
			// If the list has been pulled down past the top, it animates back to maxScroll over
			// 500 ms from its current position.
			if (scrollY > bounds.top) {
				int diff = (int) (maxScroll - scrollY);
				scroller.startScroll(0, (int) scrollY, 0, diff, 500);
			}
			if (scrollY < minScroll) {
				// A clampHeight above bounds.top means every row fits inside bounds, so the list
				// snaps to the top instead of to minScroll. With itemHeight 42 and two challenges,
				// 275 - 84 = 191 > 105. The early return skips the maxScroll update below.
				if (clampHeight > bounds.top) {
					int diff = (int) (bounds.top - scrollY);
					scroller.startScroll(0, (int) scrollY, 0, diff, 500);
					return;
				} else {
					int diff = (int) (minScroll - scrollY);
					scroller.startScroll(0, (int) scrollY, 0, diff, 500);
				}
			}
			break;
		}

		// Max scroll follows the top of the list bounds
		maxScroll = bounds.top;
	}

	private GestureDetector gestureDetector;
	private Scroller scroller;
	RectF bounds;

	@Override
	public void reset() {
		FacebookController.resetFriendFlags();
		emptyTween.reset();
	}

	@Override
	public void draw() {
		drawChallenges();
	}

	// ------------- CLIPPED LISTS --------------//
	float itemHeight = GameRenderer.toGameWidth(42);
	public boolean animating;

	float maxScroll;
	float minScroll;
	public Tween emptyTween;
	private Button2 inviteButton;

	public void dispatchTouch(float x, float y, int action) {
		// The invite button only takes touches in the empty state, which is also the only time
		// drawChallenges draws it.
		if (FacebookController.getChallengesById().size() <= 0) {
			inviteButton.onTouch(x, y, action);
		}

	}

	public void drawChallenges() {
		if (animating) {
			// While animating, listTween sets scrollY each frame until it reports done.
			scrollY = (int) listTween.update(10, -3, 100, 10, 1);
			if (listTween.isDone()) {
				animating = false;
			}
		}
		// A running fling or snap started from onTouch is applied after the tween, so its position
		// wins.
		if (scroller.computeScrollOffset()) {
			scrollY = scroller.getCurrY();
		}
		float y = scrollY;
		SpriteRenderer.setClipRect(135, 70, 210, 185);

		if (FacebookController.getChallengesById().size() <= 0) {// No Challenges
			float timeA = emptyTween.update(10, 0, 1, 10, 4);

			SpriteRenderer.enableBlend();

			TextStyles.blueFont25.drawText("No New Challenges", 240, 100, 0.4f, -5.0f, 0xffffffff, 0);
			TextStyles.blueFont25.drawText("Invite your friends to", 240, 200, 0.4f, -5.0f, 0xffffffff, 0);
			TextStyles.blueFont25.drawText("play more challenge", 240, 210, 0.4f, -5.0f, 0xffffffff, 0);
			SpriteRenderer.enableAlphaBlend();

			inviteButton.drawStretched(timeA, 1);
		} else {
			try {
				for (String id : FacebookController.getChallengesById().keySet()) {
					// This first pass creates dialogs for ids that arrived since the last frame,
					// so the rebuild check below can dereference challengeCache.get(id) for every
					// live id.
					if (!challengeCache.containsKey(id)) {

						ChallengeDialog dialog = new ChallengeDialog(
								(SocialSettings) FacebookController.getChallengesById()
										.get(id));
						challengeCache.put(id, dialog);
					}
				}

				// Rows follow the cache's HashMap iteration order, and only live ids take a slot,
				// so removed challenges leave no gaps.
				for (String id : challengeCache.keySet()) {
					if (FacebookController.getChallengesById().containsKey(id)) {
						ChallengeDialog dialog = challengeCache.get(id);

						dialog.draw(y);
						y += GameRenderer.toGameWidth(42);

					}
				}

				// This is a check to see if layouts status had changed, and
				// recreate layouts
				for (String id : FacebookController.getChallengesById().keySet()) {
					// A dialog built while its challenge was disabled is replaced once the
					// challenge reports enabled. Removing from challengeCache here is allowed
					// because the loop iterates the other map.
					if (FacebookController.getChallengesById().get(id) != null)
						if (((SocialSettings) FacebookController
								.getChallengesById().get(id)).isEnabled == true)
							if (challengeCache.get(id).challenge.isEnabled == false) {
								challengeCache.remove(id);
								ChallengeDialog dialog = new ChallengeDialog(
										(SocialSettings) FacebookController
												.getChallengesById().get(id));
								challengeCache.put(id, dialog);

							}

				}

			} catch (ConcurrentModificationException e) {
				// This is reached when a challenge map changes during one of the loops above. The
				// remaining rows are not drawn this frame, and the friend flags, the MainScreen
				// spinner and the empty tween are reset.
				FacebookController.resetFriendFlags();
				MainScreen.maxAngle = 360;
				MainScreen.targetAngle = 270;
				MainScreen.speed = 5;
				emptyTween.reset();
				MainScreen.spinner.reset();
				Log.e("BRAIN_SHAPES", "drawChallenge: ");

			}

		}

		// This also runs after the catch above, so the clip is always turned off before later
		// drawing.
		SpriteRenderer.disableScissor();
	}

	boolean dragging;
	float lastY;

	public void initGestures() {
		gestureDetector = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent event) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent event) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent event) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling only counts if it started as an in-bounds drag, and clearing
						// dragging here stops a second response to the same drag.
						if (!dragging) {
							return false;
						}
						dragging = false;
						// A list that fits inside bounds is never flung; the ACTION_UP snap keeps
						// it at the top instead.
						int clampHeight = (int) (bounds.bottom - FacebookController
								.getChallengesById().size() * itemHeight);
						// check within the bounds
						if (clampHeight > bounds.top) {
							return false;
						}
						if (!scroller.isFinished()) {
							scroller.forceFinished(true);
						}
						// The fling range runs from minScroll to maxScroll. If the release point
						// lies outside that range, the startScroll in ACTION_UP replaces this
						// fling with a snap.
						scroller.fling(0, (int) scrollY, (int) velocityX,
								(int) velocityY, 0, 0, (int) minScroll,
								(int) maxScroll);
						return false;
					}

					@Override
					public boolean onDown(MotionEvent event) {
						return false;
					}
				});
	}

	public void init() {
		scroller = new Scroller(context);
		// This design-space rectangle is tested against the converted touch points, and its top
		// and bottom set the scroll limits.
		bounds = new RectF(135, 105, 345, 275);
		emptyTween = new Tween();

		SpriteRenderer.loadResourceTexture(R.drawable.btn_accept_cha, 56, 20);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_challange_play, 56, 20);
		inviteButton = new Button2(R.drawable.btn_fbinvite);
		inviteButton.setEnabled(true);
		inviteButton.setBoundsPivotQuiet(240, 160,
				64, 32, 0.5f, 0.5f);
		inviteButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				// Without a connection, a message is shown instead of starting the invite flow.
				if (!Ad_Handler.hasInternetConn(context)) {
					GameRenderer.showMessage(462);
				} else {
					GameScene.inviteFriends();
				}

			}
		});
	}

}
