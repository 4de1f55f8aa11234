package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import app.gl.engine.render.brush.Brush;
import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.ShopScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_WORLD_DETAIL;
import com.ralrozo.an.libigtworld2d.IGT2D_WORLD_STATE;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import com.ralrozo.an.libigtworld2d.IIGT2DPoint;
import com.ralrozo.an.libigtworld2d.libigtworld2d;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the play state of one level. The static flags are shared by every instance and outlive a
 * level. startLevel and startLevelFromPack reset only some of them.
 */
public class LevelScene {
    public static boolean hintMode;
    static PandaJumpController gameState;
    public static boolean adLoading;
    public static boolean hasOverlay;
    public static boolean touchPending;
    public static boolean levelComplete;
    public static Button2 audioController;
    public static boolean hasWater;
    public static boolean gameActive;
    public static int bodyCount;
    public static Tween endPanel = new Tween();
    public static boolean firstFrame = true;
    public static boolean capCollected = true;
    public static boolean isSoundEnabled = true;
    public static boolean appleCollected = true;
    static boolean drawingEnabled = true;
    public static boolean adShown = false;
    public static boolean chalkActive = false;
    public static boolean collectionDone = false;

    /**
     * The minimum spacing between accepted path points.
     */
    private static final float MAX_DRAWING_DISTANCE = 6;
    private static final float START_BALL_SIZE = 30.f;

    Brush bannerSprite;
    Brush lifeSprite;
    Brush canvas;
    Brush brush;
    Brush chalkPaint;
    ChallengeDialog layout;
    Brush alphaBrush;
    BodyVelocitySoundCallback soundListener;
    public PointF dragPoint2;
    float buttonFontSize;
    boolean adsLoaded;
    boolean hasFailed;
    public ScoredItem levelSelector;
    int endFrame;
    /**
     * This holds world coordinates with y flipped as 320 - y, while drawnPointMap holds the same
     * points in screen coordinates.
     */
    public LinkedHashMap<Integer, IGT2DPoint> activePoints;
    public IGTWorld2D world;
    public ArrayList<PointF> pathPoints;
    PandaSprite[] chalkSprites;
    LinkedHashMap<Integer, IGT2DPoint[]> bodyPoints;
    int pointIndex;
    int edgeIndex;
    Tween buttonLeft;
    Tween buttonRight;
    Tween buttonMenu;
    int fadeCount;
    int packIndex;
    int levelIndex;
    int packNumber;
    public String levelName;
    Brush grassBrush;
    Brush greenBrush;
    boolean touchHeld;
    Brush autumnBrush;
    ArrayList<PointF> points = new ArrayList<>();
    public int selectionTexId = 186;
    public int chalkFbo = 1678;
    public int requestCode = 1679;
    boolean idle = true;
    boolean isSprinkleStopped = false;
    boolean bodyChanged = false;
    boolean ballHit = false;
    boolean hasSegment = false;
    boolean alphaPending = false;
    boolean collision = false;
    boolean addedLastPoint = false;
    /**
     * The pen position in world coordinates: value is x and score is 320 - y.
     */
    public ScoredItem penVector = new ScoredItem();
    LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<>();
    boolean drawing = false;
    public boolean lineActive = false;
    public PointF lastPoint = new PointF();
    public double elapsedTime = 0;
    public float angleOffset = 0;
    public float chalkUsed = 0;
    public float chalkMax = 0;
    public int chalkCapacity = 0;
    boolean challengeIn = true;
    String playerName = "Bob";
    int coinReward = 5;
    public boolean ambientLocked = false;
    public boolean musicFaded = false;
    int ambientSoundId = 0;
    long musicStartTime = 0L;
    boolean bodyHit = false;
    float hitX = 0;
    float hitForce = 0;
    int drawnCount = 0;
    float bestTime = 0;
    public boolean isGameOver = false;
    private Context context;
    Tween buttonLayer;
    LevelController levelController;
    int worldWidth;
    int worldHeight;
    RectF boardBounds;
    Tween buttonHint;
    Tween menuPanel;
    PandaSprite endSprite;
    PandaSprite appleSprites;
    PandaSprite capSprites;
    PandaSprite headSprite;
    PandaSprite cursorSprite;
    public PointF cursorPoint;

