/*
 * Draws a modal prompt offering to restore game progress from the cloud, and applies restored
 * preferences to the pack and level menus. The panel slides in while active is true. reset or
 * either button sets active to false, which blocks input and slides the panel out. Once the panel
 * is off screen, draw re-arms the tweens and sets GameScene.pendingCommand to 99. Restore asks
 * CloudSync for saved preferences, and when they arrive restoreProgress rebuilds pack, level and
 * completed-count state from GameProgress. init must run before draw or touch handling, because it
 * creates the panel, dialog tween and both buttons.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.CloudBackup;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.TextStyles;
import app.platform.services.cloud.CloudSync;
import app.gl.sprite.SpriteRenderer;

public class RestoreProgressScreen implements Screen {

	private Button2 cancelButton;
	private Button2 restoreButton;
	private Sprite panel;
	private PandaSprite pandaImage;

	/**
	 * Zooms the buttons in after the slide-in finishes, and is reset when the dialog leaves.
	 */
	private Tween dialogTween;
	/**
	 * Pulse phase in the range 0 to 1, advanced by the frame delta and wrapped back to 0 when it
	 * reaches 1.
	 */
	private float phase;
	private Tween slideIn = new Tween();
	private Tween slideOut = new Tween();

	/**
	 * The context is not stored; only the panda sprite is created here.
	 */
	public RestoreProgressScreen(Context context) {
		pandaImage = new PandaSprite(false);
	}

	/**
	 * True while the dialog is shown and taking touches. False makes it slide out and ignore input
	 * until draw sets it back.
	 */
	private boolean active = true;

	@Override
	public void onTouch(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
			break;

		case MotionEvent.ACTION_UP:
			dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_UP);
			break;
		}
	}

	@Override
	public void reset() {

		// Starts the slide-out; draw sets active back to true once the panel is off screen.
		active = false;

	}

	@Override
	public void draw() {
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

		float x;

		if (active)
			x = slideIn.update(10, 0, 1, 5, 1);
		else
			x = slideOut.update(10, 1, 3, 5, 0);

		// One full pulse cycle takes frame deltas adding up to 1800.
		phase += (GameRenderer.getFrameDelta() * (1.0f / 1800f));
		if (phase >= 1.0f)
			phase = 0;

		float scale = 170;
		// The sine swings between -1 and 1, so the panel size only varies between 169.8 and 170.2.
		scale += (((float) Math.sin(phase * (Math.PI * 2.0f))) * 0.2f);

		float scale_y = 170;
		scale_y += (((float) Math.sin(phase * (Math.PI * 2.0f))) * 0.2f);

		// The tween value becomes the panel's centre x. A value of 1 gives 240, the middle of the
		// 480-wide area covered by the tint.
		x *= 240f;

		panel.place(x, 160.0f, scale, scale_y, 0.5f, 0.5f);

		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
		SpriteRenderer.drawSpriteTransformed(R.drawable.alert_vertical_bg, true,
				panel.width, panel.height, panel.scaleW, panel.scaleH, 0.5f, 0.5f);

		float alpha = 0.45f + (float) Math.sin(phase * (Math.PI * 2.0f)) * 0.002f;

		SpriteRenderer.enableBlend();

		TextStyles.blueFont25.drawText("We have found your", panel.left + (panel.scaleW * 0.5f),
				panel.top + (panel.scaleH * 0.13f), alpha, -4.0f, 0xffffffff, 0);
		TextStyles.blueFont25.drawText("game progress.", panel.left + (panel.scaleW * 0.5f),
				panel.top + (panel.scaleH * 0.24f), alpha, -4.0f, 0xffffffff, 0);
		pandaImage.drawLoop(R.drawable.panda_thinking, panel.left + (panel.scaleW * 0.5f) - 24, panel.top + (panel.scaleH * 0.5f) - GameRenderer.toGameWidth(24),
				48, GameRenderer.toGameWidth(48), 1, 4);
		float timeA = 0.42f + (float) Math.sin(phase * (Math.PI * 2.0f)) * 0.002f;
		TextStyles.blueFont25.drawText("Do you want to restore ?", panel.left + (panel.scaleW * 0.5f),
				panel.top + (panel.scaleH * 0.7f),
				timeA, -4.0f, 0xffffffff, 0);

		SpriteRenderer.enableAlphaBlend();

		// Buttons appear only after slide-in has finished and while active, and they are
		// re-anchored to the panel each frame at 30% and 70% of its width.
		if (slideIn.isDone() && (active)) {
			float zoom = dialogTween.update(10, 0, 1, 10, 4);
			restoreButton
					.setBoundsPivotQuiet(panel.left + (panel.scaleW * 0.3f), panel.top + (panel.scaleH * 0.95f), restoreButton.width, restoreButton.height, 0.5f, 0.5f);
			restoreButton.drawLabel("Restore", restoreButton.x, restoreButton.y,
					0, zoom, timeA, 1865, 1.0f);
			cancelButton
					.setBoundsPivotQuiet(panel.left + (panel.scaleW * 0.7f), panel.top + (panel.scaleH * 0.95f), cancelButton.width, cancelButton.height, 0.5f, 0.5f);
			cancelButton.drawLabel("Cancel", cancelButton.x, cancelButton.y,
					0, zoom, timeA, 1865, 1.0f);
		}

		// Once the dialog has slid off screen, reset it for the next time
		if (x > 500) {
			// Re-arms the dialog for the next showing and hands control back to GameScene through
			// pendingCommand.
			active = true;
			dialogTween.reset();
			slideIn.reset();
			slideOut.reset();

			GameScene.pendingCommand = 99;
		}
	}

	public void restoreProgress() {
		// The completed-level total is zeroed first and recounted below, so a second restore does
		// not double it. Two completed levels in prefs take it from 0 to 1 to 2.
		GameProgress.getPrefs().putInt("TOTAL_COMPLETED_LEVELS", 0, true);
		GameActivity.getMenuPanel().packMenuScreen.firstLevelPlayed = GameProgress
				.getPrefs().getBoolean("Isfirstlevel_played", false, false);

		for (int packNum = 0; packNum < PackMenu.packs.length; packNum++) {

			if (PackMenu.packs[packNum] != null) {

				// Unlock pack
				PackMenu.packs[packNum].enabled = GameProgress.getPrefs()
						.getBoolean(
								"pack_unlocked_status" + packNum,
								true, false);

				// Packs not yet pressed get their levels loaded before the level flags are read.
				if (PackMenu.packs[packNum].pressed == false) {

					PackMenu.loadPackLevels(packNum);
				}

				// Unlock level
				if (PackMenu.packs[packNum].enabled == false) {

					// A fixed count of 15 levels per pack is read, and each level needs both the
					// layers array and its own slot to be non-null.
					for (int levelNum = 0; levelNum < 15; levelNum++) {

						if (PackMenu.packs[packNum].layers != null
								&& PackMenu.packs[packNum].layers[levelNum] != null) {

							// For pack 2, level 7 this reads
							// "pack_unlocked_status_2_level_unlocked_status7", and a missing key
							// counts as locked. The completion key below would be
							// "pack_2_level_completed_status7", defaulting to false.
							PackMenu.packs[packNum].layers[levelNum].locked = GameProgress
									.getPrefs()
									.getBoolean(
											"pack_unlocked_status_"
													+ packNum
													+ "_level_unlocked_status"
													+ levelNum, true, false);

							// complete level
							if (GameProgress.getPrefs().getBoolean(
									"pack_" + packNum
											+ "_level_completed_status"
											+ levelNum, false, false)) {

								PackMenu.packs[packNum].layers[levelNum].completed = true;
								
								// The running total is read back from prefs, incremented and
								// written again for each completed level, instead of being kept in
								// a local counter.
								int level = GameProgress
										.getPrefs()
										.getInt("TOTAL_COMPLETED_LEVELS",
												0, true);
								level++;

								GameProgress
										.getPrefs()
										.putInt("TOTAL_COMPLETED_LEVELS",
												level, true);
								
							}

						}
					}
				}
			}
		}

		// A stored purchase hides the ad-free offer.
		if (GameProgress.getPrefs().getBoolean("ANY_PURCHASE_MADE",
				false, true)) {
			PackMenuScreen.showAdFreeButton = false;

		}
	}

	public void dispatchTouch(float x, float y, int action) {
		// Touches are ignored while the dialog slides out or is hidden.
		if (!active)
			return;

		restoreButton.onTouch(x, y, action);
		cancelButton.onTouch(x, y, action);

	}

	public void init() {

		panel = new Sprite(R.drawable.alert_vertical_bg, 700, 741, 240, 160,
				180, 180);
		dialogTween = new Tween();

		SpriteRenderer.loadResourceTexture(R.drawable.alert_vertical_bg, 480, 320);

		restoreButton = new Button2(R.drawable.btn_blank_brown);
		restoreButton.setEnabled(true);
		restoreButton.setBoundsPivotQuiet(290, 246, 50, 25, 0.5f, 0.5f);

		try {
			restoreButton.setListener(new ButtonListener() {

				@Override
				public void onClick(Button2 button) {
					// inviteRunning stays true until the cloud callback arrives, and it is cleared
					// whether or not prefs were found.
					GameScene.inviteRunning = true;
					CloudSync.getInstance().loadSavedPreferences(new CloudSync.OnLoginFinishedListener() {

						@Override
						public void onLoginFinished(SharedPreferences prefs) {
							if (prefs != null) {
								// Local menu state is rebuilt from prefs first, so the achievement
								// check that follows sees the restored levels.
								restoreProgress();
								AchievementManager.getInstance().checkAll();
								GameScene.inviteRunning = false;
								CloudBackup.restoreFromCloud();
							} else {
								GameScene.inviteRunning = false;
							}
						}
					});
					// The dialog starts sliding out at once, without waiting for the cloud load to
					// finish.
					active = false;
					slideIn.reset();
					slideOut.reset();
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}

		cancelButton = new Button2(R.drawable.btn_blank_brown);
		cancelButton.setEnabled(true);
		cancelButton.setBoundsPivotQuiet(190, 246, 50, 25, 0.5f, 0.5f);

		cancelButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				active = false;
				slideIn.reset();
				slideOut.reset();
				// Cancel touches no cloud state; it only stores the restore flag as false before
				// the panel slides away.
				GameProgress.getPrefs().putBoolean("Restore Completed", false,
						true);
			}
		});
	}
}
