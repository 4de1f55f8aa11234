/*
 * Runs one frame over two screens. update measures frame time, applies any requested screen
 * switch, draws the pack menu when the scene reports screen 102 and the active screen otherwise,
 * then advances the life timer. handleTouch routes touches by the same rule.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.view.MotionEvent;

import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.Screen;

public class GameController {

	private Screen currentMode;

	public GameScene mainScreen;

	public PackMenu packScreen;

	/**
	 * Static so setScreenState can queue a switch from anywhere: 0 selects the main scene and 1
	 * the pack menu, and switchScreen consumes the request.
	 */
	private static int screenState;

	private long lastFrameTime;

	public GameController(final Context context) {

		mainScreen = new GameScene(context);
		packScreen = new PackMenu(context);
		currentMode = mainScreen;

		lastFrameTime = System.currentTimeMillis();
		GameScene.setCurrentScreen(0);
	}

	public static void setScreenState(final int gameState) {
		screenState = gameState;
	}

	public void update() {

		long elapsed = System.currentTimeMillis() - lastFrameTime;
		GameScene.updateFps(elapsed);
		lastFrameTime = System.currentTimeMillis();

		switchScreen();

		// screen 102 is the pack menu
		if (GameScene.getCurrentScreen() == 102) {
			packScreen.draw();
		} else {
			currentMode.draw();
		}

		LevelScene.updateLifeTimer(System.currentTimeMillis());

	}

	public void handleTouch(final MotionEvent event) {

		if (GameScene.getCurrentScreen() == 102) {
			packScreen.onTouch(event);
		} else {
			currentMode.onTouch(event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int xPos = (int) event.getX();
			int yPos = (int) event.getY();
		}

	}

	public void openPackMenu() {

		packScreen.openPacks();

	}

	/**
	 * Despite its name, calls reset on the screen chosen by the 102 rule.
	 */
	public void draw() {

		if (GameScene.getCurrentScreen() == 102) {
			packScreen.reset();
		} else {
			currentMode.reset();
		}

	}

	public void switchScreen() {

		switch (screenState) {

		case 0:
			currentMode = mainScreen;
			break;

		case 1:
			currentMode = packScreen;
			break;

		case 2:
			break;
		}

		// 2 means no pending screen switch
		screenState = 2;

	}

}