    public void loadAssets() {
        initButtons();
        // These are three full-screen render targets. The first id matches the initial value of
        // selectionTexId.
        SpriteRenderer.createRenderTarget(186, GameActivity.screenWidth, GameActivity.screenHeight, true);
        SpriteRenderer.createRenderTarget(chalkFbo, GameActivity.screenWidth, GameActivity.screenHeight, true);
        SpriteRenderer.createRenderTarget(requestCode, GameActivity.screenWidth, GameActivity.screenHeight, true);

        // The renderer is created after the render targets.
        SpriteRenderer.createRenderer();
        grassBrush = new Brush();
        grassBrush.setTexture(R.drawable.path_grass);
        grassBrush.setWidth(20);
        grassBrush.setMode(1);

        greenBrush = new Brush();
        greenBrush.setTexture(R.drawable.path_green);
        greenBrush.setWidth(20);
        greenBrush.setMode(1);

        autumnBrush = new Brush();
        autumnBrush.setTexture(R.drawable.path_autumn);
        autumnBrush.setWidth(20);
        autumnBrush.setMode(1);

        bannerSprite = new Brush();
        bannerSprite.setTexture(R.drawable.path_dark);
        bannerSprite.setWidth(20);
        bannerSprite.setMode(1);

        canvas = new Brush();
        canvas.setTexture(R.drawable.pencil_draw);
        canvas.setWidth(5);
        canvas.setMode(1);

        alphaBrush = new Brush();
        alphaBrush.setTexture(R.drawable.alpha_path);
        alphaBrush.setWidth(5);
        alphaBrush.setMode(1);
        alphaBrush.setColor(Color.GRAY);

        brush = new Brush();
        brush.setTexture(R.drawable.pencil_draw);
        brush.setWidth(10);
        brush.setMode(1);

        lifeSprite = new Brush();
        lifeSprite.setTexture(R.drawable.path_snow);
        lifeSprite.setWidth(20);
        lifeSprite.setMode(1);

        chalkPaint = new Brush();
        chalkPaint.setTexture(R.drawable.dotted_path);
        chalkPaint.setWidth(5);
        chalkPaint.setMode(1);

        new DelayTask(100);

        hintMode = false;
    }

    public void scheduleLifeReminder() {
        // This runs only with two lives or fewer, and the delay passed on is in seconds. For
        // example, 2 lives and a last life 60 s ago give (7 * 600000 - 60000) / 1000 = 4140.
        if (GameRenderer.playerData.getLives() <= 2) {
            // Each missing life counts 10 minutes from the last life time.
            GameActivity.scheduleLifeNotification((int) (((9 - GameRenderer.playerData.getLives()) * 600000L + (GameRenderer.playerData.getLastLifeTime() - System.currentTimeMillis())) / 1000L));
        }
    }

    public void startLevel(int lvlPack, int lvl) {
        challengeIn = true;
        cursorPoint = new PointF();
        PackMenu.setMode(0);
        idle = true;
        System.out.println(" World Read in init level pack 1");
        // The world must be replaced before gameState.init, which receives it.
        createWorld();
        System.out.println(" World Read in init level pack 2");
        touchPending = true;
        gameState = new PandaJumpController();
        gameState.init(world, new ScoredItem(START_BALL_SIZE, 200));
        System.out.println(" World Read in init level pack 3");
        GameRenderer.playerData.getLives();
        collectionDone = false;
        capCollected = true;
        adLoading = false;
        isSoundEnabled = true;
        appleCollected = true;
        firstFrame = true;
        fadeCount = lvl;
        packIndex = lvlPack;
        // Packs 0 to 3 map to map indices 3, 0, 1 and 2; any other pack leaves the map index
        // unchanged.
        if (packIndex == 0) LevelMapScreen.setMapIndex(3);
        else if (packIndex == 1) LevelMapScreen.setMapIndex(0);
        else if (packIndex == 2) LevelMapScreen.setMapIndex(1);
        else if (packIndex == 3) LevelMapScreen.setMapIndex(2);
        // After the last level of a pack, the next level is the first one of the next pack.
        if (fadeCount == 14) {
            packNumber = packIndex + 1;
            levelIndex = 0;
            // The following pack's levels are loaded only when packNumber is below 5.
            if (packNumber < 5)
                PackMenu.loadPackLevels(packNumber);
        } else {
            packNumber = packIndex;
            levelIndex = fadeCount + 1;
        }
        cursorSprite.frame = 0;
        System.out.println(" World Read in init level pack 4");
        loadLevel(lvlPack, lvl);
        System.out.println(" World Read in init level pack 5");
        // This runs after loadLevel, which is called first so that levelSelector is read only
        // after it.
        gameState.body.setCenter(levelSelector.value, levelSelector.score);
        System.out.println(" World Read in init level pack 6");
        gameActive = true;
    }

