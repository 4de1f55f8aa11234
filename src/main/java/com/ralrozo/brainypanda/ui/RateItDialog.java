/*
 * Shows a five-star rating prompt drawn each frame through SpriteRenderer, and decides from saved
 * preferences when the prompt is due. shouldShowRateIt is static and works from the stored show
 * count and last-show time. A star tap only records the count and starts a one-second Timer whose
 * thread sets clickPending. The next updateDialog call consumes it and picks email, nothing, the
 * in-game overlay or the store page. Closing the panel then either hands control to the overlay or
 * ends the prompt, and touches go to whichever of the two is active.
 */
package com.ralrozo.brainypanda.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;
import app.gl.sprite.SpriteRenderer;

import java.util.Timer;
import java.util.TimerTask;

public class RateItDialog {

	/**
	 * Static, so shouldShowRateIt and every instance share them. visible marks the star panel as
	 * active and inGameActive the overlay phase after it; alertLaunched is set whenever
	 * shouldShowRateIt returns true and cleared when the panel closes without handing over to the
	 * overlay.
	 */
	public static boolean inGameActive, visible, alertLaunched;
	static boolean rateItClicked, playStoreClicked;
	/**
	 * Written by the Timer thread in a star listener and read and cleared in updateDialog, so
	 * volatile makes the write visible to the thread that calls updateDialog.
	 */
	private static volatile boolean clickPending;
	private Timer clickTimer;
	Context context;
	private Button2 starButtons[], closeButton;
	/**
	 * Number of stars tapped, 1 to 5 once any star is hit; 0 means none, and then no filled stars
	 * are drawn.
	 */
	private int selectedStars = 0;
	public Sprite panel;
	/**
	 * Star centres as fractions of the panel width, 0.15 apart and centred on 0.5.
	 */
	float starXFractions[] = { 0.2f, 0.35f, 0.5f, 0.65f, 0.8f };
	boolean actionChosen = false;
	RateDialog inGameOverlay;
	/**
	 * True while the panel enters or waits for a tap; clearing it, by a handled rating or the
	 * close button, switches updateDialog to the closing tween.
	 */
	public boolean ratingStage = true;
	Tween clickDelay = new Tween(), starsAnim = new Tween(), closeAnim = new Tween();

	/**
	 * The rated flags are reloaded into the shared statics and visible is set, so the panel shows
	 * from the first render after construction while the overlay stays off.
	 */
	public RateItDialog(Context ctx) {
		this.context = ctx;
		panel = new Sprite(R.drawable.user_info_alert, 520, 280, 180, 160, 160, 100);
		rateItClicked = GameProgress.getPrefs().getBoolean("rate_it_clicked", false, false);
		GameProgress.getPrefs().getInt("rate_it_count", 0, false);
		GameProgress.getPrefs().getLong("rate_it_last_time_shown", 0, false);
		inGameOverlay = new RateDialog(ctx);
		visible = true;
		inGameActive = false;
		playStoreClicked = GameProgress.getPrefs().getBoolean("rate_it_playstore_clicked", false, false);
		clickDelay.reset();
	}

	/**
	 * Returns whether the prompt is due now and, when it is, counts this showing and stores its
	 * time before returning. Nothing shows once both flags are set or when there is no internet
	 * connection.
	 */
	public static boolean shouldShowRateIt() {
		if (rateItClicked && playStoreClicked) {
			return false;
		}
		if (Ad_Handler.hasInternetConn(SpriteRenderer.appContext) == false) {
			return false;
		}
		int rateItCount = GameProgress.getPrefs().getInt("n Total Rate it Count", 0, true);
		// days to wait since the last alert
		int offset = 0;
		if (rateItCount < 7) {
			// Case 0 records the first showing and returns at once. Once the count reaches 7, the
			// alert is never shown again.
			switch (rateItCount) {
			case 0:
				rateItCount = GameProgress.getPrefs().getInt("n Total Rate it Count", 0, false);
				rateItCount++;
				GameProgress.getPrefs().putInt("n Total Rate it Count", rateItCount, false);
				GameProgress.getPrefs().putLong("LAST RATE IT ALERT LAUNCH", System.currentTimeMillis(),
						false);
				GameProgress.getPrefs().commit();
				alertLaunched = true;
				return true;

			// Only counts below zero land here, since 0 to 6 have their own cases; with no wait,
			// any positive elapsed time shows the alert.
			default:
				offset = 0;
				break;
			// After the first to third showings the wait is two days, after the fourth to sixth a
			// week.
			case 1:
			case 2:
			case 3:
				offset = 2;
				break;
			case 4:
			case 5:
			case 6:
				offset = 7;
				break;

			}
			// With no saved time the default is now, so the elapsed time is about zero and a
			// positive wait is not yet met.
			long timeElapsed = System.currentTimeMillis()
					- GameProgress.getPrefs().getLong("LAST RATE IT ALERT LAUNCH",
							System.currentTimeMillis(), true);
			// Milliseconds in the wait; for offset 7 this is 604,800,000, still within int range.
			// Example: count 2, last alert three days ago gives 259,200,000 > 172,800,000, so the
			// alert shows and the count becomes 3.
			long checkTime = 1000 * 3600 * 24 * offset;

			if (timeElapsed > checkTime) {
				rateItCount = GameProgress.getPrefs().getInt("n Total Rate it Count", 0, false);
				rateItCount++;
				GameProgress.getPrefs().putInt("n Total Rate it Count", rateItCount, false);
				GameProgress.getPrefs().putLong("LAST RATE IT ALERT LAUNCH", System.currentTimeMillis(),
						false);
				GameProgress.getPrefs().commit();
				alertLaunched = true;
				return true;
			}

		}
		return false;
	}

