package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import app.engine.gl.render.brush.Brush;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state of one level in play: drawn points, bodies, timers and tweens. It also saves
 * progress, stars and lives through GameProgress. Many flags are static, so they are shared across
 * every instance.
 */
public class LevelScene {

    public static boolean hasWater;
    public static WorldCache levelData;
    static PandaJumpController gameState;
    public static boolean isFree;
    public static boolean hasOverlay;
    public static boolean chalkActive;
    public static Bitmap backgroundBitmap;
    public static boolean levelComplete;
    static Button2 audioController;
    public static Button2 leftButton;
    static Button2 hintLayer;
    static Button2 doodleLayer;
    static Button2 bonusLayer;
    public static Button2 hintHideButton;
    public static boolean adShown;
    public static Button2 inappButton;
    public static boolean bodyDropped;
    public static String timerText;
    public static boolean gameActive;
    public static int packId;
    public static int levelId;
    public static boolean bodyBlocked;
    public static boolean collectionDone;
    public static Tween backgroundFadeOut = new Tween();
    public static Tween backgroundFadeIn = new Tween();
    public static boolean isSoundEnabled = true;
    public static boolean hasChanged = true;
    public static boolean firstFrame = true;
    public static boolean capCollected = true;
    public static boolean appleCollected = true;
    public static boolean hintMode = false;
    public static boolean touchPending = false;
    static boolean drawingEnabled = true;
    public static boolean introDone = false;
    public static boolean pendingRestart = false;
    public static boolean isFirstLevel = false;
    public static boolean bodyMerged = true;
    static boolean actionLatched = false;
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
    PointF touchPoint;
    Brush hintPaint;
    IGT2D_Body[] bodies;
    StrokeTracker strokeTracker;
    int lastBodyId;
    public AnimationState levelSelector;
    float failScale;
    public AnimationState levelAnimator;
    float failY;
    long challengeStartTime;
    float fadeAlpha;
    public PointF startPoint;
    float ashX;
    public float maxX;
    public float minX;
    public float maxY;
    boolean isPaused;
    public float minY;
    boolean hintsLoaded;
    boolean adsLoaded;
    public ScoredItem currentItem;
    int cellCols;
    public LinkedHashMap<Integer, IGT2DPoint> pointMap;
    public IGTWorld2D world;
    public ArrayList<PointF> drawnPoints;
    boolean failed;
    PandaSprite[] chalkSprites;
    LinkedHashMap<Integer, IGT2DPoint[]> bodyPoints;
    int edgeIndex;
    int cellRows;
    int pointIndex;
    int bodyIndex;
    float scaleX;
    ShapeFiller shapeFiller;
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
    Button2 ballSprite;
    float threeStarTime;
    public Button2 menuButton;
    float twoStarTime;
    IGT2DPoint[] currentPoints;
    public Button2 retryButton;
    float targetX;
    int packIndex;
    boolean handHintEnabled;
    float targetY;
    int levelIndex;
    float progress;
    int levelIndex2;
    int levelIndex3;
    int packNumber;
    boolean endPending;
    int buttonFontSize;
    boolean hintShown;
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
    public int selectionTexId = 186;
    public int chalkFbo = 1678;
    public int requestCode = 1679;
    boolean needsSubmit = false;
    /**
     * One of these words is shown as praise text.
     */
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
    public ScoredItem penVector = new ScoredItem();
    public HashMap<Integer, LinkedHashMap> bodyGroups = new HashMap<>();
    LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<>();
    LinkedHashMap<Integer, Point> bodyBounds = new LinkedHashMap<>();
    boolean drawing = false;
    public boolean collisionCheck = false;
    public boolean boosted = false;
    public boolean lineActive = false;
    public PointF lastPoint = new PointF();
    boolean isFree2 = true;
    public boolean bodyRemoved = false;
    public double elapsedTime = 0;
    public float angleOffset = 0;
    public float chalkUsed = 0;
    public float chalkMax = 0;
    // set once a life has been taken for the current attempt
    boolean lifeDeducted = false;
    boolean isDone = false;
    boolean bonusRoundEnabled = false;
    boolean isFirstLevelFlag = false;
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
    double levelStartTime = 0;
    boolean isWinning = false;
    boolean isFailing = false;
    public boolean summaryReady = false;
    boolean cellsCleared = false;
    private Context context;
    Tween endPanel;
    Tween fadeOutAnimator;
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
        endPanel = new Tween();
        fadeOutAnimator = new Tween();
        audio = new WorldReader(context);
        screenWidth = width;
        screenHeight = height;
        buttonHandler = new HintAlertDialog(context);
        boardBounds = new RectF(380, 230, 480, 320);
        new LevelMapScreen(context);
        // A stored 0 means no start time has been saved yet; the first scene created records the
        // current time, and later scenes keep it.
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

