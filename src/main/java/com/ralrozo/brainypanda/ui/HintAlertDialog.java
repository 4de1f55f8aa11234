/*
 * Shows a modal hint panel over a level and lets the player buy, reveal and view that level's
 * hints. loadForCurrentLevel reads the hint count from saved preferences, builds one price button
 * and one hidden "Show" button per hint, and loads each hint texture. draw and dispatchTouch then
 * run every frame and on every touch, driven by the flags visible, panelOpen and hintMode and six
 * tweens. When LevelScene.bodyDropped is set, the shop screen takes over touch input and is drawn
 * on top. The shown/hidden state resets itself in draw once a closing tween finishes.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.view.MotionEvent;

import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.assethash.HintFileHashes;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

/**
 * The Class HintAlertDialog.
 */
public class HintAlertDialog implements Screen {

	/** The current level. */
	int currentLevel = 1;

	/** The current world. */
	int currentWorld = 1;

	/** The hint mode. */
	public boolean hintMode = false;

	/** The hint buttons. */
	public Button2 hintButtons[];

	/** The hint reveal buttons. */
	public Button2 hintRevealButtons[];

	/** The hint close button. */
	public Button2 hintCloseButton;

	/** The close button. */
	public Button2 closeButton;

	/** The visible. */
	public boolean visible = true;

	/** The panel open. */
	public boolean panelOpen = true;

	/** The add coins button. */
	public static Button2 addCoinsButton;

	/** The add hints button. */
	public static Button2 addHintsButton;

	/** The add hint button. */
	public static Button2 addHintButton;

	/** The hint purchased. */
	public static boolean hintPurchased = false;

	/** The coin spinner. */
	PandaSprite coinSpinner;

	/**
	 * Instantiates a new hint alert dialog.
	 *
	 * @param context
	 *            the context
	 */
	public HintAlertDialog(Context context) {
		// hintPurchased is static, so it is shared by every instance; each new dialog clears it
		// before any hint can be bought.
		hintPurchased = false;
		coinSpinner = new PandaSprite(true);
	}

	/**
	 * Gets the hint count.
	 *
	 * @param world
	 *            the world
	 * @param level
	 *            the level
	 * @return the hint count
	 */
	public static int getHintCount(int world, int level) {
		// Keys are zero-based, so world 2, level 3 reads "P1L2hCount". A level with no stored
		// count gets 0, which leaves the hint arrays unbuilt.
		return GameProgress.getPrefs().getInt(
				"P" + (world - 1) + "L" + (level - 1) + "hCount", 0, true);
	}

	/** The hint count. */
	int hintCount = 0;

	/** The selected hint. */
	int selectedHint = 0;

	/**
	 * Checks if is hint revealed.
	 *
	 * @param world
	 *            the world
	 * @param level
	 *            the level
	 * @param hint
	 *            the hint
	 * @return true, if is hint revealed
	 */
	public static boolean isHintRevealed(int world, int level, int hint) {
		// Uses the same zero-based prefix as getHintCount, but the hint number stays one-based:
		// world 2, level 3, hint 1 reads "P1L2_1", defaulting to false.
		return GameProgress.getPrefs().getBoolean(
				"P" + (world - 1) + "L" + (level - 1) + "_" + hint, false, true);
	}

	/**
	 * Mark hint revealed.
	 *
	 * @param world
	 *            the world
	 * @param level
	 *            the level
	 * @param hint
	 *            the hint
	 */
	public static void markHintRevealed(int world, int level, int hint) {
		// Writes true under the same key that isHintRevealed reads, so the reveal survives
		// restarts and later loads enable the "Show" button.
		GameProgress.getPrefs().putBoolean(
				"P" + (world - 1) + "L" + (level - 1) + "_" + hint, true, true);
		// Commits at once, so a purchase is saved even if the game exits before the next save.
		GameProgress.getPrefs().commit();
	}