	public void hideOverlay() {
		inGameOverlay.shown = false;
	}

	/**
	 * The overlay is drawn only when the remote flag is 1, matching the only branch in
	 * updateDialog that hands over to it.
	 */
	public void render() {
		if (inGameActive && GameActivity.remoteVersionPart2 == 1) {
			SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
			inGameOverlay.draw();
		}
		if (visible) {
			SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
			updateDialog();
		}
	}

	public void updateDialog() {
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
		// Runs once per tap, on the first frame after the timer fires; clearing the flag first
		// keeps the chosen action from repeating on later frames.
		if (clickPending) {
			clickPending = false;
			// One to three stars open SendEmailActivity with the count passed as a string extra;
			// both flags are stored, so shouldShowRateIt returns false from then on.
			if (selectedStars <= 3) {
				// show link to send email activity.
				GameActivity.logRateIt(selectedStars);
				rateItClicked = true;
				playStoreClicked = true;
				GameProgress.getPrefs().putBoolean("rate_it_clicked", rateItClicked, false);
				GameProgress.getPrefs().putBoolean("rate_it_playstore_clicked", playStoreClicked, false);
				GameProgress.getPrefs().commit();
				inGameActive = false;
				ratingStage = false;
				Intent emailIntent = new Intent(context, SendEmailActivity.class);
				emailIntent.putExtra("stars", selectedStars + "");
				context.startActivity(emailIntent);
			} else if (selectedStars == 4) {
				// only mark as rated.
				GameActivity.logRateIt(selectedStars);
				// Four stars store both flags and just close, with no further screen.
				rateItClicked = true;
				playStoreClicked = true;
				GameProgress.getPrefs().putBoolean("rate_it_clicked", rateItClicked, false);
				GameProgress.getPrefs().putBoolean("rate_it_playstore_clicked", playStoreClicked, false);
				GameProgress.getPrefs().commit();
				inGameActive = false;
				ratingStage = false;
			} else {
				// Five stars: with the remote flag 1, only rateItClicked is set, and actionChosen
				// makes the closing panel hand over to the overlay; this branch does not set
				// playStoreClicked.
				if (GameActivity.remoteVersionPart2 == 1) {
					// show inGame popup.
					GameActivity.logRateIt(selectedStars);
					RateDialog.fadeTween.reset();
					rateItClicked = true;
					GameProgress.getPrefs().putBoolean("rate_it_clicked", rateItClicked, true);
					ratingStage = false;
					actionChosen = true;

				} else {
					GameActivity.logRateIt(selectedStars);
					// show playstore link.
					rateItClicked = true;
					playStoreClicked = true;
					GameProgress.getPrefs().putBoolean("rate_it_clicked", rateItClicked, true);
					GameProgress.getPrefs().putBoolean("rate_it_playstore_clicked", playStoreClicked, true);
					ratingStage = false;
					actionChosen = true;
					// The market scheme opens the store page for this app's own package name.
					Intent rateItIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName()));
					try {
						context.startActivity(rateItIntent);
					} catch (ActivityNotFoundException e) {
						// No app on the device can open the store page.
					}
				}
			}

		}
		float prog;
		// Progress comes from the intro tween while rating and from the closing tween after; the
		// panel's y below is 160 times it.
		if (ratingStage) {
			prog = starsAnim.update(10, 0, 1, 10, 1);
		} else {
			prog = closeAnim.update(10, 1, 3, 10, 0);
		}

		panel.place(240, 160 * prog, 160, 100, 0.5f, 0.5f);
		// convertSpriteCoords rewrites this array in place; the code then uses entries 0 and 1 as
		// the panel origin and 2 and 3 as its extents, placing text and stars at fractions of
		// them.
		float[] values = { panel.width, panel.height, panel.scaleW, panel.scaleH,
				0.5f, 0.5f };
		SpriteRenderer.convertSpriteCoords(values);
		SpriteRenderer.drawSpriteTransformed(panel.drawableId, true, panel.width, panel.height,
				panel.scaleW, panel.scaleH, 0.5f, 0.5f);
		SpriteRenderer.enableBlend();
		TextStyles.blueFont25.drawText(
				("" + "How would you like to"),
				values[0] + values[2] * (0.5f), values[1] + values[3] * (0.15f), 0.4f,
				-3.5f, Color.WHITE, 0);
		TextStyles.blueFont25.drawText(
				("" + "rate your experience?"),
				values[0] + values[2] * (0.5f), values[1] + values[3] * (0.30f), 0.4f,
				-3.5f, Color.WHITE, 0);
		SpriteRenderer.enableAlphaBlend();
		// Buttons are positioned and drawn only once the intro tween ends and while still rating.
		if (starsAnim.isFinished() && ratingStage) {

			closeButton.setBoundsWithPivot(values[0] + values[2] * (0.98f), values[1]
					+ values[3] * (0.02f), 22, 22, 0.5f, 0.5f);
			closeButton.draw();

			for (int i = 0; i < 5; i++) {
				float xPos = values[0] + values[2] * starXFractions[i], yPos = values[1]
						+ values[3] * (0.7f);
				starButtons[i].setBoundsWithPivot(xPos, yPos, 20, 20, 0.5f, 0.5f);
				SpriteRenderer.enableBlend();
				starButtons[i].draw();
				SpriteRenderer.enableAlphaBlend();
			}

		}
		// Filled stars cover the first selectedStars slots, also while closing; for example 3
		// stars fill the slots at 0.2, 0.35 and 0.5 of the width.
		if (selectedStars != 0) {
			for (int i = 1; i <= selectedStars; i++) {
				float xPos = values[0] + values[2] * starXFractions[i - 1], yPos = values[1]
						+ values[3] * (0.7f);
				SpriteRenderer.drawSprite(R.drawable.star_rateit, xPos, yPos, 20, 20, 0.5f, 0.5f);
			}
		}
		// Resetting both tweens makes the next showing replay the intro from the start.
		if (closeAnim.isFinished() && !ratingStage) {
			visible = false;
			ratingStage = false;
			closeAnim.reset();
			starsAnim.reset();
			// A chosen action hands over to the overlay when the remote flag is 1. Otherwise the
			// prompt is over and alertLaunched is cleared.
			if (actionChosen && GameActivity.remoteVersionPart2 == 1) {
				inGameActive = true;
				inGameOverlay.shown = true;
			} else {
				alertLaunched = false;
			}
		}

	}

	public void onTouchEvent(MotionEvent event) {

		// Only down and up reach the buttons; moves and cancels are dropped.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouch(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
			onTouch(event.getX(), event.getY(), MotionEvent.ACTION_UP);
			break;

		}
	}

	/**
	 * Must run before any frame that draws the stars or any touch, since both use these buttons.
	 */
	public void createButtons() {
		inGameOverlay.createButtons();
		closeButton = new Button2(R.drawable.btn_alert_close, 0);
		closeButton.setEnabled(true);
		closeButton.setMirrored(true);
		closeButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				// Ends rating with no choice made, so the closing panel clears alertLaunched
				// unless actionChosen is already true.
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				ratingStage = false;
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}
		});

		starButtons = new Button2[5];
		for (int i = 0; i < 5; i++) {
			starButtons[i] = new Button2(R.drawable.star_empty, 0);
			// These bounds are overwritten each frame in updateDialog once the stars are drawn.
			starButtons[i].setBoundsWithPivot(90 + i * 30, 320, 20, 20, 0.5f, 0.5f);
			starButtons[i].setEnabled(true);

		}
		for (int i = 0; i < 5; i++) {
			final int starIndex = i;
			starButtons[i].setListener(new ButtonListener() {

				@Override
				public void onClick(Button2 button) {
					// A new tap replaces any pending one, so the last tapped star count is the one
					// handled.
					selectedStars = starIndex + 1;

					// handle the rating a second after the star is tapped
					if (clickTimer != null) {
						clickTimer.cancel();
					}
					// A fresh Timer per tap; the task cancels its own timer after setting
					// clickPending, so its thread ends once the task has run.
					final Timer timer = new Timer();
					clickTimer = timer;
					TimerTask tt = new TimerTask() {

						@Override
						public void run() {
							clickDelay.reset();
							clickPending = true;
							timer.cancel();
						}
					};
					// 1000 ms pass before updateDialog acts on the tap.
					timer.schedule(tt, 1000);
				}
			});
		}

		for (int i = 0; i < 5; i++) {
			starButtons[i].setBoundsWithPivot(90 + i * 30, 200, 20, 20, 0.5f, 0.5f);
			starButtons[i].setEnabled(true);

		}
		inGameOverlay.createButtons();

	}

	/**
	 * The panel takes touches before the overlay, and the event is always reported as handled.
	 */
	public boolean onTouch(final float x, final float y, final int type) {
		if (visible) {
			dispatchTouch(x, y, type);
		} else if (inGameActive) {
			inGameOverlay.onTouch(x, y, type);
		}
		return true;
	}

	public boolean dispatchTouch(final float x, final float y, final int type) {
		// Every button gets each event, with coordinates truncated to int.
		closeButton.onTouch((int) (x), (int) (y), type);

		for (int i = 0; i < 5; i++) {
			starButtons[i].onTouch((int) x, (int) y, type);
		}
		return true;
	}
}
