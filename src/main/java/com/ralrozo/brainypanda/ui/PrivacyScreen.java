/*
 * Shows a modal panel asking the player to accept the privacy policy, with an ok button and a
 * button that opens the policy overlay. initButtons loads the textures and builds the buttons and
 * the panel, so it must run before draw or any touch. Pressing ok stores the acceptance in
 * preferences, blocks further touches and starts the exit. During the exit, panelScale moves the
 * panel down each frame, and once scaleSpinner finishes the scene is given pending command 99.
 */
package com.ralrozo.brainypanda.ui;

import android.graphics.Color;
import android.view.MotionEvent;

import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.layout.PrivacyPolicyOverlay;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

public class PrivacyScreen implements Screen {

	private Sprite panel;

	private Button2 okButton;
	private Button2 policyButton;

	/**
	 * Multiplies the panel's y: at 1 the panel sits at 160, at 2 it sits at 320.
	 */
	private float panelScale = 1.0f;
	/**
	 * Once true it stays true; from then on touches are ignored and the exit animation runs.
	 */
	private boolean accepted;

	private Tween scaleSpinner = new Tween();
	private Tween fadeSpinner = new Tween();

	@Override
	public void onTouch(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The coordinates are truncated to int.
			dispatchTouch((int) event.getX(), (int) event.getY(), MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
			dispatchTouch((int) event.getX(), (int) event.getY(), MotionEvent.ACTION_UP);
			break;
		default:
			break;
		}
	}

	@Override
	public void draw() {

		if(accepted) {
			// Only scaleSpinner's completion is used, as the exit trigger below; its returned
			// value is discarded.
			scaleSpinner.animate(10, 1.0f, 0.0f, 10.0f, 30);
			panelScale = fadeSpinner.animate(10, 1.0f, 3.0f, 5.0f, 30);
		}

		SpriteRenderer.drawSprite(R.drawable.black_tint, 240, 160, 480, 320, 0.5f, 0.5f, 0.5f);

		panel.place(240, 160*panelScale, 210, 150, 0.5f, 0.5f);

		// This is the panel box in converted coordinates; every element below is placed as a
		// fraction of it, e.g. x + 0.5w is its horizontal centre.
		float[] coords = { panel.width, panel.height, panel.scaleW, panel.scaleH, 0.5f, 0.5f };
		SpriteRenderer.convertSpriteCoords(coords);

		SpriteRenderer.drawSpriteTransformed(panel.drawableId, true, panel.width, panel.height, panel.scaleW, panel.scaleH, 0.5f, 0.5f);

		// The negative fraction places the panda above the panel's top edge.
		SpriteRenderer.drawSprite(R.drawable.panda_privacyhold, coords[0]+(coords[2] * 0.5f), coords[1]+(coords[3] * -0.06f), 90, GameRenderer.toGameWidth(90), 0.5f, 0.5f);

		SpriteRenderer.drawSprite(R.drawable.alert_tint, coords[0]+(coords[2] * 0.5f), coords[1]+(coords[3] * 0.36f), 170, 80, 0.5f, 0.5f);

		SpriteRenderer.enableBlend();// Enable blending

		TextStyles.whiteFont25.drawText("" + "Please tap \"ok\" to", coords[0]+(coords[2] * 0.5f), coords[1]+(coords[3] * 0.2f), 0.40f, -3.5f, Color.WHITE, 0);
		TextStyles.whiteFont25.drawText("" + "accept our privacy policy", coords[0]+(coords[2] * 0.5f), coords[1]+(coords[3] * 0.27f), 0.40f, -3.5f, Color.WHITE, 0);

		SpriteRenderer.enableAlphaBlend();

		// The button bounds follow the panel each frame, so the buttons move with it during the
		// exit.
		okButton.setBoundsPivotQuiet(coords[0]+(coords[2] * 0.5f), coords[1]+(coords[3] * 0.76f), 65, 30, 0.5f, 0.5f);
		okButton.draw();
		policyButton.setBoundsPivotQuiet(coords[0]+(coords[2] * 0.5f), coords[1]+(coords[3] * 0.50f), 60, 20, 0.5f, 0.5f);
		policyButton.draw();


		// Control goes back to the scene only after the exit animation is done.
		if(accepted && scaleSpinner.isDone()) {
			GameScene.pendingCommand = 99;
			GameScene.exitRequested = false;
		}

	}


	/**
	 * Reads the key that the ok button writes, and returns false when it was never stored.
	 */
	public static boolean isPolicyAccepted() {
		return GameProgress.getPrefs().getBoolean("policy accepted", false, false);
	}


	public void dispatchTouch(int x, int y, int action) {
		// Blocks a second ok or policy tap while the exit animation runs.
		if(accepted)
			return;

		okButton    .onTouch(x, y, action);
		policyButton.onTouch(x, y, action);
	}


	@Override
	public void reset() {

	}

	public void initButtons() {

		// The textures are loaded before the buttons and the panel that use them are created.
		SpriteRenderer.loadResourceTexture(R.drawable.alert_tint, 225, 125);

		SpriteRenderer.loadResourceTexture(R.drawable.btn_privacypolicy, 328, 100);

		SpriteRenderer.loadResourceTexture(R.drawable.btn_ok, 140, 60);

		SpriteRenderer.loadResourceTexture(R.drawable.panda_privacyhold, 128, 128);

		SpriteRenderer.loadResourceTexture(R.drawable.alert_privacy, 350, 250);

		okButton = new Button2(R.drawable.btn_ok);
		okButton.setEnabled(true);
		okButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				accepted = true;
				SoundPlayer.playSound(SoundPlayer.alertSound);

				GameProgress.getPrefs().putBoolean("policy accepted", true, true);
			}
		});
		policyButton = new Button2(R.drawable.btn_privacypolicy);
		policyButton.setEnabled(true);
		policyButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				PrivacyPolicyOverlay.show();

				SoundPlayer.playSound(SoundPlayer.alertSound);
			}
		});

		panel = new Sprite(R.drawable.alert_privacy, 640, 400, 240, 160,  210, 150);
	}

}