    /**
     * Only acts after an action is latched and the level has not failed. It re-enables the side
     * buttons and turns drawing off while the overlay is up.
     */
    public static void hideOverlays() {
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
     * An empty stored string still splits into one element, so this returns 1 for it, never 0.
     */
    public static int getFinishedLevelsWithinDayCount() {
        String finishedLevelCount = GameProgress.getPrefs().getString("finishLevelsWithinDayCount", "", false);
        String[] finishedLevelCountParts = finishedLevelCount.split("~");
        if (finishedLevelCountParts != null && finishedLevelCountParts.length > 0) {
            return finishedLevelCountParts.length;
        }
        return 0;
    }

    static public boolean isReady() {
        return levelComplete;
    }

    public static String getLevelCountWithoutFail() {
        return GameProgress.getPrefs().getString("levelCountWithoutFail==success", "", false);
    }

    /**
     * This is a substring test, so level 1 also matches a stored list containing "12".
     */
    private boolean isCurrentLevelIn(String levelCountWithoutFail) {
        String currentLevel = LevelMapScreen.getSelectedLevel() + "";
        return levelCountWithoutFail.contains(currentLevel);
    }

    // Refills one life per ten minutes, up to nine lives, and updates the countdown text.
    public static void updateLifeTimer(long currentTime) {
        // At nine lives nothing accrues and the refill time is left untouched, so the countdown
        // only starts once resetLevel drops lives to eight.
        if (GameRenderer.playerData.getLives() >= 9) {
            timerText = "Full";
            return;
        }
        long lastLifeTime = GameRenderer.playerData.getLastLifeTime();
        long diff = currentTime - lastLifeTime;
        // Whole ten-minute intervals since the last refill; 1,500,000 ms elapsed gives 2 lives
        // owed and a 300,000 ms remainder.
        int quantity = (int) (diff / 600000L);
        float div = diff % 600000L;

        // Time left until the next life, shown as mm:ss; 420,000 ms elapsed leaves 180,000 ms,
        // shown as "03:00".
        long difference = 600000L - diff;
        float minute = TimeUnit.MILLISECONDS.toMinutes(difference);
        float second = (TimeUnit.MILLISECONDS.toSeconds(difference)) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference));
        timerText = String.format("%02d:%02d", (int) minute, (int) second);

