package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.BezierTileAnimation;
import com.ralrozo.brainypanda.ui.ChallengeListPanel;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.GlitterEmitter;
import com.ralrozo.brainypanda.ui.HudPanel;
import com.ralrozo.brainypanda.ui.LevelMenuScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import com.ralrozo.an.libigtworld2d.libigtworld2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LevelScene {
	public static LevelData levelData;
	static PandaJumpController gameState;
	public static boolean adLoading;
	public static boolean hasOverlay;
	public static boolean touchPending;
	public static boolean levelComplete;
	static Button2 hintLayer;
	public static Button2 audioController;
	static Button2 layerFront;
	static Button2 doodleLayer;
	static Button2 bonusLayer;
	public static Button2 inappButton;
	public static boolean worldReloaded;
	public static boolean pendingRestart;
	public static boolean bonusAwarded;
	public static boolean firstFrame = true;
	public static boolean capCollected = true;
	public static boolean isSoundEnabled = true;
	public static boolean appleCollected = true;
	public static boolean menuOpen = false;
	public static boolean inLevel = false;
	public static boolean chalkActive = false;
	public static long startTimeSeconds = 0L;
	public static boolean timedMode = false;
	public static boolean levelFailed = false;
	public static boolean collectionDone = false;
	public static boolean endingDelayed = false;
	float accumulator;
	BezierTileAnimation chalkMeterState;
	ChallengeDialog layout;
	boolean chalkFading;
	IGT2D_Body[] bodies;
	public GlitterEmitter leftChalkMeter;
	public GlitterEmitter rightChalkMeter;
	float offsetX;
	float offsetY;
	boolean adsLoaded;
	boolean dragging;
	public ScoredItem levelSelector;
	int stepCount;
	public LinkedHashMap<Integer, IGT2DPoint> activePoints;
	public IGTWorld2D world;
	public ArrayList<PointF> pathPoints;
	boolean bodyDragged;
	PandaSprite[] chalkSprites;
	int pendingLevelStart;
	int pendingRestartSlot;
	int frameIndex;
	float accumulator2;
	PolygonQuadBuilder frameTimer;
	float cameraY;
	Tween buttonLeft;
	public boolean levelStarted;
	Tween buttonRight;
	Tween buttonMenu;
	public int lastBodyId;
	public boolean drawing;
	HudPanel hudPanel;
	public boolean hintsLoaded;
	float fadeAlpha;
	public Button2 ballSprite;
	int fadeCount;
	boolean locked;
	int packIndex;
	public String levelName;
	float baseY;
	float failY;
	public boolean inputEnabled;
	long endTime;
	public boolean hintRequested = false;
	public boolean hasChanged = true;
	boolean canPlay = true;
	ArrayList<PointF> drawnPoints = new ArrayList<PointF>();
	public int requestCode = 1679;
	boolean needsSubmit = false;
	boolean active = false;
	boolean gameStarted = false;
	boolean loaded = false;
	boolean canSwipe = false;
	public HashMap<Integer, LinkedHashMap> bodyGroups = new HashMap<Integer, LinkedHashMap>();
	LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<Integer, PointF>();
	boolean addedLastPoint = false;
	public boolean bodyAnimating = false;
	public boolean bodyRemovedFlag = false;
	public boolean bodyRemoved = false;
	public float angleOffset = 0f;
	public float chalkUsed = 0f;
	public float chalkMax = 0f;
	boolean isDone = false;
	boolean isRestarting = false;
	public int chalkCapacity = 0;
	int coinReward = 5;
	public boolean menuShown = false;
	public boolean helpShown = false;
	int drawnCount = 0;
	float cooldown = 0f;
	Tween hintOverlay = new Tween();
	Tween rightPanel = new Tween();
	boolean endRequested = false;
	double levelStartTime = 0.0;
	boolean bonusShown = false;
	boolean fellInWater = false;
	public boolean isGameOver = false;
	private Context context;
	int stage;
	Tween popupTween;
	PandaSprite dustEmitter;
	PandaSprite endSprite;
	PandaSprite groundSprite;
	PandaSprite ballView;
	public PandaSprite bubbleEmitter;
	public PandaSprite dragHandler;
	public PointF cursorPoint;

	// Resets the level state so the current level can be played again
	void resetLevel2() {
		endingDelayed = false;
		levelFailed = false;
		PandaJumpController.crawlCounter = false;
		gameState.mode = 0;
		hintRequested = true;
		chalkActive = true;
		bodyAnimating = false;
		bodyRemovedFlag = false;
		accumulator = 0;
		canSwipe = false;
		gameState.buttonPressed = false;
		audioController.setEnabled(false);
		
		// Hides and deactivates the panda body and the last body drawn. All other bodies stay as
		// they are.
		for (int i = 0; i < bodies.length; i++) {
			IGT2D_Body b = bodies[i];
			if (b.getId() == PandaJumpController.pandaBodyId) {
				b.setActive(false);
				b.setVisible(false);
			} else if (b.getId() == lastBodyId) {
				b.setActive(false);
				b.setVisible(false);
			}
		}
		
		gameState.body.setLinearVelocity(0, 0);
		if (bodyGroups != null && !bodyGroups.isEmpty()) {
			bodyGroups.clear();
		}
		if (activePoints != null && !activePoints.isEmpty()) {
			activePoints.clear();
		}
		if (drawnPointMap != null && !drawnPointMap.isEmpty()) {
			drawnPointMap.clear();
		}
		if (drawnPoints != null && !drawnPoints.isEmpty()) {
			drawnPoints.clear();
		}
		// Chalk is reset to the size4 capacity of 144 until a piece is selected.
		chalkCapacity = 144;
		chalkMax = 144;
		touchPending = true;
		capCollected = true;
		isSoundEnabled = true;
		appleCollected = true;
		gameState.reset();
		angleOffset = 0;
		accumulator2 = 150;
		cameraY = 270;
		levelStarted = false;
		levelComplete = false;
		gameState.timedOut = false;
		// The controller is reset and re-initialised before loadLevel, so that the level loads
		// against a fresh state.
		gameState.init(world, new ScoredItem(30, 200));
		loadLevel(packIndex, fadeCount);
		// After loading, pieces are cleared if any were loaded or if hintsLoaded is true.
		if (!levelData.pieces.isEmpty() || hintsLoaded == true) {
			levelData.pieces.clear();
		}

	}

	// Damped oscillation: |amplitude * sin(2*pi*2t) / e^(2t)|
	public float dampedWave(float t, float baseIntensity) {
		// Zero at t = 0 and t = 0.25, with the sine completing a cycle every 0.5 in t. For
		// example, t = 0.125 gives sin(pi/2) / e^0.25, about 0.78 of baseIntensity.
		double scaledTime = t * 2.0F;
		return (float) Math.abs(baseIntensity * Math.sin(Math.PI * scaledTime * 2.0) / Math.exp(scaledTime));
	}

	public void applyViewport() {
		// Resets the viewport to cover the full screen size.
		GLES20.glViewport(0, 0, GameActivity.screenWidth, GameActivity.screenHeight);
	}

	// Prepares fresh state for a new level
	void initLevel() {
		levelSelector = new ScoredItem();
		buttonLeft = new Tween();
		buttonRight = new Tween();
		buttonMenu = new Tween();
		frameTimer = new PolygonQuadBuilder();
		
		PandaSprite pandaSprite = PackMenu.scoreKeeper.progressSprite;
		pandaSprite.done = false;
		pandaSprite.loopCount = 0;
		endingDelayed = false;
		levelFailed = false;
		drawnCount = 0;
		menuShown = false;
		helpShown = false;
		dragging = false;
		fellInWater = false;
		collectionDone = false;
		PackMenu.scoreKeeper.scoreTween.reset();
		
		cooldown = 0f;
		// The camera is centred on the 480 x 320 view, with 240 and 160 being half of each side.
		PackMenu.scoreKeeper.cameraX = 240f;
		PackMenu.scoreKeeper.cameraY = 160f;
		PackMenu.scoreKeeper.viewWidth = 480f;
		PackMenu.scoreKeeper.viewHeight = 320f;
		PackMenu.scoreKeeper.cameraRotation = 0f;
		bonusShown = false;
		levelData.pieces.clear();
		levelData.paths.clear();
		levelData.points.clear();
		
		audioController.setEnabled(true);
		gameState.buttonPressed = false;
		menuOpen = false;
		inappButton.setEnabled(true);
		hasChanged = true;
		hintOverlay.reset();
		rightPanel.reset();
		fadeAlpha = 0f;
		isDone = false;
		isRestarting = false;
		accumulator = 0f;
		PackMenu.scoreKeeper.menuButton.setEnabled(true);
		// chalkFading is true only while the meters are built and ends false.
		chalkFading = true;
		leftChalkMeter = new GlitterEmitter(152, 18, 8, 12, true);
		rightChalkMeter = new GlitterEmitter(152, 18, 6, 20, false);
		chalkFading = false;
		inputEnabled = true;
		pendingRestart = false;
		// Each layer button is null-checked because it may not have been created yet.
		if (layerFront != null) {
			layerFront.setEnabled(true);
		}
		if (doodleLayer != null) {
			doodleLayer.setEnabled(true);
		}
		if (hintLayer != null) {
			hintLayer.setEnabled(true);
		}
		if (bonusLayer != null) {
			bonusLayer.setEnabled(true);
		}
		hasOverlay = false;
		active = false;
		bonusAwarded = true;
	}

	// Draws up to four icons per piece and a "+n" badge for the rest
	public void drawPieceCounts() {
		if (!levelData.pieces.isEmpty()) {
			for (int i = 0; i < levelData.pieces.size(); i++) {
				HitBox dimData = levelData.pieces.get(i);
				if (dimData.level != 0) {
					// Icons are spaced 12 px apart, and only the first four are drawn. A level of
					// 6 draws 4 icons and a "+2" badge.
					for (int j = 0; j < dimData.level; j++) {
						if (j < 4) {
							SpriteRenderer.drawSprite(dimData.kind, j * 12 + dimData.x, dimData.y, dimData.width, dimData.height);
						}
					}
					if (dimData.level > 4) {
						SpriteRenderer.drawAtlasSprite(1671693122, "count_round.png", 473.0F, dimData.y + 5.0F, 20.0F, 20.0F, 0.5f, 0.5f);
						TextStyles.subtitleFont30.drawText("+" + (dimData.level - 4), 473.0F, dimData.y - 2.0F, 0.25f, -3.0F, -1, 0);
					}
				}
			}
		}
	}

	// Rebuilds the world and restarts the level, or leaves it when no tries are left
	public void retryLevel() {
		// Both branches require hintsLoaded. If it is false, the call does nothing. hintsLoaded is
		// cleared at the end of a restart, so a second call does nothing until it is set again.
		if (GameRenderer.playerData.getLives() <= 0 && hintsLoaded) {
			quitLevel();
			if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
				MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
			}
			LevelMenuScreen.needsRefresh = true;
			// Switches to screen 101 first and then to screen 3, with inLevel cleared between the
			// two.
			PackMenu.switchScreen(101);
			inLevel = false;
			PackMenu.switchScreen(3);
			PackMenu.scoreKeeper.resultPanel.visible = true;
		} else if (hintsLoaded) {
			if (pendingRestartSlot == 1 && pendingLevelStart == 1) {
				resetLevel2();
			}
			System.out.println(" World Read in Retry 0 " + world);
			// The old world is destroyed before createWorld. The controller is built afterwards
			// because init needs the new world.
			libigtworld2d.DestroyIGTWorld2D(world);
			System.out.println(" World Read in retry 1");
			createWorld();
			System.out.println(" World Read in retry 2 " + world);
			(gameState = new PandaJumpController()).init(world, new ScoredItem(30.0F, 200.0F));
			System.out.println(" World Read in retry 3");
			cursorPoint = new PointF();
			touchPending = true;
			worldReloaded = true;
			if (timedMode) {
				// The timed-mode start is stored in whole seconds, not milliseconds.
				startTimeSeconds = System.currentTimeMillis() / 1000L;
			}
			System.out.println(" World Read in retry 4");
			loadLevel(packIndex, fadeCount);
			System.out.println(" World Read in retry 5");
			if (pendingRestartSlot == 1 && pendingLevelStart == 1 && hintsLoaded && !levelData.pieces.isEmpty()) {
				levelData.pieces.clear();
			}
			IGT2D_Body pandaBody = gameState.body;
			ScoredItem start = levelSelector;
			// Places the panda at levelSelector, using value as the first coordinate and score as
			// the second. This happens after loadLevel runs.
			pandaBody.setCenter(start.value, start.score);
			firstFrame = true;
			collectionDone = false;
			capCollected = true;
			isSoundEnabled = true;
			appleCollected = true;
			hintsLoaded = false;
			PandaJumpController controller = gameState;
			int retryIndex = controller.retryIndex;
			// retryIndex cycles through 0, 1, 2, 3 and then wraps to 0, so it never exceeds 3.
			if (retryIndex < 3) {
				controller.retryIndex = retryIndex + 1;
			} else {
				controller.retryIndex = 0;
			}
		}
	}

	// Selects the chalk piece at the given position and sets up the chalk meter for its size
	public void selectPieceAt(ScoredItem pos) {
		for (int i = 0; i < levelData.pieces.size(); i++) {
			HitBox dimData = levelData.pieces.get(i);
			if (dimData.hitTest(pos)) {
				// Picking a different piece while chalk is active and nothing has been rotated
				// gives the old piece back. Its count is restored at line 376.
				if (chalkActive && levelData.selected != null && angleOffset == 0) {
					if (levelData.pieces.get(i).label == levelData.selected.label) {
						break;
					}
					bodyRemoved = true;
				}
				
				// Pieces with a count of 0 are skipped, so the loop keeps looking. bodyRemoved is
				// cleared after the loop in either case.
				if (levelData.pieces.get(i).level != 0) {
					if (bodyRemoved == true) {
						levelData.selected.level++;
					}
					levelData.selected = null;
					levelData.selected = levelData.pieces.get(i);
					levelData.selected.level--;
					bodyDragged = false;
					hintRequested = true;
					hasChanged = true;
					
					// Labels map to chalk capacity as size1 = 28, size2 = 48, size3 = 96, size4 =
					// 144 and size5 = 200. The meter is drawn higher for larger sizes. Any other
					// label leaves the capacity and the meter unchanged.
					if (levelData.selected.label.equals("size1")) {
						chalkCapacity = 28;
						chalkMax = 28;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 28, 16, 425, 267, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.selected.label.equals("size2")) {
						chalkCapacity = 48;
						chalkMax = 48;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 48, 16, 425, 227, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.selected.label.equals("size3")) {
						chalkCapacity = 96;
						chalkMax = 96;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 96, 16, 425, 181, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.selected.label.equals("size4")) {
						chalkCapacity = 144;
						chalkMax = 144;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 144, 16, 425, 125, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.selected.label.equals("size5")) {
						chalkCapacity = 200;
						chalkMax = 200;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 200, 16, 425, 63, 150, 10, 300, 180);
						chalkFading = true;
					}
					// This replaces only the meter, with a 184 length. chalkCapacity and chalkMax
					// keep the size-based values set above.
					if (pendingLevelStart == 1 && pendingRestartSlot == 1) {
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 184, 16, 425, 125, 180, 5, 300, 180);
					}
					chalkActive = true;
					chalkUsed = 0;
					angleOffset = 0;
					bodyRemoved = false;
					accumulator2 = 150;
					cameraY = 270;
					break;
				}
			}
		}
		bodyRemoved = false;
	}

	public void showLevelComplete() {
		levelComplete = true;
		addChallengeCoins(coinReward);
		incrementChallengeCount();
		// Preferences are saved after the coins and challenge count change, and before
		// achievements are checked.
		GameProgress.getPrefs().save();
		AchievementManager.getInstance().checkAll();
		// This makes the next updateFrame send the result once.
		needsSubmit = true;
		reset();
		if (GameProgress.isMusicOn()) {
			MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
		}
		GameController.setScreenState(0);
		// Screen 100 is shown with command 103 queued, the same hand-off used when a failed level
		// ends.
		GameScene.setCurrentScreen(100);
		GameScene.pendingCommand = 103;
	}

	// Marks whether any chalk piece is still left
	public void updatePieceStates() {
		// hasChanged ends true if any piece still has a count, and false if every count is 0. An
		// empty list leaves it as it was. bonusAwarded is only ever set to true here.
		for (int i = 0; i < levelData.pieces.size(); i++) {
			if (levelData.pieces.get(i).level != 0) {
				hasChanged = true;
				bonusAwarded = true;
				break;
			} else {
				hasChanged = false;
			}
		}
	}

	// Checks for falling out of the level, finishes the level and submits the result
	public void updateFrame() {
		if (gameState != null) {
			float ball = gameState.getCenter().value;
			// Only pack 2 fails when the ball's score drops below 15, and it plays the water
			// sound. This check comes first, so in pack 2 it takes precedence over the general
			// fall-out check below.
			if (gameState.getCenter().score < 15 && PackMenuScreen.getCurrentPack() == 2 && !levelFailed && !isGameOver) {
				levelFailed = true;
				fellInWater = true;
				SoundPlayer.playSound(SoundPlayer.fallInWaterSound);
				failY = gameState.getCenter().value;
				ballView.frame = 0;
				inputEnabled = false;
			} else if ((gameState.getCenter().score < 0 || gameState.getCenter().value < -15) && !isGameOver) {
				levelFailed = true;
				inputEnabled = false;
			}
			
			// The level counts as finished 1500 ms after levelStartTime, but only after firstFrame
			// has been cleared. Setting firstFrame back to true stops this branch from repeating.
			if (!firstFrame && System.currentTimeMillis() > levelStartTime + 1500) {
				collectionDone = false;
				if(!isGameOver){
				    // Coins are only awarded when an internet connection is present. The challenge
				    // is still removed and submitted either way.
				    if (Ad_Handler.hasInternetConn(context)) {
					    	GameRenderer.playerData.addCoins(coinReward);
					 }
					 ChallengeListPanel.removeCurrentChallenge();
					 GameRenderer.playerData.submit();
					 adsLoaded = true;
					 isGameOver = true;
				}
				
				if (!adsLoaded && isGameOver) {
					showLevelComplete();
				}
				
			} else if (levelFailed && !endingDelayed) {
				inputEnabled = false;
				endingDelayed = true;
				bonusAwarded = false;
				audioController.setEnabled(false);
				inappButton.setEnabled(false);
				ballSprite.setEnabled(false);
				endTime = System.currentTimeMillis();
				endRequested = true;
			} else if (endingDelayed && System.currentTimeMillis() - endTime > 2500 || gameState.timedOut) {
				endingDelayed = false;
				levelFailed = false;
				if (GameProgress.isMusicOn()) {
					MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
				}
				gameState.buttonPressed = false;
				levelComplete = false;
				gameState.timedOut = false;
				needsSubmit = true;
				reset();
				layout.waitingForResult = false;
				GameController.setScreenState(0);
				GameScene.setCurrentScreen(100);
				GameScene.pendingCommand = 103;
			}

			// Runs once per submit request. needsSubmit is cleared right after, and firstFrame is
			// set so the completion branch stays off.
			if (needsSubmit) {
				FacebookController.setInvitation(levelName, levelComplete, new FacebookController.InvitationListener() {
					@Override
					public void onComplete(int code) {
						adLoading = false;
						ChallengeListPanel.setCurrentPackId(levelName);
					}

					@Override
					public void onError(int code) {
						FacebookController.getFriendsById().size();
						adLoading = false;
					}
				});
				GameActivity.uiHandler.sendEmptyMessage(132);
				firstFrame = true;
				needsSubmit = false;
			}
		}
		
	}
}