    /**
     * Unlike startLevel, this does not set packNumber or levelIndex. It disables audioController,
     * which must therefore be set beforehand.
     */
    public void startLevelFromPack(String playerTitle, int reward, String LevelName, int lvlPack, int lvl, ChallengeDialog popup) {
        challengeIn = true;
        levelName = LevelName;
        adsLoaded = false;
        isGameOver = false;
        playerName = playerTitle;
        coinReward = reward;
        layout = popup;
        PackMenu.setMode(0);
        idle = true;
        createWorld();

        touchPending = true;
        cursorPoint = new PointF();
        gameState = new PandaJumpController();
        buttonLeft = new Tween();
        buttonRight = new Tween();
        buttonMenu = new Tween();
        gameState.init(world, new ScoredItem(START_BALL_SIZE, 200));
        fadeCount = lvl;
        packIndex = lvlPack;
        if (packIndex == 0) LevelMapScreen.setMapIndex(3);
        else if (packIndex == 1) LevelMapScreen.setMapIndex(0);
        else if (packIndex == 2) LevelMapScreen.setMapIndex(1);
        else if (packIndex == 3) LevelMapScreen.setMapIndex(2);
        GameRenderer.playerData.getLives();
        loadLevel(lvlPack, lvl);
        gameState.body.setCenter(levelSelector.value, levelSelector.score);
        audioController.setEnabled(false);
        cursorSprite.frame = 0;
        adLoading = true;
        gameActive = true;
    }

    /**
     * Each call creates a new world and a new sound callback bound to it.
     */
    public void createWorld() {
        System.out.println(" World Read in initworld 1");
        world = libigtworld2d.CreateIGTWorld2D(worldWidth, worldHeight);
        System.out.println(" World Read in initworld 2");
        // The world is set up paused in the building state and started at the end.
        world.setState(IGT2D_WORLD_STATE.IGT2D_WORLD_STATE_BUILDING);
        world.setDrawScaleYMinMax(0.8f, 1.2f);
        world.pause();
        System.out.println(" World Read in initworld 3");
        soundListener = new BodyVelocitySoundCallback(world);
        world.fitScreen();
        world.setWorldDetailLevel(IGT2D_WORLD_DETAIL.IGT2D_WORLD_DETAIL_LOW);
        System.out.println(" World Read in initworld 4");
        // The callback is attached before the world is switched to running.
        world.setSoundCallback(soundListener);
        world.setState(IGT2D_WORLD_STATE.IGT2D_WORLD_STATE_RUNNING);
        world.resume();
    }

