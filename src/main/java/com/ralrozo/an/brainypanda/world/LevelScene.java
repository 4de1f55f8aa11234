/*
 * Runs one playable level of a chalk-drawing physics puzzle on top of an IGTWorld2D world.
 * startLevel or startLevelFromPack destroys any previous world, builds a new world and a
 * PandaJumpController, and then loadLevel reads the level text file, loads the world file and
 * creates ground lines, static hazards, collectible platforms and the chalk pieces. initButtons,
 * called from loadAssets, must run before any level starts, because level setup enables and
 * disables its buttons. onTouch turns a drag inside the play area into a path of points.
 * drawFrame, called once per frame, steps the physics, turns each finished path into a dynamic
 * body, draws the scene and overlays, and drives the win, fail, retry and menu flow through update
 * or updateFrame. Much of this state sits in static fields that other screens read and write, and
 * progress, stars and lives are kept through GameProgress preferences and GameRenderer.playerData.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import app.brush.Brush;
import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.AnimationState;
import com.ralrozo.brainypanda.ui.BoardData;
import com.ralrozo.brainypanda.ui.GlitterEmitter;
import com.ralrozo.brainypanda.ui.HintAlertDialog;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.MotionEvent;
import app.gl.shader.TextRenderer2;
import app.gl.sprite.SceneRenderer;
import app.social.facebook.FacebookController;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.model.PathData;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import com.ralrozo.an.libigtworld2d.IGT2DImgInfo;
import com.ralrozo.an.libigtworld2d.IGT2DShape;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_DynObj;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_StaObj;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGT2D_STAOBJ_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_WORLD_DETAIL;
import com.ralrozo.an.libigtworld2d.IGT2D_WORLD_STATE;
import com.ralrozo.an.libigtworld2d.IIGT2DPoint;
import com.ralrozo.an.libigtworld2d.libigtworld2d;
import com.ralrozo.brainypanda.ui.BezierTileAnimation;
import com.ralrozo.brainypanda.ui.ChallengeListPanel;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.RateItDialog;
import com.ralrozo.brainypanda.ui.ShopScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LevelScene {

    /**
     * resetButtons sets this to open the confirm dialog. While it is set, drawFrame draws
     * updateExitDialog (unless isPaused) in place of the option ring. Unless the ring is also up,
     * drawLayers then sends touches only to leftButton and continueButton.
     */
    public static boolean hasWater;
    /**
     * Per-level data parsed by loadLevel: fixtures go in bodies, hazard images in images and chalk
     * pieces in joints. background holds the piece currently chosen by selectPieceAt.
     */
    public static WorldCache levelData;
    /**
     * A new controller replaces this on every level start and every retry, so a reference kept
     * across a retry points at the controller of the destroyed world.
     */
    static PandaJumpController gameState;
    /**
     * True while the pause option ring is open. onTouch skips path drawing while it is set, and
     * drawFrame draws the four option buttons around the pause button.
     */
    public static boolean hasOverlay;
    /**
     * True while a chalk piece is selected and a path may be drawn. handlePenMove and
     * addChalkPoint clear it when the path uses up the piece's capacity, and drawChalkboard clears
     * it when the panda starts.
     */
    public static boolean chalkActive;
    public static Bitmap backgroundBitmap;
    public static boolean levelComplete;
    public static Button2 audioController;
    static Button2 hintLayer;
    static Button2 doodleLayer;
    static Button2 bonusLayer;
    public static boolean adShown;
    public static Button2 inappButton;
    /**
     * Set while the shop opened by inappButton is showing. onTouch then forwards every touch to
     * GameScene.shopScreen, and drawFrame draws the shop over a tint.
     */
    public static boolean bodyDropped;
    public static String timerText;
    /**
     * drawFrame steps physics only while this is true, and the idle hand hint counts only while it
     * is set.
     */
    public static boolean gameActive;
    public static boolean bodyBlocked;
    public static boolean collectionDone;
    public static boolean isSoundEnabled = true;
    /**
     * Stays true until drawObjects sees all three collectible platforms inactive. Once it is
     * cleared, update or updateFrame finish the level 1.5 seconds after levelStartTime.
     */
    public static boolean firstFrame = true;
    /**
     * capCollected, isSoundEnabled and appleCollected mirror gameState.isPlatformActive for
     * platforms 1, 2 and 3, so true means the item on that platform is still in place.
     */
    public static boolean capCollected = true;
    public static boolean appleCollected = true;
    public static boolean touchPending = false;
    static boolean drawingEnabled = true;
    public static boolean introDone = false;
    public static boolean pendingRestart = false;
    public static boolean isFirstLevel = false;
    public static boolean bodyMerged = true;
    /**
     * Gates hideOverlays and showResults. loadLevel clears it on level 1-1 and sets it elsewhere,
     * and drawFrame sets it on level 1-1 once the first drawn body exists and the chalk is put
     * away.
     */
    static boolean actionLatched = false;
    /**
     * Unix time in whole seconds from which drawFrame counts the 10 seconds before the hand hint
     * appears. Each resume of play resets it.
     */
    public static long startTimeSeconds = 0;
    public static boolean endingDelayed = false;
    public static boolean levelFailed = false;
    public static boolean bonusAwarded = false;
    public static boolean bonusLabelShown = false;

    Brush outlinePaint;
    Brush fillPaint;
    Brush shadowPaint;
    float levelTime;
    Brush glowPaint;
    BoardData levelShape;
    Brush strokePaint;
    ChallengeDialog layout;
    boolean handGoingDown;
    Brush hintPaint;
    /**
     * Snapshot of world.getBodiesArray taken at the start of each gameplay frame in drawFrame.
     * drawBodies, checkCollisions, checkTouchHit and renderScene all read this snapshot, not the
     * world directly.
     */
    IGT2D_Body[] bodies;
    /**
     * Id of the last non-null body visited by drawBodies, checkTouchHit or renderScene. The
     * texture and size of the next drawn body are keyed by lastBodyId + 1.
     */
    int lastBodyId;
    public AnimationState levelAnimator;
    float failY;
    long challengeStartTime;
    float fadeAlpha;
    public PointF startPoint;
    float ashX;
    public float maxX;
    public float minX;
    public float maxY;
    public boolean isPaused;
    public float minY;
    boolean hintsLoaded;
    boolean adsLoaded;
    public ScoredItem currentItem;
    int cellCols;
    public LinkedHashMap<Integer, IGT2DPoint> pointMap;
    public IGTWorld2D world;
    boolean failed;
    PandaSprite[] chalkSprites;
    /**
     * Quads produced by frameTimer.generateQuads for the body that createPlayerBody is building.
     * That method clears the map at its end.
     */
    LinkedHashMap<Integer, IGT2DPoint[]> bodyPoints;
    int edgeIndex;
    int cellRows;
    int pointIndex;
    int bodyIndex;
    float scaleX;
    float scaleY;
    Tween buttonLeft;
    public boolean isLoaded;
    Tween buttonRight;
    Tween buttonMenu;
    public int selectedIndex;
    public boolean isStarted;
    GlitterEmitter glitterEmitter;
    public float drawScale;
    float offsetX;
    public boolean isFinished;
    Button2 continueButton;
    float offsetY;
    public Button2 ballSprite;
    float threeStarTime;
    public Button2 menuButton;
    float twoStarTime;
    IGT2DPoint[] currentPoints;
    public Button2 retryButton;
    float targetX;
    int packIndex;
    float targetY;
    int levelIndex;
    float progress;
    int levelIndex2;
    int levelIndex3;
    int packNumber;
    float moveX;
    public String levelName;
    public boolean showHint;
    float moveY;
    Brush chalkPaint;
    float startX;
    Brush trailPaint;
    float startY;
    boolean introRunning;
    float moveSpeed;
    Brush bannerSprite;
    public boolean showTutorial;
    long timerStartTime;
    public boolean hintRequested = false;
    public boolean canPlay = true;
    boolean firstTouchPending = true;
    ArrayList<PointF> pointList = new ArrayList<PointF>();
    /**
     * Render target that drawSelection draws each finished path into before copying the result to
     * a texture named by the new body's id.
     */
    public int selectionTexId = 186;
    /**
     * Render target into which drawChalkboard captures the chalk box. drawFrame slides this
     * snapshot across the screen once canSwipe is set.
     */
    public int chalkFbo = 1678;
    /**
     * Render target that renderScene fills with the whole scene for the level-complete snapshot.
     */
    public int requestCode = 1679;
    boolean needsSubmit = false;
    String[] praiseWords = new String[] {
            "Awesome", "Marvelous", "Fantastic", "Superb", "Unbelievable", "WoW"
    };
    boolean idle = true;
    boolean active = false;
    boolean isSprinkleStopped = false;
    boolean isSnapshotTaken = false;
    boolean bodyChanged = false;
    boolean ballHit = false;
    boolean canShowHint = false;
    boolean hasSegment = false;
    boolean alphaPending = false;
    boolean isDrawing = false;
    boolean collision = false;
    boolean addedLastPoint = false;
    boolean canSwipe = false;
    /**
     * Finished paths keyed by bodyIndex. onTouch stores activePoints here on release, and
     * resetLevel reads the entry to size and build the body.
     */
    public HashMap<Integer, LinkedHashMap> bodyGroups = new HashMap<>();
    /**
     * Screen-space copy of the path being drawn, keyed 0..n-1 in drawing order. scalePoints and
     * drawSelection walk it by those integer keys, so the keys must stay consecutive from 0.
     */
    LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<>();
    /**
     * Maps a body id to the texture size written by drawSelection. drawBodies and renderScene draw
     * a body with its own drawn texture only when its id is present here.
     */
    LinkedHashMap<Integer, Point> bodyBounds = new LinkedHashMap<>();
    boolean drawing = false;
    public boolean collisionCheck = false;
    public boolean boosted = false;
    public boolean lineActive = false;
    public PointF lastPoint = new PointF();
    boolean isFree2 = true;
    public boolean bodyRemoved = false;
    public double elapsedTime = 0;
    /**
     * Holds the length of the current path drawn so far, in screen units. handlePenMove and
     * addChalkPoint compare it against chalkCapacity.
     */
    public float angleOffset = 0;
    /**
     * Part of the chalk meter already used: angleOffset scaled from chalkCapacity to chalkMax.
     * drawFrame draws chalkMax - chalkUsed as the remaining bar.
     */
    public float chalkUsed = 0;
    public float chalkMax = 0;
    boolean isDone = false;
    boolean bonusRoundEnabled = false;
    boolean isFirstLevelFlag = false;
    /**
     * Path length allowed by the selected chalk piece. selectPieceAt sets it to 28, 48, 96, 144 or
     * 200 by piece size, and resetLevel2 sets 144.
     */
    public int chalkCapacity = 0;
    boolean challengeIn = true;
    boolean rewardPending = true;
    String playerName = "Bob";
    int coinReward = 5;
    public boolean ambientLocked = false;
    public boolean musicFaded = false;
    int ambientSoundId = 0;
    long musicStartTime = 0;
    boolean bodyHit = false;
    float hitX = 0;
    float hitForce = 0;
    int drawnCount = 0;
    float blinkAngle = 0;
    float cooldown = 0;
    PointF center = new PointF();
    QuadGenerator chalkPath = new QuadGenerator();
    Tween hintOverlay = new Tween();
    Tween rightPanel = new Tween();
    boolean isRestarting = false;
    boolean hasFailed = false;
    /**
     * Time in milliseconds at which drawObjects saw the last collectible taken. The win branches
     * in update and updateFrame wait 1.5 seconds past it, and the snapshot flash waits 1 second.
     */
    double levelStartTime = 0;
    boolean isWinning = false;
    boolean isFailing = false;
    public boolean summaryReady = false;
    boolean cellsCleared = false;
    private Context context;
    WorldReader audio;
    int screenWidth;
    int screenHeight;
    HintAlertDialog buttonHandler;
    RectF boardBounds;
    Tween enterAnim;
    Tween buttonHint;
    Tween bounceAnimA;
    Tween bounceAnimB;
    Tween orbitAnimTwo;
    Tween linePanel;
    Tween orbitAnimFour;
    Tween menuPanel;
    PandaSprite groundSprite;
    PandaSprite dustEmitter;
    PandaSprite endSprite;
    PandaSprite ballView;
    public PandaSprite bubbleEmitter;
    public PandaSprite dragHandler;
    public PandaSprite tapAnimation = new PandaSprite(false);
    public boolean facebookDisabled;
    PandaSprite capSprites;
    PandaSprite headSprite;
    PandaSprite appleSprites;
    PandaSprite cursorSprite;
    PandaSprite hitCircle;
    public PointF cursorPoint;
    Random random;
    Tween challengeInAnim;
    Tween challengeOutAnim;
    Tween rewardSlideAnim;
    Tween rewardFadeAnim;

    public LevelScene(Context context) {
        this.context = context;
        int width = GameActivity.screenWidth;
        int height = GameActivity.screenHeight;
        levelData = new WorldCache();
        // endPanel and fadeOutAnimator are static, so each new scene replaces the tweens that any
        // other code reaches through those fields.
        endPanel = new Tween();
        fadeOutAnimator = new Tween();
        audio = new WorldReader(context);
        screenWidth = width;
        screenHeight = height;
        buttonHandler = new HintAlertDialog(context);
        // Rectangle in design coordinates. onTouch closes the pause ring when both a press and its
        // release fall outside it.
        boardBounds = new RectF(380, 230, 480, 320);
        new LevelMapScreen(context);
        // The one-day window for counting levels finished within a day starts on first run. update
        // restarts it once 24 hours have passed.
        long value = GameProgress.getPrefs().getLong("finishLevelsWithinDayTime", 0, false);
        if (value == 0) {
            GameProgress.getPrefs().putLong("finishLevelsWithinDayTime", System.currentTimeMillis(), true);
        }

        enterAnim = new Tween();
        buttonHint = new Tween();
        bounceAnimA = new Tween();
        bounceAnimB = new Tween();
        orbitAnimTwo = new Tween();
        linePanel = new Tween();
        orbitAnimFour = new Tween();
        menuPanel = new Tween();
        groundSprite = new PandaSprite(false);
        dustEmitter = new PandaSprite(false);
        endSprite = new PandaSprite(false);
        new PandaSprite(false);
        ballView = new PandaSprite(false);
        bubbleEmitter = new PandaSprite(false);
        dragHandler = new PandaSprite(false);
        capSprites = new PandaSprite(false);
        headSprite = new PandaSprite(false);
        appleSprites = new PandaSprite(false);
        cursorSprite = new PandaSprite(false);
        hitCircle = new PandaSprite(false);
        cursorPoint = new PointF();
        random = new Random();
        challengeInAnim = new Tween();
        challengeOutAnim = new Tween();
        rewardSlideAnim = new Tween();
        rewardFadeAnim = new Tween();
    }

    public static void hideOverlays() {
        // Opens the pause option ring from outside the scene. It enables hintLayer, doodleLayer,
        // audioController and bonusLayer and stops drawing and play. Nothing happens on level 1-1
        // before actionLatched is set, or after the level has failed.
        if (actionLatched && !LevelScene.levelFailed) {
            Button2 layer = hintLayer;
            if (layer != null) {
                layer.setEnabled(true);
            }
            Button2 doodle = LevelScene.doodleLayer;
            if (doodle != null) {
                doodle.setEnabled(true);
            }
            Button2 audioButton = LevelScene.audioController;
            if (audioButton != null) {
                audioButton.setEnabled(true);
            }
            Button2 bonus = LevelScene.bonusLayer;
            if (bonus != null) {
                bonus.setEnabled(true);
            }
            LevelScene.drawingEnabled = false;
            hasOverlay = true;
            gameActive = false;
        }
    }

    /**
     * An empty stored string still splits into one element, so it is counted as 0 here.
     */
    public static int getFinishedLevelsWithinDayCount() {
        // Entries are level numbers, each followed by '~'. For example "3~1~" splits into ["3",
        // "1"], because split drops trailing empty strings, so the count is 2.
        String finishedLevelCount = GameProgress.getPrefs().getString("finishLevelsWithinDayCount", "", false);
        String[] finishedLevelCountParts = finishedLevelCount.split("~");
        if (!finishedLevelCount.isEmpty() && finishedLevelCountParts != null && finishedLevelCountParts.length > 0) {
            return finishedLevelCountParts.length;
        }
        return 0;
    }

    static public boolean isReady() {
        // Reports levelComplete, which update sets on a win and finishLevel clears.
        return levelComplete;
    }

    public static String getLevelCountWithoutFail() {
        // Levels passed on the first try, kept in the same '~'-terminated form as the other
        // progress lists.
        return GameProgress.getPrefs().getString("levelCountWithoutFail==success", "", false);
    }

    /**
     * Matches whole "~"-separated entries, so level 1 does not match a stored list containing "12".
     */
    private boolean isCurrentLevelIn(String levelCountWithoutFail) {
        String currentLevel = LevelMapScreen.getSelectedLevel() + "";
        // Putting '~' in front of the stored list lets its first entry match too. For stored
        // "3~12~" and level 3, the test is whether "~3~12~" contains "~3~", which it does.
        return ("~" + levelCountWithoutFail).contains("~" + currentLevel + "~");
    }

    // Refills one life per ten minutes, up to nine lives, and updates the countdown text.
    public static void updateLifeTimer(long currentTime) {
        // At nine lives nothing accrues and the refill time is left untouched, so the countdown
        // only starts once the panda's start in drawFrame drops lives to eight.
        if (GameRenderer.playerData.getLives() >= 9) {
            timerText = "Full";
            return;
        }
        // Whole ten-minute periods since the last refill become lives, and the remainder keeps
        // counting toward the next one.
        long lastLifeTime = GameRenderer.playerData.getLastLifeTime();
        long diff = currentTime - lastLifeTime;
        // Example: 25 minutes since the last refill gives diff 1,500,000, quantity 2 and a
        // remainder of 300,000, so the countdown shows 05:00.
        int quantity = (int) (diff / 600000L);
        float div = diff % 600000L;

        long difference = 600000L - (diff % 600000L);
        float minute = TimeUnit.MILLISECONDS.toMinutes(difference);
        // Seconds within the current minute are the total seconds minus the whole minutes in
        // seconds. For example, 299,000 ms gives 4 minutes and 59 seconds.
        float second = (TimeUnit.MILLISECONDS.toSeconds(difference)) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference));
        timerText = String.format("%02d:%02d", (int) minute, (int) second);

        if (quantity >= 1) {
            // Moving the last refill time back by the remainder keeps the partial period, so the
            // next life still arrives on the ten-minute grid and not ten minutes after this call.
            GameRenderer.playerData.setLastLifeTime(currentTime - ((long) div));
            GameRenderer.playerData.saveAll();
            // Caps the gain at nine lives: with 8 lives and quantity 2, quantity becomes 1.
            if (GameRenderer.playerData.getLives() + quantity >= 9) {
                quantity = 9 - GameRenderer.playerData.getLives();
            }
            if (GameRenderer.playerData.getLives() >= 9) {
                return;
            }
            GameRenderer.playerData.setLives(GameRenderer.playerData.getLives() + quantity);
        }
    }

    public static void showResults() {
        // Has the same effect on play as the pause ring, without enabling its buttons. It is
        // skipped on level 1-1 before actionLatched is set.
        if (actionLatched) {
            hasOverlay = true;
            gameActive = false;
        }
    }

    /**
     * Play goes on when the shop closes; the hand-hint delay counts again from now.
     */
    public void resumeGame() {
        gameActive = true;
        if (handHintEnabled) {
            startTimeSeconds = System.currentTimeMillis() / 1000;
        }
    }

    public static void addChallengeCoins(int count) {
        // Adds count to the stored challenge coin total and writes it straight back.
        int coins = GameProgress.getPrefs().getInt("CHALLENGE_COIN_COUNT", 0, true);
        coins += count;
        GameProgress.getPrefs().putInt("CHALLENGE_COIN_COUNT", coins, true);
    }

    public static void incrementChallengeCount() {
        // Counts challenge wins. showLevelComplete calls it once per win.
        int challenge = GameProgress.getPrefs().getInt("CHALLENGE_COUNT", 0, true);
        challenge++;
        GameProgress.getPrefs().putInt("CHALLENGE_COUNT", challenge, true);
    }

    // Stores the star rating for the level and adds only the newly earned stars to the totals.
    private void saveLevelStars(int packIndex, int levelIndex) {
        // The stored rating is 0 for a level never rated. A stored 3 skips every update below, so
        // the rating can never drop.
        int savedStars = GameProgress.getPrefs().getInt("pack_" + packIndex + "_level_completed_status" + levelIndex + "STAR", 0, false);
        if (savedStars != 3) {
            // accumulator counts the bodies drawn during the attempt, so fewer drawings earn more
            // stars. cameraX is the three-star limit and cameraY2 the two-star limit, both read by
            // loadLevel.
            float time = accumulator;
            // Three stars: Total 3 Stars goes up once, and Total Stars gains only the difference
            // from the old rating. For example, an old 1-star rating adds 2.
            if (time <= cameraX) {
                int TOTAL_TRIPLE_STARS = GameProgress.getPrefs().getInt("Total 3 Stars", 0, false);
                TOTAL_TRIPLE_STARS++;
                GameProgress.getPrefs().putInt("Total 3 Stars", TOTAL_TRIPLE_STARS, false);
                if (savedStars == 0) {
                    int TOTAL_STARS = GameProgress.getPrefs().getInt("Total Stars", 0, false);
                    TOTAL_STARS = TOTAL_STARS + 3;
                    GameProgress.getPrefs().putInt("Total Stars", TOTAL_STARS, false);
                } else if (savedStars == 1) {
                    int TOTAL_STARS = GameProgress.getPrefs().getInt("Total Stars", 0, false);
                    TOTAL_STARS = TOTAL_STARS + 2;
                    GameProgress.getPrefs().putInt("Total Stars", TOTAL_STARS, false);
                } else if (savedStars == 2) {
                    int TOTAL_STARS = GameProgress.getPrefs().getInt("Total Stars", 0, false);
                    TOTAL_STARS = TOTAL_STARS + 1;
                    GameProgress.getPrefs().putInt("Total Stars", TOTAL_STARS, false);
                }
                GameProgress.getPrefs().putInt("pack_" + packIndex + "_level_completed_status" + levelIndex + "STAR", 3, false);
            } else if (time <= cameraY2) {
                if (savedStars == 0) {
                    int TOTAL_STARS = GameProgress.getPrefs().getInt("Total Stars", 0, false);
                    TOTAL_STARS = TOTAL_STARS + 2;
                    GameProgress.getPrefs().putInt("Total Stars", TOTAL_STARS, false);
                } else if (savedStars == 1) {
                    int TOTAL_STARS = GameProgress.getPrefs().getInt("Total Stars", 0, false);
                    TOTAL_STARS = TOTAL_STARS + 1;
                    GameProgress.getPrefs().putInt("Total Stars", TOTAL_STARS, false);
                }
                GameProgress.getPrefs().putInt("pack_" + packIndex + "_level_completed_status" + levelIndex + "STAR", 2, false);
            } else if (savedStars != 2) {
                if (savedStars == 0) {
                    int TOTAL_STARS = GameProgress.getPrefs().getInt("Total Stars", 0, false);
                    TOTAL_STARS = TOTAL_STARS + 1;
                    GameProgress.getPrefs().putInt("Total Stars", TOTAL_STARS, false);
                }
                GameProgress.getPrefs().putInt("pack_" + packIndex + "_level_completed_status" + levelIndex + "STAR", 1, false);
            }
        }
        // Commits every put made by this method in one write.
        GameProgress.getPrefs().commit();
    }

    private void completeLevel() {
        // Marks the selected level completed, saves its stars, and unlocks the next level, or the
        // next pack after a pack's last level.
        int packIndex = PackMenuScreen.getCurrentPack();
        int levelIndex = LevelMapScreen.getSelectedLevel();
        // The counters and the score submission below run only the first time a level is
        // completed.
        if (!PackMenu.packs[packIndex].layers[levelIndex].completed) {
            // Counts first completions made without buying a hint.
            if (buttonHandler != null && !HintAlertDialog.hintPurchased) {
                int pLAY_WITHOUT_HINT = GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true);
                pLAY_WITHOUT_HINT++;
                GameProgress.getPrefs().putInt("PLAY_WITHOUT_HINT", pLAY_WITHOUT_HINT, true);
            }
            int TOTAL_COMPLETED_LEVELS = GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true);
            TOTAL_COMPLETED_LEVELS++;
            GameProgress.getPrefs().putInt("TOTAL_COMPLETED_LEVELS", TOTAL_COMPLETED_LEVELS, true);

            GameProgress.getPrefs().commit();
            // Submits the completed-level count after the commit, reading it back from
            // preferences.
            ScoreSubmitter.submitScore(
                    GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true)
            );
        }
        PackMenu.packs[packIndex].layers[levelIndex].completed = true;
        GameProgress.getPrefs().putBoolean("pack_" + packIndex + "_level_completed_status" + levelIndex, true, false);
        saveLevelStars(packIndex, levelIndex);
        // Submits Total Stars as updated by saveLevelStars just above.
        ScoreSubmitter.submitScore(GameProgress.getPrefs().getInt("Total Stars", 0, true));

        // Unlock level
        int nextLevelIndex = levelIndex + 1;
        // The upper bound stops at the pack's last level; in that case the next pack is unlocked
        // below instead.
        if (nextLevelIndex > 0 && nextLevelIndex < PackMenu.packs[packIndex].layers.length) {
            PackMenu.packs[packIndex].layers[nextLevelIndex].locked = false;
            PackMenu.packs[packIndex].layers[levelIndex].current = false;
            PackMenu.packs[packIndex].layers[nextLevelIndex].current = true;
            GameProgress.getPrefs().putBoolean("pack_unlocked_status_" + packIndex + "_level_unlocked_status" + nextLevelIndex, false, false);
        }

        // Unlock next pack if applicable
        if (levelIndex == PackMenu.packs[packIndex].layers.length - 1) {
            unlockNextPack();
        }
        GameProgress.getPrefs().commit();
    }

    private void unlockNextPack() {
        int nextPackIndex = PackMenuScreen.getCurrentPack() + 1;
        if (nextPackIndex > 0 && nextPackIndex < PackMenu.packs.length) {
            // The default true covers a pack that was never written. Writing false afterwards
            // makes this unlock, and its new-pack alert, happen only once.
            if (GameProgress.getPrefs().getBoolean("pack_unlocked_status" + nextPackIndex, true, false)) {
                GameActivity.getGameData().newPackAlert = true;
                PackMenu.packs[nextPackIndex].enabled = false;
                PackMenu.packs[nextPackIndex].layers[0].locked = false;
                GameProgress.getPrefs().putBoolean("pack_unlocked_status" + nextPackIndex, false, true);
            }
        }
    }

    public static void drawBackground(boolean reverse, boolean fadeIn) {
        // alpha stays 1 unless a fade is requested. reverse takes endPanel's value; otherwise
        // fadeIn takes fadeOutAnimator's value. Both tweens are static and shared with the rest of
        // the scene.
        float alpha = 1;
        if (reverse) {
            alpha = endPanel.evaluate(10, 1, 0, 8, 30);
        } else if (fadeIn) {
            alpha = fadeOutAnimator.evaluate(10, 0, 1, 8, 30);
        }
        // Map indices 0 to 3 each have one full-screen background, and any other index draws
        // nothing.
        switch (LevelMapScreen.getMapIndex()) {
            case 0:
                SpriteRenderer.drawSprite(com.ralrozo.an.brainypanda.R.drawable.snow_bg, 240f, 160f, 480f, 320f, alpha, 0.5f, 0.5f);
                break;
            case 1:
                SpriteRenderer.drawSprite(com.ralrozo.an.brainypanda.R.drawable.green_bg, 240f, 160f, 480f, 320f, alpha, 0.5f, 0.5f);
                break;
            case 2:
                SpriteRenderer.drawSprite(com.ralrozo.an.brainypanda.R.drawable.green_bg2, 240f, 160f, 480f, 320f, alpha, 0.5f, 0.5f);
                break;
            case 3:
                SpriteRenderer.drawSprite(com.ralrozo.an.brainypanda.R.drawable.night_bg, 240f, 160f, 480f, 320f, alpha, 0.5f, 0.5f);
                break;
        }
    }

    public void resetLevel() {
        // Turns the path stored under bodyIndex into a body. computeBounds sets center,
        // scalePoints shifts the screen points to their box origin and doubles them, drawSelection
        // renders them into a texture and records its size, and createPlayerBody builds the
        // physics body around center. drawSelection must come after scalePoints, because it sizes
        // the texture from the shifted points.
        int index = bodyIndex;
        computeBounds(bodyGroups.get(index), index);
        scalePoints(center);
        drawSelection(0, 0, 0, 0);
        createPlayerBody(bodyGroups.get(index), new Point(0, 0));
        // Clearing the screen points and isDrawing afterwards makes drawFrame build this body only
        // once.
        if (!drawnPointMap.isEmpty()) {
            drawnPointMap.clear();
        }
        isDrawing = false;
        collisionCheck = false;
        boosted = false;
    }
    public PointF dragPoint2;

    int buildWidth;
    int buildHeight;
    float buttonFontSize;
    public boolean isTimeUp = false;
    public static boolean adLoading;
    public static boolean handHintEnabled = false;

    float dialogScale;
    public ArrayList<PointF> pathPoints;
    ArrayList<PointF> chalkPoints = new ArrayList<PointF>();
    public float accumulator;
    public static int lastBodyId2;
    Brush canvas;
    Brush grassBrush;
    Brush autumnBrush;
    Brush treeBrush;
    Brush greenBrush;
    Brush waterBrush;
    Brush lifeSprite;
    Brush alphaBrush;

    float loadProgress;
    int coinCount;

    int level;

    float gw, gh;
    Tween speakerAnim;

    void updateExitDialog() {

        // When canPlay is true the opening tween runs. leftButton sets canPlay false, which runs
        // the closing tween until it finishes; the block at the end then restores play.
        if (canPlay)
            this.dialogScale = this.enterAnim.animate(10.0f, 0.0f, 1.0f, 5.0f, 1);
        else
            this.dialogScale = this.buttonHint.animate(10.0f, 1.0f, 3.0f, 5.0f, 0);

        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
        // The dialog box and its text sit at fixed design positions multiplied by dialogScale, so
        // they move together with the tween.
        float dialogY = this.dialogScale * 155.0F;

        SpriteRenderer.enableBlend();
        // There are four layouts: the challenge exit when adLoading is set, a retry warning that
        // costs a life, a life warning for quitting when isDone is set, and a plain exit question.
        // Bonus-round levels skip both life warnings, because no life is taken there.
        if (adLoading) {
            SpriteRenderer.drawCenteredSprite(R.drawable.alert_square, 240, dialogY, 140, 100);
            TextRenderer2.drawText2("Are you sure", 240.0F, dialogScale * 130.0F, 0.35f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("want to exit level", 240.0F, dialogScale * 144.0F, 0.35f, 0, TextStyles.greenPaint30, 2);

            //No Button
            leftButton.setBoundsPivotQuiet(210.0F, dialogScale * 193.0F, 50.0F, 22.0F, 0.5F, 0.5F);
            leftButton.drawLabel("No", leftButton.x, leftButton.y - 3.0F, 0, buttonFontSize, 0.5f, 1866,  0.5f);

            //Yes button
            continueButton.setBoundsPivotQuiet(270.0F, dialogScale * 193.0F, 50.0F, 22.0F, 0.5F, 0.5F);
            continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 3.5F, 0, buttonFontSize, 0.5f, 1866,  0.5f);

        } else if (isFailing && !bonusRoundEnabled) {
            SpriteRenderer.drawSprite(R.drawable.alert_square, 240.0F, dialogScale * 160.0F, 150.0F, 152.0F, 0.5F, 0.5F);
            TextRenderer2.drawText2("You'll Lose 1 life", 240.0F, dialogScale * 155.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("if you retry", 240.0F, dialogScale * 165.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            //Top Heart and -1
            SpriteRenderer.drawSprite(R.drawable.life_lose, 240, dialogScale * 130, 50, 50, 0.5F, 0.5F);
            TextStyles.headlineFont40.drawString("-1", 240,  dialogScale * 123, 0.4F, 0.0F, Color.rgb(255, 255, 255), 0);

            // The No and Yes buttons are placed and drawn only once the opening tween reaches full
            // scale.
            if (this.dialogScale >= 1.0f) {
                //No Button
                leftButton.setBoundsPivotQuiet(205.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                leftButton.drawLabel("No", leftButton.x, leftButton.y - 2.0F, 0, buttonFontSize, 0.5f, 1865,  1.0f);

                //Yes button
                continueButton.setBoundsPivotQuiet(275.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 2.5F, 0, buttonFontSize, 0.5f, 1865,  1.0f);
            }
        } else if (isDone && !bonusRoundEnabled) {
            SpriteRenderer.drawSprite(R.drawable.alert_square, 240.0F, dialogScale * 160.0F, 150.0F, 152.0F, 0.5F, 0.5F);
            TextRenderer2.drawText2("You'll Lose 1 life", 240.0F, dialogScale * 155.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("if you quit", 240.0F, dialogScale * 165.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            //Top Heart and -1
            SpriteRenderer.drawSprite(R.drawable.life_lose, 240, dialogScale * 130, 50, 50, 0.5F, 0.5F);
            TextStyles.headlineFont40.drawString("-1", 240,  dialogScale * 123, 0.4F, 0.0F, Color.rgb(255, 255, 255), 0);

            if (this.dialogScale >= 1.0f) {
                //No Button
                leftButton.setBoundsPivotQuiet(205.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                leftButton.drawLabel("No", leftButton.x, leftButton.y - 2.0F, 0, buttonFontSize, 0.5f, 1865,  1.0f);

                //Yes button
                continueButton.setBoundsPivotQuiet(275.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 2.5F, 0, buttonFontSize, 0.5f, 1865,  1.0f);
            }
        } else {
            SpriteRenderer.drawCenteredSprite(R.drawable.alert_square, 240, dialogY, 140, 100);
            TextRenderer2.drawText2("Are you sure", 240.0F, dialogScale * 130.0F, 0.35f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("want to exit level", 240.0F, dialogScale * 144.0F, 0.35f, 0, TextStyles.greenPaint30, 2);

            //No Button
            leftButton.setBoundsPivotQuiet(210.0F, dialogScale * 193.0F, 50.0F, 25.0F, 0.5F, 0.5F);

            leftButton.drawLabel("No", leftButton.x, leftButton.y - 3.0F, 0, buttonFontSize, 0.5f, 1866,  0.5f);


            //Yes button
            continueButton.setBoundsPivotQuiet(270.0F, dialogScale * 193.0F, 50.0F, 25.0F, 0.5F, 0.5F);

            continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 3.5F, 0, buttonFontSize, 0.5f, 1866,  0.5f);
        }
        SpriteRenderer.enableAlphaBlend();

        // The closing animation has finished: back to the level
        if (this.buttonHint.isFinished() && !canPlay) {
            // Closing the dialog also clears isFailing, so a later Yes does not take a retry life,
            // and the hand hint delay restarts.
            hasWater = false;
            canPlay = true;
            isFailing = false;
            gameActive = true;
            if (handHintEnabled)
                startTimeSeconds = System.currentTimeMillis() / 1000;
            this.enterAnim.reset();
            this.buttonHint.reset();
            LevelScene scene = PackMenu.gameState;
            audioController.setEnabled(true);

            if (isTimeUp) {
                isTimeUp = false;
            }

        }
    }

    public void drawPoints() {

        if (levelShape != null) {
            // One polyline per ground path. The brush follows the map index, so the paths match
            // the background that drawFrame draws.
            for (int i = 0; i < levelShape.level; i++) {
                PointF[] points = levelShape.pathPoints.get(i);
                switch (LevelMapScreen.getMapIndex()) {
                    case 0:
                        SpriteRenderer.drawPolyline(points, lifeSprite, 3);
                        break;
                    case 1:
                        SpriteRenderer.drawPolyline(points, greenBrush, 4);
                        break;
                    case 2:
                        SpriteRenderer.drawPolyline(points, autumnBrush, 4);
                        break;
                    case 3:
                        SpriteRenderer.drawPolyline(points, grassBrush, 3);
                        break;
                }
            }
        }
    }

    public void drawSketch() {
        // Draws the chalk path being dragged. drawFrame calls this while collisionCheck is set,
        // inside the viewport scaled by drawScaleY.
        if (pathPoints != null) {
            SpriteRenderer.drawPolylineWithCaps(pathPoints.toArray(new PointF[pathPoints.size()]), canvas, 3, 5, 3);
        }
    }

    public void drawTail() {
        if (pathPoints != null) {
            PointF[] pts = new PointF[2];
            // The gray tail runs from the last accepted point to the finger, and drawFrame draws
            // it only while probePath reports a body ahead. On an empty pathPoints the get of
            // index -1 throws, and the catch skips the tail for that frame.
            try {
                pts[0] = pathPoints.get(pathPoints.size() - 1);
                pts[1] = dragPoint2;
                SpriteRenderer.drawPolylineWithCaps(pts, alphaBrush, 3, 5, 3);
            } catch (Exception e) {
            }
        }
    }


    public void drawBodies() {
        // Draws every visible or active body except the panda, which gameState.render draws. Spike
        // and circle hazards (registry frameIndex 1 and 4) are also skipped, because drawObjects
        // draws them as animated sprites.
        for (int i = 0; i < this.bodies.length; i++) {

            IGT2D_Body b = this.bodies[i];
            if (b != null) {
                int id = b.getId();
                // lastBodyId ends as the id of the last body in the array, and drawSelection uses
                // it as the base for the next body's id.
                lastBodyId = id;
                lastBodyId2 = id;

                if (id != com.ralrozo.an.brainypanda.model.PandaJumpController.pandaBodyId && (b.isVisible() || b.isActive())) {
                    IGT2D_GameInfo gi = b.getGameInfo();
                    if (gi != null) {
                        IGT2DImgInfo imgInfo = gi.getImageArray();
                        Entity e = ObjectRegistry.getObject(b.getId());
                        if (e != null)  //frameIndex 4 or 1 is not drawn
                        {
                            if (e.frameIndex == 4 || e.frameIndex == 1)
                                continue;
                        }

                        if (imgInfo != null) {

                            IGT2DShape s = b.getBoundingShape();
                            float w = s.getBox().getBoxSize().getFWidth();
                            float h1 = s.getBox().getBoxSize().getFHeight();

                            // World y grows upward, so the draw calls flip it with 320 - y for the
                            // 480 by 320 design screen.
                            float xt = b.getCenter().getFX();
                            float yt = b.getCenter().getFY();


                            float angle = b.getAngle();
                            // Bodies with a stored size are drawn by id at that size
                            if (bodyBounds.containsKey(b.getId())) {
                                Point pt = bodyBounds.get(b.getId());

                                float actualWidth = pt.x;
                                float actualHeight = pt.y;

                                // In the third pack each drawn body also runs the water ray test
                                // that feeds the splash effect in drawFrame.
                                if (cellCols == 3)
                                    checkRayHit(b);
                                SpriteRenderer.beginDrawing();
                                SceneRenderer.rotateAroundPoint(b.getCenter().getFX(), 320.0F - b.getCenter().getFY(),
                                        0, -b.getAngle(), 0, 0, 1f);
                                // The texture was made by drawSelection under the body id. The
                                // drawn size is the stored bounds plus 20, halved, which undoes
                                // the doubling that scalePoints applied. The sprite sits 6 units
                                // below the body center, matching the 6-unit offset
                                // createPlayerBody uses when placing the body.
                                SpriteRenderer.drawSpriteTinted(b.getId(), 0x408, b.getCenter().getFX(), 320.0F - (b.getCenter().getFY() + 6), (actualWidth + 20) / 2, (actualHeight + 20) / 2, 0.5f, 0.5f);
                                SpriteRenderer.endDrawing();
                            }

                            // Bodies without a drawn texture use the image from their game info,
                            // drawn at their bounding box size.
                            if (!bodyBounds.containsKey(b.getId())) {
                                SpriteRenderer.beginDrawing();
                                SceneRenderer.rotateAroundPoint(xt, 320.0F - yt, 0, -angle, 0, 0, 1);
                                SpriteRenderer.drawSprite(imgInfo.getImgId(), xt, 320.0F - yt, w, h1, 0, 0, 1, 1, 0.5f, 0.5f);
                                SpriteRenderer.endDrawing();
                            }
                        }
                    }
                }
            }
        }
    }


    public void drawChallengeComplete() {
        // Runs while adsLoaded is set. The banner slides in, the reward text rises and fades, and
        // 1.5 seconds later the banner slides out. When the outgoing tween ends everything resets
        // and adsLoaded is cleared, which lets updateFrame call showLevelComplete.
        float scale;
        if (challengeIn)
            scale = challengeInAnim.animate(10, 0, 1, 10, 4);
        else
            scale = challengeOutAnim.animate(10, 1, -5, 10, 4);
        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

        float[] f = new float[6];
        f[0] = 240;
        f[1] = scale * 30;
        f[2] = 165;
        f[3] = 104;
        f[4] = .5f;
        f[5] = .5f;
        SpriteRenderer.convertSpriteCoords(f);
        SpriteRenderer.drawSprite(R.drawable.chain_bar, 240, f[1], 165, 104, .5f, 0.5f);
        // Only the first word of playerName is shown, with 's added: "Bob Smith" becomes "Bob's".
        char[] input = playerName.split(" ")[0].toCharArray();
        // The bitmap font is used only when every character is printable ASCII other than space.
        // An empty first word leaves isAscii false and falls back to TextRenderer2.
        boolean isAscii = false;
        for (int i = 0; i < input.length; i++) {
            if (input[i] > 32 && input[i] <= 126) {   //Printable ASCII from '!' to '~'
                isAscii = true;
            } else {
                isAscii = false;
                break;
            }
        }
        if (isAscii)
            TextStyles.smallFont20.drawString(playerName.split(" ")[0].trim() + "'s", f[0] + f[2] * 0.5f, f[1] + f[3] * 0.6f, 0.5f, -4f, Color.WHITE, 0);
        else
            TextRenderer2.drawText2(playerName.split(" ")[0].trim() + "'s", f[0] + f[2] * 0.5f, f[1] + f[3] * 0.6f, 0.5f, 0, TextStyles.poetsenPaint, 1);

        TextStyles.smallFont20.drawString("Challenge Completed", f[0] + f[2] * 0.5f, f[1] + f[3] * 0.72f, 0.5f, -4f, Color.WHITE, 0);
        // challengeStartTime is taken once, when the incoming tween ends; clearing rewardPending
        // then starts the reward text.
        if (challengeInAnim.isFinished() && rewardPending) {
            challengeStartTime = System.currentTimeMillis();
            rewardPending = false;
        }
        float coinsY = 0;
        int alphaFade = 0;
        if (!rewardPending) {
            coinsY = this.rewardSlideAnim.animate(10, 280, 200, 10, 30);
            alphaFade = (int) this.rewardFadeAnim.animate(10, 255, 0, 10, 30);
            TextStyles.boldTitleFont25.drawString("+ " + coinReward + " Coins", 240, coinsY, 0.8f, -4f, Color.argb(alphaFade, 255, 255, 255), 0);
        }
        if (challengeOutAnim.isFinished() && !challengeIn) {
            challengeInAnim.reset();
            challengeOutAnim.reset();
            rewardSlideAnim.reset();
            rewardFadeAnim.reset();
            challengeIn = true;
            rewardPending = true;
            adsLoaded = false;
        }
        // 1.5 seconds after the reward text starts, the banner switches to the outgoing tween.
        if (System.currentTimeMillis() - challengeStartTime > 1500 && !rewardPending) {
            challengeIn = false;
        }
    }

    public void resetButtons() {
        // Opens the confirm dialog. The option that calls it also sets isFailing or isWinning,
        // which updateExitDialog and updateGameState read.
        hasWater = true;
        leftButton.setEnabled(true);
        continueButton.setEnabled(true);
    }

    // Bounding box of the points in lb; center is set to its middle
    public void computeBounds(LinkedHashMap<Integer, IGT2DPoint> lb, int i) {
        IGT2DPoint bodyCenter = new IGT2DPoint();
        // When no group is stored under i, the old minimum, maximum and center are left unchanged.
        if (this.bodyGroups.containsKey(i)) {

            maxX = 0;
            maxY = 0;
            minX = 10000;
            minY = 10000;
            // lb is read by keys 0..size-1. This holds because onTouch and handlePenMove number
            // points from 0 in order; an absent key yields null and is skipped.
            for (int a = 0; a < lb.size(); a++) {
                bodyCenter = lb.get(a);
                if (bodyCenter != null)
                    if (bodyCenter.getFX() > maxX) {
                        maxX = bodyCenter.getFX();
                    }
                if (bodyCenter != null)
                    if (bodyCenter.getFX() < minX) {
                        minX = bodyCenter.getFX();
                    }
                if (bodyCenter != null && bodyCenter.getFY() > maxY) {
                    maxY = bodyCenter.getFY();
                }
                if (bodyCenter != null && bodyCenter.getFY() < minY) {
                    minY = bodyCenter.getFY();
                }
            }

            // Example: points (10,20) and (30,60) give center (20,40).
            center.x = minX + ((maxX - minX) / 2);
            center.y = minY + ((maxY - minY) / 2);
        }
    }


		public static boolean hintMode;
		static Button2 layerFront;
		public static Button2 fadeSprite;
		public static Tween resultPanel = new Tween();
		public static Tween fadeOutAnimator = new Tween();
		public static boolean hintShown = false;

		boolean chalkFading;
		PointF dragPoint;
		float guideX;
		float guideY;
		Tween starAnimation;
		Button2 leftButton;
		public Button2 hintHideButton;
		int dragIndex;
		float animProgress;
		float animScale;
		boolean touchHeld;
		public boolean popupVisible;
		ArrayList<PointF> trailPoints = new ArrayList<PointF>();
		boolean isFree = true;
		PolygonQuadBuilder frameTimer = new PolygonQuadBuilder();
		private Context ctx;
		Tween chalkAnimation;
		Tween panelAnimation;

		public void onTouch(MotionEvent event) {
			
			// Touches are ignored during the loading screen and until drawFrame has drawn a
			// gameplay frame and set active.
			if (idle || !active) {
				return;
			}
			
			// With settings open, the touch also goes to the pack menu screen, and handling
			// continues below.
			if(isPaused){
				GameActivity.getMenuPanel().packMenuScreen.onTouch(event);
			}
			
			// The shop and the hint dialog each take the touch on their own.
			if (bodyDropped) {
				GameScene.shopScreen.onTouch(event);
			}
			else if (hintMode) {
				buttonHandler.onTouch(event);
			}
			else {

				// y is scaled by the world's vertical draw scale, measured from the bottom edge
				PointF touch = new PointF();
				touch.x = SpriteRenderer.screenToDesignX(event.getX());
				// Example: with drawScaleY 1.2 and a design y of 80, the world-scaled y is 320 -
				// 240 / 1.2 = 120.
				touch.y = 320 - ((320 - SpriteRenderer.screenToDesignY(event.getY())) / world.getDrawScaleY());
				PointF copy = new PointF();
				// dragPoint2 holds this touch for handlePenMove and drawTail on the next frame.
				dragPoint2 = copy;
				copy.x = touch.x;
				copy.y = touch.y;

				if (idle) {
					return;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					
					ScoredItem tagItem = new ScoredItem();
					dragPoint = new PointF();
					tagItem.value = SpriteRenderer.screenToDesignX(event.getX());
					tagItem.score = SpriteRenderer.screenToDesignY(event.getY());
					touchHeld = false;
					gameState.ready = false;
					// Buttons see the press first; drawLayers gets touchId 0 for a press and 1 for
					// a release.
					drawLayers(event.getX(), event.getY(), 0);
					
					// Gameplay touches count only when there is no pause ring, no confirm dialog,
					// and the panda has not been pressed yet.
					if (!hasOverlay && !hasWater && !gameState.buttonPressed) {
					
						// On level 1-1 the panda can be tapped only after the first piece has been
						// drawn and the chalk put away.
						if (cellRows == 1 && cellCols == 1) {
							if (!chalkActive && hintRequested) {
								gameState.tapOnButton(SpriteRenderer
										.screenToDesignX(event.getX()), SpriteRenderer
										.screenToDesignY(event.getY()), true);
							}
						} else {
							
							// Any exception from tapOnButton is dropped, so the rest of the press
							// is still handled.
							try{
							gameState.tapOnButton(SpriteRenderer
									.screenToDesignX(event.getX()), SpriteRenderer
									.screenToDesignY(event.getY()), true);
							
							}
							catch(Exception ignored){
								
							}
						}
						
						// x above 415 is the chalk box column, drawn 70 wide around x 450, so a
						// press there picks a piece. Picking is blocked while the chalkboard
						// slides or the meter animates.
						if (touch.x > 415 && !canSwipe && !chalkFading) {
							PackMenu.gameState.selectPieceAt(tagItem);
						}
						ballHit = false;
						// checkTouchHit sets canShowHint when the press lands on a ground line or
						// a body, and the return below then keeps a path from starting there.
						if (chalkActive) {
							checkTouchHit(touch);
						}
						// A press on a line or body, or one made while a released path waits to be
						// built, starts no path.
						if (canShowHint || isDrawing) {
							isFree = false;
							return;
						}
						
						// Start a new path at the touch point
						if (touch.x < 415 && chalkActive) {
							angleOffset = 0;
							if (pathPoints != null) {
								pathPoints.clear();
							}

							if (activePoints != null && !activePoints.isEmpty()) {
								activePoints.clear();
							}

							if (drawnPointMap != null && !drawnPointMap.isEmpty()) {
								drawnPointMap.clear();
							}

							if (trailPoints != null && !trailPoints.isEmpty()) {
								trailPoints.clear();
							}

							activePoints = new LinkedHashMap<Integer, IGT2DPoint>();
							pathPoints = new ArrayList<PointF>();
							addedLastPoint = false;
							collision = false;
							alphaPending = false;
							hasSegment = false;

							pointIndex = 0;
							chalkPath.quadsByIndex.clear();
							chalkUsed = 0;
							angleOffset = 0;
							cellsCleared = false;
							frameTimer.pathPoints.clear();

							// The first point goes into three places: pathPoints for drawing,
							// drawnPointMap for the texture, and activePoints, with y flipped, for
							// the physics body.
							pathPoints.add(touch);
							drawnPointMap.put(pointIndex, new PointF(
									touch.x, touch.y));

							IGT2DPoint p = new IGT2DPoint();
							p.setFX(touch.x);
							p.setFY(320 - touch.y);
							activePoints.put(pointIndex, p);

							pointIndex++;
							// canShowHint is false at this point, so isFree becomes true and marks
							// a path started on free space.
							isFree = !canShowHint;
						}
						return;
					}
					
					// With the ring or dialog up, a press outside boardBounds arms hasFailed, so
					// that a release outside closes the ring.
					if (!boardBounds.contains(touch.x, touch.y)) {
						hasFailed = true;
					}
					break;
				}

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP: {
					// GameFlags.enabled is true only between a move and the next release.
					GameFlags.enabled = false;

					drawLayers(event.getX(), event.getY(), 1);

					// touchHeld stops handlePenMove from adding points after the finger lifts.
					touchHeld = true;

					if (!hasOverlay && !hasWater) {
						cursorPoint
								.set(SpriteRenderer
										.screenToDesignX(event.getX()), SpriteRenderer
										.screenToDesignY(event.getY()));
						canShowHint = false;
						cellsCleared = false;
						collision = false;
						alphaPending = false;
						hasSegment = false;

						// A path counts only if it began on free space and then moved. It must be
						// longer than 11 units with at least two points; otherwise it is dropped
						// and the same piece stays selected with a full meter.
						if (isFree && ballHit) {
							if (pathPoints != null) {
								if (angleOffset > 11
										&& pathPoints != null
										&& pathPoints.size() >= 2) {
									// The path is stored under the bodyIndex set during the move,
									// and isDrawing makes the next drawFrame call resetLevel to
									// build the body.
									bodyGroups.put(bodyIndex, activePoints);
									isDrawing = true;
									resetDrawing();
								} else {
									chalkActive = true;
									chalkUsed = 0;
									angleOffset = 0;
									if (pathPoints != null) {
										pathPoints.clear();
									}
								}
							}
						}

						isFree = false;

						// On level 1-1 the guide stops when the finger lifts.
						if (cellCols == 1 && cellRows == 1) {
							boosted = false;
						}
					} else if (!boardBounds.contains(touch.x, touch.y) && hasFailed && !hasWater) {
						hasFailed = false;
						layerFront.setEnabled(false);
						bonusLayer.setEnabled(false);
						hintLayer.setEnabled(false);
						drawingEnabled = true;
						hasOverlay = false;
						gameActive = true;
						if (handHintEnabled) {
							startTimeSeconds = System.currentTimeMillis() / 1000;
						}
					}
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					
					ScoredItem tagItem = new ScoredItem();
					
					GameFlags.enabled = true;

					tagItem.value = SpriteRenderer
							.screenToDesignX(event.getX());
					tagItem.score = SpriteRenderer
							.screenToDesignY(event.getY());

					// cursorPoint is the point drawFrame taps the panda with, so dragging clears
					// it.
					cursorPoint.set(0, 0);
					if (hasOverlay || hasWater || gameState.buttonPressed) {
						return;
					}

					canShowHint = false;
					
					if (chalkActive) {
						// Drawing is limited to the area left of the chalk box and inside the 480
						// by 320 screen.
						if (touch.x < 415 && touch.x > 0 && touch.y > 0
								&& touch.y < 320) {

							// Until the path has two points, each move checks again for a line or
							// body under the finger.
							if (pathPoints == null
									|| pathPoints.size() < 2
									|| pathPoints.isEmpty()) {
								checkTouchHit(touch);
							}

							if (canShowHint
									|| lineActive) {
								return;
							}

							// A path that has not started, for example after a press on a blocked
							// spot, starts at the first free point the drag reaches.
							if (!isFree) {
								// Start a new path at the touch point
								if (pathPoints == null
										|| pathPoints.size() < 1) {

									if (pathPoints != null) {
										pathPoints
												.clear();
									}

									if (activePoints != null
											&& !activePoints
													.isEmpty()) {
										activePoints
												.clear();
									}

									if (drawnPointMap != null
											&& !drawnPointMap
													.isEmpty()) {
										drawnPointMap
												.clear();
									}

									if (trailPoints != null
											&& !trailPoints.isEmpty()) {
										trailPoints.clear();
									}

									activePoints = new LinkedHashMap<Integer, IGT2DPoint>();
									pathPoints = new ArrayList<PointF>();
									addedLastPoint = false;
									collision = false;
									alphaPending = false;
									hasSegment = false;

									pointIndex = 0;
									chalkPath.quadsByIndex
											.clear();
									canShowHint = false;
									cellsCleared = false;
									frameTimer.pathPoints
											.clear();
									chalkUsed = 0;
									angleOffset = 0;
									pathPoints.add(touch);
									drawnPointMap
											.put(pointIndex,
													new PointF(
															touch.x,
															touch.y));

									IGT2DPoint p = new IGT2DPoint();
									p.setFX(touch.x);
									p.setFY(320 - touch.y);
									activePoints
											.put(pointIndex,
													p);

									pointIndex++;
								}
								isFree = !canShowHint;
							}

							// lineActive asks drawFrame to call handlePenMove this frame, and
							// collisionCheck makes it draw the path.
							lineActive = true;
							collisionCheck = true;
							// On level 1-1 the guide hand goes back to its start and its trail is
							// cleared.
							if (cellCols == 1 && cellRows == 1) {
								boosted = true;
								guideX = 150;
								guideY = 270;
								if (trailPoints != null
										&& !trailPoints
												.isEmpty()) {
									trailPoints
											.clear();
								}
							}
							// bodyIndex is computed the same way as drawSelection's key, so the
							// stored path and the texture share an id.
							bodyIndex = lastBodyId + 1;
							ballHit = true;
						} else {
							if (pathPoints != null) {
								if (pathPoints
										.size() < 2) {
									chalkActive = true;
									chalkUsed = 0;
									angleOffset = 0;
								} else {
									if (isFree) {
										chalkActive = false;
										lineActive = false;
									}
								}
							}
						}
					}

					if (dragPoint != null) {
						dragPoint.x = touch.x;
						dragPoint.y = touch.y;
					}
					break;
				}
				}

			}
		}

        // Moves the drawn points to the origin of their bounding box and doubles them
        public void scalePoints(PointF dragPoint) {
        
        // Example: with minimum (100,50), the point (110,70) becomes (20,40). The PointF objects
        // stored in drawnPointMap are changed in place.
        if (!drawnPointMap.isEmpty()) {
                maxX = 0;
			maxY = 0;
			minX = 10000;
			minY = 10000;
			for (int i = 0; i < drawnPointMap.size(); i++) {
				PointF pt = drawnPointMap.get(i);
				if (pt != null && pt.x > maxX) {
					maxX = pt.x;
				}
				if (pt != null && pt.x < minX) {
					minX = pt.x;
				}
				if (pt != null && pt.y > maxY) {
					maxY = pt.y;
				}
				if (pt != null && pt.y < minY) {
					minY = pt.y;
				}
			}
			for (int j = 0; j < drawnPointMap.size(); j++) {
				PointF pt = drawnPointMap.get(j);
				pt.x = (pt.x - minX) * 2;
				pt.y = (pt.y - minY) * 2;
				drawnPointMap.put(j, pt);
			}
		}
	}
	

        public void initButtons() {

            // Creates every button of the level screen and its click behavior. loadAssets calls
            // this before any level start uses these buttons.
            inappButton = new Button2(
                    R.drawable.btn_inapp);

            inappButton.setEnabled(true);

            inappButton.setBounds(26, 21, 32,32 );

                    // Opens the shop over the level. Play stops, the pause button is disabled so
                    // the ring cannot open beneath the shop, and bodyDropped routes touches and
                    // drawing to the shop.
                    inappButton.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                            GameScene.shopScreen.closeShopButton.setEnabled(true);
                                            ShopScreen.plusButtonTop.setEnabled(true);
                    					    ShopScreen.plusButtonBottom.setEnabled(true);
                    					    ShopScreen.plusButtonMiddle.setEnabled(true);
                                            audioController.setEnabled(false);
                                            bodyDropped=true;
                                            gameActive=false;
                                            GameScene.shopScreen.chalkPanelOpen = true;
                                            ShopScreen.setState(110);
                                    
                                    SoundPlayer.playSound(SoundPlayer.alertSound);
                            }
                    });
                    
            // The No button of the confirm dialog. It sets canPlay false so that updateExitDialog
            // plays the closing tween and then resumes play, and it clears the pending retry or
            // menu choice.
            leftButton = new Button2(
                    R.drawable.btn_blank_brown);
            leftButton.setEnabled(false);
            leftButton.setListener(new ButtonListener() {

                                    @Override
                                    public void onClick(Button2 button) {
                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                            canPlay=false;
                                            hasOverlay=false;
                                            isFailing = false;
                                            isWinning = false;
                                           
                                            if(handHintEnabled){
                                                    startTimeSeconds = System.currentTimeMillis() / 1000;
                                            }
                                            
                                            leftButton.setEnabled(false);
                                            continueButton.setEnabled(false);
                                    
                                            SoundPlayer.playSound(SoundPlayer.alertSound);
                                    }
                            });

            
            // The Yes button. endPending makes drawFrame fade out with resetPanel and then call
            // updateGameState, which acts on whichever of adLoading, isFailing, isWinning or
            // isTimeUp is set.
            continueButton = new Button2(
                    R.drawable.btn_blank_brown);
            continueButton.setEnabled(false);
            continueButton
                            .setListener(new ButtonListener() {

                                    @Override
                                    public void onClick(Button2 button) {
                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);

                                            endPending = true;
                                            introDone = true;
                                            continueButton.setEnabled(false);
                                            leftButton.setEnabled(false);
                                            bonusLabelShown = false;
                                            fadeOutAnimator.restart();
                                            buttonLayer.restart();
                                            popupVisible=false;
                                            hasOverlay=false;
                                            SoundPlayer.playSound(SoundPlayer.alertSound);
                                    }
                            });

            // Hint button: opens the hint dialog, which then takes all touches through hintMode.
            ballSprite = new Button2(
                    R.drawable.btn_hint);
            ballSprite.setBoundsWithPivot(400, 21, 32, 32, 0.5f, 0.5f);
            ballSprite.setEnabled(true);
            ballSprite.setListener(new ButtonListener() {

                    @Override
                    public void onClick(Button2 button) {
                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                            buttonHandler.closeButton.setEnabled(true);
                            HintAlertDialog.addCoinsButton.setEnabled(true);
                            HintAlertDialog.addHintButton.setEnabled(true);
                            HintAlertDialog.addHintsButton.setEnabled(true);
                            
                            hintMode=true;
                            SoundPlayer.playSound(SoundPlayer.alertSound);
                            gameActive = false;
                    }
            });

            // Second hint button used while hintShown is set; drawLayers routes touches to it in
            // place of ballSprite.
            hintHideButton = new Button2(
                    R.drawable.btn_hint);
            
            hintHideButton.setBoundsPivotQuiet(400, 21, 32, 32,0.5f,0.5f);
            hintHideButton.setEnabled(false);
            hintHideButton.setListener(new ButtonListener() {
                    
                    @Override
                    public void onClick(Button2 button) {
                            
                            // Records that the hint was seen, opens the hint dialog as ballSprite
                            // does, and swaps back to ballSprite.
                            GameProgress.getPrefs().putBoolean("IS_HINT_SEEN", true, true);
                            
                            hintShown = false;
                            buttonHandler.closeButton.setEnabled(true);
                            HintAlertDialog.addCoinsButton.setEnabled(true);
                            HintAlertDialog.addHintButton.setEnabled(true);
                            HintAlertDialog.addHintsButton.setEnabled(true);

                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                                
                            hintMode=true;
                            
                            SoundPlayer.playSound(SoundPlayer.alertSound);
                            gameActive = false;
                            
                            hintHideButton.setEnabled(false);
                            ballSprite.setEnabled(true);
                            
                    }
            });

            // Pause button. The restarted tweens make the option buttons replay their arc each
            // time.
            audioController = new Button2(
                    R.drawable.btn_pause);
            audioController.setBoundsPivotQuiet(455, 304, 28, 28,0.5f,0.5f);
                            audioController.setEnabled(true);
                            audioController
                                            .setListener(new ButtonListener() {

                                                    @Override
                                                    public void onClick(Button2 button) {
                                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                                            endPanel.restart();
                                                            orbitAnimFour.restart();
                                                            menuPanel.restart();
                                                            linePanel.restart();
                                                            orbitAnimTwo.restart();
                                                            bounceAnimB.restart();
                                                            
                                                            // Toggles the pause overlay
                                                            if (drawingEnabled) {
                                                            // Opening: enable the four options and stop play and
                                                            // drawing.
                                                            animProgress = 0;
                                                            animScale = 1;
                                                            layerFront.setEnabled(true);
                                                            bonusLayer.setEnabled(true);
                                                            hintLayer.setEnabled(true);
                                                            doodleLayer.setEnabled(true);
                                                            drawingEnabled = false;
                                                            hasOverlay = true;
                                                            gameActive=false;
                                                    } else {

                                                            // Closing: the same as the play option's resume.
                                                            hasFailed = false;
                                                            layerFront.setEnabled(false);
                                                            bonusLayer.setEnabled(false);
                                                             hintLayer.setEnabled(false);
                                                            drawingEnabled = true;
                                                            hasOverlay = false;
                                                            gameActive=true;
                                                            if(handHintEnabled){
                                                                    startTimeSeconds = System.currentTimeMillis() / 1000;
                                                            }
                                                    }
                                                    }
                                            });
            
            // Play option: closes the ring and resumes play; the hand hint delay restarts.
            layerFront = new Button2(
                    R.drawable.btn_play);
            layerFront.setEnabled(false);
                    layerFront.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                    
                                    layerFront.setEnabled(false);
                                    bonusLayer.setEnabled(false);
                                     hintLayer.setEnabled(false);
                                    drawingEnabled = true;
                                    hasOverlay = false;
                                    gameActive=true;
                                    if(handHintEnabled){
                                            startTimeSeconds = System.currentTimeMillis() / 1000;
                                    }
                            }
                    });
                    
                    // Play button used in challenge mode while the overlay is up. drawFrame draws
                    // it and drawLayers routes touches to it only in that state.
                    fadeSprite=new Button2(R.drawable.btn_play);
                    fadeSprite.setBoundsPivotQuiet(240, 160, 50, 50,0.5f,0.5f);
                    fadeSprite.setEnabled(true);
                            fadeSprite.setListener(new ButtonListener() {

                                    @Override
                                    public void onClick(Button2 button) {
                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                            drawingEnabled = true;
                                            hasOverlay = false;
                                            gameActive=true;
                                            if(handHintEnabled){
                                                    startTimeSeconds = System.currentTimeMillis() / 1000;
                                            }
                                    }
                            });

            // Retry option. On bonus-round levels it restarts at once: hintsLoaded makes
            // retryLevel rebuild the level next frame, and no life is taken. Elsewhere it opens
            // the confirm dialog with isFailing set, so a Yes leads to updateGameState taking a
            // life.
            hintLayer = new Button2(
                    R.drawable.btn_retry);
            hintLayer.setEnabled(false);
            hintLayer.setListener(new ButtonListener() {

                    @Override
                    public void onClick(Button2 button) {
                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                            bounceAnimB.restart();
                            orbitAnimFour.restart();
                            menuPanel.restart();
                            linePanel.restart();
                            orbitAnimTwo.restart();
                                            if (bonusRoundEnabled) {

                                                    hintsLoaded = true;
                                                    isFailing = false;
                                                    chalkActive = false;
                                                    drawingEnabled = true;
                                                    
                                                    LevelMapScreen.levelLoading = true;
                                                    LevelMapScreen.levelReady=false;
                                                    
                                                    resultPanel.restart();
                                            } else {

                                                    bounceAnimB.restart();
                                                    resetButtons();
                                                    
                                                    drawingEnabled = true;
                                                    isFailing = true;
                                                    hasOverlay = false;
                                            }
                                            SoundPlayer.playSound(SoundPlayer.alertSound);
                                    }
                            });

            // Menu option: opens the confirm dialog with isWinning set, so a Yes returns to the
            // level map through updateGameState.
            bonusLayer = new Button2(
                    R.drawable.btn_menu);
            bonusLayer.setEnabled(false);
                    bonusLayer.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                    
                                    bounceAnimB.restart();
                                    orbitAnimFour.restart();
                                    menuPanel.restart();
                                    linePanel.restart();
                                    orbitAnimTwo.restart();

                                    drawingEnabled = true;
                                    resetButtons();
                                    isWinning = true;
                                    hasOverlay = false;
                                    SoundPlayer.playSound(SoundPlayer.alertSound);
                            }
                    });

            // Settings option: sets isPaused, so drawFrame shows the settings alert and onTouch
            // forwards touches to the pack menu. hasWater is set too, yet the exit dialog stays
            // hidden, because drawFrame checks !isPaused.
            doodleLayer = new Button2(
                    R.drawable.btn_settings_game);
            doodleLayer.setEnabled(false);
                    doodleLayer.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                    bounceAnimB.restart();
                                    drawingEnabled = true;
                                    hasWater = true;
                                    isPaused = true;
                                    gameActive = false;
                                    hasOverlay = false;
                            }
                    });
   }

    /**
     * Body count after loadLevel's own bodies, plus one. checkRayHit ignores bodies whose id is
     * below it.
     */
    public static int bodyCount;
    public static Tween endPanel = new Tween();

    /**
     * handlePenMove adds a point only when the finger is more than 6 units from the last one,
     * compared as squared distances (36).
     */
    private static final float MAX_DRAWING_DISTANCE = 6;
    /**
     * Used as the first value of the controller's starting position in startLevel and
     * startLevelFromPack.
     */
    private static final float START_BALL_SIZE = 30.f;
    Brush brush;
    BodyVelocitySoundCallback soundListener;
    public ScoredItem levelSelector;
    int endFrame;
    public LinkedHashMap<Integer, IGT2DPoint> activePoints;
    ArrayList<PointF> points = new ArrayList<>();
    public ScoredItem penVector = new ScoredItem();
    float bestTime = 0;
    public boolean isGameOver = false;
    Tween buttonLayer = new Tween();
    int worldWidth;
    int worldHeight;

    public void loadAssets() {
        initButtons();
        // Three full-screen offscreen targets: 186, which is also selectionTexId, then chalkFbo
        // and requestCode.
        SpriteRenderer.createRenderTarget(186, GameActivity.screenWidth, GameActivity.screenHeight, true);
        SpriteRenderer.createRenderTarget(chalkFbo, GameActivity.screenWidth, GameActivity.screenHeight, true);
        SpriteRenderer.createRenderTarget(requestCode, GameActivity.screenWidth, GameActivity.screenHeight, true);

        SpriteRenderer.createRenderer();
        // One 20-wide textured brush per map for ground paths; 5-wide brushes for the chalk path,
        // its tail and the level 1-1 guide; and a 10-wide brush for drawn body textures.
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

        hintMode = false;
    }

    /**
     * Nothing to do here: loadAssets, run right after it while loading, creates the render
     * targets and brushes.
     */
    public void reload() {
    }

    public void scheduleLifeReminder() {
        // Example: with 2 lives and the last refill 4 minutes ago, the delay is (7 × 600,000 −
        // 240,000) / 1000 = 3,960 seconds, the time until all nine lives are back.
        if (GameRenderer.playerData.getLives() <= 2) {
            // Each missing life counts 10 minutes from the last life time.
            GameActivity.scheduleLifeNotification((int) (((9 - GameRenderer.playerData.getLives()) * 600000L + (GameRenderer.playerData.getLastLifeTime() - System.currentTimeMillis())) / 1000L));
        }
    }

    public void startLevel(int lvlPack, int lvl) {
        // Order matters: the new world must exist before the controller is initialized on it, and
        // the controller must exist before loadLevel adds platforms and hazard info to it.
        challengeIn = true;
        cursorPoint = new PointF();
        PackMenu.setMode(0);
        idle = true;
        System.out.println(" World Read in init level pack 1");
        if (world != null) libigtworld2d.DestroyIGTWorld2D(world);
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
        // Pack index to map index: 0 gives 3, 1 gives 0, 2 gives 1 and 3 gives 2. Any other pack
        // keeps the current map.
        if (packIndex == 0) LevelMapScreen.setMapIndex(3);
        else if (packIndex == 1) LevelMapScreen.setMapIndex(0);
        else if (packIndex == 2) LevelMapScreen.setMapIndex(1);
        else if (packIndex == 3) LevelMapScreen.setMapIndex(2);
        // After the last level of a pack, the next level is the first one of the next pack.
        if (fadeCount == 14) {
            packNumber = packIndex + 1;
            levelIndex = 0;
            if (packNumber < 5)
                PackMenu.loadPackLevels(packNumber);
        } else {
            // packNumber and levelIndex name the following level, which finishLevel, update and
            // saveProgressAndCacheAd use for the next button and unlocking.
            packNumber = packIndex;
            levelIndex = fadeCount + 1;
        }
        cursorSprite.frame = 0;
        System.out.println(" World Read in init level pack 4");
        // loadLevel calls initLevel, which creates a new levelSelector, and then reads the panda
        // start into it, so the start can be read only after loading.
        loadLevel(lvlPack, lvl);
        System.out.println(" World Read in init level pack 5");
        gameState.body.setCenter(levelSelector.value, levelSelector.score);
        System.out.println(" World Read in init level pack 6");
        gameActive = true;
    }

    public void startLevelFromPack(String playerTitle, int reward, String LevelName, int lvlPack, int lvl, ChallengeDialog popup) {
        // Challenge variant of startLevel. It keeps the challenge name, player title, coin reward
        // and popup, and it sets adLoading, which switches per-frame logic to updateFrame and
        // hides the pause button.
        challengeIn = true;
        levelName = LevelName;
        adsLoaded = false;
        isGameOver = false;
        playerName = playerTitle;
        coinReward = reward;
        layout = popup;
        PackMenu.setMode(0);
        idle = true;
        if (world != null) libigtworld2d.DestroyIGTWorld2D(world);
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

    public void createWorld() {
        System.out.println(" World Read in initworld 1");
        // Created at the screen size in pixels. The y drawing scale may range from 0.8 to 1.2,
        // which setViewport and the touch mapping in onTouch both apply.
        world = libigtworld2d.CreateIGTWorld2D(screenWidth, screenHeight);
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
        world.setSoundCallback(soundListener);
        world.setState(IGT2D_WORLD_STATE.IGT2D_WORLD_STATE_RUNNING);
        world.resume();
    }

    // (x, y) lies in the triangle when the areas of the three sub-triangles add up to the whole area.
    boolean pointInTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float x, float y) {
        // Rounding both sides absorbs float error at the edges. Example: the triangle
        // (0,0),(10,0),(0,10) has area 50; the point (2,2) gives sub-areas 30, 10 and 10, which
        // sum to 50, so it is inside. A point outside gives a larger sum.
        float a = triangleArea(x1, y1, x2, y2, x3, y3);
        float a1 = triangleArea(x, y, x2, y2, x3, y3);
        float a2 = triangleArea(x1, y1, x, y, x3, y3);
        float a3 = triangleArea(x1, y1, x2, y2, x, y);

        return Math.round(a) == Math.round(a1 + a2 + a3);
    }

    public void finishLevel() {
        // Leaves a level after a failure. It records the level as failed for the no-fail count,
        // may schedule the lives reminder, returns the menu to mode 1 and sets the next button.
        AchievementManager.getInstance().submitLeaderboard();
        levelComplete = false;
        String s = GameProgress.getPrefs().getString("levelCountWithoutFail==fail", "", false);
        // The level number is added to the front of the '~' list only once.
        if (!isCurrentLevelIn(s))
            GameProgress.getPrefs().putString("levelCountWithoutFail==fail", "" + LevelMapScreen.getSelectedLevel() + "~" + s, true);

        if (GameRenderer.playerData.getLives() <= 2) {
            scheduleLifeReminder();
        }
        PackMenu.setMode(1);
        adShown = false;
        Config.restartScrollTween();
        GameRenderer.playerData.saveAll();
        // Replace the player's own entry with one holding the current total stars.
        for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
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
        Config.showTopPanel = true;
        Config.showBottomPanel = false;
        endPanel.refresh();
        PackMenu.scoreKeeper.needsReset = true;

        // With no lives left, the shop panel is opened over the menu.
        if (GameRenderer.playerData.getLives() <= 0) {
            Config.currentScreen = 118;
            ShopScreen.setState(118);
            PackMenu.scoreKeeper.shopScreen.panelOpen = true;
        }
        // After the last level of pack index 3 there is no next level. Otherwise the next button
        // is enabled only when the following level is not completed and its pack's enabled flag is
        // clear.
        if (packIndex == 3 && fadeCount == 14) {
            GameActivity.getGameData().nextButton.setEnabled(false);
        } else {
            if ((PackMenu.packs[packNumber].layers[levelIndex].completed || PackMenu.packs[packNumber].enabled)) {
                GameActivity.getGameData().nextButton.setEnabled(false);
            } else
                GameActivity.getGameData().nextButton.setEnabled(true);
        }
        if (!AchievementManager.getInstance().checkAll())
            GameRenderer.showInterstitialIfReady();
    }

    // Adds a last point toward the drag point so that the path uses up exactly the chalk capacity.
    public PointF extendPath(PointF endDrag) {

        // Example: capacity 144, path length 140, last point (100,100) and a drag toward (110,100)
        // give dif 4, so the new end is (104,100).
        PointF endPoint = new PointF();
        PointF p2 = new PointF();
        IGT2DPoint nPoint = new IGT2DPoint();

        PointF[] pointArray = pathPoints.toArray(new PointF[pathPoints.size()]);
        if (pointArray.length != 0) {
            PointF pp1 = pointArray[pointArray.length - 1];
            double sum = 0;
            double dif = 0;
            for (int i = 0; i < (pointArray.length - 1); i++) {
                sum += Math.sqrt(Math.pow((pointArray[i].x - pointArray[i + 1].x), 2) + Math.pow(((pointArray[i].y - pointArray[i + 1].y)), 2));
            }
            dif = chalkCapacity - sum;
            double angle = Math.atan2((endDrag.y - pp1.y), (endDrag.x - pp1.x));
            endPoint.x = (float) (pp1.x + Math.cos(angle) * dif);
            endPoint.y = (float) (pp1.y + (Math.sin(angle) * dif));
            nPoint.setFX(endPoint.x);
            nPoint.setFY(320 - endPoint.y);
            p2.x = endPoint.x;
            p2.y = endPoint.y;
            pathPoints.add(endPoint);
            // pointIndex is not advanced here. addedLastPoint stops handlePenMove from adding more
            // points, and probePath then measures the last segment from the final two points.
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
            // After extendPath, the final segment is made of the last two points; otherwise it
            // runs from the last point to the finger.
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
            // distance exceeds sum by the final segment's length, so the loop walks that segment
            // one unit per step.
            double distance = sum + Math.sqrt(Math.pow((pp1.x - pp2.x), 2) + Math.pow(((pp1.y - pp2.y)), 2));
            double angle = Math.atan2((pp2.y - pp1.y), (pp2.x - pp1.x));

            for (; sum <= distance; sum += 1) {
                // Probe 5 units ahead first, then 1 unit ahead; world y is flipped within a height of 320.
                length.value = (float) (source.x + Math.cos(angle) * 5);
                length.score = 320 - (float) (source.y + Math.sin(angle) * 5);
                // hasHitPoint gets the probe in world coordinates, with y flipped, and the two
                // fixed arguments 3 and 45.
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
                    // On a hit, collision, alphaPending and hasSegment are set and the walk stops.
                    // handlePenMove then adds no point, and drawFrame draws the gray tail.
                    collision = true;
                    alphaPending = true;
                    hasSegment = true;
                    return;
                } else {
                    // No hit at this step: the flags are cleared and the walk moves one unit
                    // forward.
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

        // Only bodies created after the level's own bodies count, and the panda never does.
        if (tBody != null && (tBody.getId() != gameState.body.getId()) && (tBody.getId() >= bodyCount)) {
            // Hitting a different body resets the sound flags, so drawFrame plays the touch and
            // sink sounds again for it.
            if (tBody.getId() != drawnCount) {
                isSprinkleStopped = true;
                bodyChanged = false;
            }
            drawnCount = tBody.getId();
            bodyHit = true;
            // endSprite restarts its splash frames at hitX, the x where the ray met the body.
            endSprite.frame = 1;
            hitX = target.getFX();
            if (hitForce > 100) hitForce = 100;
        }
    }

    public void updateMusic() {
        // Plays the ambient track that drawFrame chose, once per lock. ambientLocked also stops
        // drawFrame from changing ambientSoundId after that.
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
        // Runs from drawFrame while the finger moves. It grows the path toward dragPoint2 and
        // tracks how much chalk is used.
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
        // Needs a path that has already started; without one, only lineActive is cleared at the
        // end.
        if (pathPoints != null && pathPoints.size() >= 1) {
            lastPoint = pathPoints.get(pathPoints.size() - 1);
            double drawPointDirection = Math.atan2(e.y - lastPoint.y, e.x - lastPoint.x);
            if ((Math.pow((e.x - lastPoint.x), 2) + Math.pow((e.y - lastPoint.y), 2)) > Math.pow(MAX_DRAWING_DISTANCE, 2)) {
                // probePath checks the way from the last point to the finger for bodies before any
                // point is added.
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
                // No body ahead and the finger still down: the step length counts toward the chalk
                // used.
                if (!alphaPending && !touchHeld) {
                    elapsedTime = Math.sqrt(Math.pow((lastPoint.x - e.x), 2) + Math.pow((lastPoint.y - e.y), 2));
                    if (hasSegment)
                        addChalkPoint(e);
                    else
                        angleOffset += elapsedTime;

                    // Example: capacity 48 and chalkMax 48 with 24 units drawn give chalkUsed 24,
                    // half the bar.
                    if (!touchHeld) chalkUsed = (angleOffset * chalkMax) / chalkCapacity;
                    // More than 3 units over capacity: extendPath trims the path to end exactly at
                    // capacity, and with at least two points the chalk is put away, ready to be
                    // built on release.
                    if (angleOffset > (chalkCapacity + 3)) {
                        extendPath(e);
                        if (pathPoints.size() > 1) {
                            chalkActive = false;
                            ballHit = true;
                        }
                    }
                    if (!addedLastPoint && !collision) {
                        pathPoints.add(e);
                        drawnPointMap.put(pointIndex, dragPos);
                        activePoints.put(pointIndex, nPoint);
                        ++pointIndex;
                        // Within 3 units over capacity the point is still added, and the chalk
                        // ends here.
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
        lineActive = false;
    }
	PandaSprite splashSprite;
	int moveCount;
	int counter = 0;
	public boolean hasChanged = true;

	float cameraX;
	float cameraY2;
	float ashOffset;
	boolean bodyDragged;

	public void updateGameState() {
		// Runs once, when the end fade in drawFrame finishes after a Yes in the confirm dialog. It
		// clears the level through reset and then branches on why the dialog was opened.
		buttonRight.restart();
		reset();
		// Challenge mode: back to the challenge screen, with music and a possible interstitial.
		if (adLoading) {
			if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
				MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
			}
			GameController.setScreenState(0);
			adShown = false;

			layout.waitingForResult = false;
			GameScene.setCurrentScreen(100);
			GameScene.pendingCommand = 103;

			adLoading = false;

			hasWater = false;
			GameRenderer.showInterstitialIfReady();

		}  else if (isFailing) {
			isFailing = false;

			// Retry: a life is taken unless drawFrame already took one when the panda started
			// (isDone) or this is a bonus-round level.
			if (!isDone && !bonusRoundEnabled) {

				int lives = GameRenderer.playerData.getLives() - 1;
				GameRenderer.playerData.setLives(lives);
				// Going from nine to eight lives starts the refill timer that updateLifeTimer
				// counts from.
				if (GameRenderer.playerData.getLives() == 8) {
					GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
					GameRenderer.playerData.saveAll();
				}
			}

			// Out of lives: back to the level map with the shop panel open.
			if (GameRenderer.playerData.getLives() <= 0) {
				resetState();
				GameActivity.getMenuPanel().levelMapScreen.initButtons();
				resetState();
				if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
					MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
				}

				LevelMapScreen.needsScrollUpdate = true;
				GameScene.setCurrentScreen(101);
				PackMenu.setMode(3);
				adShown = false;
				GameActivity.getMenuPanel().levelMapScreen.scrollTween.restart();

				ShopScreen.setState(118);
				LevelMapScreen levelMap = GameActivity.getMenuPanel().levelMapScreen;
				LevelMapScreen.overlayActive = true;
				GameScene.shopScreen.panelOpen = true;

                isWinning = false;
                LevelMapScreen.levelLoading = true;
                LevelMapScreen.levelReady = false;
                endPanel.restart();
                hasChanged = true;
            } else {
                // Lives left: hintsLoaded makes retryLevel, called from the next drawFrame,
                // rebuild this level.
                hintsLoaded = true;
                resetState();
                gameState.center.value = -30.0F;
                LevelMapScreen.levelLoading = true;
                LevelMapScreen.levelReady = false;
                endPanel.restart();
            }
        } else if (isWinning) {
            // Menu: back to the level map, resetting its buttons and scroll.
            GameActivity.getMenuPanel().levelMapScreen.initButtons();
            resetState();
            if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
            }

            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);
            adShown = false;
            PackMenu.setMode(3);
            GameRenderer.showInterstitialIfReady();
            GameActivity.getMenuPanel().levelMapScreen.scrollTween.restart();
            isWinning = false;
            LevelMapScreen.levelLoading = true;
            LevelMapScreen.levelReady = false;
            endPanel.restart();

            if (GameRenderer.playerData.getLives() == 8 && isDone) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
        } else if (isTimeUp) {
            // isTimeUp takes the same path as the menu option.
            GameActivity.getMenuPanel().levelMapScreen.initButtons();
            resetState();
            if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
            }

            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);
            adShown = false;
            PackMenu.setMode(3);
            GameRenderer.showInterstitialIfReady();
            GameActivity.getMenuPanel().levelMapScreen.scrollTween.restart();
            isTimeUp = false;
            LevelMapScreen.levelLoading = true;
            LevelMapScreen.levelReady = false;
            endPanel.restart();

            if (GameRenderer.playerData.getLives() == 8 && isDone) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
        } else {
            // Any other exit also returns to the level map.
            if (GameRenderer.playerData.getLives() == 8 && isDone) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
            GameActivity.getMenuPanel().levelMapScreen.initButtons();
            resetState();
            if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
            }

            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);
            adShown = false;
            PackMenu.setMode(3);

            GameActivity.getMenuPanel().levelMapScreen.scrollTween.restart();
        }
    }

    public void addChalkPoint(PointF touchPoint) {
        // Called by handlePenMove when hasSegment is set. It splits the step from the last point
        // to the touch into 10-unit points. Example: from (0,0) to (25,0) it adds (10,0) and
        // (20,0), and counts the last 5 units in angleOffset without adding a point.
        ScoredItem lineStart = new ScoredItem();
        PointF endPoint = new PointF();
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
                    lineStart.score = 320.0F - (float) (curY + Math.sin(angle) * 10.0);


                    endPoint.x = lineStart.value;
                    endPoint.y = 320.0F - lineStart.score;

                    angleOffset = (float) (angleOffset + Math.sqrt(Math.pow(curX - endPoint.x, 2.0) + Math.pow(curY - endPoint.y, 2.0)));
                    // More than 3 units over capacity: trim with extendPath and stop.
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
                        drawnPointMap.put(pointIndex, bodyPoint);
                        activePoints.put(pointIndex, igtPoint);
                        pointIndex++;
                        curX = lineStart.value;
                        curY = 320.0F - lineStart.score;

                    }


                } else {


                    angleOffset += (float) (distance - step);

                    break;
                }

            }
        }
        // Cleared so the next move adds its length the usual way.
        hasSegment = false;
    }

    public void loadLevel(int packIndex, int levelIndex) {
        // initLevel resets per-level state and creates a new levelSelector before anything is
        // read.
        initLevel();

        // cellCols and cellRows are the 1-based pack and level. cellCols 1 with cellRows 1 is
        // level 1-1, which many checks in this class single out.
        cellCols = packIndex+1;
        cellRows = levelIndex+1;
        drawing=true;
        int tokenIndex[] = new int[1];

        // Example: pack 0, level 4 reads level/p1l5.txt.
        String dataPath = "level/p" + (packIndex + 1) + "l" + (levelIndex + 1) + ".txt";

        // Tokens are read in a fixed order through tokenIndex: mission id, world name, level shape
        // name, fixtures, hazards, chalk pieces, two star limits and the panda start. A short or
        // misordered file throws from parseInt or from the array access.
        String info[] = LevelLineReader.readSplitLines(dataPath, context);

        GameActivity.logMission(Integer.parseInt(info[tokenIndex[0]++]));


        // Levels 1 to 10 of the first pack are bonus-round levels, where retry and quit take no
        // life.
        if (cellCols == 1 && cellRows <= 10) {
            bonusRoundEnabled = true;
        } else {
            bonusRoundEnabled = false;
        }
        if (cellCols == 1 && cellRows == 1) {
            audioController.setEnabled(false);
            isFirstLevelFlag = true;
            actionLatched = false;
        } else {
            isFirstLevelFlag = false;
            actionLatched = true;
        }
        // The hand hint after 10 idle seconds is shown only on levels 2 and 3 of the first pack.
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
        // The world file adds its bodies to the world that createWorld made.
        audio.readWorld("world/" + worldName + ".rube", world);
        System.out.println(" World Read in read level 2");
        levelData.levelName = info[tokenIndex[0]++];
        // The shape must be in LevelMapScreen.levelCache under its name plus ".json"; levelShape
        // is used below without a null check.
        levelShape = LevelMapScreen.levelCache.get(levelData.levelName + ".json");

        // Layer 60 is sized for every tile of every path, then filled and rendered once.
        // renderIfDirty draws it into target 188 later.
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


            // Ground paths become ground bodies, with y flipped to world coordinates.
            PointF[] worldPoints = levelShape.pathPoints.get(i);
            currentPoints = new IGT2DPoint[worldPoints.length];
            for (int a = 0; a < worldPoints.length; a++) {
                currentPoints[a] = new IGT2DPoint();
                currentPoints[a].setFX(worldPoints[a].x);
                currentPoints[a].setFY(320.0F - worldPoints[a].y);
            }
            createGroundLine(currentPoints, new Point(0, 0));
        }

        // Each fixture is six tokens: level, x, y, image name and two scales. Its level becomes
        // the platform number that drawObjects checks through isPlatformActive.
        levelData.fixtureTotal = Integer.parseInt(info[tokenIndex[0]++]);

        for (int i = 0; i < levelData.fixtureTotal; i++) {

            LevelInfo fix = new LevelInfo();
            fix.level = Integer.parseInt(info[tokenIndex[0]++]);
            fix.offsetX = Float.parseFloat(info[tokenIndex[0]++]);
            fix.offsetY = Float.parseFloat(info[tokenIndex[0]++]);
            fix.label = info[tokenIndex[0]++];
            float scaleX = Float.parseFloat(info[tokenIndex[0]++]);
            float scaleY = Float.parseFloat(info[tokenIndex[0]++]);
            int imageId = context.getResources().getIdentifier(fix.label
                    .substring(0, fix.label.indexOf(".")), "drawable", context.getPackageName());
            gameState.addPlatform(fix.level, new ScoredItem(fix.offsetX,
                    fix.offsetY), true);

            levelData.bodies.put(i, fix);

        }

        // Each hazard is six tokens, the first read and ignored, then x, y, width, height and
        // image name.
        levelData.jointTotal = Integer.parseInt(info[tokenIndex[0]++]);


        chalkSprites = new PandaSprite[levelData.jointTotal];

        for (int j = 0; j < levelData.jointTotal; j++) {

            Badge img = new Badge();
            Integer.parseInt(info[tokenIndex[0]++]);
            img.posX = Float.parseFloat(info[tokenIndex[0]++]);
            img.posY = Float.parseFloat(info[tokenIndex[0]++]);
            img.width = (Float.parseFloat(info[tokenIndex[0]++]));
            img.height = (Float.parseFloat(info[tokenIndex[0]++]));
            img.label = info[tokenIndex[0]++];

            int id = context.getResources().getIdentifier(img.label
                    .substring(0, img.label.indexOf(".")), "drawable", context.getPackageName());

            // bounds is the image rectangle in screen coordinates with y flipped, so top = 320 -
            // (y + h/2).
            RectF size = new RectF();
            img.bounds = size;
            size.left = img.posX - img.width / 2.0F;
            size.top = 320.0F - (img.posY + img.height / 2.0F);
            size.right = img.posX + img.width / 2.0F;
            size.bottom = 320.0F - (img.posY - img.height / 2.0F);
            // The static body id links the image info in gameState.bodyInfo.
            int bodyId = createStaticObject(img, world);

            levelData.images.put(j, img);
            gameState.bodyInfo.put(bodyId, img);

            PandaSprite jointPoint = new PandaSprite(false);
            chalkSprites[j] = jointPoint;

        }

        // Taken after every loaded body exists and before any drawn body is created.
        bodyCount = world.getNumBodies() + 1;


        // Each chalk piece is three tokens: one ignored, then the count and the size label.
        levelData.bodyTotal = Integer.parseInt(info[tokenIndex[0]++]);

        for (int i = 0; i < levelData.bodyTotal; i++) {

            HitBox dirSprite = new HitBox();
            Integer.parseInt(info[tokenIndex[0]++]);
            dirSprite.level = Integer.parseInt(info[tokenIndex[0]++]);
            // fadeAlpha ends as the total number of chalk pieces, the scale of the star meter in
            // updatePercents.
            fadeAlpha += dirSprite.level;

            dirSprite.label = info[tokenIndex[0]++];

            // size1 to size5 set the icon and its row in the chalk box column at x 425. Any other
            // label leaves them at their defaults.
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


        // Star limits as whole numbers of drawn bodies: cameraX for three stars and cameraY2 for
        // two.
        cameraX = ((int) Float.parseFloat(info[tokenIndex[0]++]));
        cameraY2 = ((int) Float.parseFloat(info[tokenIndex[0]++]));

        // Panda start position; the callers place the panda here after loadLevel returns.
        levelSelector.value = (Float.parseFloat(info[tokenIndex[0]++]));
        levelSelector.score = (Float.parseFloat(info[tokenIndex[0]++]));

        world.getBodyByIdx(0).setActive(false);
        canSwipe = false;
        ballSprite.setEnabled(false);
        // The hint button shows only when hints exist for this level.
        if (HintAlertDialog.getHintCount(packIndex+1, levelIndex+1) > 0) {

            ballSprite.setEnabled(true);
            buttonHandler.loadForCurrentLevel();
        }
        // Level 1-1 records that it was played and loads the two tint textures that drawFrame
        // draws until the panda starts.
        if (cellCols == 1 && cellRows == 1) {
            GameProgress.getPrefs().putBoolean("Isfirstlevel_played", true, true);
            GameActivity.getMenuPanel().packMenuScreen.firstLevelPlayed = GameProgress.getPrefs().getBoolean("Isfirstlevel_played", false, false);

            SpriteRenderer.loadResourceTexture(R.drawable.black_tint_panda, 480.0F, 320.0F);
            SpriteRenderer.loadResourceTexture(R.drawable.black_tint_chalk, 480.0F, 320.0F);

        }
    }

    float triangleArea(float x1, float y1, float x2, float y2, float x3,
                       float y3) {
        // Shoelace formula, half the absolute cross product. For example, (0,0),(10,0),(0,10)
        // gives 50.
        return (float) Math.abs((x1 * (y2 - y3) + x2 * (y3 - y1) + x3
                * (y1 - y2)) / 2.0);
    }

    public void resetDrawing() {
        // Ends the current chalk use and zeroes both meter values. With chalkMax 0,
        // handlePenMove's formula also yields a chalkUsed of 0.
        chalkActive = false;
        chalkUsed = 0;
        angleOffset = 0;

        chalkMax = 0;
    }

    public void checkCollisions() {
        // Uses the bodies snapshot from drawFrame with world.getNumBodies as the bound, so it must
        // run in the same frame as that snapshot. drawFrame calls it only while platform 3 is
        // still active.
        for (int i = 0; i < world.getNumBodies(); i++) {
            IGT2D_Body body = bodies[i];
            if (body.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND) {
                continue;
            }

            // Only dynamic bodies carry hit lists, and each contact is checked against the
            // registry entity of the other body.
            if (body.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC) {
                IGT2D_GameInfo bodyGameInfo = body.getGameInfo();
                IGT2D_FMGI_DynObj dynInfo = IGT2D_FMGI_DynObj.GetchildClass(bodyGameInfo);

                int contactCount = dynInfo.getHitBodiesCount();
                for (int k = 0; k < contactCount; k++) {
                    IGT2D_Body otherBody = dynInfo.getHitBodyByIdx(k);
                    if (otherBody != null) {
                        Entity hitObj = ObjectRegistry.getObject(otherBody.getId());
                        if (hitObj == null) {
                            continue;
                        }
                        // Touching a circle hazard (frameIndex 4): the panda is hidden and its
                        // animation state changes, while any other dynamic body is hidden and the
                        // ash animation starts at its center.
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

                                // ashX and ashOffset place the burn animation; drawFrame then
                                // lowers ashOffset by 0.5 per frame.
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
                            // Touching spikes (frameIndex 1) affects only the panda: the shock
                            // sound plays, a recovery wait starts from now in seconds, and the
                            // panda is hidden.
                            if (body.getId() == PandaJumpController.pandaBodyId) {

                                SoundPlayer.playSound(SoundPlayer.pandaShockSound);
                                gameState.waitingRecovery = true;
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
	public static boolean worldReloaded;
	public static boolean menuOpen = false;
	public static boolean inLevel = false;
	public static boolean timedMode = false;
	BezierTileAnimation chalkMeterState;
	public GlitterEmitter leftChalkMeter;
	public GlitterEmitter rightChalkMeter;
	boolean dragging;
	int stepCount;
	int frameIndex;
	float accumulator2;
	float cameraY;
	public boolean levelStarted;
	boolean locked;
	float baseY;
	public boolean inputEnabled;
	long endTime;
	ArrayList<PointF> drawnPoints = new ArrayList<PointF>();
	boolean gameStarted = false;
	boolean loaded = false;
	public boolean bodyAnimating = false;
	public boolean bodyRemovedFlag = false;
	public boolean menuShown = false;
	public boolean helpShown = false;
	boolean endRequested = false;
	boolean bonusShown = false;
	boolean fellInWater = false;
	int stage;
	Tween popupTween;

	// Resets the level state so the current level can be played again
	void resetLevel2() {
		// Used on level 1-1 before retryLevel rebuilds the world. It returns level 1-1 to its
		// first-try state and loads the level once more.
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
		
		// Hides the panda and the last body seen. Every entry of bodies is dereferenced here, so
		// none may be null.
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
		// The same capacity as a size4 piece, so level 1-1 draws with that length.
		chalkCapacity = 144;
		chalkMax = 144;
		touchPending = true;
		capCollected = true;
		isSoundEnabled = true;
		appleCollected = true;
		gameState.reset();
		angleOffset = 0;
		// Guide hand start position, matching the values drawFrame resets to.
		accumulator2 = 150;
		cameraY = 270;
		levelStarted = false;
		levelComplete = false;
		gameState.travelFinished = false;
		gameState.init(world, new ScoredItem(30, 200));
		loadLevel(packIndex, fadeCount);
		// With hintsLoaded set by the retry, the chalk pieces are cleared so the box starts empty
		// on the replay.
		if (!levelData.joints.isEmpty() || hintsLoaded == true) {
			levelData.joints.clear();
		}

	}

	// Damped oscillation: |amplitude * sin(2*pi*2t) / e^(2t)|
	public float dampedWave(float t, float baseIntensity) {
		// Example: t 0.125 gives scaledTime 0.25, sin(π/2) = 1 and e^0.25 ≈ 1.284, so about 0.78
		// of baseIntensity.
		double scaledTime = t * 2.0F;
		return (float) Math.abs(baseIntensity * Math.sin(Math.PI * scaledTime * 2.0) / Math.exp(scaledTime));
	}

	public void applyViewport() {
		// Restores the full-screen viewport after setViewport. drawFrame pairs the two around
		// world-space drawing.
		GLES20.glViewport(0, 0, GameActivity.screenWidth, GameActivity.screenHeight);
	}

	// Prepares fresh state for a new level
	void initLevel() {
		// New tweens for the fail and success badges, and a fresh builder for body quads.
		levelSelector = new ScoredItem();
		buttonLeft = new Tween();
		buttonRight = new Tween();
		buttonMenu = new Tween();
		frameTimer = new PolygonQuadBuilder();
		
		// Resets the panda sprite's completion state and sets the result confetti area to the full
		// screen.
		PandaSprite pandaSprite = PackMenu.scoreKeeper.pandaSprite;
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
		PackMenu.scoreKeeper.zoomTween.reset();
		
		cooldown = 0f;
		PackMenu.scoreKeeper.confettiX = 240f;
		PackMenu.scoreKeeper.confettiY = 160f;
		PackMenu.scoreKeeper.confettiWidth = 480f;
		PackMenu.scoreKeeper.confettiHeight = 320f;
		PackMenu.scoreKeeper.confettiRotation = 0f;
		bonusShown = false;
		// Clears the parsed data so loadLevel fills it from empty.
		levelData.joints.clear();
		levelData.bodies.clear();
		levelData.images.clear();
		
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
		chalkFading = true;
		// chalkFading is set and cleared around the meter setup, so it ends false.
		leftChalkMeter = new GlitterEmitter(152, 18, 8, 12, true);
		rightChalkMeter = new GlitterEmitter(152, 18, 6, 20, false);
		chalkFading = false;
		inputEnabled = true;
		pendingRestart = false;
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
		// active false keeps onTouch idle until drawFrame draws the next gameplay frame.
		active = false;
		bonusAwarded = true;
	}

	// Draws up to four icons per piece and a "+n" badge for the rest
	public void drawPieceCounts() {
		if (!levelData.joints.isEmpty()) {
			for (int i = 0; i < levelData.joints.size(); i++) {
				HitBox dimData = levelData.joints.get(i);
				// Pieces with a count of 0 draw nothing. Example: a count of 6 draws icons at x,
				// x+12, x+24 and x+36 and a "+2" badge at x 473.
				if (dimData.level != 0) {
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
		// Called every frame by drawFrame, it does nothing until hintsLoaded asks for a retry.
		// With no lives left the retry leaves for the level map and opens the shop.
		if (GameRenderer.playerData.getLives() <= 0 && hintsLoaded) {
			reset();
			resetState();
			if (GameProgress.isMusicOn() && MusicPlayer.getInstance() != null) {
				MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
			}
			LevelMapScreen.needsScrollUpdate = true;
			GameScene.setCurrentScreen(101);
			inLevel = false;
			PackMenu.setMode(3);
			GameScene.shopScreen.panelOpen = true;
		} else if (hintsLoaded) {
			// Level 1-1 is put back to its first-try state before the rebuild.
			if (cellRows == 1 && cellCols == 1) {
				resetLevel2();
			}
			System.out.println(" World Read in Retry 0 " + world);
			// The old world is destroyed and a new one built in the same order as in startLevel.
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
				startTimeSeconds = System.currentTimeMillis() / 1000L;
			}
			System.out.println(" World Read in retry 4");
			loadLevel(packIndex, fadeCount);
			System.out.println(" World Read in retry 5");
			if (cellRows == 1 && cellCols == 1 && hintsLoaded && !levelData.joints.isEmpty()) {
				levelData.joints.clear();
			}
			IGT2D_Body pandaBody = gameState.body;
			ScoredItem start = levelSelector;
			// The panda is placed at the start that loadLevel read.
			pandaBody.setCenter(start.value, start.score);
			// As at a level start: a retry from the pause menu comes here with play stopped.
			gameActive = true;
			firstFrame = true;
			collectionDone = false;
			capCollected = true;
			isSoundEnabled = true;
			appleCollected = true;
			// Clearing hintsLoaded makes the retry run only once.
			hintsLoaded = false;
			PandaJumpController controller = gameState;
			// hiStage cycles 0, 1, 2, 3, 0 across retries.
			int retryIndex = controller.hiStage;
			if (retryIndex < 3) {
				controller.hiStage = retryIndex + 1;
			} else {
				controller.hiStage = 0;
			}
		}
	}

	// Selects the chalk piece at the given position and sets up the chalk meter for its size
	public void selectPieceAt(ScoredItem pos) {
		// Finds the piece under pos in the chalk box. If a piece is already chosen and nothing has
		// been drawn, tapping the same piece does nothing and tapping another returns the first to
		// its count. Example: size2 chosen, then size3 tapped, gives size2 count +1, size3 count
		// −1, and capacity 96.
		for (int i = 0; i < levelData.joints.size(); i++) {
			HitBox dimData = levelData.joints.get(i);
			if (dimData.hitTest(pos)) {
				if (chalkActive && levelData.background != null && angleOffset == 0) {
					if (levelData.joints.get(i).label == levelData.background.label) {
						break;
					}
					bodyRemoved = true;
				}
				
				// A piece with a count of 0 cannot be taken.
				if (levelData.joints.get(i).level != 0) {
					if (bodyRemoved == true) {
						levelData.background.level++;
					}
					levelData.background = null;
					levelData.background = levelData.joints.get(i);
					levelData.background.level--;
					bodyDragged = false;
					hintRequested = true;
					hasChanged = true;
					
					if (levelData.background.label.equals("size1")) {
						chalkCapacity = 28;
						chalkMax = 28;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 28, 16, 425, 267, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.background.label.equals("size2")) {
						chalkCapacity = 48;
						chalkMax = 48;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 48, 16, 425, 227, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.background.label.equals("size3")) {
						chalkCapacity = 96;
						chalkMax = 96;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 96, 16, 425, 181, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.background.label.equals("size4")) {
						chalkCapacity = 144;
						chalkMax = 144;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 144, 16, 425, 125, 150, 10, 300, 180);
						chalkFading = true;
					}
					if (levelData.background.label.equals("size5")) {
						chalkCapacity = 200;
						chalkMax = 200;
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 200, 16, 425, 63, 150, 10, 300, 180);
						chalkFading = true;
					}
					// Level 1-1 uses its own meter animation whatever the size.
					if (cellCols == 1 && cellRows == 1) {
						chalkMeterState = new BezierTileAnimation(1, R.drawable.chalk_meter, 13, 184, 16, 425, 125, 180, 5, 300, 180);
					}
					chalkActive = true;
					chalkUsed = 0;
					angleOffset = 0;
					bodyRemoved = false;
					// The guide hand goes back to its start.
					accumulator2 = 150;
					cameraY = 270;
					break;
				}
			}
		}
		bodyRemoved = false;
	}

	public void showLevelComplete() {
		// Challenge win: records the coins and the win count, commits, clears the level and
		// returns to the challenge screen. needsSubmit makes updateFrame post the result later in
		// the same call.
		levelComplete = true;
		addChallengeCoins(coinReward);
		incrementChallengeCount();
		GameProgress.getPrefs().commit();
		AchievementManager.getInstance().checkAll();
		needsSubmit = true;
		reset();
		if (GameProgress.isMusicOn()) {
			MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
		}
		GameController.setScreenState(0);
		GameScene.setCurrentScreen(100);
		GameScene.pendingCommand = 103;
	}

	// Marks whether any chalk piece is still left
	public void updatePieceStates() {
		// hasChanged ends false only if every piece count is 0, which makes drawFrame point the
		// hand at the panda. An empty list leaves it unchanged.
		for (int i = 0; i < levelData.joints.size(); i++) {
			if (levelData.joints.get(i).level != 0) {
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
			// Challenge counterpart of update: it checks falls, finishes the challenge and posts
			// the result.
			float ball = gameState.getCenter().value;
			// Below world y 15 in pack index 2 is water. Anywhere, falling below 0 or moving left
			// of x −15 also fails.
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
			
			// 1.5 seconds after the last collectible, coins are given once (only with an internet
			// connection), the challenge is removed, and adsLoaded starts drawChallengeComplete.
			// When that clears adsLoaded, showLevelComplete runs.
			if (!firstFrame && System.currentTimeMillis() > levelStartTime + 1500) {
				collectionDone = false;
				if(!isGameOver){
				    if (Ad_Handler.hasInternetConn(context)) {
					    	GameRenderer.playerData.addCoins(coinReward);
					 }
					 ChallengeListPanel.removeCurrentChallenge();
					 GameRenderer.playerData.saveAll();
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
			} else if (endingDelayed && System.currentTimeMillis() - endTime > 2500 || gameState.travelFinished) {
				endingDelayed = false;
				levelFailed = false;
				if (GameProgress.isMusicOn()) {
					MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
				}
				gameState.buttonPressed = false;
				levelComplete = false;
				gameState.travelFinished = false;
				needsSubmit = true;
				reset();
				layout.waitingForResult = false;
				GameController.setScreenState(0);
				GameScene.setCurrentScreen(100);
				GameScene.pendingCommand = 103;
			}

			// Posts the result once, then sends the message to the UI handler. firstFrame true
			// stops the win branch from running again.
			if (needsSubmit) {
				FacebookController.setInvitation(levelName, levelComplete, new FacebookController.InvitationListener() {
					@Override
					public void onComplete(int code) {
						adLoading = false;
						ChallengeListPanel.setCurrentPackId(levelName);
					}

					@Override
					public void onError(int code) {
						FacebookController.getChallengesById().size();
						adLoading = false;
					}
				});
				GameActivity.uiHandler.sendEmptyMessage(132);
				firstFrame = true;
				needsSubmit = false;
			}
		}
		
	}
	
	public static boolean resultShown;
	Brush eraserBrush;
	LinkedHashMap<Integer, IGT2DPoint[]> polygonPoints;
	float lastTouchX;
	float lastTouchY;
	Tween hintPanel;
	boolean ready = false;
	boolean fallen = false;
	public PointF touchPoint = new PointF();
	public float scrollOffset = 0.0F;
	boolean failDialogShown = false;
	int touchCount;
	RectF playArea;
	Tween pausePanel;
	Tween winPanel;
	Random rn;
	

	public void update(){
		
		if (gameState!=null) {
		    // Called every frame by drawFrame outside challenge mode. It handles falls, the win
		    // after the 1.5-second wait, and the delayed failure.
		    float pX=gameState.getCenter().value;
			
			// Falling below y = 15 in pack 2 counts as landing in water. It plays the splash sound
			// and restarts the splash. The levelFailed check keeps this from repeating every frame.
			if (gameState.getCenter().score<15&&PackMenuScreen.getCurrentPack()==2&&!levelFailed) {
				levelFailed =true;
				fellInWater = true;
				inputEnabled = false;
				
				SoundPlayer.playSound(SoundPlayer.fallInWaterSound);
				failY = gameState.getCenter().value;
				ballView.frame=0;

			}
			else if (gameState.getCenter().score<0||gameState.getCenter().value<-3) {
				levelFailed =true;
				inputEnabled = false;
				
			}
			
			if (!firstFrame && System.currentTimeMillis()>levelStartTime+1500) {
				// level finished: save progress and return to the menu
				pendingRestart = true;
				collectionDone = false;
				if (GameProgress.isMusicOn())
						MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
				levelComplete = true;
				
				String levelCountWithoutFail1 = GameProgress.getPrefs().getString("levelCountWithoutFail==success", "", false);
				String levelCountWithoutFail2 = GameProgress.getPrefs().getString("levelCountWithoutFail==fail", "", false);
				String levelCountWithinAday = GameProgress.getPrefs().getString("finishLevelsWithinDayCount", "", false);
				
				// 86,400,000 ms is 24 hours. Once the window has passed, the list restarts empty;
				// otherwise the level is added once.
				if (System.currentTimeMillis() - GameProgress.getPrefs().getLong("finishLevelsWithinDayTime", 0L, false) >= 86400000L) {
					GameProgress.getPrefs().putString("finishLevelsWithinDayCount", "", false);
					GameProgress.getPrefs().putLong("finishLevelsWithinDayTime", System.currentTimeMillis(), false);
				}else{
					if (!isCurrentLevelIn(levelCountWithinAday)) {
						GameProgress.getPrefs().putString("finishLevelsWithinDayCount", (LevelMapScreen.getSelectedLevel())+"~"+levelCountWithinAday, false);
					}
				}
				// A level counts as passed without failing only if it is in neither the success
				// list nor the fail list.
				if (!isCurrentLevelIn(levelCountWithoutFail1) && !isCurrentLevelIn(levelCountWithoutFail2)) {
					GameProgress.getPrefs().putString("levelCountWithoutFail==success", (LevelMapScreen.getSelectedLevel())+"~"+levelCountWithoutFail1,false);
				}
				GameProgress.getPrefs().commit();
				Config.showTopPanel =true;
				Config.showBottomPanel =false;
				endPanel.reset();
				LevelMapScreen.needsScrollUpdate=true;
				
				// Each win gives back one life while the count is below 9, so a win never raises
				// it above 9. No life is given back if the fail dialog was shown.
				if (!failDialogShown && GameRenderer.playerData.getLives()< 9) {
					int ch2 = GameRenderer.playerData.getLives()+1;
					GameRenderer.playerData.setLives(ch2);
				}
				gameState.buttonPressed=false;
				// The last level of pack index 3 has no following level, so it records its own
				// completion and pack count and disables the next button. Other levels go through
				// completeLevel.
				if (packIndex==3&&fadeCount==14) {
					int selectedPack = PackMenuScreen.getCurrentPack();
					int level = LevelMapScreen.getSelectedLevel();
					saveLevelStars(selectedPack, level);
					
					if (!PackMenu.packs[selectedPack].layers[level].completed) {
						//we increment it by one
						int count = GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true)+ 1;
						GameProgress.getPrefs().putInt("TOTAL_COMPLETED_LEVELS", count, true);
						GameProgress.getPrefs().commit();
						
				    	int playerStars = GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true);
						ScoreSubmitter.submitScore(playerStars);
						
						GameProgress.getPrefs().putInt("PACK_COUNT", 5, true);
						PackMenu.packs[3].layers[14].completed = true;
						GameProgress.getPrefs().putBoolean("pack_3_level_completed_status14", true, true);
						
					}
					GameActivity.getGameData().nextButton.setEnabled(false);
				}else {
					GameActivity.getGameData().nextButton.setEnabled(true);
					completeLevel();
					
				}
				AchievementManager.getInstance().checkAll();
				AchievementManager.getInstance().submitLeaderboard();
				
				// Saves completion in playerData and, after a pack's last level, unlocks the next
				// pack and level.
				saveProgressAndCacheAd();
				Config.restartScrollTween();
			
				GameActivity.getGameData().loadFriendScores();
				// update the total stars in users registry
				for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
					if (UserEntry.userRegistry.get(i).name.equalsIgnoreCase("Me")) {
						UserEntry dummy = new UserEntry();
						dummy.name="Me";
						dummy.score=GameProgress.getPrefs().getInt("Total Stars", 0,true);
						dummy.imageName="default_fb.jpg";
						UserEntry.userRegistry.remove(i);
						UserEntry.userRegistry.add(dummy);
					}
				}
				
				// The rating prompt is offered only with an internet connection, past level 4 of
				// the first pack or in later packs.
				if (Ad_Handler.hasInternetConn(context) && (LevelMapScreen.getSelectedLevel()>4||PackMenuScreen.getCurrentPack()>0)) {
							RateItDialog.shouldShowRateIt();
				}
				
				adShown = false;
				PackMenu.setMode(1);
				hasWater = false;
				resultShown = false;
				
				if (!AchievementManager.getInstance().checkAll()) {
					GameRenderer.showInterstitialIfReady();
				}
			}
			else if (levelFailed&&!endingDelayed) {
				inputEnabled = false;
				endingDelayed = true;
				bonusAwarded = false; 
				audioController.setEnabled(false); 
				inappButton.setEnabled(false);
				ballSprite.setEnabled(false);
				endTime = System.currentTimeMillis();
				this.endRequested = true;
			}else if (endingDelayed&&System.currentTimeMillis()- endTime >2500) {
				// 2.5 seconds after a failure the result screen is prepared. Level 1-1 is instead
				// retried through hintsLoaded.
				pendingRestart = true;
				
				if (cellRows ==1 && cellCols ==1) {
					hintsLoaded = true;
				}else {
						endingDelayed = false;
						levelFailed =false;
						gameState.buttonPressed=false;
						levelComplete = false;
						gameState.travelFinished=false;
						
						if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
							IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
						}
						
						String levelCountWithoutFail= GameProgress.getPrefs().getString("levelCountWithoutFail==fail", "", false);
						if (GameProgress.isMusicOn())
								MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
						if (!isCurrentLevelIn(levelCountWithoutFail)) {
							GameProgress.getPrefs().putString("levelCountWithoutFail==fail", (LevelMapScreen.getSelectedLevel())+"~"+levelCountWithoutFail,true);
							
						}
						// A reward video is offered only when 2 or fewer lives remain.
						if (GameRenderer.playerData.getLives() <=2 ) {
							offerRewardVideo(); 
							scheduleLifeReminder();
						}
						
						GameActivity.getGameData().loadFriendScores();
						// update the total stars in users registry
						for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
							if (UserEntry.userRegistry.get(i).name.equalsIgnoreCase("Me")) {
								UserEntry dummy = new UserEntry();
								dummy.name="Me";
								dummy.score=GameProgress.getPrefs().getInt("Total Stars", 0,true);
								dummy.imageName="default_fb.jpg";
								UserEntry.userRegistry.remove(i);
								UserEntry.userRegistry.add(dummy);
							}
						}
						
						Config.showTopPanel =true;
						Config.showBottomPanel =false;
						endPanel.reset();
						LevelMapScreen.needsScrollUpdate=true;
						
						adShown = false;
						PackMenu.setMode(1);
						Config.restartScrollTween();
						hasWater = false;
						resultShown = false;
						
						// Next button after a failure: enabled unless this is the final level, or
						// the next level's skipped flag or its pack's purchased flag is set.
						if (packIndex==3&&fadeCount==14) {
							GameActivity.getGameData().nextButton.setEnabled(false);
						}
						else if (!PackMenu.packs[packNumber].layers[levelIndex].skipped && !PackMenu.packs[packNumber].purchased) {
							GameActivity.getGameData().nextButton.setEnabled(true);
						}else{
							GameActivity.getGameData().nextButton.setEnabled(false);

						}
						if (!AchievementManager.getInstance().checkAll()) {
							GameRenderer.showInterstitialIfReady();
						}
				}
				// With received requests pending, a close is requested and the dialog flags are
				// cleared.
				if (FacebookController.getReceivedRequests().size()>0) {
					Config.closeRequested= true;
					hasWater = false;
					resultShown=false;
				}
			}
			
		}
		
}

	

	public void checkTouchHit(PointF nt){
		// A hit on a body; a local, so the static bodyDropped (the shop is open) stays as it is.
		boolean bodyDropped;
		// Sets canShowHint and clears isFree when nt, in screen coordinates, lies on a ground line
		// or a body, so a path cannot start there. It returns at the first hit.
		if (levelShape!=null) {
			// touch on one of the drawn lines
			for (int k=0; k< levelShape.level ;k++) {
				PointF[] vertex = levelShape.pathPoints.get(k);
				for (int i=0; i< vertex.length-1; i++) {
					// A segment counts when nt.x lies between its start x and its end x + 5. The
					// touch is then blocked if its scaled y is at least that of either endpoint
					// minus 5, that is on or below a point 5 units above the line.
					if ((nt.x>=(vertex[i].x)) 
						&& (nt.x<=(vertex[i+1].x+5))) {
						if ((320.0F-(320.0F-nt.y)*world.getDrawScaleY())>=(320.0F-(320.0F-vertex[i].y)*world.getDrawScaleY())-5) {
							canShowHint = true;
							this.isFree=false;
							return;
						}
						else if ((320.0F-(320.0F-nt.y)*world.getDrawScaleY())>=(320.0F-(320.0F-vertex[i+1].y)*world.getDrawScaleY())-5) {
							canShowHint = true;
							this.isFree=false;
							return;
						
						}
					}
				}
			}
		}
			for (int i = 0; i < bodies.length; i++) {
				
				if (bodies[i] == null)
					continue;
				else
					lastBodyId =bodies[i].getId();
				// Only visible or active bodies with images and a registry entity are tested.
				// Static bodies use the entity's rotation, and all others use 0.
				if (bodies[i].isVisible()||bodies[i].isActive()) {
					IGT2D_GameInfo gameInfo = bodies[i].getGameInfo();
					if (gameInfo==null)
						continue;
						
					if (gameInfo.getImageArray()==null)
						continue;
					
					float cx = bodies[i].getCenter().getFX();
					float cy = bodies[i].getCenter().getFY();
					float rotation=0;
					if (ObjectRegistry.getObject(bodies[i].getId()) == null)
						continue;
					Entity e = ObjectRegistry.getObject(bodies[i].getId());

					if (bodies[i].getType()==IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC) {
						rotation = e.rotation;
					}
					
					float voff1 = e.posX;
					float voff2 = e.posY;
					String type = e.title;
					float radius = e.alpha;
					
					if (e.message!=null) {
						// Circle: the distance from the body center to the touch, with y flipped
						// to world, must be under the entity's alpha used as radius.
						if (e.message.equals("circle")) {
							if ((nt.x-cx)*(nt.x-cx)+(320.0F-nt.y-cy)*(320.0F-nt.y-cy)<radius*radius) {
								canShowHint = true;
								this.isFree=false;
								return;
							}
						}
					}
					else if (bodies[i].getType()!=IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND) {
						if (e.attributes!=null) {
							HashMap<Integer, IGT2DPoint[]> triangles = e.attributes;
							for (int j = 0; j < triangles.size(); j++) {
								IGT2DPoint[] vertex2= triangles.get(j);
								IGT2DPoint[] dest = new IGT2DPoint[vertex2.length];
								
								PointF pt1_2 = new PointF(),pt2_2 = new PointF(),pt3_2= new PointF();
								
								// rotate polygon vertices by the body's rotation
								for (int k = 0; k < vertex2.length; k++) {
									dest[k] = new IGT2DPoint();
									// This turns each local vertex by rotation radians
									// counter-clockwise: x' = x cos r − y sin r and y' = x sin r +
									// y cos r.
									dest[k].setFX( (float) (vertex2[k].getFY()*Math.sin(-rotation) + vertex2[k].getFX()* Math.cos(-rotation)));
									dest[k].setFY( (float) (vertex2[k].getFY()* Math.cos(-rotation) - vertex2[k].getFX()*Math.sin(-rotation)));
								}
								
								IGT2DPoint t;
								// Triangles are tested once; quads split into triangles (0,1,2)
								// and (2,3,0).
								if (dest.length==3) {
									
									pt1_2.x=dest[0].getFX()+cx;
									pt1_2.y=cy+dest[0].getFY();
									pt2_2.x=dest[1].getFX()+cx;
									pt2_2.y=cy+dest[1].getFY();
									pt3_2.x=dest[2].getFX()+cx;
									pt3_2.y=cy+dest[2].getFY();
									bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
											nt.x,320.0F-nt.y);
									if (bodyDropped){
										canShowHint = true;
										this.isFree=false;
										return;
									}
								
							}
								else if (dest.length==4) {
									pt1_2.x=dest[0].getFX()+cx;
									pt1_2.y=cy+dest[0].getFY();
									pt2_2.x=dest[1].getFX()+cx;
									pt2_2.y=cy+dest[1].getFY();
									pt3_2.x=dest[2].getFX()+cx;
									pt3_2.y=cy+dest[2].getFY();
									bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
											nt.x,320.0F-nt.y);
									if (bodyDropped){
										canShowHint = true;
										this.isFree=false;
										return;
									}
									pt1_2.x=dest[2].getFX()+cx;
									pt1_2.y=cy+dest[2].getFY();
									pt2_2.x=dest[3].getFX()+cx;
									pt2_2.y=cy+dest[3].getFY();
									pt3_2.x=dest[0].getFX()+cx;
									pt3_2.y=cy+dest[0].getFY();
									bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
											nt.x,320.0F-nt.y);
									if (bodyDropped){
										canShowHint = true;
										this.isFree=false;
										return;
									}
								}
								else if (dest.length==6) {
									// Six or eight vertices: one bubble pass moves the vertex with
									// the largest x to the end. The polygon is then fanned from
									// that last vertex if dest[1].x is negative, or from dest[0]
									// otherwise.
									t = new IGT2DPoint();
								
									for (int k = 0; k < dest.length-1; k++) {
										if (dest[k].getFX()> dest[k + 1].getFX()) {
											t = dest[k];
											dest[k] = dest[k+1];
											dest[k+1] = t;
										}
									}
									 if (dest[1].getFX()<(0)) {
										
										pt2_2.x=dest[dest.length-1].getFX()+cx;
										pt2_2.y=cy+dest[dest.length-1].getFY();
										
										for (int k = 0; k < dest.length-2; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
											}
										}
									}else {
										
										pt2_2.x=dest[0].getFX()+cx;
										pt2_2.y=cy+dest[0].getFY();
										
										for (int k = 1; k < dest.length-1; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
											}
										}
									}
								}
								else	if (dest.length==8) {
									t = new IGT2DPoint();
									for (int k = 0; k < dest.length-1; k++) {
										if (dest[k].getFX()> dest[k + 1].getFX()) {
											t = dest[k];
											dest[k] = dest[k+1];
											dest[k+1] = t;
										}
									}
									 if (dest[1].getFX()<(0)) {
										
										pt2_2.x=dest[dest.length-1].getFX()+cx;
										pt2_2.y=cy+dest[dest.length-1].getFY();
										
										for (int k = 0; k < dest.length-2; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
											}
										}
									}else {
										
										pt2_2.x=dest[0].getFX()+cx;
										pt2_2.y=cy+dest[0].getFY();
										
										for (int k = 1; k < dest.length-1; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
									}
								}
							}
						
							}
						}
					}else if (e.combo==1) {
								
								// bounding box, padded by 10, split into two triangles
								PointF pta = new PointF(),
								ptb= new PointF(), ptc = new PointF();
								// Half sizes include the 10 padding: a 40 by 20 box gives px1 25
								// and px2 15.
								float px1 = (bodies[i].getBoundingShape().getBox().getBoxSize().getFWidth()+10)/2,
								px2 = (bodies[i].getBoundingShape().getBox().getBoxSize().getFHeight()+10)/2;
								pta.x=cx-px1;
								pta.y=cy-px2;
								ptb.x=cx+px1;
								ptb.y=cy-px2;
								ptc.x=cx+px1;
								ptc.y=cy+px2;
								
								bodyDropped = pointInTriangle(pta.x,pta.y,ptb.x,ptb.y,ptc.x,ptc.y,
										nt.x,320.0F-nt.y);
								if (bodyDropped){
									canShowHint = true;
									this.isFree=false;
									return;
								}
								pta.x=ptc.x;
								pta.y=ptc.y;
								ptb.x=cx-px1;
								ptb.y=cy+px2;
								ptc.x=cx-px1;
								ptc.y=cy-px2;
								
								bodyDropped = pointInTriangle(pta.x,pta.y,ptb.x,ptb.y,ptc.x,ptc.y,
										nt.x,320.0F-nt.y);
								 
								if (bodyDropped){
									canShowHint = true;
									this.isFree=false;
									return;
								}
								
							}
					}
				}
			}
	}
	
	
	public void saveProgressAndCacheAd() {
		// Marks the level done in playerData and keeps a reward video cached for a later offer.
		GameRenderer.playerData.setLevelComplete(packIndex, fadeCount, true,false);
		GameRenderer.playerData.saveAll();
		
		if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
			IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
		}
		
		// After a pack's last level, the pack and level chosen by startLevel as the next one are
		// unlocked.
		if (GameRenderer.playerData.isLastLevel(packIndex, fadeCount)) {
			GameRenderer.playerData.setPackUnlocked(packNumber, true,true);
			GameRenderer.playerData.setLevelUnlocked(packNumber, levelIndex, true,true);
		}
	}
	
	/**
	 * Opens the lives shop over the result screen, where a video can be watched for lives.
	 */
	void offerRewardVideo() {
		Config.currentScreen = 118;
		PackMenu.scoreKeeper.shopScreen.livesPanelOpen = true;
		ShopScreen.setState(108);
	}

	public float 	scoreMultiplier;
	ArrayList<PointF> touchPoints = new ArrayList<PointF>();
		
		
		
		float redPercent, greenPercent, bluePercent;
		
		
	public void drawObjects(){
		float floatOffset = 0;
		// While failing, floatOffset follows the sine of blinkAngle, which grows by 0.36 per unit
		// of frame time and wraps at 180, so it runs from 0 up to 1 and back.
		if(levelFailed){
			floatOffset = (float)Math.sin(Math.toRadians(blinkAngle));
			blinkAngle += 0.36f * GameRenderer.frameDelta;
			if(blinkAngle>180){
				blinkAngle=0;
			}
		}
				for(int i=0;i<levelData.bodies.size();i++){
					LevelInfo levels = levelData.bodies.get(i);
					float x = levels.offsetX;
					float y = levels.offsetY;
					// Platform state is read every frame except while a retry is pending.
					if(!hintsLoaded){
						capCollected = gameState.isPlatformActive(1);
						isSoundEnabled = gameState.isPlatformActive(2);
						appleCollected = gameState.isPlatformActive(3);
					}
					// All three items taken: levelStartTime starts the 1.5-second wait before the
					// win, and input and pause are turned off.
					if(firstFrame && !capCollected && !isSoundEnabled && !appleCollected){
						firstFrame = false;
						introRunning = true;
						levelStartTime = System.currentTimeMillis();
						audioController.setEnabled(false);
						inputEnabled = false;
					}
					// Fixture levels below 100 are collectibles: 1 is the cap, 2 the scarf and 3
					// the apple.
					if(levels.level<100){
						if(firstFrame){
							collectionDone = false;
							int randomNum = random.nextInt(praiseWords.length);
							if(levels.level==1){
								if(capCollected){
									// The panda ran more than 45 units past an item still in
									// place, so the level fails and a hand and glow point at the
									// missed item.
									if(gameState.getCenter().value>levels.offsetX+45 && gameState.buttonPressed){
										levelFailed = true;
										SpriteRenderer.drawSprite(R.drawable.tar_show_hand,levels.offsetX+20+floatOffset*3.0f,320-levels.offsetY-35-floatOffset*3.0f,40,40);
										SpriteRenderer.drawSprite(R.drawable.cap_outerglow, levels.offsetX+8.0f,320-(levels.offsetY-5),47-floatOffset*3.0f,32-floatOffset*3.0f, 0.5f, 0.5f);
									}else{
										// While the ring is open the item sprite is drawn with a
										// speed of 0, so it holds still.
										if(!hasOverlay){
										capSprites.drawRowLoop(R.drawable.cap,levels.offsetX,320-levels.offsetY,32,17,0.3f,0.5f,6.0f);
										}else{
										capSprites.drawRowLoop(R.drawable.cap,levels.offsetX,320-levels.offsetY,32,17,0.3f,0.5f,0);
										}
									}
								}
							}
							if(levels.level==2){
								if(isSoundEnabled){
									if(gameState.getCenter().value>levels.offsetX+45 && gameState.buttonPressed){
										levelFailed = true;
										SpriteRenderer.drawSprite(R.drawable.scarf_outerglow, levels.offsetX+13, 320-(levels.offsetY-10), 37-floatOffset*3.0f, 42-floatOffset*3.0f, 0.6f, 0.7f);
										SpriteRenderer.drawSprite(R.drawable.tar_show_hand,levels.offsetX+12+floatOffset*3.0f,320-levels.offsetY-45-floatOffset*3.0f,40,40);
									
									}else{
										if(!hasOverlay){
										headSprite.drawRowLoop(R.drawable.scarf,levels.offsetX,320-levels.offsetY,27,32,0.2f,0.6f,6.0f);
										}else{
										headSprite.drawRowLoop(R.drawable.scarf,levels.offsetX,320-levels.offsetY,27,32,0.2f,0.6f,0);	
										}
									}
								}
							}
							if(levels.level==3){
								if(appleCollected){
									if(gameState.getCenter().value>levels.offsetX+30&& gameState.buttonPressed){
										levelFailed = true;
										SpriteRenderer.drawSprite(R.drawable.tar_show_hand,levels.offsetX+15+floatOffset*3.0f,320-levels.offsetY-40-floatOffset*3.0f,40,40);
										SpriteRenderer.drawSprite(R.drawable.apple_outerglow, levels.offsetX+8,320-(levels.offsetY-10), 29-floatOffset*3.0f, 34-floatOffset*3.0f, 0.5f, 0.5f);
									}else{
										if(!hasOverlay){
										appleSprites.drawRowLoop(R.drawable.apple,levels.offsetX,320-levels.offsetY,19,24,0.1f,0.45f,4.0f);
										}else{
										appleSprites.drawRowLoop(R.drawable.apple,levels.offsetX,320-levels.offsetY,19,24,0.1f,0.45f,0);
										}
									}
								}
							}
							// The failure sound plays once; update or updateFrame sets
							// endRequested.
							if(levelFailed){
								if(endRequested){
								SoundPlayer.playSound(SoundPlayer.levelFailedSound);
								endRequested=false;
								}
							}
						}
						else{
							// Once the win starts, the success flag is held and the overlay tween
							// advances.
							collectionDone = true;
							if(introRunning){
								introRunning = false;
							}
							hintOverlay.animate();
							
						}
					}
				}
				
				// Hazards: spikes bob, and every other image draws as fire.
				for(int i=0;i<levelData.images.size();i++){
					Badge info = levelData.images.get(i);
					if(info.label.equals("spikes.png")){
						SpriteRenderer.enableBlend();
						// chalkSprites is indexed in step with levelData.images, so it must hold
						// at least sprites.size() entries.
						chalkSprites[i].drawBobbing(R.drawable.spikes,info.posX,320-info.posY,info.width+2.5f,info.height+5, 0.5f,0.5f,8);
						SpriteRenderer.enableAlphaBlend();
					}
					else{
						chalkSprites[i].drawRowLoopCentered(R.drawable.fire, info.posX, 320-info.posY, 70, 40, 8);
					}
				}
		}
	
	public void createPlayerBody(
			LinkedHashMap<Integer, IGT2DPoint> premapPoints, Point premapCenter){
		bodyPoints = new LinkedHashMap<Integer, IGT2DPoint[]>();
		ArrayList<Point> selPoints = new ArrayList<Point>();
		ArrayList<Point> selGnPoints = new ArrayList<Point>();
		IGT2DPoint selected = new IGT2DPoint();
		float x1 = 0;
		float y1 = 0;
		scoreMultiplier = 5.0f;
		IGT2DPoint spare = new IGT2DPoint();
		
		// Builds a dynamic body from the path: quads 5 wide along the points, a head cap on the
		// first quad and a tail cap on the last. An empty map creates no body.
		if(!premapPoints.isEmpty()){
			bodyPoints = frameTimer.generateQuads(premapPoints.values().toArray(new IGT2DPoint[premapPoints.size()]), scoreMultiplier);
			//Assign FMGI
			IGT2D_Body body = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC);
			PointF position = this.center;
			body.setFriction(1.0f);
			body.setRestitution(0.02f);
			body.setDensity(1.0f);
			// The body is placed at center, 6 units lower, and the vertices below are moved into
			// coordinates relative to center.
			body.setCenter(position.x,position.y - 6);
			
			IIGT2DPoint fixturePoints = new IIGT2DPoint(4);
			Entity sprite = new Entity();
			IGT2DPoint vertexData = new IGT2DPoint();
			PathData segmentData = new PathData();
			IGT2DPoint newVertex;
			if(!bodyPoints.isEmpty()){
			//Check to fix duplicate point error
			IGT2DPoint[] duplicates = new IGT2DPoint[4];
			duplicates[0]=(bodyPoints.get(bodyPoints.size()-1)[0]);
			duplicates[0] = new IGT2DPoint();
			duplicates[0].setFX(bodyPoints.get(bodyPoints.size()-1)[0].getFX());
			duplicates[0].setFY(bodyPoints.get(bodyPoints.size()-1)[0].getFY());
			duplicates[1] = new IGT2DPoint();
			duplicates[1].setFX(bodyPoints.get(bodyPoints.size()-1)[1].getFX());
			duplicates[1].setFY(bodyPoints.get(bodyPoints.size()-1)[1].getFY());
			duplicates[2] = new IGT2DPoint();
			duplicates[2].setFX(bodyPoints.get(bodyPoints.size()-1)[2].getFX());
			duplicates[2].setFY(bodyPoints.get(bodyPoints.size()-1)[2].getFY());
			duplicates[3] = new IGT2DPoint();
			duplicates[3].setFX(bodyPoints.get(bodyPoints.size()-1)[3].getFX());
			duplicates[3].setFY(bodyPoints.get(bodyPoints.size()-1)[3].getFY());
			// The last quad is dropped when all four of its corners are the same point.
			if(duplicates[0].getFX()==duplicates[1].getFX() && duplicates[0].getFY()==duplicates[1].getFY()){
				if(duplicates[0].getFX()==duplicates[2].getFX() && duplicates[0].getFY()==duplicates[2].getFY()){
					if(duplicates[0].getFX()==duplicates[3].getFX() && duplicates[0].getFY()==duplicates[3].getFY()){
						bodyPoints.remove(bodyPoints.size()-1);
					}
				}
			}
			}
			
			for(int i=0;i<bodyPoints.size();i++){
				IGT2DPoint[] list = bodyPoints.get(i);
				IGT2DPoint[] realPoints = new IGT2DPoint[4];
				// Move the quad into body-local coordinates
				for(int j=0;j<list.length;j++){
					newVertex=list[j];
					// Vertices are changed in place to be relative to center.
					newVertex.setFX(newVertex.getFX() - center.x);
					newVertex.setFY(newVertex.getFY() - center.y);
					list[j] = newVertex;
					
				}
				// Corners are reordered 2, 3, 1, 0 for addShapeAsPolygon.
				realPoints[0] = list[2];
				realPoints[1] = list[3];
				realPoints[2] = list[1];
				realPoints[3] = list[0];
				
				
				float lowWidth = 9999;
				float lowHeight = 9999;
				float highWidth = -9999;
				float highHeight = -9999;
				
				// Create head shape
				if(i==0){
					// Init head and mouth
					IGT2DPoint[] headPoints = new IGT2DPoint[4];
					
					IGT2DPoint midPoint = new IGT2DPoint();
					// Head cap: the ear sits 5 units past the midpoint of corners 3 and 2, and the
					// mouth 3 units past corner 3, both along the direction from corner 0 to
					// corner 3. Example: corner 0 at (0,0), 3 at (10,0) and 2 at (10,5) give the
					// ear (15,2.5) and the mouth (13,0).
					midPoint.setFX((realPoints[3].getFX() + realPoints[2].getFX())/2.0f);
					midPoint.setFY((realPoints[3].getFY() + realPoints[2].getFY())/2);
					
					float slope = (float)Math.atan2((realPoints[3].getFY()-realPoints[0].getFY()), realPoints[3].getFX()-realPoints[0].getFX());
					
					IGT2DPoint leftEar = new IGT2DPoint();
					double leftEarX = midPoint.getFX() + Math.cos(slope)*5.0f;
					double leftEarY = midPoint.getFY() + Math.sin(slope)*5.0f;
					leftEar.setFX((float)leftEarX);
					leftEar.setFY((float)leftEarY);
					
					IGT2DPoint mouthOutLeft = new IGT2DPoint();
					double mouthX = realPoints[3].getFX() + Math.cos(slope)*3.0f;
					double mouthY = realPoints[3].getFY() + Math.sin(slope)*3.0f;
					mouthOutLeft.setFX((float)mouthX);
					mouthOutLeft.setFY((float)mouthY);

					//Inner
					headPoints[0] = new IGT2DPoint();
					headPoints[0].setFX(realPoints[3].getFX());
					headPoints[0].setFY(realPoints[3].getFY());
					headPoints[1] = new IGT2DPoint();
					headPoints[1].setFX(realPoints[2].getFX());
					headPoints[1].setFY(realPoints[2].getFY());
					//Center and Outer
					headPoints[2] = leftEar;
					headPoints[3] = mouthOutLeft;
					
					
					for(int s=0;s<headPoints.length;s++){
						x1=headPoints[s].getFX();
						y1=headPoints[s].getFY();
						if(x1<=lowWidth){
							lowWidth=x1;
						}
						if(x1>=highWidth){
							highWidth=x1;
						}
						if(y1<=lowHeight){
							lowHeight=y1;
						}
						if(y1>=highHeight){
							highHeight=y1;
						}
						fixturePoints.setitem(s, headPoints[s]);
					}
					body.addShapeAsPolygon(headPoints.length, fixturePoints.cast());
					// The bounding box is set again after each shape, from the corners gathered
					// since this quad began.
					body.setBoundingShapeAsBox(highWidth - lowWidth, highHeight - lowHeight);
				}

				// Fill the body; the first quad keeps the bounds gathered from the head
				for(int j=0;j<realPoints.length;j++){
					x1=realPoints[j].getFX();
					y1=realPoints[j].getFY();
					if(x1<=lowWidth){
						lowWidth=x1;
					}
					if(x1>=highWidth){
						highWidth=x1;
					}
					if(y1<=lowHeight){
						lowHeight=y1;
					}
					if(y1>=highHeight){
						highHeight=y1;
					}
					fixturePoints.setitem(j, realPoints[j]);
				}
				body.addShapeAsPolygon(realPoints.length, fixturePoints.cast());
				body.setBoundingShapeAsBox(highWidth - lowWidth, highHeight - lowHeight);
				
				// Create tail shape
				if(i==bodyPoints.size()-1){
					// Init tail and loop end
					IGT2DPoint[] tailPoints = new IGT2DPoint[4];
					
					// The tail cap mirrors the head on corners 0 and 1, pointing from corner 3
					// toward corner 0.
					IGT2DPoint midPoint = new IGT2DPoint();
					midPoint.setFX((realPoints[0].getFX() + realPoints[1].getFX())/2.0f);
					midPoint.setFY((realPoints[0].getFY() + realPoints[1].getFY())/2);
					
					float slope = (float)Math.atan2((realPoints[0].getFY()-realPoints[3].getFY()), realPoints[0].getFX()-realPoints[3].getFX());
					
					IGT2DPoint bloopEnd = new IGT2DPoint();
					double loopX = midPoint.getFX() + Math.cos(slope)*5.0f;
					double loopY = midPoint.getFY() + Math.sin(slope)*5.0f;
					bloopEnd.setFX((float)loopX);
					bloopEnd.setFY((float)loopY);
					
					IGT2DPoint tailEnd = new IGT2DPoint();
					double tailX = realPoints[0].getFX() + Math.cos(slope)*3.0f;
					double tailY = realPoints[0].getFY() + Math.sin(slope)*3.0f;
					tailEnd.setFX((float)tailX);
					tailEnd.setFY((float)tailY);
					
					//Inner
					tailPoints[0] = new IGT2DPoint();
					tailPoints[0].setFX(realPoints[1].getFX());
					tailPoints[0].setFY(realPoints[1].getFY());
					tailPoints[1] = new IGT2DPoint();
					tailPoints[1].setFX(realPoints[0].getFX());
					tailPoints[1].setFY(realPoints[0].getFY());
					//Center and Outer
					tailPoints[2] = tailEnd;
					tailPoints[3] = bloopEnd;

					for(int s=0;s<tailPoints.length;s++){
						x1=tailPoints[s].getFX();
						y1=tailPoints[s].getFY();
						if(x1<=lowWidth){
							lowWidth=x1;
						}
						if(x1>=highWidth){
							highWidth=x1;
						}
						if(y1<=lowHeight){
							lowHeight=y1;
						}
						if(y1>=highHeight){
							highHeight=y1;
						}
						fixturePoints.setitem(s, tailPoints[s]);
					}
					body.addShapeAsPolygon(tailPoints.length, fixturePoints.cast());
					body.setBoundingShapeAsBox(highWidth - lowWidth, highHeight - lowHeight);
				}
			}

			IGT2D_GameInfo gameInfo;
			gameInfo = libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_DYNOBJ, body);

			IGT2D_FMGI_DynObj myDynObj = IGT2D_FMGI_DynObj.GetchildClass(gameInfo);
			// Five sound ids are attached to the body's game info.
			gameInfo.addSound(101);
			gameInfo.addSound(102);
			gameInfo.addSound(103);
			gameInfo.addSound(104);
			gameInfo.addSound(105);
			// Registry frameIndex 3 marks a drawn body; drawBodies skips only 1 and 4.
			sprite.frameIndex = 3;
			sprite.height = body.getBoundingShape().getBox().getBoxSize().getFWidth();
			sprite.scale = body.getBoundingShape().getBox().getBoxSize().getFHeight();
			ObjectRegistry.putObject(body.getId(), sprite);
			
			body.attachGameInfo(myDynObj);
			body.setAngle((float)Math.toDegrees(0));
		}
		
		// The scratch lists are cleared for the next path.
		bodyPoints.clear();
		frameTimer.pathPoints.clear();
		chalkPath.quadsByIndex.clear();
	}
	
	public void createGroundLine(IGT2DPoint[] premapPoints, Point premapCenter){
		Entity ground;
		PathData path;
		//Assign FMGI
		IGT2D_Body body = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND);
		IGT2D_FMGI_DynObj myDynObj = IGT2D_FMGI_DynObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_GROUND, body));
		body.attachGameInfo(myDynObj);
				
				
		// World Data assign
		body.setFriction(0.01f);
		body.setCenter(premapCenter.x, premapCenter.y);
		
		IIGT2DPoint fixturePoints = new IIGT2DPoint(premapPoints.length);
		ground = new Entity();
		path = new PathData();
		for(int i=0;i<premapPoints.length;i++){
			fixturePoints.setitem(i, premapPoints[i]);
			
			path.segments.add(new ScoredItem(premapPoints[i].getFX(), premapPoints[i].getFY())); 
		}
		ground.children.add(path);
		ground.frameIndex = 3;
		ground.speedY = 0;
		ObjectRegistry.putObject(body.getId(), ground);
		body.addShapeAsPolyline(premapPoints.length, fixturePoints.cast());
		
	}
	
	public int createStaticObject(Badge spriteInfo, IGTWorld2D premapWorld){
		// Set the static object data
		Entity sprite;
		// Assign FMGI
		IGT2D_Body body = premapWorld.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC);
		IGT2D_FMGI_StaObj myStaObj = IGT2D_FMGI_StaObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_STAOBJ, body));
		body.attachGameInfo(myStaObj);
		myStaObj.setStaObjType(IGT2D_STAOBJ_TYPE.IGT2D_STAOBJ_TYPE_GENERIC);
		if(spriteInfo.label.equals("spikes.png")){
			body.addShapeAsBox(spriteInfo.width, spriteInfo.height);
		}
		else if(spriteInfo.label.equals("circle_40x40.png")){
			IIGT2DPoint fixturePoints = new IIGT2DPoint(4);
			IGT2DPoint[] cannonPoints = new IGT2DPoint[4];
			cannonPoints[0] = new IGT2DPoint();
			cannonPoints[0].setFX(-8.0f);
			cannonPoints[0].setFY(-12.0f);
			cannonPoints[1] = new IGT2DPoint();
			cannonPoints[1].setFX(8.0f);
			cannonPoints[1].setFY(-12.0f);
			cannonPoints[2] = new IGT2DPoint();
			cannonPoints[2].setFX(4.0f);
			cannonPoints[2].setFY(11.0f);
			cannonPoints[3] = new IGT2DPoint();
			cannonPoints[3].setFX(-4.0f);
			cannonPoints[3].setFY(11.0f);
			
			fixturePoints.setitem(0, cannonPoints[0]);
			fixturePoints.setitem(1, cannonPoints[1]);
			fixturePoints.setitem(2, cannonPoints[2]);
			fixturePoints.setitem(3, cannonPoints[3]);
			
			body.setCenter(spriteInfo.posX,spriteInfo.posY);
			body.addShapeAsPolygon(4, fixturePoints.cast());
			body.setBoundingShapeAsBox(16.0f, 24.0f);
		}
		myStaObj.updateCenter(spriteInfo.posX, spriteInfo.posY);
		sprite = new Entity();
		// frameIndex 1 for spikes and 4 for circles are the values that checkCollisions and
		// drawBodies test.
		if(spriteInfo.label.equals("spikes.png")){
			sprite.frameIndex = 1;
		}
		else if(spriteInfo.label.equals("circle_40x40.png")){
			sprite.frameIndex = 4;
		}
		sprite.height = body.getBoundingShape().getBox().getBoxSize().getFWidth();
		sprite.scale = body.getBoundingShape().getBox().getBoxSize().getFHeight();
		ObjectRegistry.putObject(body.getId(), sprite);
		return body.getId();
	}
	
	public void stepWorld(IGT2D_Body[] points, float delta){
		// Game logic, then physics, then the controller, each with the same delta in seconds.
		world.updateGame(delta);
		world.updatePhysics(delta);
		gameState.update(points, delta);
		
	}
	
	public void updatePercents(){
		// Star limits and the drawn count as percentages of the total number of pieces, for the
		// star meter. Example: limits 3 and 5 with 10 pieces give 30 and 50, drawn at y 80 and
		// 100.
		redPercent = (float)((cameraX/fadeAlpha)*100);
		greenPercent = (float)((cameraY2/fadeAlpha)*100);
		bluePercent = (float)((accumulator/fadeAlpha)*100);
	}
	
	public void resetState(){
		// Closes the confirm dialog and disables its buttons.
		hasWater = false;
		leftButton.setEnabled(false);
		continueButton.setEnabled(false);
	}

