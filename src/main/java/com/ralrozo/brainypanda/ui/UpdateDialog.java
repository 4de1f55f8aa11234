/*
 * Draws an update prompt over a dark tint, with close, update and later buttons. initWidgets must
 * run before draw or onTouch, because it creates the buttons. While showing is true the dialog
 * grows in; clearing showing, through reset or any button, makes it slide down. When that slide
 * ends, the tweens are rewound and the game switches to screen 100. Every dismissal path stores
 * the current time under LAST_UPDATE_CALL in the game preferences.
 */
package com.ralrozo.brainypanda.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.sprite.SpriteRenderer;

public class UpdateDialog implements Screen{
	Button2 closeButton,updateButton,laterButton;
	boolean showing = true,dismissed;
	public Tween appearAnim = new Tween();
	Tween disappearAnim = new Tween(), buttonPulse = new Tween();
	/**
	 * The dialog sprite is placed again on every frame, so the values given here are overwritten
	 * on the first draw.
	 */
	Sprite dialogSprite;
	
	public UpdateDialog(Context context) {
		dialogSprite = new Sprite(R.drawable.user_info_alert, 520.0f, 280.0f, 240.0f, 160.0f,
                (640.0f*1.0f/4), 100.0f);
		
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Buttons receive a press on ACTION_DOWN and a release on ACTION_UP; moves are ignored.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dispatchTouch(event.getX(),event.getY(), 0);
			break;
		case MotionEvent.ACTION_UP:
			dispatchTouch(event.getX(),event.getY(), 1);
			break;
		}
	}

	@Override
	public void reset() {
		// Records when the prompt was last dismissed, mutes music and starts the slide-out.
		GameProgress.getPrefs().putLong("LAST_UPDATE_CALL", System.currentTimeMillis(), true);
		GameScene.musicEnabled = false;
		showing =false;
	}

	public void dispatchTouch(float x, float y, int touchType) {
		closeButton.onTouch(x, y, touchType);
		updateButton.onTouch(x, y, touchType);
		laterButton.onTouch(x, y, touchType);
	}

	@Override
	public void draw() {
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0,0,480,320, 0.5f);
		// Showing grows the scale from 0.5 to 1. Otherwise it runs from 1 to 3, which moves the
		// pivot from y 160 to 480, below the 320-high tinted area.
		float scale = showing ? appearAnim.animate(10, 0.5f,1,3,1):
			disappearAnim.animate(10, 1,3,8,0);
		// At scale 1 the box is 180 by 120 centred on (240, 160).
		dialogSprite.place(240f, 160f*scale, 180f, 120f, 0.5f,0.5f);
		
		// The renderer adjusts these bounds in place; the texts and buttons are laid out from them
		float[] bounds = {dialogSprite.width, dialogSprite.height,
				dialogSprite.scaleW, dialogSprite.scaleH, 0.5f,0.5f};
		SpriteRenderer.drawSpriteTransformed(dialogSprite.drawableId, true, bounds);
		
		SpriteRenderer.enableBlend();
		// Each text line is placed at a fixed fraction of the dialog box, so the text moves with
		// it during both animations.
		TextStyles.redFont25.drawText(""
				+ "New Update!", bounds[0] + bounds[2] * 0.5f, bounds[1] + bounds[3] * 0.08f, 0.45f, -3, -1,0);

		TextStyles.blackFont25.drawText(""
				+ "* New features.", bounds[0] + bounds[2] * 0.05f, bounds[1] + bounds[3] * 0.27f, 0.4f, -3, -1,2);

		TextStyles.blackFont25.drawText(""
				+ "* Several improvements", bounds[0] + bounds[2] * 0.05f, bounds[1] + bounds[3] * 0.42f, 0.4f, -3, -1,2);

		TextStyles.blackFont25.drawText(""
				+ "    & bug fixes.", bounds[0] + bounds[2] * 0.05f, bounds[1] + bounds[3] * 0.52f, 0.4f, -3, -1,2);

		TextStyles.blackFont25.drawText(""
				+ "* Update & Have Fun!", bounds[0] + bounds[2] * 0.05f, bounds[1] + bounds[3] * 0.67f, 0.4f, -3, -1,2);

		
		SpriteRenderer.enableAlphaBlend();
		float alpha = buttonPulse.animate(10, 0, 1,10,4); 

		// Button bounds set in initWidgets are replaced here each frame, keeping only their sizes
		// and anchoring them to fractions of the box.
		closeButton.setBoundsWithPivot(bounds[0] + bounds[2] * 0.97f, bounds[1] + bounds[3] * 0.02f, closeButton.width, closeButton.height, 0.5f,0.5f);
		closeButton.drawStretched(alpha, 1);
		updateButton.setBoundsWithPivot(bounds[0] + bounds[2] * 0.25f, bounds[1] + bounds[3] * 0.95f, updateButton.width, updateButton.height, 0.5f,0.5f);
		updateButton.drawStretched(alpha,1);
		laterButton.setBoundsWithPivot(bounds[0] + bounds[2] * 0.75f, bounds[1] + bounds[3] * 0.95f, laterButton.width, laterButton.height, 0.5f,0.5f);
		laterButton.drawStretched(alpha,1);

		// The showing check keeps this from firing while the prompt is still on screen.
		if (disappearAnim.isDone() && !showing ) {	
			showing= true;//Prepare for next time!
			GameScene.clearCommand();
			GameScene.musicEnabled = false;
			buttonPulse.reset();
			// The tweens are rewound after the switch so the next showing starts its appear
			// animation from the beginning.
			GameScene.setCurrentScreen(100);
			
			appearAnim.reset();
			disappearAnim.reset();
		}
		
		
	}

	public void initWidgets() {
		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setBoundsWithPivot(314, 112, 22,22, 0.5f,0.5f);
		closeButton.setEnabled(true);
		closeButton.setListener(new ButtonListener() {
			
			@Override
			public void onClick(Button2 caller) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				showing = false;
				GameProgress.getPrefs().putLong("LAST_UPDATE_CALL", System.currentTimeMillis(), true);
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}
		});
		
		updateButton = new Button2(R.drawable.update);
		updateButton.setEnabled(true);
		updateButton.setBoundsWithPivot(200, 250, 48,24, 0.5f,0.5f);
		updateButton.setListener(new ButtonListener() {
			
			@Override
			public void onClick(Button2 caller) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				// Opens the app's own store listing, built from the package name.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id="
				            + SpriteRenderer.appContext.getPackageName()));
				try {
					SpriteRenderer.appContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can open the listing; the prompt still closes.
				}
				// The prompt closes and records the time whether or not the listing opened.
				GameProgress.getPrefs().putLong("LAST_UPDATE_CALL", System.currentTimeMillis(), true);
				dismissed=true;showing = false;
			}
		});
		
		laterButton = new Button2(R.drawable.later);
		laterButton.setEnabled(true);
		laterButton.setBoundsWithPivot(280, 250, 48,24, 0.5f,0.5f);
		laterButton.setListener(new ButtonListener() {
			
			@Override
			public void onClick(Button2 caller) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				// Later does the same as close, minus the alert sound.
				GameProgress.getPrefs().putLong("LAST_UPDATE_CALL", System.currentTimeMillis(), true);
				dismissed=true;showing = false;
			}
		});
		
	}

}