	/**
	 * On touch.
	 *
	 * @param event
	 *            the event
	 */
	@Override
	public void onTouch(MotionEvent event) {
		// While the shop is open over the dialog, every touch goes to the shop and none reach the
		// hint buttons.
		if (LevelScene.bodyDropped) {
			GameScene.shopScreen.onTouch(event);
		} else {
			// The raw action value is compared, so only plain down and up events are forwarded and
			// all other actions are ignored.
			int maskedAction = event.getAction();

			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN: {
				dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
				break;
			}
			case MotionEvent.ACTION_UP: {
				dispatchTouch(event.getX(), event.getY(), MotionEvent.ACTION_UP);
				break;
			}
			}

		}
	}

	@Override
	public void reset() {
		// In hint mode only the hint image closes; setting panelOpen false makes draw run
		// closeTweener and then clear hintMode. Otherwise the whole list hides and gameplay
		// resumes.
		if (hintMode) {
			panelOpen = false;

		} else {
			LevelScene.gameActive = true;
			if (LevelScene.handHintEnabled)
				LevelScene.startTimeSeconds = System.currentTimeMillis() / 1000;
			visible = false;
		}
	}

	/**
	 * Dispatch touch.
	 *
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param eventType
	 *            the event type
	 */
	public void dispatchTouch(float x, float y, int eventType) {
		// Price, reveal and add buttons take touches only while the hint list is shown and no hint
		// image is open. The arrays hold hintCount entries, built in loadForCurrentLevel.
		if (!hintMode && visible) {

			for (int i = 0; i < hintCount; i++) {
				if (hintButtons[i].isEnabled())
					hintButtons[i].onTouch(x, y, eventType);
				if (hintRevealButtons[i].isEnabled())
					hintRevealButtons[i].onTouch(x, y, eventType);
			}
			if (visible) {
				closeButton.onTouch(x, y, eventType);
				addCoinsButton.onTouch(x, y, eventType);
				addHintButton.onTouch(x, y, eventType);
				addHintsButton.onTouch(x, y, eventType);
			}
		}
		// The hint close button takes touches only in hint mode, while the panel is open.
		if (hintMode && panelOpen)
			hintCloseButton.onTouch(x, y, eventType);

	}

	float panelScale, dialogScale;
	float panelWidth;

	/**
	 * Draw.
	 */
	@Override
	public void draw() {

		// The half-alpha tint covers the whole 480x320 game area behind the dialog on every frame.
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0f, 0f, 480, 320, 0.5f);

		drawAlertPanel();
		if (hintMode) {

			if (panelOpen) {
				// dialogScale only stretches the height of the image frame and the hint image, so
				// the image grows and shrinks vertically.
				dialogScale = bounceTweener.animate(10, 0, 1, 3, 30);
			} else {
				dialogScale = closeTweener.animate(10, 1, 0, 3, 30);
			}
			SpriteRenderer.drawSprite(R.drawable.alert_square, 240f, 160f, 279, 193 * dialogScale,
					0.5f, 0.5f);

			// The image shown is always the selected hint, for example "hint/P0L4_2.pkm" for world
			// 1, level 5, hint 2. The path must be a key in pathHashes, because unboxing a missing
			// value throws.
			String hintPath = "hint/P" + (currentWorld - 1) + "L" + (currentLevel - 1) + "_"
					+ (selectedHint) + ".pkm";
			int hintImageHash = (Integer) HintFileHashes.pathHashes.get(hintPath);

			// The clip rectangle keeps the growing hint image inside the frame while it animates.
			SpriteRenderer.setClipRect(115.5f, 78, 248.5f, 166);
			SpriteRenderer.drawSprite(hintImageHash, 238, 161.5f, 260, 168 * dialogScale, 0.5f, 0.5f);
			SpriteRenderer.disableScissor();

			// The close button on the image fades in only after the open animation finishes, which
			// gives it its own fade.
			if (panelOpen && bounceTweener.isFinished()) {
				float alpha = hintBounceTweener.animate(10, 0, 1, 10, 4);
				hintCloseButton.drawPlain(alpha);
			}

		}
		// The shop is drawn after the dialog so it sits above it.
		if (LevelScene.bodyDropped) {
			GameScene.shopScreen.draw();
		}
		// The coin bar and the add-coins button show only while the hint list is up, not while a
		// hint image is open.
		if (!hintMode) {

			// draw count of coins in player bank having coins and buy coins icon

			String txt = "" + GameRenderer.playerData.getCoins();
			int len = txt.length();

			// Coins bar
			float[] coinsBar;
			// Values are x, y, width, height and two pivots. The text placement below reads
			// entries 0 to 3, for example x = 55 + 100*0.58 - 10 = 103.
			coinsBar = new float[] { 55, 20, 100, GameRenderer.toGameHeight(100, 40), 0.5f, 0.5f };
			SpriteRenderer.drawSpriteTransformed(R.drawable.bar, true, coinsBar);

			// draw coin icon
			coinSpinner.drawRowLoop(R.drawable.coin150_sprite, 15, 18, 30,
					GameRenderer.toGameWidth(30), 0.5f, 0.5f, 8);
			long now = System.currentTimeMillis();
			PandaSprite coinImage = coinSpinner;
			// Once more than 5000 ms have passed since frameTime, the spinner is reset and
			// frameTime is restamped, so the coin animation restarts about every five seconds.
			if (now - coinImage.frameTime > 5000) {
				coinImage.reset();
				coinSpinner.frameTime = System.currentTimeMillis();
			}

			// draw coin text
			float onlineMsgX = coinsBar[0] + (coinsBar[2] * 0.58f);
			float onlineMsgY = coinsBar[1] + (coinsBar[3] * 0.29f);

			// Counts of up to four digits draw at scale 0.4, longer ones at 0.3; 12345 coins (5
			// characters) draws at 0.3.
			if (len <= 4) {
				TextStyles.subtitleFont30.drawTextAligned(txt, onlineMsgX - 10f, onlineMsgY, 0.4f, -3, -1, 0);

			} else if (len > 4 && len <= 6) {
				TextStyles.subtitleFont30.drawTextAligned(txt, onlineMsgX - 10f, onlineMsgY, 0.3f, -3, -1, 0);

			} else if (len > 6) {
				TextStyles.subtitleFont30.drawTextAligned(txt, onlineMsgX - 10f, onlineMsgY, 0.3f, -3, -1, 0);
			}

			// The add-coins button shares panelScale with the panel, so it grows and shrinks in
			// step with it.
			addCoinsButton.drawStretched(panelScale, 1);
		}
		// After the hide animation ends, visible, hideTweener, showTweener and fadeTweener are
		// restored, which leaves the dialog ready to show again. visible therefore only stays
		// false while the tween runs.
		if (hideTweener.isFinished())
		{
			if (!visible) {
				showTweener.reset();
				hideTweener.reset();
				visible = true;
				LevelScene.hintMode = false;
				fadeTweener.reset();
			}
		}

		// The same rearming for the image panel: panelOpen returns to true and hintMode ends only
		// after the close animation has played.
		if (closeTweener.isFinished())
		{
			if (!panelOpen) {
				bounceTweener.reset();
				closeTweener.reset();
				panelOpen = true;
				hintMode = false;
				fadeTweener.reset();
				hintBounceTweener.reset();
			}
		}

	}

	/** The alert panel. */
	public Sprite alertPanel;
	/**
	 * showTweener/hideTweener move the list panel, fadeTweener fades its labels,
	 * bounceTweener/closeTweener open and close the image, and hintBounceTweener fades the image's
	 * close button.
	 */
	public Tween showTweener = new Tween();
	public Tween hideTweener = new Tween();
	public Tween fadeTweener = new Tween();
	public Tween bounceTweener = new Tween();
	public Tween closeTweener = new Tween();
	public Tween hintBounceTweener = new Tween();

	/**
	 * Draw alert panel.
	 */
	public void drawAlertPanel() {

		if (visible) {
			// panelScale scales the panel's vertical position below, so the panel moves in while
			// it shows and moves out while it hides.
			panelScale = showTweener.animate(10, 0, 1, 5, 1);
		} else {
			panelScale = hideTweener.animate(10, 1, 0, 5, 0);
		}
		// panelWidth is set in loadForCurrentLevel from the hint count, so the panel must be
		// loaded before it is first drawn.
		alertPanel.place(240, 160 * panelScale, panelWidth, 100, 0.5f, 0.5f);
		SpriteRenderer.drawSpriteTransformed(alertPanel.drawableId, true, alertPanel.width, alertPanel.height,
				alertPanel.scaleW, alertPanel.scaleH, 0.5f, 0.5f);

		float[] pos = new float[] { alertPanel.width, alertPanel.height, alertPanel.scaleW, alertPanel.scaleH, 0.5f,
				0.5f };
		
		SpriteRenderer.convertSpriteCoords(pos);

		// The title is centred horizontally on the panel and lifted by 6% of its height, using pos
		// after convertSpriteCoords has processed it.
		float x = pos[0] + (pos[2] * 0.5f);
		float y = pos[1] + (pos[3] * -0.06f);
		
		// 1671693122 is the sprite atlas key
		SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png", x, y, 50,
				GameRenderer.toGameHeight(50, 45), 0.5f, 0.5f);

		// The title rectangle goes through the same conversion so the "Hint" text can be placed
		// from its edges.
		float[] alertTitle = new float[] { x, y, 50, 45, 0.5f, 0.5f };
		SpriteRenderer.convertSpriteCoords(alertTitle);
		x = alertTitle[0] + (alertTitle[2] * 0.52f);
		y = alertTitle[1] + (alertTitle[3] * 0.35f);

		TextStyles.headlineFont40.drawText("Hint", x, y, 0.3f, -3, 0, 1);

		// Every box shares one y from the panel and takes its x from its price button, so boxes
		// line up with the buttons.
		for (int i = 0; i < hintCount; i++) {

			float hintY = (pos[1] + (pos[3] * 0.75f));

			float[] hintBox = new float[] { hintButtons[i].x, hintY - 40, 46, 40, 0.5f, 0.5f };
			SpriteRenderer.drawSprite(R.drawable.hint_box, hintBox);
            
			// A bought hint shows a thumbnail of its image; an unbought one shows "Hint" and its
			// number, one-based.
			if (isHintRevealed(currentWorld, currentLevel, i + 1)) {

				String hintPath = "hint/P" + (currentWorld - 1) + "L" + (currentLevel - 1) + "_"
						+ (i + 1) + ".pkm";
				int hintImageHash = (Integer) HintFileHashes.pathHashes.get(hintPath);

				SpriteRenderer.drawSprite(hintImageHash, hintButtons[i].x,
						hintY - 40, 40, 34, 0.5f, 0.5f);
			} else {
				TextStyles.font23Outline.drawText("Hint", hintButtons[i].x, hintY - 53, 0.4f, -3, 0, 1);
				TextStyles.font23Outline.drawText("" + (i + 1), hintButtons[i].x, hintY - 38, 0.35f, -3,
						0, 1);
			}

		}

		// Price and "Show" labels appear only once the panel has finished opening, and all of them
		// fade together through fadeTweener.
		if (showTweener.isFinished() && visible) {
			for (int i = 0; i < hintCount; i++) {
				float alpha = fadeTweener.animate(10, 0, 1, 10, 4);

				if (hintRevealButtons[i].isEnabled()) {

					hintRevealButtons[i].drawLabel("Show", hintButtons[i].x, hintButtons[i].y - 2,
							0, alpha, 0.45f, 1865, 0.0f);

				}

				if (hintButtons[i].isEnabled()) {

					// The price label is the touchRegionIds entry at the hint's index, the same
					// value the purchase listener checks and deducts.
					hintButtons[i].drawLabel("" + Screen.touchRegionIds[i], hintButtons[i].x + 8,
							hintButtons[i].y - 2, 0, alpha, 0.45f, 1865, 0.5f);

					// DRAW COINS SPRITES

					float[] coin = new float[] { hintButtons[i].x - 13, hintButtons[i].y,
							17 * alpha, GameRenderer.toGameWidth(17) * alpha, 0.5f, 0.5f };

					SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", coin);

				}
				closeButton.drawPlain(alpha);
			}
		}
	}

	/**
	 * Loads the hints of the level being played.
	 */
	public void loadForCurrentLevel() {

		// Pack and level selections are zero-based, so one is added to match the one-based world
		// and level used by the key builders.
		currentWorld = PackMenuScreen.getCurrentPack() + 1;
		currentLevel = LevelMapScreen.getSelectedLevel() + 1;

		hintCount = getHintCount(currentWorld, currentLevel);

		// Buttons are rebuilt on every load, so listeners always capture the current world and
		// level.
		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setEnabled(true);
		closeButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				// The button disables itself so a second tap during the hide animation is ignored.
				// Hiding is left to draw, which notices that visible is false.
				closeButton.setEnabled(false);
				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				visible = false;
				LevelScene.gameActive = true;
				if (LevelScene.handHintEnabled)
					LevelScene.startTimeSeconds = System.currentTimeMillis() / 1000;

				SoundPlayer.playSound(SoundPlayer.alertSound);
			}

		});

		// The image close button has a fixed position because the image frame always sits at the
		// screen centre.
		hintCloseButton = new Button2(R.drawable.btn_alert_close);
		hintCloseButton.setBoundsPivotQuiet(368, 75, 25, 25, 0.5f, 0.5f);
		hintCloseButton.setEnabled(true);
		hintCloseButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {

				hintCloseButton.setEnabled(false);
				SoundPlayer.playSound(SoundPlayer.btnClickSound);

				panelOpen = false;
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}

		});

		// Each of the three plus buttons runs the same action: it disables all three, marks the
		// shop as open through bodyDropped, and shows the shop's coin panel.
		addCoinsButton = new Button2(R.drawable.btn_plus);
		addCoinsButton.setEnabled(true);
		addCoinsButton.setBoundsWithPivot(90, 18, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
		addCoinsButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				addCoinsButton.setEnabled(false);
				addHintButton.setEnabled(false);
				addHintsButton.setEnabled(false);

				LevelScene.bodyDropped = true;
				GameScene.shopScreen.coinsPanelOpen = true;
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				ShopScreen.setState(109);
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}

		});

		addHintsButton = new Button2(R.drawable.btn_plus);
		addHintsButton.setEnabled(true);
		addHintsButton.setBoundsQuiet(15, 2, 95, 40);
		addHintsButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				addCoinsButton.setEnabled(false);
				addHintButton.setEnabled(false);
				addHintsButton.setEnabled(false);

				LevelScene.bodyDropped = true;
				GameScene.shopScreen.coinsPanelOpen = true;
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				ShopScreen.setState(109);
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}

		});

		addHintButton = new Button2(R.drawable.btn_plus);
		addHintButton.setEnabled(true);
		addHintButton.setBoundsQuiet(2, 2, 30, 30);
		addHintButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				addCoinsButton.setEnabled(false);
				addHintButton.setEnabled(false);
				addHintsButton.setEnabled(false);

				LevelScene.bodyDropped = true;
				GameScene.shopScreen.coinsPanelOpen = true;
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				ShopScreen.setState(109);
				SoundPlayer.playSound(SoundPlayer.alertSound);

			}

		});

		// With no hints, the arrays stay unbuilt. dispatchTouch and drawAlertPanel stay safe
		// because their loops run hintCount times, which is zero.
		if (hintCount > 0) {
			showHintImages(currentWorld, currentLevel);

			hintButtons = new Button2[hintCount];
			hintRevealButtons = new Button2[hintCount];

			// For 1 or 2 hints the layout is fixed. For more, startX = 240 - ceil(hintCount/2)*60
			// uses integer division, so 3 hints start at 180 (buttons at 180, 240, 300, width 240)
			// and 4 start at 120.
			float startX = 240;
			if (hintCount == 1) {
				closeButton.setBoundsPivotQuiet(293, 110, 25, 25, 0.5f, 0.5f);
				panelWidth = 120;
			} else if (hintCount == 2) {
				closeButton.setBoundsPivotQuiet(312, 110, 25, 25, 0.5f, 0.5f);
				panelWidth = 160;
				startX = 210;
			} else {
				closeButton.setBoundsPivotQuiet(350, 110, 25, 25, 0.5f, 0.5f);
				startX = 240 - (((int) Math.ceil(hintCount / 2)) * 60);
				panelWidth = 80 * hintCount;
			}
			alertPanel = new Sprite(R.drawable.user_info_alert, 520, 280, 240, 160, panelWidth, 100);

			float btnX = startX;

			for (int i = 0; i < hintCount; i++) {
				// Each price button is placed 60 units to the right of the one before it. index
				// and hintNo are copied into final locals so each listener keeps its own hint.
				hintButtons[i] = new Button2(R.drawable.btn_blank_brown_coin);
				hintButtons[i].setEnabled(true);
				hintButtons[i].setBoundsPivotQuiet(btnX, 186, 50, GameRenderer.toGameHeight(50, 30), 0.5f, 0.5f);

				final int index = i;
				final int hintNo = i + 1;
				hintButtons[i].setListener(new ButtonListener() {

					@Override
					public void onClick(Button2 button) {

						SoundPlayer.playSound(SoundPlayer.btnClickSound);

						// When the player has enough coins, the price is deducted, the reveal is
						// saved, and the price button is swapped for the "Show" button. The image
						// does not open until "Show" is tapped.
						if (GameRenderer.playerData.getCoins() >= touchRegionIds[index]) {
							GameRenderer.playerData.addCoins(-touchRegionIds[index]);
							markHintRevealed(currentWorld, currentLevel, hintNo);
							hintPurchased = true;
							hintButtons[index].setEnabled(false);
							hintRevealButtons[index].setEnabled(true);
							selectedHint = hintNo;

						} else {
							// When coins are short, the shop opens instead and nothing is
							// deducted.
							LevelScene.bodyDropped = true;
							GameScene.shopScreen.coinsPanelOpen = true;
							GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);

							ShopScreen.setState(109);
						}
						SoundPlayer.playSound(SoundPlayer.alertSound);

					}

				});

				btnX += 60;
			}

			// show hint button
			for (int i = 0; i < hintCount; i++) {
				// "Show" buttons start disabled and take the same positions as the price buttons,
				// since startX still holds the first x here. The loop below enables them only for
				// hints already bought.
				hintRevealButtons[i] = new Button2(R.drawable.btn_blank_brown);
				hintRevealButtons[i].setEnabled(false);
				hintRevealButtons[i].setBoundsPivotQuiet(startX, 186, 50, GameRenderer.toGameHeight(50, 25), 0.5f,
						0.5f);
				final int next = i + 1;
				hintRevealButtons[i].setListener(new ButtonListener() {

					@Override
					public void onClick(Button2 button) {

						hintCloseButton.setEnabled(true);
						SoundPlayer.playSound(SoundPlayer.btnClickSound);

						selectedHint = next;
						hintMode = true;
						SoundPlayer.playSound(SoundPlayer.alertSound);
						// On the first reveal while hintShown is set, the seen flag is stored,
						// ballSprite is re-enabled and hintHideButton is disabled. Clearing
						// hintShown makes this run once.
						if (LevelScene.hintShown) {
							GameProgress.getPrefs().putBoolean("IS_HINT_SEEN", true, true);
							GameActivity.getSettings().ballSprite.setEnabled(true);
							GameActivity.getSettings().hintHideButton.setEnabled(false);
							LevelScene.hintShown = false;
						}

					}

				});

				startX += 60;
			}

		}
		// Restores saved purchases: bought hints show "Show" instead of a price.
		for (int i = 0; i < hintCount; i++) {
			if (isHintRevealed(currentWorld, currentLevel, i + 1)) {
				hintRevealButtons[i].setEnabled(true);
				hintButtons[i].setEnabled(false);
			}
		}
		// visible is set last so the panel animates in from the start on its next draw.
		visible = true;
	}

	/**
	 * Show hint images.
	 *
	 * @param currentWorld
	 *            the current world
	 * @param currentLevel
	 *            the current level
	 */
	public void showHintImages(int currentWorld, int currentLevel) {

		// The count is read again from preferences rather than taken from hintCount, and one
		// texture is streamed for each hint.
		int count = GameProgress.getPrefs().getInt(
				"P" + (currentWorld - 1) + "L" + (currentLevel - 1) + "hCount", 0, true);

		String hpath;
		int hint1ImageHash;
		for (int i = 0; i < count; i++) {

			hpath = "hint/P" + (currentWorld - 1) + "L" + (currentLevel - 1) + "_" + (i + 1)
					+ ".pkm";

			System.out.println("IGT_Hint " + hpath);
			// Each path must be present in pathHashes; the cast unboxes the value, so a missing
			// entry throws before the texture loads.
			hint1ImageHash = (Integer) HintFileHashes.pathHashes.get(hpath);
			SpriteRenderer.loadStreamTexture(hint1ImageHash, hpath, false);

		}

	}

}