// One part of the LevelScene class: its per-frame drawing routine, which draws the level, the
// chalk meter, the star meter and the end-of-level overlays, and advances their animations.

	int handIndex;





	boolean lineStarted = false;

	int nextLevelPanel, attempts,fadeCount;
	float failScale,boardCenterX;
	Tween  resetPanel = new Tween();
	ArrayList<PointF> handPath = new ArrayList<PointF>();
	boolean bonusStarted = false,endPending;
	public boolean tutorialDone = false;
	float failScaleTarget;





	
	
	public void drawFrame(){

		bounceAnimA.animate(10.0f, 0, 1, 10.0f, 4);
		// bounceAnimB's value is the font size for the dialog button labels.
		buttonFontSize = bounceAnimB.animate(10.0f, 0, 1, 10.0f, 4);
		adShown = true;




		// Loading screen: shown until buttonLayer falls to 0.2; then gameplay starts and input is
		// enabled.
		if(idle){
			float panelAlpha = buttonLayer.animate(10.0f, 1, 0, 10.0f, 30);
			SpriteRenderer.drawSprite(R.drawable.lvlup_bg,240,160, 480, 320,0.5f,0.5f);
			TextRenderer2.drawText2("Loading...", 240, 160, 0, 0, TextStyles.whitePaint30, 1);

			handIndex++;

			dampedWave(loadProgress,150);


			System.out.println(" +++++++++++++ IN DRAW sublayer");
			if(panelAlpha<=0.2f){
				idle = false;
				inputEnabled = true;
				buttonLayer.reset();
				loadProgress = 0;
				bodyAnimating = true;
				introDone = true;
				bonusLabelShown = false;
				endPanel.reset();
			}loadProgress+=0.01f;

		}
		else{

			System.out.println(" +++++++++++++ IN DRAW ");

			// A fresh body snapshot for everything below in this frame.
			bodies = world.getBodiesArray();

			int mapIndex = LevelMapScreen.getMapIndex();
			switch (mapIndex){
				case  0:

					SpriteRenderer.drawSprite(R.drawable.snow_bg,240,160, 480, 320,0.5f,0.5f);

					// The ambient id can change only until updateMusic locks it.
					if(!ambientLocked)
						ambientSoundId = R.raw.snow_ambient;

					break;

				case  1:
					SpriteRenderer.drawSprite(R.drawable.green_bg,240,160, 480, 320,0.5f,0.5f);
					SpriteRenderer.enableBlend();

					groundSprite.drawFourFrameLoop(R.drawable.river_ground_frame,0,290,480,20,1.0f,4.0f);
					SpriteRenderer.enableAlphaBlend();

					if(!ambientLocked)
						ambientSoundId = R.raw.green_ambient;

					break;

				case  2:

					SpriteRenderer.drawSprite(R.drawable.green_bg2,240,160, 480, 320,0.5f,0.5f);
					if(!ambientLocked)
						ambientSoundId = R.raw.desert_ambient;

					break;
				case  3:

					SpriteRenderer.drawSprite(R.drawable.night_bg,240,160, 480, 320,0.5f,0.5f);
					if(!ambientLocked)
						ambientSoundId = R.raw.night_ambient;

					break;
				default:
					break;
			}


			updateMusic();



			if(gameActive){


				// frameDelta is divided by 1000 here because the physics step takes seconds.
				stepWorld(bodies,GameRenderer.frameDelta/1000f);

			}



			if(lineActive && !touchHeld){

				System.out.println(" BODY IN Up not  "+touchHeld);

				edgeIndex ++;

				// edgeIndex cycles 0 to 6 to pick the chalk edge image.
				if (edgeIndex > 6)
					edgeIndex =0;

				handlePenMove();
			}
			// World drawing uses the viewport shortened by drawScaleY, and applyViewport restores
			// it.
			setViewport();

			drawObjects();

			applyViewport();

			// renderIfDirty redraws target 188 only after loadLevel has set drawing.
			renderIfDirty();




			if (appleCollected)
				checkCollisions();



			// Level 1-1: the shop button is turned off once the piece has been drawn.
			if (cellRows == 1 && cellCols == 1 && hintRequested && !chalkActive && !canSwipe) {
				inappButton.setEnabled(false);

			}

			setViewport();
			// The ground paths in target 188 are drawn over the background.
			SpriteRenderer.drawTargetQuad(188,240,160,480, 320,0.5f,0.5f);

			drawBodies();
			applyViewport();
			if(hitCircle.animating){

				// The burn ash plays once where the removed body was and drifts down.
				hitCircle.drawSequenceOnce(R.drawable.burn_ash,ashX,320-ashOffset,20,20,4,8);
				ashOffset-=0.5f;

			}


			if(collisionCheck){

				setViewport();
				drawSketch();

				if(alphaPending){
					System.out.println(" Alpha IN Collide On Move ");
					drawTail();
				}

				applyViewport();


			}


			// A path was released: resetLevel builds the body, accumulator counts it toward the
			// star limits, and outside level 1-1 the piece counts are checked.
			if(isDrawing){


				pathPoints.clear();
				addedLastPoint = false;

				resetLevel();

				accumulator++;

				if(!(cellCols==1 && cellRows==1) && !chalkActive && !canSwipe){
					updatePieceStates();
				}
			}



			if(hasOverlay && hasWater){
				GameRenderer.startTime = GameRenderer.frameTime;
			}




			setViewport();
			// The panda and the controller's items, in world space.
			gameState.render();
			applyViewport();









			// Map index 1: a water splash where the panda fell, plus the small splash and the
			// touch and sink sounds where the ray test hit a body. endSprite frames above 2 play
			// the sink sound once.
			if(LevelMapScreen.getMapIndex() == 1) {
				if(fellInWater){

					ballView.drawRowLoop(R.drawable.water_sprinkle,failY,300,60, 60,0.5f,0.5f,3);
				}

				if(bodyHit && endSprite.frame<5){
					if( isSprinkleStopped){
						SoundPlayer.playSound(SoundPlayer.waterTouchSound);
						isSprinkleStopped = false;
					}
					if(endSprite.frame > 2){


						if(!bodyChanged){

							SoundPlayer.playSound(SoundPlayer.waterSinkSound);
							bodyChanged = true;

						}


						System.out.println(" Sound   Played - Sink");
					}
					endSprite.drawShortLoop(R.drawable.water_sprinkle_small, hitX, 298, 60, 50, 0.5f, 0.5f,3);
				}

				dustEmitter.drawFourFrameLoop(R.drawable.river_ground_frame, 0, 306, 480, 20, 1.0f, 4.0f);
			}



			// The chalk box is drawn live until the panda starts; then its snapshot slides right
			// 0.6 per frame.
			if(!canSwipe){
				SpriteRenderer.drawSprite(R.drawable.chalkbox, 450, 150, 70, 280, 0.5f, 0.5f);
				drawPieceCounts();
			}
			else {
				SpriteRenderer.drawTargetQuad(chalkFbo,boardCenterX,160,480, 320,0.5f,0.5f);
				boardCenterX += 0.6f;
			}



			// Level 1-1 before a piece is taken: a dark tint and a tapping hand on the chalk box.
			if(cellCols==1 && cellRows==1 && !hintRequested && !canSwipe){
				inappButton.setEnabled(false);
				SpriteRenderer.drawSprite(R.drawable.black_tint_chalk,0,0, 480, 320,0.5f);

				if(!hasOverlay && !hasWater)
					bubbleEmitter.drawWithHandGlow(R.drawable.handtap,442,130,55,55,8.0f,8);


			}

			// Levels 2 and 3 of the first pack: the same hand after 10 idle seconds.
			if(handHintEnabled && System.currentTimeMillis()/1000 - startTimeSeconds > 10 &&
					bodyDragged && gameActive && !canSwipe && !hasOverlay && !hasWater){
				bubbleEmitter.drawWithHandGlow(R.drawable.handtap,442,130,55,55,8.0f,8);

			}



			// Level 1-1 with a piece in hand: both sides of the play strip are tinted, and the
			// guide hand moves right 0.5 per frame, up to y 220, then down to 270, where it
			// resets. Its trail is drawn dotted.
			if(cellCols==1 && cellRows==1 && hintRequested && chalkActive && !tutorialDone ){
				inappButton.setEnabled(false);
				SpriteRenderer.drawSprite(R.drawable.black_tint,0,0, 50, 320,0.5f);
				SpriteRenderer.drawSprite(R.drawable.black_tint,410,0, 480, 320,0.5f);

				SpriteRenderer.drawSprite(R.drawable.hand,accumulator2,cameraY,50, 50);

				if(!hasOverlay && !hasWater){

					if (!handGoingDown) {
						accumulator2 += .5f;
						cameraY -= 0.5f;
					} else {
						accumulator2 += .5f;
						cameraY += 0.5f;
					}

					if(cameraY < 220)
						handGoingDown = true;

					if(cameraY > 270){

						handGoingDown = false;
						accumulator2 = 150;
						cameraY  = 270;
						handPath.clear();
					}
					handPath.add(new PointF(accumulator2, cameraY));

				}


				if(!handPath.isEmpty()){
					try {
						SpriteRenderer.drawPolylineWithCaps(handPath.toArray(new PointF[handPath.size()]), chalkPaint, 3, 5, 3);
					} catch (Exception e) {

					}

				}
			}




			// The pause button is hidden in challenge mode.
			if(!adLoading)
			audioController.drawPlain(1.0f);

			// touchPending stays set until the panda starts, and each frame the latest released
			// touch is offered to the controller.
			if(touchPending){

				System.out.println(" IN Touch " + cursorPoint.x + " y" + cursorPoint.y);

				gameState.tapOnButton(cursorPoint.x, cursorPoint.y,false);


				if(!menuOpen && gameState.buttonPressed){

					SoundPlayer.playSound(SoundPlayer.pandaClickSound);
					menuOpen = true;


				}


				// The panda started: one life is taken unless isDone, a bonus-round level or
				// challenge mode says otherwise. The chalk box is captured, the controller
				// switches mode and cursorPoint moves off screen.
				if(PandaJumpController.crawlCounter){


					if(isDone || bonusRoundEnabled || adLoading){

					}
					else{
						isDone=true;
						int  lifeCount = GameRenderer.playerData.getLives();
						GameRenderer.playerData.setLives(--lifeCount);
						// the refill timer starts when a full set of lives drops by one
						if (GameRenderer.playerData.getLives() == 8) {
							GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
							GameRenderer.playerData.saveAll();
						}

					}

					drawChalkboard();

					gameState.mode = 3;



					PandaSprite.swayPhase = 0.0f;
					isRestarting = true;

					cursorPoint.x = -180;
					cursorPoint.y = -240;

					touchPending = false;
					PandaJumpController.crawlCounter = false;

					// The level 1-1 tint textures are deleted after the start.
					if(cellCols==1 && cellRows==1){

						SpriteRenderer.deleteTexture(R.drawable.black_tint_chalk);
						SpriteRenderer.deleteTexture(R.drawable.black_tint_panda);
					}


				}






			}


			if(!firstFrame){
				if(firstTouchPending){

					System.currentTimeMillis();
					firstTouchPending = false;


				}


			}


			// Runs a pending retry, if any.
			retryLevel();






			if(!bodyDropped)
				inappButton.drawOutline();

			ballSprite.drawOutline();




			// adLoading marks challenge mode.
			if(adLoading){

				updateFrame();

			}
			else{
				System.out.println(" +++++ IN LEVEL GAME");
				update();

			}

			// Either the confirm dialog or the option ring. Ring example: at 280 degrees a button
			// sits 60·cos 280 ≈ 10.4 right of the pause button, with a y 59.1 less than the
			// button's.
			if(hasWater && !isPaused){
				updateExitDialog();
			}
			else {
				// The four option buttons travel along arcs around the audio button
				if(hasOverlay && !adLoading){
					SpriteRenderer.drawSprite(R.drawable.black_tint,0,0,480,320,0.5f);

					float bonusAngle = menuPanel.animate(10.0f, 190, 280, 8.0f, 30);
					float bonusX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(bonusAngle)));
					float bonusY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(bonusAngle)));
					bonusLayer.setBoundsWithPivot(bonusX,bonusY,23,23,0.5f,0.5f);
					bonusLayer.drawPlain(1.0f);

					float hintAngle = orbitAnimTwo.animate(10.0f, 160, 250, 8.0f, 30);
					float hintX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(hintAngle)));
					float hintY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(hintAngle)));
					hintLayer.setBoundsWithPivot(hintX, hintY, 23, 23, 0.5f, 0.5f);
					hintLayer.drawPlain(1.0f);




					float frontAngle = linePanel.animate(10.0f, 130, 217, 8.0f, 30);
					float frontX = (float)(audioController.x +  58.0f * Math.cos(Math.toRadians(frontAngle)));
					float frontY = (float)(audioController.y + 58.0f *  Math.sin(Math.toRadians(frontAngle)));
					layerFront.setBoundsWithPivot(frontX, frontY, 23, 23, 0.5f, 0.5f);
					layerFront.drawPlain(1.0f);


					float doodleAngle = orbitAnimFour.animate(10.0f, 100, 180, 8.0f, 30);
					float doodleX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(doodleAngle)));
					float doodleY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(doodleAngle)));
					doodleLayer.setBoundsWithPivot(doodleX, doodleY, 23, 23, 0.5f, 0.5f);
					doodleLayer.drawPlain(1.0f);

				}
				else if(isWinning){

					float bonusAngle = menuPanel.animate(10.0f, 280, 150, 8.0f, 30);
					float bonusX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(bonusAngle)));
					float bonusY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(bonusAngle)));
					bonusLayer.setBoundsWithPivot(bonusX,bonusY,23,23,0.5f,0.5f);
					bonusLayer.drawPlain(1.0f);


					float hintAngle = orbitAnimTwo.animate(10.0f, 246.66f, 120, 7.0f, 30);
					float hintX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(hintAngle)));
					float hintY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(hintAngle)));
					hintLayer.setBoundsWithPivot(hintX, hintY,23,23,0.5f,0.5f);
					hintLayer.drawPlain(1.0f);



					float frontAngle = linePanel.animate(10.0f, 213.33f, 90, 7.0f, 30);
					float frontX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(frontAngle)));
					float frontY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(frontAngle)));
					layerFront.setBoundsWithPivot(frontX, frontY, 23,23,0.5f,0.5f);
					layerFront.drawPlain(1.0f);


					float doodleAngle = orbitAnimFour.animate(10.0f, 180, 60, 7.0f, 30);
					float doodleX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(doodleAngle)));
					float doodleY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(doodleAngle)));
					doodleLayer.setBoundsWithPivot(doodleX, doodleY, 23, 23, 0.5f, 0.5f);
					doodleLayer.drawPlain(1.0f);


					if(bonusAngle == 160){
						layerFront.setEnabled(false);
						doodleLayer.setEnabled(false);
						hintLayer.setEnabled(false);
						bonusLayer.setEnabled(false);

					}



				}
				else if(isFailing){

					float bonusAngle = menuPanel.animate(10.0f, 280, 150, 7.0f, 30);
					float bonusX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(bonusAngle)));
					float bonusY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(bonusAngle)));
					bonusLayer.setBoundsWithPivot(bonusX,bonusY,23,23,0.5f,0.5f);
					bonusLayer.drawPlain(1.0f);


					float hintAngle = orbitAnimTwo.animate(10.0f, 246.66f, 120, 7.0f, 30);
					float hintX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(hintAngle)));
					float hintY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(hintAngle)));
					hintLayer.setBoundsWithPivot(hintX, hintY,23,23,0.5f,0.5f);
					hintLayer.drawPlain(1.0f);



					float frontAngle = linePanel.animate(10.0f, 213.33f, 90, 7.0f, 30);
					float frontX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(frontAngle)));
					float frontY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(frontAngle)));
					layerFront.setBoundsWithPivot(frontX, frontY, 23,23,0.5f,0.5f);
					layerFront.drawPlain(1.0f);


					float doodleAngle = orbitAnimFour.animate(10.0f, 180, 60, 7.0f, 30);
					float doodleX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(doodleAngle)));
					float doodleY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(doodleAngle)));
					doodleLayer.setBoundsWithPivot(doodleX, doodleY, 23, 23, 0.5f, 0.5f);
					doodleLayer.drawPlain(1.0f);




					if(bonusAngle == 160){
						layerFront.setEnabled(false);
						doodleLayer.setEnabled(false);
						hintLayer.setEnabled(false);
						bonusLayer.setEnabled(false);

					}

				}
			}

			if(bodyAnimating)
				bodyAnimating = false;


			// Chalk meter: first the meter animation, then the remaining bar with its edge and
			// twinkles. Example: chalkMax 96 with 24 used draws a 72-wide bar from 75% of its
			// texture.
			if(chalkActive){


				if(chalkFading){
					if (cellCols == 1 && cellRows == 1 )
						chalkFading = chalkMeterState.updateRotating();
					else
						chalkFading = chalkMeterState.updateArc();
				}
				else {

					// Level 1-1: the blink behind the bar uses the same sine timing as
					// drawObjects.
					if (cellCols == 1 && cellRows == 1 && !tutorialDone) {

						float t = (float) Math.sin(Math.toRadians(blinkAngle));
						SpriteRenderer.drawAtlasSprite(1671693122, "chalk_blink.png", 142, 6, chalkMax+16, 22,t);

						blinkAngle += GameRenderer.frameDelta * 0.36f;

						if (blinkAngle > 180)
							blinkAngle = 0;
					}

					System.out.println(" dran " + chalkUsed);



					if (chalkUsed > 0) {


						drawChalkEdges();
						leftChalkMeter.drawTwinkling(chalkMax - chalkUsed, true);
						rightChalkMeter.drawTwinkling(chalkMax - chalkUsed, false);
					}

					SpriteRenderer.enableBlend();



					SpriteRenderer.drawSprite(R.drawable.chalk_meter, 150, 10, chalkMax - chalkUsed,
							16, 0, 0, (chalkMax - chalkUsed) / chalkMax, 1.0f);
					SpriteRenderer.enableAlphaBlend();


				}
			}
			else{
				chalkFading = false;
			}






			// Star meter: the loader shrinks as bodies are drawn, and pointers and stars mark the
			// limits. Each star stays lit while the drawn count is within its limit.
			updatePercents();




			SpriteRenderer.drawAtlasSprite(1671693122, "star_meter.png",13,47.5f,10,105);

			if(accumulator < 1){
				SpriteRenderer.drawAtlasSprite(1671693122,"star_meter_loader.png",14.5f, bluePercent + 50, 7, 100 - bluePercent);
			}
			else{

				if( accumulator <fadeAlpha){


					SpriteRenderer.drawAtlasSprite(1671693122, "star_meter_loader.png", 14.5f, bluePercent + 50, 7, 100 - bluePercent);

				}

			}

			SpriteRenderer.drawAtlasSprite(1671693122, "starlimit_pointer.png", 12, 144, 11, 5);
			SpriteRenderer.drawAtlasSprite(1671693122, "starlimit_pointer.png", 12, greenPercent+50, 11, 5);
			SpriteRenderer.drawAtlasSprite(1671693122, "starlimit_pointer.png", 12, redPercent+50, 11, 5);


			SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png",5,144,8,8);

			if(accumulator <=cameraY2)
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png",5,greenPercent+50,8,8);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_disable.png",5,greenPercent+50,8,8);
			if(accumulator <=cameraX)
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png",5,redPercent+50,8,8);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_disable.png",5,redPercent+50,8,8);






			// The hint dialog or the shop is drawn on top.
			if(hintMode){
				buttonHandler.draw();

			}

			else if(bodyDropped){
				SpriteRenderer.drawSprite(R.drawable.black_tint,0,0, 418, 320,0.5f);
				GameScene.shopScreen.draw();

			}






			if(adLoading && hasOverlay){

				SpriteRenderer.drawSprite(R.drawable.black_tint,0,0,480,320,0.5f);
				fadeSprite.drawQuad(1.0f);

			}

			active = true;
		}




		// The settings alert is drawn over everything.
		if(isPaused){
			GameActivity.getMenuPanel().packMenuScreen.drawSettingsAlert();

		}

		// The challenge banner is drawn while adsLoaded is set.
		if(adsLoaded)
			drawChallengeComplete();


		if(gameState.layerIndex == 112){
			inappButton.setEnabled(false);
			ballSprite.setEnabled(false);
		}





		// Level 1-1 after the piece is used: a tint with a hand on the panda until it starts.
		// After that the pause button and the ring's latch come back.
		if(cellCols==1 && cellRows==1){
			if(hintRequested && !chalkActive && !gameState.buttonPressed){
				inappButton.setEnabled(false);
				SpriteRenderer.drawSprite(R.drawable.black_tint_panda,0,0, 480, 320,0.5f);


				if(!hasOverlay && !hasWater)
					dragHandler.drawWithHandGlow(R.drawable.handtap,gameState.getCenter().value + 15,320- gameState.getCenter().score - 4,55,55,8.0f,8);

			}
			else if(hintRequested && !chalkActive){

				if(levelFailed)
					audioController.setEnabled(false);
				else
					audioController.setEnabled(true);

				actionLatched =true;


			}
		}
		else if(!hasChanged){
			if( !gameState.buttonPressed &&
					gameActive && bonusAwarded && !hasOverlay && !hasWater && !levelFailed && !endingDelayed ){

				dragHandler.drawWithHandGlow(R.drawable.handtap,gameState.getCenter().value + 15,
						320- gameState.getCenter().score * world.getDrawScaleY() - 4,55,55,8.0f,8);
			}
		}





		// The fail and success badges scale from 2 down to 1 through their own tweens.
		if(levelFailed){



			failScale = buttonLeft.animate(10.0f, 2, 1, 10.0f, 1);

			SpriteRenderer.drawSprite(R.drawable.level_failed, 240, 160, 90 * failScale, 90 * failScale, 0.5f, 0.5f);




		}
		if(collectionDone){
			failScale = buttonRight.animate(10.0f, 2, 1, 10.0f, 1);

			SpriteRenderer.drawSprite(R.drawable.level_success, 240, 160, 90 * failScale, 90 * failScale, 0.5f, 0.5f);


		}




		// 1 second after the last item: a scene snapshot is taken once and drawn, and a white
		// flash plays while cooldown runs from 0 to 180 degrees. The shutter sound plays once.
		if(collectionDone){
			if(System.currentTimeMillis() > levelStartTime+1000 && !adLoading){


				float flashAlpha = (float) Math.sin(Math.toRadians(cooldown));
				cooldown += GameRenderer.frameDelta * 0.3f;

				if(!bonusStarted)
				renderScene();


				SpriteRenderer.drawTargetQuad(PackMenu.gameState.requestCode,240,160,480, 320,0.5f,0.5f);

				if(cooldown < 180 ){
					if(isSnapshotTaken){
						SoundPlayer.playSound(SoundPlayer.screenshotSound);
						isSnapshotTaken = false;
					}
					SpriteRenderer.drawSprite(R.drawable.white_screen, 240, 160, 480, 320, flashAlpha, 0.5f, 0.5f);
				}
			}



		}


		// End fade after a Yes. The background fades through drawBackground, and outside challenge
		// and bonus-round levels a "-1" life badge shows when isDone, isRestarting or isWinning is
		// set. When the fade ends, updateGameState runs and the loading screen returns.
		if(endPending){


			float lifeScale = resetPanel.animate(10.0f,1,0, 10.0f, 30);




			drawBackground(introDone, bonusLabelShown);

			if(!adLoading && !bonusRoundEnabled && (isDone || isRestarting || isWinning)){



				float[] resultData = new float[]{240, 160,
						75 * lifeScale, 75 * lifeScale, lifeScale, 0.5f, 0.5f};
				SpriteRenderer.drawSpriteTransformed(R.drawable.life_150, true, resultData);

				float xPos = resultData[0];
				float yPos = resultData[1];


				// Calculate center from transformed position
				float centerX = xPos + (resultData[2] * 0.5f);
				float centerY = yPos + (resultData[3] * 0.35f);


				bonusLabelShown = false;

				TextStyles.subtitleFont30.drawText("-1", centerX, centerY,
						(float) (lifeScale / 2.0f), -3, 0, (float) lifeScale
				);



			}






			if(resetPanel.isFinished()){
				updateGameState();
				resetPanel.reset();
				endPending = false;
				idle = true;

			}

		}

	}	
	
	public void renderIfDirty()
	{
		// Draws the ground tile layer and the path lines into target 188 once per level load.
		if (drawing)
		{			
			SpriteRenderer.clearRenderTarget(188);
			switch(LevelMapScreen.getMapIndex())
			{
			case 0: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_snow, 1f); break;
			case 1: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_green, 1f); break;
			case 2: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_autumn, 1f); break;
			case 3: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_green, 1f); break;
			}
			drawPoints();
			SpriteRenderer.endOffscreen();
			drawing = false;
		}
	}
	// Draws the chalk bar's end cap; its size shrinks as the remaining chalk drops
	void drawChalkEdges()
	{
		String drawImg[] = {"chalk_edges_1.png",
				"chalk_edges_2.png",
				"chalk_edges_3.png",
				"chalk_edges_4.png",
				"chalk_edges_5.png",
				"chalk_edges_6.png",
				"chalk_edges_7.png"};			

		// The cap's x follows the end of the bar, which starts at 150. Example: chalkMax 144 with
		// 44 used leaves 100, which is above 90, so the cap is drawn at x 245, y 11, height 13.
		// Any other chalkMax draws no cap.
		if (chalkMax == 200)
		{
			if (chalkCapacity - chalkUsed > 180)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 145)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 105)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 75)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else if (chalkCapacity - chalkUsed > 45)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10f, 10f, 15f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}
		else if (chalkMax == 144)
		{
			if (chalkCapacity - chalkUsed > 130)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 115)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 90)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 40)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}
		else if (chalkMax == 96)
		{			
			if (chalkCapacity - chalkUsed > 85)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 75)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 55)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 35)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}	
		else if (chalkMax == 48)
		{
			if (chalkCapacity - chalkUsed > 45)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 40)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 30)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 20)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}
		else if (chalkMax == 28)
		{
			if (chalkCapacity - chalkUsed > 23)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 15)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 10)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}	
	}
		
	ArrayList<PointF> penPoints = new ArrayList<PointF>();
	
	public void drawLayers(float x, float y, int touchId){

		// Routes a press or release to the buttons on screen. While the ring is up, the ring
		// options get it, and the dialog buttons too if the dialog is open. With only the dialog
		// up, just its buttons. Otherwise the pause, shop and hint buttons get it outside
		// challenge mode, and the play button or the shop and hint buttons in challenge mode.
		if(hasOverlay){
			
			hintLayer.onTouch(x, y,  touchId);
			layerFront.onTouch(x, y,  touchId);
			doodleLayer.onTouch(x, y,  touchId);
			bonusLayer.onTouch(x, y,  touchId);
			if(hasWater){
				leftButton.onTouch(x, y,  touchId);
				continueButton.onTouch(x, y,  touchId);
			}
			
		}else{
			if(hasWater){
				leftButton.onTouch(x, y,  touchId);
				continueButton.onTouch(x, y,  touchId);
			}else{
				if(!adLoading){
					audioController.onTouch(x, y,  touchId);
				}
				if(!adLoading){
					inappButton.onTouch(x, y,  touchId);
					if(hintShown){
						hintHideButton.onTouch(x, y,  touchId);
					}else{
						ballSprite.onTouch(x, y,  touchId);
					}		
				}			
				if(adLoading && hasOverlay){
					fadeSprite.onTouch(x, y,  touchId);
				}
				if(adLoading && !hasOverlay){
					inappButton.onTouch(x, y,  touchId);
					ballSprite.onTouch(x, y,  touchId);	
				}
			}
		}		
	}

	
	
	void renderScene() {
		
		// Draws a full copy of the scene into the requestCode target for the win snapshot:
		// background, ground layer, hazards, target 188, bodies, panda and water effects.
		SpriteRenderer.clearRenderTarget(requestCode);
		int index = LevelMapScreen.getMapIndex();
		float gridIndex = 0;
		switch(index){
			case 0:
				SpriteRenderer.drawSprite(R.drawable.snow_bg,
						240, 160,
						480,
						320, 0.5f, 0.5f );
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_snow, 1);
				break;
			case 1:
				SpriteRenderer.drawSprite(R.drawable.green_bg,
						240, 160,
						480,
						320, 0.5f, 0.5f );	
				
				SpriteRenderer.enableBlend();
				groundSprite.drawFourFrameLoop(R.drawable.river_ground_frame, 0, 290, 480,  20, 1, 4);
				SpriteRenderer.enableAlphaBlend();
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_green, 1);				
				break;
				
			case 2:
				SpriteRenderer.drawSprite(R.drawable.green_bg2,
						240, 160,
						480,
						320, 0.5f, 0.5f );				
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_autumn, 1);
				break;
			case 3:
				SpriteRenderer.drawSprite(R.drawable.night_bg,
						240, 160,
						480,
						320, 0.5f, 0.5f );
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_green, 1);
				break;			
		}
		
		
		//draw core level items
		for(int i =0; i < levelData.images.size();i++){
			Badge item = levelData.images.get(i);
			
			if(item.label.equals("spikes.png")){
				chalkSprites[i].drawBobbing(R.drawable.spikes, item.posX, 320  - item.posY, item.width + 2.5f,
						item.height + 5 , 0.5f, 0.5f, 8);
			}else{
				chalkSprites[i].drawRowLoopCentered(R.drawable.fire, item.posX, 320  - item.posY, 70,
						40 , 8);
			}
			
		}		
		
		SpriteRenderer.drawTargetQuad(188, 240,
				160, 480,
				320, 0.5f, 0.5f);
		
		
		//draw the world bodies
		for (int i = 0; i < bodies.length; i++) {
			IGT2D_Body bod = bodies[i];
			if(bod != null){
				lastBodyId = bod.getId();//current body id
				if (bod.isVisible() || bod.isActive()) {
					IGT2D_GameInfo gameInfo = bod.getGameInfo();
					if (gameInfo != null) {
						IGT2DImgInfo imgInfo = gameInfo.getImageArray();
						if (imgInfo != null) {
							
							IGT2DShape shape = bod.getBoundingShape();							
							float boxW = shape.getBox().getBoxSize().getFWidth();
							float boxH = shape.getBox().getBoxSize().getFHeight();

							float cx = bod.getCenter().getFX();
							float cy = bod.getCenter().getFY();
							float angle =  bod.getAngle();
							
							if (bodyBounds.containsKey(bod.getId())) {
								Point bodyBound = bodyBounds.get(bod.getId());
								float bounds = bodyBound.x;
								float bounds2 = bodyBound.y;

								if(cellCols == 3){
									checkRayHit(bod);
								}	
								SpriteRenderer.beginDrawing();
								SceneRenderer.rotateAroundPoint(bod.getCenter().getFX(),  320 - bod.getCenter().getFY(), 0, -bod.getAngle(), 0, 0, 1);
								SpriteRenderer.drawSpriteTinted(bod.getId(), 1032 , bod.getCenter().getFX(), 320 - (bod.getCenter().getFY() + 6), (bounds + 20) / 2, (bounds2 + 20) / 2, 0.5f, 0.5f);
								SpriteRenderer.endDrawing();
								
							}
							SpriteRenderer.beginDrawing();
							SceneRenderer.rotateAroundPoint(cx,  320 - cy, 0, -angle, 0, 0, 1);
							SpriteRenderer.drawSprite(imgInfo.getImgId(),//texture id
									cx, 320 - cy,
									boxW,
									boxH,
									0.5f, 0.5f
									);
							SpriteRenderer.endDrawing();
						}						
					}		
				}//visible check
			}//null check
		}	
		gameState.render();
		
		if(LevelMapScreen.getMapIndex() == 1){
			if(fellInWater){
				ballView.drawRowLoop(R.drawable.water_sprinkle, failY, 300,60,60, 0.5f, 0.5f, 3);
			}
			
			if(bodyHit && endSprite.frame < 5)
			{
				if(isSprinkleStopped)
				{
					SoundPlayer.playSound(SoundPlayer.waterTouchSound);
					isSprinkleStopped = false;
				}
				
				if(endSprite.frame>2 && !bodyChanged)
				{
					SoundPlayer.playSound(SoundPlayer.waterSinkSound);
					bodyChanged = true;
				}	
				endSprite.drawShortLoop(R.drawable.water_sprinkle_small, hitX, 298, 60,50, 0.5f, 0.5f, 3);
			}	
			
			dustEmitter.drawFourFrameLoop(R.drawable.river_ground_frame, 0, 306, 480,  20, 1, 4);		
		}
		
		SpriteRenderer.endOffscreen();
		
		//capture the rendered scene and flip it vertically
		Bitmap b = SpriteRenderer.captureRenderTarget(requestCode, 0, 0, GameActivity.screenWidth, GameActivity.screenHeight);

		Matrix matrix = new Matrix();
	    matrix.postScale(1, -1);
	    
	    // The flipped copy is stored in the static backgroundBitmap. isSnapshotTaken triggers the
	    // shutter sound, and bonusStarted stops further captures.
	    backgroundBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	    isSnapshotTaken = true;
	    bonusStarted = true;
		
	}
	
	
	public void reset(){
		// Clears the drawn paths, body textures, flags and collectible state for the next level or
		// attempt.
		if(bodyGroups != null){
			if(!bodyGroups.isEmpty()){
				bodyGroups.clear();			
			}
		}
		if(activePoints != null){
			if(!activePoints.isEmpty()){
				activePoints.clear();
			}
		}
		
		if(drawnPointMap != null){
			if(!drawnPointMap.isEmpty()){
				drawnPointMap.clear();
			}
		}
		
		drawingEnabled = true;//reset drawing
		if(penPoints != null){
			if(!penPoints.isEmpty()){
				penPoints.clear();
			}
		}	
		gameState.animStarted = false;
		bodyBounds.clear();//reset bound hash map
		levelData.images.clear();
		SpriteRenderer.clearOffsetTextures();
		ballHit = false;
		isDrawing = false;
		collisionCheck = false;
		PandaJumpController.animState = 0;
		
		buttonLeft.reset();
		buttonRight.reset();
		buttonMenu.reset();
		
		collectionDone = false;
		capCollected = true;
		isSoundEnabled = true;
		appleCollected = true;
		
		// firstFrame is reset only outside challenge mode.
		if(!adLoading){
			firstFrame = true;
		}
		
		PandaJumpController.crawlCounter = false;
		PandaJumpController.itemOneTaken = false;
		PandaJumpController.itemTwoTaken = false;	
		PandaJumpController.itemThreeTaken = false;
		
		 PandaSprite.wearProgress = 5;
		 PandaSprite.eatProgress = 1;
		 
		 if(pathPoints != null){
			 if(!pathPoints.isEmpty()){
				 pathPoints.clear();
			 }
		 }	
		 resetDrawing();
		 hintRequested = false;
        hasChanged = true;
        gameState.smoothedAngle = 0.0;
		PandaJumpController.hiStage = 0;
		
		//recycle bitmap
		if(backgroundBitmap != null){
			backgroundBitmap.recycle();
		}
	}
	
	public void setViewport() {		
		
		// Example: a 1280 by 720 screen with drawScaleY 0.8 gives a 1280 by 576 viewport anchored
		// at the bottom.
		GLES20.glViewport(0, 0, GameActivity.screenWidth, (int) (GameActivity.screenHeight * world.getDrawScaleY())); 
	}
	
	/**
	 * main function to draw user captured selections
	 */
	public void drawSelection(float bX, float bY, float width, float height){
		
		
		
		float ROUND_AMOUNT = 10f;//padding amount
		// With points, width and height are the rounded maxima plus 20, rounded up to even; for
		// example, maxX 63.4 gives 84. The size is stored under lastBodyId + 1, the id drawBodies
		// looks for on the new body. With no points, the passed size is used and nothing is
		// stored.
		if(!drawnPointMap.isEmpty())
		{			
			maxX = 0;
			maxY = 0;
			minX = 10000;
			minY = 10000;
			for(int index = 0;index<drawnPointMap.size();index++)
			{
				PointF point = drawnPointMap.get(index);				
				if(point != null)
				{
					if(point.x > maxX)
					{
						maxX = point.x;
					}					
				}
				
				if(point != null)
				{
					if(point.x < minX)
					{
						minX = point.x;
					}					
				}
								
				if(point != null)
				{
					if(point.y > maxY)
					{
						maxY = point.y;
					}					
				}
				
				if(point != null)
				{
					if(point.y < minY)
					{
						minY = point.y;
					}					
				}
			}
			
			width = Math.round(maxX) + 20;
			height = Math.round(maxY) + 20;
			
			if(width%2 != 0)
			{
				width++;
			}
			
			if(height %2 != 0)
			{
				height++;
			}
			
			Point point = new Point();
			point.x = (int) width;
			point.y = (int) height;
			bodyBounds.put(lastBodyId + 1, point);
		}		
	
		// Draw the final offscreen rendering of the canvas
		SpriteRenderer.createRenderTarget(selectionTexId, Math.round(width + 2 * ROUND_AMOUNT), Math.round(height + 2 * ROUND_AMOUNT), true);
		SpriteRenderer.beginRenderTarget(selectionTexId, Math.round(width + 2 * ROUND_AMOUNT), Math.round(height + 2 * ROUND_AMOUNT));
		PointF[] paths = new PointF[drawnPointMap.size()];	
		for(int i =0; i <drawnPointMap.size(); i++)
		{
			paths[i] = new PointF();
			// Points move 20 in from the edge of a target that is 20 larger than the box, so the
			// stroke keeps a margin.
			paths[i].x = (drawnPointMap.get(i).x + ROUND_AMOUNT) + ROUND_AMOUNT;
			paths[i].y = (drawnPointMap.get(i).y + ROUND_AMOUNT) + ROUND_AMOUNT;
		}
		SpriteRenderer.drawPolylineWithCaps(paths, brush, 3.0f, 10.0f, 6.0f);
		SpriteRenderer.restoreScreen();
		// The target's pixels become a texture named by the new body's id.
		SpriteRenderer.createBlankTexture(lastBodyId + 1,
				selectionTexId, 0, 0, Math.round(width + 2 * ROUND_AMOUNT),
				(int)Math.round(height + 2 * ROUND_AMOUNT));		
	}
	
	public void drawChalkboard(){
		
		// Captures the chalk box with all remaining piece icons into chalkFbo, then sets canSwipe
		// so drawFrame slides the snapshot from x 240.
		SpriteRenderer.clearRenderTarget(chalkFbo);
		//draw chalk board
		SpriteRenderer.drawSprite(R.drawable.chalkbox, 450, 150, 70, 280, 0.5f, 0.5f );
		
		if(!levelData.joints.isEmpty()){
			for(int i =0; i<levelData.joints.size();i++){
				HitBox item = levelData.joints.get(i);
				if(item.level != 0){
					for(int c=0; c<item.level;c++){
						SpriteRenderer.drawSprite(item.kind, c*12+item.x, (float)item.y, (float)item.width, (float)item.height);
					}
				}
			}
		}		
		SpriteRenderer.endOffscreen();
		
		canSwipe = true;
		chalkActive = false;
		boardCenterX = 240;
	}
}
