/*
 * Builds pack selection data and forwards touch, drawing and reset to either a level scene or a
 * Config screen, chosen by a static mode. openPacks creates five packs, reads their flags from
 * saved preferences and, for packs whose flag is false, parses a level layout asset into level
 * markers. The constructor must run before any load, because loading uses the context it stores.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.layout.PrivacyPolicyOverlay;
import com.ralrozo.brainypanda.ui.AnimationState;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.Layer;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.Screen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PackMenu implements Screen {

	/**
	 * 0 routes to the level scene and 1 to Config. The constructor sets 3, so touch and draw do
	 * nothing until setMode is called, while reset treats every mode but 0 as Config.
	 */
	static int mode;

	private static Context appContext;

	public static LevelScene gameState;
	public static Config scoreKeeper;

	public static AnimationState[] packs;

	public PackMenu(final Context context) {

		appContext = context;
		gameState = new LevelScene(context);
		scoreKeeper = new Config(context);
		mode = 3;
	}

	public static int getMode() {
		return mode;
	}

	public static LevelScene getGameState() {
		return gameState;
	}

	private void loadPacks() {

		int xPos = 40;

		packs = new AnimationState[5];
		for (int i = 0; i < packs.length; i++) {

			packs[i] = new AnimationState(xPos, 170, 128, 256);
			xPos += 130;
			packs[i].width = 130;

			// Heights come out 3, 1, 2, 3, 2 for packs 0 to 4; 3 is tested first, so pack 0 takes
			// it even though 0 is also even.
			if ((i % 3) == 0) {
				packs[i].height = 3;
			} else if ((i % 2) == 0) {
				packs[i].height = 2;
			} else {
				packs[i].height = 1;
			}

			// Only pack 0 defaults to false when nothing is saved, so on a fresh install only its
			// levels are loaded below.
			if (i == 0) {
				packs[i].enabled = GameProgress.getPrefs().getBoolean(
						"pack_unlocked_status" + i, false, false);
			} else {
				packs[i].enabled = GameProgress.getPrefs().getBoolean(
						"pack_unlocked_status" + i, true, false);
			}

			if (packs[i].enabled == false) {
				loadPackLevels(i);
			}

		}

		packs[0].frame = R.drawable.pack1;
		packs[1].frame = R.drawable.pack2;
		packs[2].frame = R.drawable.pack3;
		packs[3].frame = R.drawable.pack4;

		packs[4].frame = R.drawable.pack_comingsoon;

		packs[0].count = R.drawable.pack2_gray;
		packs[1].count = R.drawable.pack2_gray;
		packs[2].count = R.drawable.pack3_gray;
		packs[3].count = R.drawable.pack4_gray;
		packs[4].count = R.drawable.pack_comingsoon;

	}

	/**
	 * The first usable line's first '~' field is the level count, followed by one 'x~y' line per
	 * level; blank lines and lines starting with // are skipped before each. An IOException is
	 * printed and leaves the levels read so far in place.
	 */
	private static void readLevels(final BufferedReader reader, final int id) {

		String delim = "~";
		// Discard any empty or comment lines at head of file
		String line = null;

		try {

			while ((line = reader.readLine()) != null
					&& (line.trim().length() == 0 || line.startsWith("//"))) {
				// loop will break when a usuable line read
			}

			String[] components = line.split(delim);
			int levels = Integer.parseInt(components[0]);
			packs[id].layers = new Layer[levels];

			for (int i = 0; i < levels; i++) {

				while ((line = reader.readLine()) != null
						&& (line.trim().length() == 0 || line.startsWith("//"))) {
					// loop will break when a usuable line read
				}

				components = line.split(delim);

				float xPos = Integer.parseInt(components[0]);
				float yPos = Integer.parseInt(components[1]);

				packs[id].layers[i] = new Layer();
				packs[id].layers[i].bounds.left = xPos;
				packs[id].layers[i].bounds.top = yPos;
				packs[id].layers[i].bounds.right = xPos + 20;
				packs[id].layers[i].bounds.bottom = yPos + 20;

				if (i == 0) {
					// Level 0's locked flag defaults to false, and every later level's defaults to
					// true.
					packs[id].layers[i].locked = GameProgress.getPrefs()
							.getBoolean(
									"pack_unlocked_status_" + id
											+ "_level_unlocked_status" + i,
									false, false);
				} else {
					packs[id].layers[i].locked = GameProgress.getPrefs()
							.getBoolean(
									"pack_unlocked_status_" + id
											+ "_level_unlocked_status" + i,
									true, false);
				}

				packs[id].layers[i].completed = GameProgress.getPrefs()
						.getBoolean(
								"pack_" + id + "_level_completed_status" + i,
								false, false);

				if (packs[id].layers[i].locked == false) {
					// The highest unlocked level is the player's current one, where the map scrolls.
					packs[id].layers[i].current = true;
					// Each level whose flag is false takes the current mark from the one before
					// it, so with levels 0 to 4 false only level 4 stays current.
					if (i > 0) packs[id].layers[i - 1].current = false;

					String path = "/data/data/" + appContext.getPackageName()
							+ "/Pack" + id
							+ "/Level" + i + ".jpg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 8 decodes an eighth of each dimension, a sixty-fourth of
					// the pixels; when the file cannot be decoded, bitmap is null.
					options.inSampleSize = 8;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					packs[id].layers[i].bitmap = bitmap;
				}

			}

			packs[id].pressed = true;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs packs built by loadPacks. try-with-resources closes the reader chain even when parsing
	 * fails, and open failures are printed.
	 */
	public static void loadPackLevels(final int id) {
		try {

			String path = "ui/pack_buttons_" + id + ".txt";
			try (InputStream is = appContext.getAssets().open(path);
					InputStreamReader in = new InputStreamReader(is);
					BufferedReader reader = new BufferedReader(in)) {

				readLevels(reader, id);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static void setMode(final int mode) {
		PackMenu.mode = mode;
	}

	@Override
	public void onTouch(final MotionEvent event) {

		switch (getMode()) {

		case 0:
			gameState.onTouch(event);
			break;

		case 1:
			scoreKeeper.onTouch(event);
			break;
		}

	}

	@Override
	public void reset() {

		// Only the first matching state below is handled, and nothing happens while the level
		// scene has input disabled.
		if (getMode() == 0) {
			if (gameState.inputEnabled == false) {
				return;
			}
			if (LevelScene.bodyDropped == true) {
				GameScene.shopScreen.reset();
			} else if (PrivacyPolicyOverlay.isShowing == true) {
				PrivacyPolicyOverlay.hide();
			} else if (LevelScene.hintMode == true) {
				gameState.buttonHandler.reset();
				SoundPlayer.playSound(SoundPlayer.alertSound);
			} else if (gameState.isPaused == true) {
				GameActivity.getMenuPanel().packMenuScreen.alertShown = false;
				SoundPlayer.playSound(SoundPlayer.alertSound);
			} else if (LevelScene.hasWater == true) {
				gameState.canPlay = false;
				SoundPlayer.playSound(SoundPlayer.alertSound);
			} else if (LevelScene.hasOverlay == true) {

				// Dismissing the overlay restarts play: the hint timer restarts in whole seconds
				// when the hand hint is on, and the four overlay layers are disabled.
				LevelScene.hasOverlay = false;
				LevelScene.gameActive = true;
				if (LevelScene.handHintEnabled) {
					LevelScene.startTimeSeconds = System.currentTimeMillis() / 1000;
				}
				LevelScene.layerFront.setEnabled(false);
				LevelScene.doodleLayer.setEnabled(false);
				LevelScene.hintLayer.setEnabled(false);
				LevelScene.bonusLayer.setEnabled(false);
				LevelScene.drawingEnabled = true;
				LevelScene.hasOverlay = false;

			} else {

				// When no other state applies, play stops: audio is disabled, the time-up flag is
				// set and the buttons are reset.
				LevelScene.audioController.setEnabled(false);
				LevelScene.gameActive = false;
				gameState.isTimeUp = true;
				gameState.resetButtons();
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}
		} else {
			scoreKeeper.reset();
		}

	}

	@Override
	public void draw() {

		switch (getMode()) {

		case 0:
			gameState.drawFrame();
			break;

		case 1:
			scoreKeeper.draw();
			break;
		}

	}

	/**
	 * Rebuilds the whole pack array on each call, re-reading saved flags and level files.
	 */
	public void openPacks() {
		loadPacks();
	}
}