        if (quantity >= 1) {
            // Moving the refill time back by the remainder keeps partial progress toward the next
            // life; with the numbers above, the next life is 300,000 ms closer than a fresh ten
            // minutes.
            GameRenderer.playerData.setLastLifeTime(currentTime - ((long) div));
            GameRenderer.playerData.saveAll();
            // Clamps the refill so lives never go above nine; at 7 lives with 3 owed, only 2 are
            // added.
            if (GameRenderer.playerData.getLives() + quantity >= 9) {
                quantity = 9 - GameRenderer.playerData.getLives();
            }
            if (GameRenderer.playerData.getLives() >= 9) {
                return;
            }
            GameRenderer.playerData.setLives(GameRenderer.playerData.getLives() + quantity);
        }
    }

    /**
     * Like hideOverlays, but it leaves the buttons and drawing state alone.
     */
    public static void showResults() {
        if (actionLatched) {
            hasOverlay = true;
            gameActive = false;
        }
    }

    /**
     * Adds to the stored coin total; a negative count lowers it.
     */
    public static void addChallengeCoins(int count) {
        int coins = GameProgress.getPrefs().getInt("CHALLENGE_COIN_COUNT", 0, true);
        coins += count;
        GameProgress.getPrefs().putInt("CHALLENGE_COIN_COUNT", coins, true);
    }

    public static void incrementChallengeCount() {
        int challenge = GameProgress.getPrefs().getInt("CHALLENGE_COUNT", 0, true);
        challenge++;
        GameProgress.getPrefs().putInt("CHALLENGE_COUNT", challenge, true);
    }

    // Stores the star rating for the level and adds only the newly earned stars to the totals.
    private void saveLevelStars(int packIndex, int levelIndex) {
        int savedStars = GameProgress.getPrefs().getInt("pack_" + packIndex + "_level_completed_status" + levelIndex + "STAR", 0, false);
        if (savedStars != 3) {
            float time = levelTime;
            if (time <= threeStarTime) {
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
            } else if (time <= twoStarTime) {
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
        // Commits even when the rating is unchanged.
        GameProgress.getPrefs().commit();
    }

    private void completeLevel() {
        int packIndex = PackMenuScreen.getCurrentPack();
        int levelIndex = LevelMapScreen.getSelectedLevel();
        // Only the first completion of a level increments the completed-level and no-hint counters
        // and submits that count.
        if (!PackMenu.packs[packIndex].layers[levelIndex].completed) {
            if (buttonHandler != null && !HintAlertDialog.hintPurchased) {
                int pLAY_WITHOUT_HINT = GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true);
                pLAY_WITHOUT_HINT++;
                GameProgress.getPrefs().putInt("PLAY_WITHOUT_HINT", pLAY_WITHOUT_HINT, true);
            }
            int TOTAL_COMPLETED_LEVELS = GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true);
            TOTAL_COMPLETED_LEVELS++;
            GameProgress.getPrefs().putInt("TOTAL_COMPLETED_LEVELS", TOTAL_COMPLETED_LEVELS, true);

            // Committed before the read below, so the submitted score includes this completion.
            GameProgress.getPrefs().commit();
            ScoreSubmitter.submitScore(
                    GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true)
            );
        }
        // Completion state and stars are saved on every win, including replays.
        PackMenu.packs[packIndex].layers[levelIndex].completed = true;
        GameProgress.getPrefs().putBoolean("pack_" + packIndex + "_level_completed_status" + levelIndex, true, false);
        saveLevelStars(packIndex, levelIndex);
        ScoreSubmitter.submitScore(GameProgress.getPrefs().getInt("Total Stars", 0, true));

        // Unlock level
        int nextLevelIndex = levelIndex + 1;
        // Keeps the next index inside this pack's layers; the last level of a pack has no next
        // level here and is handled by unlockNextPack instead.
        if (nextLevelIndex > 0 && nextLevelIndex < PackMenu.packs[packIndex].layers.length) {
            PackMenu.packs[packIndex].layers[nextLevelIndex].unlocked = false;
            GameProgress.getPrefs().putBoolean("pack_unlocked_status_" + packIndex + "_level_unlocked_status" + nextLevelIndex, false, false);
        }

        // Unlock next pack if applicable
        if (levelIndex == PackMenu.packs[packIndex].layers.length - 1) {
            unlockNextPack();
        }
        GameProgress.getPrefs().commit();
    }

    /**
     * Acts at most once per pack: the stored flag defaults to true and is written false here, so
     * later calls skip the block. The first pack and out-of-range indices are excluded.
     */
    private void unlockNextPack() {
        int nextPackIndex = PackMenuScreen.getCurrentPack() + 1;
        if (nextPackIndex > 0 && nextPackIndex < PackMenu.packs.length) {
            if (GameProgress.getPrefs().getBoolean("pack_unlocked_status" + nextPackIndex, true, false)) {
                GameActivity.getGameData().packUnlockRequested = true;
                PackMenu.packs[nextPackIndex].enabled = false;
                PackMenu.packs[nextPackIndex].layers[0].unlocked = false;
                GameProgress.getPrefs().putBoolean("pack_unlocked_status" + nextPackIndex, false, true);
            }
        }
    }

    /**
     * reverse wins over fadeIn; with neither set, alpha stays 1. The sprite is centred at (240,
     * 160) and covers 480 by 320. A map index outside 0 to 3 draws no background.
     */
    public static void drawBackground(boolean reverse, boolean fadeIn) {
        float alpha = 1;
        if (reverse) {
            alpha = backgroundFadeOut.evaluate(10, 1, 0, 8, 30);
        } else if (fadeIn) {
            alpha = backgroundFadeIn.evaluate(10, 0, 1, 8, 30);
        }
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

    /**
     * Bounds are computed before the points are scaled and the player body is rebuilt from the
     * same body group, so the rebuilt body uses the fresh bounds.
     */
    public void resetLevel() {
        int index = bodyIndex;
        computeBounds(bodyGroups.get(index), index);
        scalePoints(center);
        drawSelection(0, 0, 0, 0);
        createPlayerBody(bodyGroups.get(index), new Point(0, 0));
        // A life is taken at most once per attempt, and never in free play or after the level is
        // done.
        if (!lifeDeducted && !isDone && !isFree) {
            lifeDeducted = true;
            GameRenderer.playerData.setLives(GameRenderer.playerData.getLives() - 1);
            // the refill timer starts when a full set of lives drops by one
            if (GameRenderer.playerData.getLives() == 8) {
                GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis());
                GameRenderer.playerData.saveAll();
            }
        }
        // Clears the drawn stroke and collision state so the retry starts with no leftover line.
        cellRows = 0;
        if (!drawnPointMap.isEmpty()) {
            drawnPointMap.clear();
        }
        isDrawing = false;
        collisionCheck = false;
        boosted = false;
    }
}
