/*
 * Draws and runs an animated modal panel with share buttons that can grant lives, plus a "no
 * internet" alert that can sit on top of it. Call initialize() before draw() or touches: it
 * registers this object as the ShareService callback and creates the buttons, offline tweens and
 * panel sprite that draw() and dispatchTouch() use. Each frame, draw() slides the panel in or out
 * according to panelOpen, lays the buttons out relative to the panel box, and shows each channel's
 * label from the share manager's state. When the slide-out takes the panel far enough down, draw()
 * resets the tweens and hands control back to the shop or the game scene. When the share service
 * reports lives, addLives() adds them to the player and to a saved running total.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.view.MotionEvent;

import app.gl.sprite.SpriteRenderer;
import app.core.engine.share.ShareService;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

public class ShareAlertView implements Screen, ShareService.Callback {

	/**
	 * Shared with every open/close cycle: they are only reset once the panel has slid fully out,
	 * so a reopened panel restarts its animations from the beginning.
	 */
	Tween lifeAnim, pageAnim, sideAnim, openAnim, closeAnim;

	public Sprite alertBox;

	float animSpeed = 5.0f; // Makes the animation fast or slow;

	float lifeAnimValue = 0;

	public boolean isActive;

	public boolean panelOpen = false;

	/**
	 * Factor of 160 for the panel's y position, so 1 puts the panel at y 160 and larger values
	 * push it further down.
	 */
	float panelProgress = 0;

	/**
	 * Advances each frame and wraps from 1 back to 0; it drives the small size pulse of the share
	 * buttons.
	 */
	float pulsePhase;

	Button2 closeButton;

	// icon layout
	public int iconWidth = 30;
	public int iconHeight = 30;
	int baseX = 100;
	int baseY = 130;
	int horizontalSpacing = 150;
	int verticalSpacing = 150;

	/**
	 * Preference key for the running total of lives granted through sharing; getSavedLifeCount()
	 * and addLives() both use it.
	 */
	public static String shareLifeKey = "Life added via share screen";

	Button2 fbButton, otherButton, messageButton, whatsAppButton, mailButton;
	TweenState firstIconRect, secondIconRect, thirdIconRect, fourthIconRect,
			fifthIconRect, sixthIconRect, seventhIconRect, lifeLabelRect;
	private Context context;
	/**
	 * Picks the offline alert's tween: true animates it in, and false (set by the OK button or
	 * reset()) animates it out.
	 */
	boolean noInternetShown = false;
	/**
	 * While true, draw() paints the offline alert and dispatchTouch() sends touches only to the OK
	 * button. It is cleared only after the alert's close tween has finished.
	 */
	boolean showNoInternet = false;
	float alertProgress;
	Tween openAnimOffline;
	Tween closeAnimOffline;
	Button2 okButton;

	/**
	 * Only the tweens and layout states are built here. Buttons, the alert box and the offline
	 * tweens stay null until initialize() runs.
	 */
	public ShareAlertView(Context context) {
		this.context = context;
		new Tween();
		lifeAnim = new Tween();
		pageAnim = new Tween();
		sideAnim = new Tween();

		openAnim = new Tween();
		closeAnim = new Tween();

		firstIconRect = new TweenState();
		secondIconRect = new TweenState();
		thirdIconRect = new TweenState();
		fourthIconRect = new TweenState();
		fifthIconRect = new TweenState();
		sixthIconRect = new TweenState();
		seventhIconRect = new TweenState();
		lifeLabelRect = new TweenState();
	}

	/**
	 * Returns the saved share-life total, or 0 if nothing has been stored under shareLifeKey yet.
	 */
	public static int getSavedLifeCount() {
		return GameProgress.getPrefs().getInt(shareLifeKey, 0, false);
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Only down and up events are forwarded, so moves and cancels never reach the buttons.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
		}

		if (MotionEvent.ACTION_UP == event.getAction()) {
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_UP);
		}

	}

	@Override
	public void reset() {
		// If the offline alert is up, a reset dismisses only the alert (its close tween then runs)
		// and leaves the panel open. A second reset then closes the panel.
		if (noInternetShown) {
			noInternetShown = false;
			return;
		}
		panelOpen = false;
	}

	@Override
	public void addLives(int lives) {
		int newLives = GameRenderer.playerData.getLives();
		newLives += lives;
		GameRenderer.playerData.setLives(newLives);

		int totalSharedLives = GameProgress.getPrefs().getInt(
				shareLifeKey, 0, false);
		totalSharedLives += lives;
		GameProgress.getPrefs().putInt(
				shareLifeKey,
				totalSharedLives, false);
	}

	@Override
	public void draw() {

		float overlayOffset = 0;

		// With the level map overlay active, the box shifts 60 to the right and the first
		// full-screen tint is skipped.
		if (LevelMapScreen.overlayActive) {
			overlayOffset = 60;
		} else
			SpriteRenderer.drawSprite(R.drawable.black_tint,
					0, 0, 480, 320, 0.5f);
		if (panelOpen) {
			panelProgress = openAnim.update(
					10, 0, 1, animSpeed, 1);
		}
		else {
			// animate panel out
			panelProgress = closeAnim.update(
					10, 1, 6, animSpeed, 0);

		}

		// For example, panelProgress 1 gives y 160, the middle of the 320-high screen.
		float y = 160 * panelProgress;

		alertBox.place(180 + overlayOffset, y, 305,
				240, 0.5f, 0.5f);

		SpriteRenderer.drawSprite(R.drawable.black_tint,
				0, 0, 480, 320, 0.5f);
		// The box bounds are read back from this array after the draw call, so the layout below
		// uses whatever values the call leaves in it.
		float[] boxRect = { alertBox.width, alertBox.height, alertBox.scaleW, alertBox.scaleH, 0.5f, 0.5f };
		SpriteRenderer.drawSpriteTransformed(alertBox.drawableId, true, boxRect);
		float boxX = boxRect[0];
		float boxY = boxRect[1];
		float boxW = boxRect[2];
		float boxH = boxRect[3];
		//
		// draw rect title
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title_achieve, boxX + boxW * 0.5f, boxY + boxH * 0.12f, 170, GameRenderer.toGameHeight(170,50), 0.5f, 0.5f);

		float factorY = 0.09f;

		// draw text
		TextStyles.headlineFont40.drawText("Invite Friends", boxX + boxW * 0.5f,
				boxY + boxH * factorY, 0.4f, -4, -1, 0);

		// One full pulse cycle takes 1800 units of accumulated frame delta.
		pulsePhase += GameRenderer.getFrameDelta() * (1f / 1800);
		if (pulsePhase >= 1)
			pulsePhase = 0;
		// s and s2 both swing between 39.5 and 40.5, so the buttons breathe by one unit while
		// staying square.
		float s = (float) ((float) Math
				.sin(pulsePhase * 2 * Math.PI)) * 0.5f + 40;
		float s2 = (float) ((float) Math
				.sin(pulsePhase * 2 * Math.PI)) * 0.5f + 40;

		fbButton.setBoundsWithPivot(boxX + boxW * 0.2635f, boxY + boxH * 0.37f, s, s2, 0.5f, 0.5f);
	
		mailButton.setBoundsWithPivot(boxX + boxW * 0.5002f, boxY + boxH * 0.37f, s, s2, 0.5f, 0.5f);
	
		whatsAppButton.setBoundsWithPivot(boxX + boxW * 0.7375f, boxY + boxH * 0.37f, s, s2, 0.5f, 0.5f);
		
		// The bottom-row columns sit midway between the top-row ones: (0.2635 + 0.5002) / 2 =
		// 0.38185 and (0.5002 + 0.7375) / 2 = 0.61885.
		messageButton.setBoundsWithPivot(boxX + boxW * 0.38185f, boxY + boxH * 0.72f, s, s2, 0.5f, 0.5f);
		
		otherButton.setBoundsWithPivot(boxX + boxW * 0.61885f, boxY + boxH * 0.72f, s, s2, 0.5f, 0.5f);

		fbButton.draw();
		whatsAppButton.draw();
		mailButton.draw();
		messageButton.draw();
		otherButton.draw();

		// close button
		if (openAnim.isFinished()) {
			lifeAnimValue = lifeAnim.update(
					10, 0, 1, animSpeed, 4);

			closeButton.setBoundsFitted(
					boxX + boxW * 0.95f, boxY
							+ boxH * 0.15f, 25, 25);
			
			closeButton
					.drawSquashed(lifeAnimValue, 1.0f);
		}

		GameActivity.shareManager.getShareState((byte)1);
		SpriteRenderer.drawSpriteTransformed(R.drawable.share_note,
				true, boxX + boxW * 0.2635f
		, boxY + boxH * 0.49f,
				60,15, 0.5f, 0.5f);

		float[] labelRect;

		// mail
		int shareState = GameActivity.shareManager.getShareState((byte)5);
		// Each channel's label is keyed by the same byte its button passes to share(): mail uses
		// 5, WhatsApp 3 and message 0.
		float labelX = boxX + boxW * 0.5002f;
		float labelY = boxY + boxH * 0.49f;

		switch (shareState) {
		case 1:
			// get life label with the lives count
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.333f, 1.0f, 0.666f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			// The gap in the string leaves room for the count drawn just below it at almost the
			// same spot.
			TextStyles.poetsenFont20.drawText("Get            Life", labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			TextStyles.outlineFont30.drawText("" + GameActivity.shareManager.getShareCount((byte)5), labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.22f, 0.25f, 0, -1, 0);
			break;
		case 2:
			// processing label
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.0f, 1.0f, 0.333f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Processing", labelRect[0] + labelRect[2] * 0.5f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			break;
		// State 4 draws no label at all. Any state other than 1, 2 and 4 falls through to the
		// default label.
		case 4:
			break;

		default:
			// lives added label with the lives count
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.667f, 1.0f, 1.0f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Added", labelRect[0] + labelRect[2] * 0.62f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			TextStyles.outlineFont30.drawText("" + GameActivity.shareManager.getShareCount((byte)5), labelRect[0] + labelRect[2] * 0.16f
					 , labelRect[1] + labelRect[3] * 0.22f, 0.25f, 0, -1, 0);
			break;

		}

		// whatsapp
		shareState = GameActivity.shareManager.getShareState((byte)3);
		// Same three-way label choice as for mail, under the WhatsApp button's column at 0.7375 of
		// the box width.
		labelX = boxX + boxW * 0.7375f;
		labelY = boxY + boxH * 0.49f;

		switch (shareState) {
		case 1:
			// get life label with the lives count
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.333f, 1.0f, 0.666f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Get            Life", labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			TextStyles.outlineFont30.drawText("" + GameActivity.shareManager.getShareCount((byte)3), labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.22f, 0.25f, 0, -1, 0);

			break;
		case 2:
			// processing label
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.0f, 1.0f, 0.333f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Processing", labelRect[0] + labelRect[2] * 0.5f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			break;
		case 4:
			break;

		default:
			// lives added label with the lives count
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.667f, 1.0f, 1.0f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Added", labelRect[0] + labelRect[2] * 0.62f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			TextStyles.outlineFont30.drawText("" + GameActivity.shareManager.getShareCount((byte)3), labelRect[0] + labelRect[2] * 0.16f
					 , labelRect[1] + labelRect[3] * 0.22f, 0.25f, 0, -1, 0);
			break;

		}

		// message
		shareState = GameActivity.shareManager.getShareState((byte)0);
		labelX = boxX + boxW * 0.38185f;
		// The message label sits lower, at 0.84 of the box height, because this button is in the
		// bottom row.
		labelY = boxY + boxH * 0.84f;

		switch (shareState) {
		case 1:
			// get life label with the lives count
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.333f, 1.0f, 0.666f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Get            Life", labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			TextStyles.outlineFont30.drawText("" + GameActivity.shareManager.getShareCount((byte)0), labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.22f, 0.25f, 0, -1, 0);

			break;
		case 2:
			// processing label
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.0f, 1.0f, 0.333f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Processing", labelRect[0] + labelRect[2] * 0.49f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			break;
		case 4:
			break;

		default:
			// lives added label with the lives count
			labelRect = new float[] { labelX, labelY, lifeLabelRect.time, lifeLabelRect.delay, 0.0f, 0.667f, 1.0f, 1.0f, 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.share_getlife, true, labelRect);

			TextStyles.poetsenFont20.drawText("Added", labelRect[0] + labelRect[2] * 0.62f
					 , labelRect[1] + labelRect[3] * 0.25f, 0.4f, -4, -1, 0);
			
			TextStyles.outlineFont30.drawText("" + GameActivity.shareManager.getShareCount((byte)0), labelRect[0] + labelRect[2] * 0.16f
					 , labelRect[1] + labelRect[3] * 0.22f, 0.25f, 0, -1, 0);
			break;

		}

		SpriteRenderer.drawSpriteTransformed(R.drawable.share_note,
				true, boxX + boxW * 0.61885f
		, boxY + boxH * 0.84f,
				60,15, 0.5f, 0.5f);



		// y exceeds 400 only when panelProgress passes 2.5 (160 × 2.5 = 400), beyond the 320-high
		// screen. This branch runs on every frame while that holds.
		if (y > 400) { // panel has left the screen
			// When a shop video ad is open, cleanup happens only for shop states 108 and 118. In
			// any other shop state, nothing is reset and the check repeats on the next frame.
			if (ShopScreen.videoAdOpen) {
				if ((ShopScreen.getState() == 108)) {
					ShopScreen.videoAdOpen = false;
					ShopScreen.lifeAdOpen = false;
					lifeAnim.reset();
					pageAnim.reset();
					sideAnim.reset();
					openAnim.reset();
					closeAnim.reset();
				} else if ((ShopScreen.getState() == 118)) {
					ShopScreen.videoAdOpen = false;
					ShopScreen.lifeAdOpen = false;
					lifeAnim.reset();
					pageAnim.reset();
					sideAnim.reset();
					openAnim.reset();
					closeAnim.reset();
				}
			} else {
				// When no video ad is open, control goes to screen 100, the overlay and shop flags
				// are cleared, and every panel tween restarts.
				GameScene.setCurrentScreen(100);
				LevelMapScreen.overlayActive = false;
				ShopScreen.lifeAdOpen = false;
				GameScene.clearCommand();
				lifeAnim.reset();
				pageAnim.reset();
				sideAnim.reset();
				openAnim.reset();
				closeAnim.reset();
			}

		}

		// the no internet alert is drawn on top of everything else
		if (showNoInternet) {
			drawNoInternetAlert();
		}
	}

	public void dispatchTouch(float x, float y, int action) {
		// The offline alert is modal: while it shows, the panel's buttons get no touches.
		if (showNoInternet) {
			okButton.onTouch(x, y, action);
			return;
		}

		fbButton.onTouch(x, y, action);
		otherButton.onTouch(x, y, action);
		messageButton.onTouch(x, y, action);
		whatsAppButton.onTouch(x, y, action);
		mailButton.onTouch(x, y, action);
		closeButton.onTouch(x, y, action);
	}

	public void drawNoInternetAlert() {
		// The alert eases in while noInternetShown is true and eases out once the OK button clears
		// it.
		if (noInternetShown)
			alertProgress = openAnimOffline.update(
					10, 0, 1, 5.0f, 1);
		else {
			alertProgress = closeAnimOffline.update(
					10, 1, 3, 5.0f, 0);
		}

		SpriteRenderer.drawSprite(R.drawable.black_tint,
				0, 0, 480, 320, 0.5f);
		// The panel, both text lines and the OK button all scale with alertProgress, so they move
		// together. At progress 1, they sit at y 155, 135, 145 and 180.
		float panelY = 155 * alertProgress;
		SpriteRenderer.enableBlend();
		SpriteRenderer.drawSprite(R.drawable.user_info_alert,
				240, panelY, 140, 65, 0.5f, 0.5f);

		// draw text
		TextStyles.blueFont25.drawText("Please check your internet", 240,
				alertProgress * 135, 0.38f, -5, -1, 0);
		TextStyles.blueFont25.drawText("connection and try again.", 240,
				alertProgress * 145, 0.38f, -5, -1, 0);

		// The OK button is positioned and drawn only once the alert is fully in. Before that it
		// keeps its old bounds, which can still receive touches.
		if (alertProgress >= 1.0f) {
			okButton.setBoundsPivotQuiet(240,
					alertProgress * 180, 35, 20, 0.5f, 0.5f);

			okButton.drawLabel("Ok", okButton.x,
					okButton.y - 3, 0, 1, 0.45f,
					1865, 0.5f);
		}

		// Switches back to alpha blending after the enableBlend() call above, so later sprites
		// draw with the usual mode.
		SpriteRenderer.enableAlphaBlend();

		// Only after the close tween ends does the alert stop drawing and both tweens reset, ready
		// for the next offline warning.
		if (closeAnimOffline.isFinished()
				&& !noInternetShown) {
			showNoInternet = false;
			openAnimOffline.reset();
			closeAnimOffline.reset();
		}
	}

	public void initialize() {
		// Registers this object as the share service callback, so granted lives arrive through
		// addLives().
		ShareService.setCallback(this);
		openAnimOffline = new Tween();
		closeAnimOffline = new Tween();

		okButton = new Button2(R.drawable.btn_blank_brown);
		okButton.setEnabled(true);
		okButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				// Clears only the open flag. showNoInternet stays true until drawNoInternetAlert()
				// finishes the close tween.
				noInternetShown = false;
			}
		});

		fbButton = new Button2(R.drawable.share_fb);
		fbButton.setEnabled(true);
		fbButton.setMirrored(true);
		fbButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				// check for internet connection
				if (!Ad_Handler.hasInternetConn(context)) {
					noInternetShown = true;
					showNoInternet = true;
					return;
				}


				GameActivity.logShare(0);
				String url = "https://games.example/fb/games/comm/brainypanda/feedstory/share.php";
				String message =  "#BRAINYPANDA";

				// The byte 1 also names this channel in getShareState().
				GameActivity.shareManager.share(context, url, (byte)1, message);
			}
		});

		whatsAppButton = new Button2(R.drawable.share_whatsup);
		whatsAppButton.setEnabled(true);
		whatsAppButton.setMirrored(true);
		whatsAppButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				// check for internet connection
				if (!Ad_Handler.hasInternetConn(context)) {
					noInternetShown = true;
					showNoInternet = true;
					return;
				}

				GameActivity.logShare(3);
				String url = "";
				String message = "#BRAINYPANDA";

				GameActivity.shareManager.share(context, url, (byte)3, message);
			}
		});

		mailButton = new Button2(R.drawable.share_mail);
		mailButton.setEnabled(true);
		mailButton.setMirrored(true);
		mailButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				// check for internet connection
				if (!Ad_Handler.hasInternetConn(context)) {
					noInternetShown = true;
					showNoInternet = true;
					return;
				}

				GameActivity.logShare(2);
				String url = "";
				String message = "#BRAINYPANDA";

				GameActivity.shareManager.share(context, url, (byte)5, message);
			}
		});

		messageButton = new Button2(R.drawable.share_msg);
		messageButton.setEnabled(true);
		messageButton.setMirrored(true);
		// Message and "other" skip the connectivity check and always call share().
		messageButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				GameActivity.logShare(5);
				String url = "";
				String message = "#BRAINYPANDA";

				GameActivity.shareManager.share(context, url, (byte)0, message);
			}
		});

		otherButton = new Button2(R.drawable.share_other);
		otherButton.setEnabled(true);
		otherButton.setMirrored(true);
		otherButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				GameActivity.logShare(6);
				String url = "";
				String message = "#BRAINYPANDA";

				GameActivity.shareManager.share(context, url, (byte)6, message);
			}
		});

		//
		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setEnabled(true);
		closeButton.setMirrored(true);
		// This position holds only until draw() refits the button relative to the panel box, once
		// the open tween has finished.
		closeButton.setBoundsFitted(370, 52, 25, 25);
		closeButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 source) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				// Starts the close tween in draw(). The panel's teardown happens there once y
				// passes 400.
				panelOpen = false;
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}
		});

		//
		alertBox = new Sprite(
				R.drawable.alert_rect_title, 700, 741, 240, 160, 340, 204);
		
		//
		firstIconRect.from = baseX;
		// Each icon state stores x in from, y in to, width in time and height in delay.
		firstIconRect.to = baseY;
		firstIconRect.time = iconWidth;
		firstIconRect.delay = iconHeight;

		secondIconRect.from = baseX + horizontalSpacing;
		secondIconRect.to = baseY;
		secondIconRect.time = iconWidth;
		secondIconRect.delay = iconHeight;

		// For example, third: 100 + 150 × 3 = 550, while fifth, at 100 + 150 × 2 = 400, sits
		// between second and third.
		thirdIconRect.from = baseX + horizontalSpacing * 3;
		thirdIconRect.to = baseY;
		thirdIconRect.time = iconWidth;
		thirdIconRect.delay = iconHeight;

		// The lower row is offset by half a spacing. For example, fourth is at 100 + 150 + 75 =
		// 325 with y 130 + 150 = 280.
		fourthIconRect.from = baseX + horizontalSpacing
				+ horizontalSpacing / 2;
		fourthIconRect.to = baseY + verticalSpacing;
		fourthIconRect.time = iconWidth;
		fourthIconRect.delay = iconHeight;

		fifthIconRect.from = baseX + horizontalSpacing * 2;
		fifthIconRect.to = baseY;
		fifthIconRect.time = iconWidth;
		fifthIconRect.delay = iconHeight;

		sixthIconRect.from = baseX + horizontalSpacing
				* 2 + horizontalSpacing / 2;
		sixthIconRect.to = baseY + verticalSpacing;
		sixthIconRect.time = iconWidth;
		sixthIconRect.delay = iconHeight;

		seventhIconRect.from = baseX + horizontalSpacing / 2;
		seventhIconRect.to = baseY + verticalSpacing;
		seventhIconRect.time = iconWidth;
		seventhIconRect.delay = iconHeight;

		// draw() uses time and delay as the 60-by-20 size of every life label.
		lifeLabelRect.from = 119;
		lifeLabelRect.to = 343;
		lifeLabelRect.time = 60;
		lifeLabelRect.delay = 20;
		
		
	}

	public void cleanup() {
		
	}
}
