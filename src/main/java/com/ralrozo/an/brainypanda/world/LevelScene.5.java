package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.BoardData;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.HintAlertDialog;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.ShopScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import com.ralrozo.an.libigtworld2d.IGT2DImgInfo;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2DShape;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_DynObj;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LevelScene {

	PandaSprite appleSprites, capSprites;
	PandaSprite splashSprite;
	PandaSprite hitCircle;
	public static WorldCache levelData;
	IGT2DPoint[] currentPoints;
	HintAlertDialog buttonHandler;
	private Context context;
	public IGTWorld2D world;
	static PandaJumpController gameState;
	WorldReader worldReader;
	ChallengeDialog challengeDialog;

	public Button2 ballSprite;
	public static Button2 audioController;
	public static boolean adLoading;
	public static boolean hasWater;
	public static int bodyCount;

	public static Tween endPanel = new Tween();

	int cellRows, cellCols;
	int moveCount;
	public int chalkCapacity = 0;
	int counter = 0;
	float offsetX = 0.0F;
	float offsetY = 0.0F;
	PathState pathState = new PathState();


	public BoardData levelShape;

	public double elapsedTime;

	Tween buttonHint;

	public ArrayList<PointF> pathPoints;
	public static boolean adShown = false;
	static boolean actionLatched = false;
	public static long startTimeSeconds = 0L;
	public static boolean handHintEnabled = false;

	Tween buttonLayer;
	Tween buttonRight;
	Tween buttonLeft;

	public boolean hintsLoaded;
	public boolean hasChanged = true;

	public static boolean chalkActive = false;

	float cameraX;
	float cameraY2;
	float ashX;
	float ashOffset;

	IGT2D_Body[] bodies;
	LinkedHashMap<Integer, IGT2DPoint[]> bodyPoints;
	PandaSprite[] chalkSprites;


	public ScoredItem levelSelector;


	LinkedHashMap<Integer, Point> bodyBounds = new LinkedHashMap<>();

	boolean isFailing;
	boolean isWinning;
	public boolean isTimeUp;
	boolean bodyDragged;
	boolean bonusRoundEnabled = false;
	boolean isFirstLevelFlag = false;

	/**
	 * Branches are tried in a fixed priority: ad loading first, then failure, win, time-up, and
	 * otherwise a plain exit to the level map. Only the first matching flag is handled and
	 * cleared.
	 */
	public void updateGameState() {
		buttonRight.restart();
		reset();
		if (adLoading) {
			if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
				MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
			}
			GameController.setScreenState(0);
			adShown = false;

			challengeDialog.waitingForResult = false;
			GameScene.setCurrentScreen(100);
			GameScene.pendingCommand = 103;

			adLoading = false;

			hasWater = false;
			GameRenderer.showInterstitialIfReady();

		}  else if (isFailing) {
			isFailing = false;

			// A life is taken only on a failed attempt that is neither done nor a bonus round.
			if (!isDone && !bonusRoundEnabled) {

				int lives = GameRenderer.playerData.getLives() - 1;
				GameRenderer.playerData.setLives(lives);
				// Dropping to exactly 8 lives stamps the current time and saves. The win, time-up
				// and plain exits stamp it only when isDone is set.
				if (GameRenderer.playerData.getLives() == 8) {
					GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
					GameRenderer.playerData.saveAll();
				}
			}

			// At zero lives or fewer the player goes back to the level map with the shop state
			// set. Otherwise the level restarts in place.
			if (GameRenderer.playerData.getLives() <= 0) {
				resetState();
				GameActivity.getMenuPanel().levelMapScreen.refresh();
				resetState();
				if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
					MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
				}

				LevelMapScreen.needsScrollUpdate = true;
				GameScene.setCurrentScreen(101);
				PackMenu.setMode(3);
				adShown = false;
				GameActivity.getMenuPanel().levelMapScreen.levelPanel.restart();

				ShopScreen.setState(118);
				LevelMapScreen levelMap = GameActivity.getMenuPanel().levelMapScreen;
				LevelMapScreen.overlayActive = true;
				GameScene.statsScreen.needsRefresh = true;

                isWinning = false;
                LevelMapScreen.levelLoading = true;
                LevelMapScreen.levelReady = false;
                endPanel.restart();
                hasChanged = true;
            } else {
                hintsLoaded = true;
                resetState();
                // Restarting puts the controller centre back to -30 and marks hints as loaded
                // again.
                gameState.center.value = -30.0F;
                LevelMapScreen.levelLoading = true;
                LevelMapScreen.levelReady = false;
                endPanel.restart();
            }
        } else if (isWinning) {
            GameActivity.getMenuPanel().levelMapScreen.refresh();
            resetState();
            if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
            }

            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);
            adShown = false;
            PackMenu.setMode(3);
            GameRenderer.showInterstitialIfReady();
            GameActivity.getMenuPanel().levelMapScreen.levelPanel.restart();
            isWinning = false;
            LevelMapScreen.levelLoading = true;
            LevelMapScreen.levelReady = false;
            endPanel.restart();

            if (GameRenderer.playerData.getLives() == 8 && isDone) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
        } else if (isTimeUp) {
            GameActivity.getMenuPanel().levelMapScreen.refresh();
            resetState();
            if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
            }

            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);
            adShown = false;
            PackMenu.setMode(3);
            GameRenderer.showInterstitialIfReady();
            GameActivity.getMenuPanel().levelMapScreen.levelPanel.restart();
            isTimeUp = false;
            LevelMapScreen.levelLoading = true;
            LevelMapScreen.levelReady = false;
            endPanel.restart();

            if (GameRenderer.playerData.getLives() == 8 && isDone) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
        } else {
            if (GameRenderer.playerData.getLives() == 8 && isDone) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
            GameActivity.getMenuPanel().levelMapScreen.refresh();
            resetState();
            if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
            }

            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);
            adShown = false;
            PackMenu.setMode(3);

            GameActivity.getMenuPanel().levelMapScreen.levelPanel.restart();
        }
    }

    public static boolean bodyDropped;

    boolean touchHeld;

    public void addChalkPoint(PointF touchPoint) {
        ScoredItem lineStart = new ScoredItem();
        PointF endPoint = new PointF();
        // With an empty path nothing is added, and the method only clears hasSegment.
        PointF[] points = pathPoints.toArray(new PointF[pathPoints.size()]);
        if (points.length != 0) {
            PointF lastPoint = points[points.length - 1];
            float curX = lastPoint.x;
            float curY = lastPoint.y;
            double distance = Math.sqrt(Math.pow(curX - touchPoint.x, 2.0) + Math.pow(lastPoint.y - touchPoint.y, 2.0));
            double angle = Math.atan2(touchPoint.y - lastPoint.y, touchPoint.x - lastPoint.x);

            // walk from the last point toward the touch in steps of 10
            for (double step = 0.0; step <= distance; step += 10.0) {

                if (distance - step >= 10.0) {

                    lineStart.value = (float) (curX + Math.cos(angle) * 10.0);
                    // score holds y flipped against 320. It is flipped back for the PointF copies,
                    // which stay in touch coordinates, while the IGT2DPoint keeps the flipped
                    // value.
                    lineStart.score = 320.0F - (float) (curY + Math.sin(angle) * 10.0);


                    endPoint.x = lineStart.value;
                    endPoint.y = 320.0F - lineStart.score;

                    // Each full step adds 10 to the length drawn, because endPoint lies exactly
                    // one step from (curX, curY).
                    angleOffset = (float) (angleOffset + Math.sqrt(Math.pow(curX - endPoint.x, 2.0) + Math.pow(curY - endPoint.y, 2.0)));
                    // Once the length drawn passes chalkCapacity by more than 3, the path is
                    // closed with extendPath and the walk stops. Drawing ends only when the path
                    // already holds more than one point.
                    if (angleOffset > chalkCapacity + 3) {

                        extendPath(endPoint);
                        if (pathPoints.size() > 1) {
                            chalkActive = false;
                            ballHit = true;
                        }
                        break;
                    } else {

                        PointF point = new PointF();
                        PointF bodyPoint = new PointF();
                        IGT2DPoint igtPoint = new IGT2DPoint();

                        point.x = lineStart.value;
                        point.y = 320.0F - lineStart.score;

                        igtPoint.setFX(point.x);
                        igtPoint.setFY(lineStart.score);


                        bodyPoint.x = lineStart.value;
                        bodyPoint.y = 320.0F - lineStart.score;

                        pathPoints.add(point);
                        // drawnPointMap and activePoints share pointIndex as key, so the same
                        // index gives the screen copy and the world copy of a point.
                        drawnPointMap.put(pointIndex, bodyPoint);
                        activePoints.put(pointIndex, igtPoint);
                        pointIndex++;
                        // Later steps continue from the point just added, while distance and step
                        // are still measured from the first point.
                        curX = lineStart.value;
                        curY = 320.0F - lineStart.score;

                    }


                } else {


                    // A remainder shorter than one step is counted toward angleOffset, but no
                    // point is added for it.
                    angleOffset += (float) (distance - step);

                    break;
                }

            }
        }
        hasSegment = false;
    }

    boolean ballHit = false;
    boolean canPlay = true;
    boolean hasSegment = false;

    public LinkedHashMap<Integer, IGT2DPoint> activePoints;
    boolean canSwipe = false;
    LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<>();
    int pointIndex;
    boolean drawing = false;
    public boolean boosted = false;

    /**
     * Reads the level file as a flat token list in a fixed order: mission id, world name, level
     * name, fixtures, images, chalk pieces, camera position and selector values. Every count is
     * followed by exactly that many records, so one missing token shifts every later field.
     */
    public void loadLevel(int packIndex, int levelIndex) {
        initLevel();

        cellCols = packIndex+1;
        cellRows = levelIndex+1;
        drawing=true;
        // A one-element array used as a read cursor into info.
        int tokenIndex[] = new int[1];

        // Pack and level are 0-based here but 1-based in the file name. For example pack 0, level
        // 2 reads "level/p1l3.txt".
        String dataPath = "level/p" + (packIndex + 1) + "l" + (levelIndex + 1) + ".txt";

        String info[] = LevelLineReader.readSplitLines(dataPath, context);

        GameActivity.logMission(Integer.parseInt(info[tokenIndex[0]++]));


        // Levels 1 to 10 of the first pack are bonus rounds, and failing them costs no life in
        // updateGameState.
        if (cellCols == 1 && cellRows <= 10) {
            bonusRoundEnabled = true;
        } else {
            bonusRoundEnabled = false;
        }
        // Only the very first level disables the audio control and leaves actionLatched false.
        if (cellCols == 1 && cellRows == 1) {
            audioController.setEnabled(false);
            isFirstLevelFlag = true;
            actionLatched = false;
        } else {
            isFirstLevelFlag = false;
            actionLatched = true;
        }
        // Levels 2 and 3 of the first pack show the hand hint and record its start time in
        // seconds.
        if (cellCols == 1 && (cellRows == 2 || cellRows == 3)) {
            handHintEnabled = true;
            bodyDragged = true;
            startTimeSeconds = System.currentTimeMillis() / 1000L;
        } else {
            handHintEnabled = false;
            bodyDragged = false;
        }

        String worldName = info[tokenIndex[0]++];

        System.out.println(" World Read in read level 1" + world);
        worldReader.readWorld("world/" + worldName + ".rube", world);
        System.out.println(" World Read in read level 2");
        levelData.levelName = info[tokenIndex[0]++];
        levelShape = LevelMapScreen.levelCache.get(levelData.levelName + ".json");

        // Sprites in all background layers are counted first, because layer 60 is created with
        // that total before anything is drawn into it.
        int bgTotal=0;
        for (int i=0; i<levelShape.level; i++) {
            bgTotal+=levelShape.layers.get(i).size();
        }
        SpriteRenderer.createLayer(60, bgTotal, 256.0F, 128.0F);

        for (int i=0; i<levelShape.level; i++) {
            for (int j=0; j < levelShape.layers.get(i).size(); j++) {
                SpriteRenderer.drawLayer(60, levelShape.layers.get(i).get(j), 1.0F);
            }
        }

        SpriteRenderer.renderLayer(60);

        for (int i=0; i<levelShape.level; i++) {


            PointF[] worldPoints = levelShape.pathPoints.get(i);
            currentPoints = new IGT2DPoint[worldPoints.length];
            for (int a = 0; a < worldPoints.length; a++) {
                currentPoints[a] = new IGT2DPoint();
                currentPoints[a].setFX(worldPoints[a].x);
                // Ground points are flipped against 320 before becoming world points.
                currentPoints[a].setFY(320.0F - worldPoints[a].y);
            }
            createGroundLine(currentPoints, new Point(0, 0));
        }

        levelData.fixtureTotal = Integer.parseInt(info[tokenIndex[0]++]);

        for (int i = 0; i < levelData.fixtureTotal; i++) {

            LevelInfo fix = new LevelInfo();
            fix.level = Integer.parseInt(info[tokenIndex[0]++]);
            fix.offsetX = Float.parseFloat(info[tokenIndex[0]++]);
            fix.offsetY = Float.parseFloat(info[tokenIndex[0]++]);
            fix.label = info[tokenIndex[0]++];
            float scaleX = Float.parseFloat(info[tokenIndex[0]++]);
            float scaleY = Float.parseFloat(info[tokenIndex[0]++]);
            // The label must contain a '.', or substring gets an end index of -1 and throws.
            int imageId = context.getResources().getIdentifier(fix.label
                    .substring(0, fix.label.indexOf(".")), "drawable", context.getPackageName());
            gameState.addPlatform(fix.level, new ScoredItem(fix.offsetX,
                    fix.offsetY), true);

            levelData.bodies.put(i, fix);

        }

        levelData.jointTotal = Integer.parseInt(info[tokenIndex[0]++]);


        chalkSprites = new PandaSprite[levelData.jointTotal];

        for (int j = 0; j < levelData.jointTotal; j++) {

            Badge img = new Badge();
            // The first token of each image record is read and discarded.
            Integer.parseInt(info[tokenIndex[0]++]);
            img.posX = Float.parseFloat(info[tokenIndex[0]++]);
            img.posY = Float.parseFloat(info[tokenIndex[0]++]);
            img.width = (Float.parseFloat(info[tokenIndex[0]++]));
            img.height = (Float.parseFloat(info[tokenIndex[0]++]));
            img.label = info[tokenIndex[0]++];

            int id = context.getResources().getIdentifier(img.label
                    .substring(0, img.label.indexOf(".")), "drawable", context.getPackageName());

            RectF size = new RectF();
            img.bounds = size;
            size.left = img.posX - img.width / 2.0F;
            // Bounds are kept in flipped screen coordinates, so top and bottom swap roles.
            // Example: posY 100 and height 20 give top 210 and bottom 230.
            size.top = 320.0F - (img.posY + img.height / 2.0F);
            size.right = img.posX + img.width / 2.0F;
            size.bottom = 320.0F - (img.posY - img.height / 2.0F);
            int bodyId = createStaticObject(img, world);

            levelData.images.put(j, img);
            gameState.bodyInfo.put(bodyId, img);

            PandaSprite jointPoint = new PandaSprite(false);
            chalkSprites[j] = jointPoint;

        }

        // Counted after the static image bodies have been added to the world.
        bodyCount = world.getNumBodies() + 1;


        levelData.bodyTotal = Integer.parseInt(info[tokenIndex[0]++]);

        for (int i = 0; i < levelData.bodyTotal; i++) {

            HitBox dirSprite = new HitBox();
            // The first token of each chalk record is skipped. The second, the index, is also
            // added to fadeAlpha.
            Integer.parseInt(info[tokenIndex[0]++]);
            dirSprite.index = Integer.parseInt(info[tokenIndex[0]++]);
            fadeAlpha += dirSprite.index;

            dirSprite.label = info[tokenIndex[0]++];

            // Only the labels size1 to size5 get a drawable and a fixed slot at x 425. Any other
            // label leaves those fields at their defaults.
            if (dirSprite.label.equals("size1")) {
                dirSprite.kind = R.drawable.chalk_size_1;

                dirSprite.x = 425f;
                dirSprite.y = 255;

                dirSprite.width = 15;
                dirSprite.height = 25;
            } else if (dirSprite.label.equals("size2")) {
                dirSprite.kind = R.drawable.chalk_size_2;

                dirSprite.x = 425f;
                dirSprite.y = 210;

                dirSprite.width = 13;
                dirSprite.height = 35;
            } else if (dirSprite.label.equals("size3")) {
                dirSprite.kind = R.drawable.chalk_size_3;

                dirSprite.x = 425f;
                dirSprite.y = 160f;

                dirSprite.width = 13;
                dirSprite.height = 43;
            } else if (dirSprite.label.equals("size4")) {
                dirSprite.kind = R.drawable.chalk_size_4;

                dirSprite.x = 425f;
                dirSprite.y = 103f;

                dirSprite.width = 13;
                dirSprite.height = 54;
            } else if (dirSprite.label.equals("size5")) {
                dirSprite.kind = R.drawable.chalk_size_5;

                dirSprite.x = 425f;
                dirSprite.y = 26;

                dirSprite.width = 13;
                dirSprite.height = 74;
            }
            levelData.joints.put(i, dirSprite);


        }


        // Camera values are truncated to whole numbers before being stored as floats.
        cameraX = ((int) Float.parseFloat(info[tokenIndex[0]++]));
        cameraY2 = ((int) Float.parseFloat(info[tokenIndex[0]++]));

        levelSelector.value = (Float.parseFloat(info[tokenIndex[0]++]));
        levelSelector.score = (Float.parseFloat(info[tokenIndex[0]++]));

        // Body 0 starts inactive, and swiping stays off until something enables them.
        world.getBodyByIdx(0).setActive(false);
        canSwipe = false;
        ballSprite.setEnabled(false);
        // The hint button is enabled only when this level has hints left.
        if (HintAlertDialog.getHintCount(packIndex+1, levelIndex+1) > 0) {

            ballSprite.setEnabled(true);
            buttonHandler.buildButtons();
        }
        if (cellCols == 1 && cellRows == 1) {
            GameProgress.getPrefs().putBoolean("Isfirstlevel_played", true, true);
            GameActivity.getMenuPanel().homeScreen.firstLevelPlayed = GameProgress.getPrefs().getBoolean("Isfirstlevel_played", false, false);

            SpriteRenderer.loadResourceTexture(R.drawable.black_tint_panda, 480.0F, 320.0F);
            SpriteRenderer.loadResourceTexture(R.drawable.black_tint_chalk, 480.0F, 320.0F);

        }
    }
    float fadeAlpha;

    /**
     * Half the absolute cross product of the three points. Example: (0,0), (4,0), (0,3) gives 6.
     */
    float triangleArea(float x1, float y1, float x2, float y2, float x3,
                       float y3) {
        return (float) Math.abs((x1 * (y2 - y3) + x2 * (y3 - y1) + x3
                * (y1 - y2)) / 2.0);
    }
    public float chalkUsed = 0;

    public float chalkMax = 0;

    boolean isDone = false;

    public void resetDrawing() {
        chalkActive = false;
        chalkUsed = 0;
        angleOffset = 0;

        chalkMax = 0;
    }

    public float angleOffset = 0;

    /**
     * Loops to world.getNumBodies() but reads from bodies, so the array must hold at least that
     * many entries.
     */
    public void checkCollisions() {
        for (int i = 0; i < world.getNumBodies(); i++) {
            IGT2D_Body body = bodies[i];
            if (body.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND) {
                continue;
            }

            if (body.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC) {
                IGT2D_GameInfo bodyGameInfo = body.getGameInfo();
                // Only dynamic bodies carry hit lists. Ground bodies are skipped and other types
                // are ignored.
                IGT2D_FMGI_DynObj dynInfo = IGT2D_FMGI_DynObj.GetchildClass(bodyGameInfo);

                int contactCount = dynInfo.getHitBodiesCount();
                for (int k = 0; k < contactCount; k++) {
                    IGT2D_Body otherBody = dynInfo.getHitBodyByIdx(k);
                    if (otherBody != null) {
                        Entity hitObj = ObjectRegistry.getObject(otherBody.getId());
                        // Contacts with bodies that have no registry entry are ignored.
                        if (hitObj == null) {
                            continue;
                        }
                        // The isActive check, together with deactivating the body, makes each body
                        // react to at most one contact. The break stops scanning its other
                        // contacts.
                        if (hitObj.frameIndex == 4 && body.isActive()) {

                            if (otherBody != null) {

                                if (body.getId() == PandaJumpController.pandaBodyId) {

                                    PandaJumpController.animState = 6;
                                    body.setActive(false);
                                    body.setVisible(false);

                                    break;
                                }
                                IGT2DImgInfo mainImgInfo = bodyGameInfo.getImageArray();
                                IGT2DShape shapeData = body.getBoundingShape();

                                // The body's centre is kept in ashX and ashOffset before the body
                                // is hidden, and the hit animation restarts from frame 0.
                                ashX = body
                                        .getCenter()
                                        .getFX();
                                ashOffset = body
                                        .getCenter()
                                        .getFY();

                                float shapeWidth = shapeData
                                        .getBox().getBoxSize().getFWidth();
                                float shapeHeight = shapeData
                                        .getBox().getBoxSize().getFHeight();
                                int imageId = mainImgInfo
                                        .getImgId();

                                body.setVisible(false);
                                body.setActive(false);
                                hitCircle.animating = true;
                                hitCircle.frame = 0.0F;
                                break;

                            }
                        } else if (hitObj.frameIndex == 1 && body.isActive()) {
                            if (body.getId() == PandaJumpController.pandaBodyId) {

                                SoundPlayer.playSound(SoundPlayer.pandaShockSound);
                                gameState.waitingRecovery = true;
                                // Recovery time is stored in whole seconds, matching
                                // startTimeSeconds.
                                gameState.lastRecoveryTime = System.currentTimeMillis() / 1000L;
                                PandaJumpController.animState = 23;
                                body.setActive(false);
                                body.setVisible(false);


                                break;
                            }
                        }
                    }
                }
            }
        }
    }

}
