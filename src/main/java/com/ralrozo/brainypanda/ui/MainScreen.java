/*
 * Draws a rotating overlay with two tabs, an inbox panel and a challenge list panel, and routes
 * touches to them. initButtons must run before any other call, because draw, reset and onTouch use
 * the buttons it creates. Each frame, draw advances the spin tween into angle, draws the tab bar
 * and close button, and shows the active panel only when angle is 0. The close sequence sets
 * targetAngle to 270, and at that angle the scene command is cleared. The angle fields, the tween
 * and the tab choice are static, so every instance shares them.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;

public class MainScreen implements Screen {
	// ****** left panel is for inbox messages
	// ****** right panel is for displaying challenge lists

	Button2 leftTabButton;
	Button2 rightTabButton;
	Button2 closeButton;

	InboxScreen  leftPanel;
	ChallengeListPanel rightPanel;

	float alpha;

	/**
	 * Static and public, so the choice is shared across instances and can be read elsewhere; true
	 * means the inbox tab is active.
	 */
	public static boolean leftTabSelected;

	static float angle;
	static float speed;
	static float maxAngle;
	static float targetAngle;
	static Tween  spinner = new Tween();

	/**
	 * Set once the offline close sequence has run in draw, so that sequence fires only on the
	 * first frame seen without a connection.
	 */
	boolean offlineResetDone = false;

	public MainScreen(Context context) {
		leftPanel  = new InboxScreen(context);
		rightPanel = new ChallengeListPanel(context);
		// Every new instance opens on the inbox tab.
		leftTabSelected = true;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// The whole event, moves included, goes to the active panel first; only down and up then
		// reach the three buttons.
		if(leftTabSelected)
			leftPanel.onTouch(event);
		else
			rightPanel.onTouch(event);


		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_UP);
			break;
		default:
			break;
		}
	}

	@Override
	public void reset() {
		// Same close sequence as the close button and the offline branch of draw: spin toward 270
		// at speed 5, restart the menu timer and empty both inbox lists.
		FacebookController.resetFriendFlags();
		maxAngle = 360;
		targetAngle = 270;
		speed = 5;
		GameScene.menuAnimTimer.reset();
		spinner.reset();

		closeButton.setEnabled(false);

		// clear inbox
		leftPanel.giftMessages.clear();
		leftPanel.askRequests.clear();
	}

	public void dispatchTouch(float x, float y, int action) {
		closeButton.onTouch(x, y, action);

		rightTabButton.onTouch(x, y, action);
		leftTabButton.onTouch(x, y, action);
	}

	@Override
	public void draw() {
		// When the connection is gone, the close sequence runs once, so the overlay spins out with
		// an empty inbox.
		if (Ad_Handler.hasInternetConn(SpriteRenderer.appContext) == false && !offlineResetDone) {
			FacebookController.resetFriendFlags();
			maxAngle = 360;
			targetAngle = 270;
			speed = 5;
			GameScene.menuAnimTimer.reset();
			spinner.reset();

			closeButton.setEnabled(false);

			// clear inbox
			leftPanel.giftMessages.clear();
			leftPanel.askRequests.clear();

			offlineResetDone = true;
		}
		// angle comes from the spin tween bounded by maxAngle and targetAngle; alpha from the
		// shared menu timer is used to draw the close button.
		angle = spinner.animate(10, maxAngle, targetAngle, speed, 1);
		alpha = GameScene.menuAnimTimer.animate(10, 0, 1, 10, 4);
		SpriteRenderer.drawSprite(R.drawable.black_tint,  0, 0, 480, 320, 0.5f);


		SpriteRenderer.beginDrawing();

		// Everything drawn until endDrawing is turned by angle about the point (240, 480).
		SceneRenderer.rotateAroundPoint(240, 480, 0, angle, 0f, 0f, 1f);

		// The inactive tab is drawn disabled and carries a green badge counting its pending items,
		// here the received requests on the inbox tab.
		if(!leftTabSelected) {

			float[] coords = {188, 55, 95, 40, 0.5f, 0.5f};
			SpriteRenderer.convertSpriteCoords(coords);

			SpriteRenderer.drawSprite(R.drawable.btn_disabled, 188, 55, 95, GameRenderer.toGameHeight(95, 40), 0.5f, 0.5f);

			SpriteRenderer.drawSprite(R.drawable.alert_board, 240, 165, 230, 210, 0.5f, 0.5f);


			if(FacebookController.getReceivedRequests().size() > 0) {

				// The badge sits near the converted tab box's top-right corner: for a box at x 100
				// and width 95, newMsgX is 100 + 90.25 = 190.25.
				float newMsgX = coords[0] + coords[2]*0.95f;
				float newMsgY = coords[1] + coords[3]*0.05f;

				SpriteRenderer.drawCenteredSprite(R.drawable.green, newMsgX, newMsgY, 15, 15);

				float[] coords3 = { newMsgX, newMsgY, 15, GameRenderer.toGameWidth(15), 0.5f, 0.5f };
				// The badge box is converted as well, so the count text is centred across it and
				// placed about a quarter of the way down.
				SpriteRenderer.convertSpriteCoords(coords3);

				newMsgX = coords3[0] + (coords3[2] * 0.50f);
				newMsgY = coords3[1] + (coords3[3] * 0.24f);

				// Text is drawn with plain blending; alpha blending is restored straight after for
				// the sprites that follow.
				SpriteRenderer.enableBlend();// Enable blending
				TextStyles.smallFont20.drawText(""+FacebookController.getReceivedRequests().size(), newMsgX, newMsgY, 0.35f, -3f,Color.WHITE, 0);
				SpriteRenderer.enableAlphaBlend();

			}
		}

		// With the inbox active, the challenges tab is drawn disabled and its badge counts the
		// challenges by id.
		if(leftTabSelected) {
			SpriteRenderer.drawSprite(R.drawable.btn_disabled, 292, 55, 95, GameRenderer.toGameHeight(95, 40), 0.5f, 0.5f);

			SpriteRenderer.drawSprite(R.drawable.alert_board, 240, 165, 230, 210, 0.5f, 0.5f);

			SpriteRenderer.drawSprite(R.drawable.btn_enabled, 188, 55, 95, GameRenderer.toGameHeight(95, 40), 1f, 0.5f, 0.5f);


			float[] coords2 = { 292, 55, 95, 40, 0.5f, 0.5f };
			SpriteRenderer.convertSpriteCoords(coords2);

			if(FacebookController.getChallengesById().size() > 0) {

				float newMsgX = coords2[0] + coords2[2]*0.95f;
				float newMsgY = coords2[1] + coords2[3]*0.05f;

				SpriteRenderer.drawCenteredSprite(R.drawable.green, newMsgX, newMsgY, 15, 15);

				float[] coords3 = { newMsgX, newMsgY, 15, GameRenderer.toGameWidth(15), 0.5f, 0.5f };
				SpriteRenderer.convertSpriteCoords(coords3);

				newMsgX = coords3[0] + (coords3[2] * 0.50f);
				newMsgY = coords3[1] + (coords3[3] * 0.24f);

				SpriteRenderer.enableBlend();// Enable blending
				TextStyles.smallFont20.drawText(""+FacebookController.getChallengesById().size(), newMsgX, newMsgY, 0.35f, -3f,Color.WHITE, 0);
				SpriteRenderer.enableAlphaBlend();
			}
		}
		else {
			SpriteRenderer.convertSpriteCoords(292, 55, 95, 40, 0.5f, 0.5f);
			SpriteRenderer.drawSprite(R.drawable.btn_enabled, 292, 55, 95, GameRenderer.toGameHeight(95, 40), 1f, 0.5f, 0.5f);
		}


		// Both labels are centred on their tabs and drawn whichever tab is active.
		float coords[] = { 188, 55, 95, 40, 0.5f, 0.5f };
		SpriteRenderer.convertSpriteCoords(coords);

		float toX = coords[0] + (coords[2] * 0.5f);
		float toY = coords[1] + (coords[3] * 0.25f);

		TextStyles.headlineFont40.drawText("Inbox", toX, toY, 0.30f, -3f,Color.WHITE, 0);

		float coords2[] = { 292, 55, 95, 40, 0.5f, 0.5f };
		SpriteRenderer.convertSpriteCoords(coords2);

		float toX1 = coords2[0] + (coords2[2] * 0.5f);
		float toY1 = coords2[1] + (coords2[3] * 0.25f);

		TextStyles.headlineFont40.drawText("Challenges", toX1, toY1, 0.30f, -3f,Color.WHITE, 0);


		// The hit boxes are reset every frame and are 110 wide, wider than the 95-wide tab
		// sprites.
		leftTabButton .setBoundsPivotQuiet(		188,  55, 110, 40,  0.5f, 0.5f);
		rightTabButton.setBoundsPivotQuiet(		292,  55, 110, 40,  0.5f, 0.5f);

		closeButton.drawSquashed(alpha, 1f);

		SpriteRenderer.endDrawing();

		// This runs after endDrawing, outside the rotated batch, and only when angle is exactly 0.
		if(angle == 0) {
			if(leftTabSelected)
				leftPanel.draw(); // Draw the left panel now that the screen has rotated
			else
				rightPanel.draw();

		}

		if(angle == 270f) { // rotated back out
			GameScene.clearCommand();
		}
	}

	/**
	 * Initialises both panels and creates all three buttons; it must run before draw, reset or
	 * onTouch.
	 */
	public void initButtons() {
		leftPanel.init();
		rightPanel.init();

		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setEnabled(true);
		// The fitted box is at (345, 65) and is 25 by 25.
		closeButton.setBoundsFitted(390-45, 90-25,  25, 25);
		closeButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				// Same close sequence as reset.
				FacebookController.resetFriendFlags();
				maxAngle = 360;
				targetAngle = 270;
				speed = 5;
				GameScene.menuAnimTimer.reset();
				spinner.reset();

				closeButton.setEnabled(false);

				// clear inbox
				leftPanel.giftMessages.clear();
				leftPanel.askRequests.clear();

			}
		});

		leftTabButton = new Button2(R.drawable.bar);
		leftTabButton.setEnabled(true);
		leftTabButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				// Switching to the inbox restarts the inbox scroll animation and the challenge
				// list tween, and marks the right panel as animating.
				leftPanel.scrollAnim.reset();
				rightPanel.listTween.reset();
				rightPanel.animating = true;
				leftTabSelected = true;
			}
		});

		rightTabButton = new Button2(R.drawable.bar);
		rightTabButton.setEnabled(true);
		rightTabButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				rightPanel.emptyTween.reset();
				leftPanel.entryAnim.reset();
				leftPanel.entering = true;

				// draw and onTouch read this flag on their next call, which switches both the
				// panel and the tab art.
				leftTabSelected = false;
			}
		});
	}
}