    // (x, y) lies in the triangle when the areas of the three sub-triangles add up to the whole area.
    boolean pointInTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float x, float y) {
        float a = triangleArea(x1, y1, x2, y2, x3, y3);
        float a1 = triangleArea(x, y, x2, y2, x3, y3);
        float a2 = triangleArea(x1, y1, x, y, x3, y3);
        float a3 = triangleArea(x1, y1, x2, y2, x, y);

        // Rounding to whole units absorbs float error. The test relies on triangleArea returning
        // unsigned areas.
        return Math.round(a) == Math.round(a1 + a2 + a3);
    }

    public void finishLevel() {
        AchievementManager.getInstance().submitLeaderboard();
        levelComplete = false;
        // The key holds "~"-separated level ids, newest first. A level is added only if it is not
        // already in the list.
        String s = GameProgress.getPrefs().getString("levelCountWithoutFail==fail", "", false);
        if (!isCurrentLevelIn(s))
            GameProgress.getPrefs().putString("levelCountWithoutFail==fail", "" + LevelMapScreen.getSelectedLevel() + "~" + s, true);

        if (GameRenderer.playerData.getLives() <= 2) {
            scheduleLifeReminder();
        }
        PackMenu.setMode(1);
        adShown = false;
        Config.resetSession();
        GameActivity.getGameData().save();
        // Replace the player's own entry with one holding the current total stars.
        for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
            // The new entry is appended, so the player's entry moves to the end of the registry.
            if (UserEntry.userRegistry.get(i).name.equalsIgnoreCase("Me")) {
                UserEntry ta = new UserEntry();
                ta.name = "Me";
                ta.score = GameProgress.getPrefs().getInt("Total Stars", 0, true);
                ta.imageName = "default_fb.jpg";

                UserEntry.userRegistry.remove(i);
                UserEntry.userRegistry.add(ta);
            }
        }
        hasWater = false;
        hasOverlay = false;
        Config.sessionReady = true;
        Config.sessionLocked = false;
        endPanel.refresh();
        PackMenu.scoreKeeper.needsSave = true;

        // With no lives left, the shop state is set in both Config and ShopScreen.
        if (GameRenderer.playerData.getLives() <= 0) {
            Config.shopState = 118;
            ShopScreen.setState(118);
            PackMenu.scoreKeeper.statsPanel.statsView.refresh();
        }
        // Here packNumber would be 4, so packs[packNumber] is not read for the last level of pack
        // 3.
        if (packIndex == 3 && fadeCount == 14) {
            GameActivity.getGameData().overlayPanel.setVisible(false);
        } else {
            // The overlay is hidden when the next level is already completed or its pack is
            // enabled.
            if ((PackMenu.packs[packNumber].layers[levelIndex].completed || PackMenu.packs[packNumber].enabled)) {
                GameActivity.getGameData().overlayPanel.setVisible(false);
            } else
                GameActivity.getGameData().overlayPanel.setVisible(true);
        }
        // The interstitial is shown only when checkAll returns false.
        if (!AchievementManager.getInstance().checkAll())
            GameRenderer.showInterstitialIfReady();
    }

    // Adds a last point toward the drag point so that the path uses up exactly the chalk capacity.
    public PointF extendPath(PointF endDrag) {

        PointF endPoint = new PointF();
        PointF p2 = new PointF();
        IGT2DPoint nPoint = new IGT2DPoint();

        PointF[] pointArray = pathPoints.toArray(new PointF[pathPoints.size()]);
        // An empty path returns endDrag unchanged and records nothing.
        if (pointArray.length != 0) {
            PointF pp1 = pointArray[pointArray.length - 1];
            double sum = 0;
            double dif = 0;
            for (int i = 0; i < (pointArray.length - 1); i++) {
                sum += Math.sqrt(Math.pow((pointArray[i].x - pointArray[i + 1].x), 2) + Math.pow(((pointArray[i].y - pointArray[i + 1].y)), 2));
            }
            // If the path is already longer than chalkCapacity, dif is negative and the point is
            // placed back along the line away from the drag point. For example, capacity 100,
            // length 90, last point (0, 0) and drag (3, 4) give dif 10 and a point at (6, 8).
            dif = chalkCapacity - sum;
            double angle = Math.atan2((endDrag.y - pp1.y), (endDrag.x - pp1.x));
            endPoint.x = (float) (pp1.x + Math.cos(angle) * dif);
            endPoint.y = (float) (pp1.y + (Math.sin(angle) * dif));
            nPoint.setFX(endPoint.x);
            // World y is flipped within a height of 320.
            nPoint.setFY(320 - endPoint.y);
            p2.x = endPoint.x;
            p2.y = endPoint.y;
            pathPoints.add(endPoint);
            // The point is stored under pointIndex without advancing it. Setting addedLastPoint
            // then stops handlePenMove from appending more points.
            drawnPointMap.put(pointIndex, p2);
            activePoints.put(pointIndex, nPoint);
            addedLastPoint = true;
            return endPoint;
        }
        return endDrag;
    }

    // Walks from the end of the path toward the drag point and flags a collision where a body is ahead.
    public void probePath(PointF endDrag) {
        ScoredItem probeSource = new ScoredItem();
        ScoredItem length = new ScoredItem();
        ScoredItem probeTarget = new ScoredItem();
        PointF resultPoint = new PointF();
        PointF p2 = new PointF();
        IGT2DPoint nPoint = new IGT2DPoint();

        PointF[] pointArray = pathPoints.toArray(new PointF[pathPoints.size()]);
        if (pointArray.length != 0) {
            PointF source = new PointF();

            double sum = 0;
            PointF pp1;
            PointF pp2;
            // This branch needs at least two points, because it probes along the final segment
            // that extendPath added.
            if (addedLastPoint) {
                pp1 = pointArray[pointArray.length - 2];
                pp2 = pointArray[pointArray.length - 1];
            } else {
                pp1 = pointArray[pointArray.length - 1];
                pp2 = endDrag;
            }
            for (int i = 0; i < pointArray.length - 1; i++) {
                if (pointArray[i] != null && pointArray[i + 1] != null) {
                    sum += Math.sqrt(Math.pow((pointArray[i].x - pointArray[i + 1].x), 2) + Math.pow(((pointArray[i].y - pointArray[i + 1].y)), 2));
                }
            }
            source.x = pp1.x;
            source.y = pp1.y;
            double distance = sum + Math.sqrt(Math.pow((pp1.x - pp2.x), 2) + Math.pow(((pp1.y - pp2.y)), 2));
            double angle = Math.atan2((pp2.y - pp1.y), (pp2.x - pp1.x));

            // The probe advances one unit per step, so a last segment of length 4.5 is checked in
            // 5 steps.
            for (; sum <= distance; sum += 1) {
                // Probe 5 units ahead first, then 1 unit ahead; world y is flipped within a height of 320.
                length.value = (float) (source.x + Math.cos(angle) * 5);
                length.score = 320 - (float) (source.y + Math.sin(angle) * 5);
                boolean test = gameState.hasHitPoint(length, 3, 45);
                probeTarget.value = (float) (source.x + Math.cos(angle) * 1);
                probeTarget.score = 320 - (float) (source.y + Math.sin(angle) * 1);
                probeSource.value = (float) (source.x + Math.cos(angle) * 1);
                probeSource.score = 320 - (float) (source.y + Math.sin(angle) * 1);

                if (!test) {
                    test = gameState.hasHitPoint(probeTarget, 3, 45);
                }
                if (test) {
                    resultPoint.x = probeSource.value;
                    resultPoint.y = 320 - probeSource.score;
                    nPoint.setFX(resultPoint.x);
                    nPoint.setFY(probeSource.score);
                    p2.x = probeSource.value;
                    p2.y = 320 - probeSource.score;
                    collision = true;
                    alphaPending = true;
                    hasSegment = true;
                    return;
                } else {
                    collision = false;
                    alphaPending = false;
                    hasSegment = false;
                }
                source.x = probeSource.value;
                source.y = 320 - probeSource.score;
            }
        }
    }

    // Casts a horizontal ray at height 15 across the screen and records the body it hits.
    void checkRayHit(IGT2D_Body body) {
        IGT2DPoint[] points = new IGT2DPoint[2];
        IGT2DPoint target = new IGT2DPoint();
        points[0] = new IGT2DPoint();
        points[1] = new IGT2DPoint();
        points[0].setFX(0);
        points[0].setFY(15);
        points[1].setFX(480);
        points[1].setFY(15);
        target.setFX(0);
        target.setFY(0);
        IIGT2DPoint pPoints = new IIGT2DPoint(2);
        pPoints.setitem(0, points[0]);
        pPoints.setitem(1, points[1]);
        IGT2D_Body tBody = world.rayCast(pPoints.cast(), target);

        // The ball's own body and bodies with ids below bodyCount are ignored.
        if (tBody != null && (tBody.getId() != gameState.body.getId()) && (tBody.getId() >= bodyCount)) {
            // Hitting a different body than last time sets isSprinkleStopped and clears
            // bodyChanged.
            if (tBody.getId() != drawnCount) {
                isSprinkleStopped = true;
                bodyChanged = false;
            }
            drawnCount = tBody.getId();
            bodyHit = true;
            endSprite.frame = 1;
            hitX = target.getFX();
            // hitForce is capped at 100.
            if (hitForce > 100) hitForce = 100;
        }
    }

    public void updateMusic() {
        // Only the first call stamps the start time, even when music is off, so the fade timing
        // still starts.
        if (!ambientLocked) {
            musicStartTime = System.currentTimeMillis() / 1000;
            if (GameProgress.isMusicOn())
                MusicPlayer.getInstance().play(context, ambientSoundId, 1000);
            ambientLocked = true;
        }
        // Fade the music out 20 seconds after it started.
        if ((System.currentTimeMillis() / 1000 - musicStartTime) > 20 && !musicFaded) {
            MusicPlayer.getInstance().fadeOut(500);
            musicFaded = true;
        }
    }

    public void handlePenMove() {
        PointF e = new PointF();
        e.x = dragPoint2.x;
        e.y = dragPoint2.y;

        PointF dragPos = new PointF();
        dragPos.x = e.x;
        dragPos.y = e.y;
        IGT2DPoint nPoint = new IGT2DPoint();
        nPoint.setFX(dragPos.x);
        nPoint.setFY(320 - dragPos.y);

        penVector.value = e.x;
        penVector.score = 320 - e.y;
        float a = lastPoint.x;
        float b = lastPoint.y;
        // Without a start point, only penVector is updated.
        if (pathPoints != null && pathPoints.size() >= 1) {
            lastPoint = pathPoints.get(pathPoints.size() - 1);
            double drawPointDirection = Math.atan2(e.y - lastPoint.y, e.x - lastPoint.x);
            // Squared lengths are compared, so no square root is taken. A move of (3, 4) is 5
            // units and is ignored, while (6, 1) gives 37 > 36 and is handled.
            if ((Math.pow((e.x - lastPoint.x), 2) + Math.pow((e.y - lastPoint.y), 2)) > Math.pow(MAX_DRAWING_DISTANCE, 2)) {
                probePath(e);
                // With only the start point set, move it to the current touch point.
                if (pathPoints.size() == 1 && alphaPending) {
                    pathPoints.get(0).x = e.x;
                    pathPoints.get(0).y = e.y;
                    drawnPointMap.put(pointIndex - 1, new PointF(e.x, e.y));
                    IGT2DPoint nPoint2 = new IGT2DPoint();
                    nPoint2.setFX(e.x);
                    nPoint2.setFY(320 - e.y);
                    activePoints.put(pointIndex - 1, nPoint2);
                    return;
                }
                // Points are added only while no hit is pending and the touch is not held.
                if (!alphaPending && !touchHeld) {
                    elapsedTime = Math.sqrt(Math.pow((lastPoint.x - e.x), 2) + Math.pow((lastPoint.y - e.y), 2));
                    if (hasSegment)
                        addChalkPoint(e);
                    else
                        angleOffset += elapsedTime;

                    // This maps the drawn length onto the range 0..chalkMax. For example, 50 drawn
                    // of capacity 200 with chalkMax 100 gives 25. With a chalkCapacity of 0, float
                    // division gives Infinity or NaN rather than an exception.
                    if (!touchHeld) chalkUsed = (angleOffset * chalkMax) / chalkCapacity;
                    // The 3-unit slack lets the path run slightly past capacity before extendPath
                    // clamps it.
                    if (angleOffset > (chalkCapacity + 3)) {
                        extendPath(e);
                        if (pathPoints.size() > 1) {
                            chalkActive = false;
                            ballHit = true;
                        }
                    }
                    // Once a final point has been added or a body lies ahead, no more points are
                    // appended.
                    if (!addedLastPoint && !collision) {
                        pathPoints.add(e);
                        drawnPointMap.put(pointIndex, dragPos);
                        activePoints.put(pointIndex, nPoint);
                        // pointIndex advances only here. activePoints and drawnPointMap share this
                        // key, so both maps stay aligned point for point.
                        ++pointIndex;
                        if (angleOffset > chalkCapacity && pathPoints.size() > 1) {
                            chalkActive = false;
                            ballHit = true;
                        }
                    }
                }
            }

            if (pathPoints.size() >= 2) {
                PointF pp2 = pathPoints.get(pathPoints.size() - 1);
                PointF pp1 = pathPoints.get(pathPoints.size() - 2);
                double currentDirection = Math.atan2(pp2.y - pp1.y, pp2.x - pp1.x);
            }
        }
        // This flag is cleared on every call, whatever path was taken.
        lineActive = false;
    }
}
