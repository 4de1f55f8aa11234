/*
 * Drives the game's OpenGL frame loop and its on-screen messages, and receives the ad and social
 * callbacks that grant lives and coins. onSurfaceCreated loads the first textures and sounds,
 * builds the GameController, opens the pack menu and updates launch counters in saved preferences.
 * It must run before onDrawFrame, which calls that controller. Each frame records timing in static
 * fields, updates the controller and other per-frame services, starts queued music and, while a
 * message is pending, draws it last. Public static flags such as rewardPending, lifeRewardPending
 * and musicPending are shared with other code and consumed here, while showMessage queues a
 * message that is held for two seconds and then faded.
 */
package com.ralrozo.an.brainypanda;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import app.gl.shader.TextRenderer;
import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.brainypanda.assethash.GreenImageHashes;
import com.ralrozo.an.brainypanda.assethash.SnowImageHashes;
import com.ralrozo.an.brainypanda.world.GameController;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import com.ralrozo.an.gllibrary.music.MusicService;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer, IGT_Ad_IntsDataHelper.IGT_IntsAdListener,
        IGT_Ad_RewardVideoAdManager.VideoRewardListener {
    /**
     * Time of the previous frame, used only to compute frameDelta.
     */
    private long lastFrameTime;
    public static long frameDelta;
    public static long startTime;

    public static long frameTime;
    GameController sceneController;
    GameView scene;
    Context context;
    /**
     * When set, the end of the current message's fade queues message 460 at once, so one message
     * chains into another.
     */
    boolean pendingLifeGrant = false;
    public Tween textScaleAnim = new Tween();
    private float textAlpha = 255;
    public Tween alphaAnim = new Tween();
    public static boolean gameStarted;
    public static boolean rewardPending;
    public static boolean lifeRewardPending;
    public static boolean musicPending;


    /**
     * Saved player state shared statically; it is created in the constructor, so it is null until
     * a renderer has been built.
     */
    public static GameProgress playerData;

    /**
     * Code of the message on screen; showMessage sets it, and each frame passes it to
     * onMessageCode while messagePending is true.
     */
    static int messageCode;
    private static boolean messagePending;

    // fps
    private static long fpsStartTime;
    private static int frameCount;
    public static double fps;

    /**
     * Same conversion as toGameHeight with h equal to x: a horizontal design length goes to screen
     * pixels and back through the vertical design scale.
     */
    public static float toGameWidth(float x) {
        return SpriteRenderer.screenToDesignY(SpriteRenderer.designToScreenX(x) * x / x);
    }

    public static float toGameHeight(float w, float h) {
        // Scales h by the same screen factor that w gets, so the result keeps the h/w ratio on
        // screen.
        return SpriteRenderer.screenToDesignY(SpriteRenderer.designToScreenX(w) * h / w);
    }

    public static void updateFps() {
        if (frameTime - fpsStartTime > 1000) {
            // Average frames per second over the window; for example, 58 frames in 1003 ms gives
            // 57.826..., which the truncation below turns into 57.82.
            fps = (double) (frameCount * 1000) / (frameTime - fpsStartTime);
            frameCount = 0;
            fpsStartTime = frameTime;
            double precision = 100.0;
            // Truncates rather than rounds to two decimal places.
            fps = (int) (fps * precision) / precision;
        }
        // Counted after any reset, so the frame that closes a window is the first frame of the
        // next one.
        frameCount++;
    }

    private int launchCount;

    public static int getFps() {
        return (int) fps;
    }

    public static long getFrameDelta() {
        return frameDelta;
    }

    private static long messageStartTime;
    private static float messageScale;

    public static int getMessageCode() {
        return messageCode;
    }

    public static String lifeKey = "Life";
    public static String bgLaunchTimeKey = "bg Id launch Time";
    public static String firstLaunchKey = "first_launchTimeId";

    /**
     * Sets the timing and fps baselines to now and loads player progress. It then subscribes this
     * renderer to interstitial and rewarded-video callbacks and sets the social listeners.
     */
    public GameRenderer(Context context) {
        this.context = context;
        startTime = System.currentTimeMillis();
        frameTime = System.currentTimeMillis();
        frameCount = 0;
        fps = 0;
        fpsStartTime = frameTime;

        playerData = new GameProgress(context);

        registerInterstitialListener();
        registerRewardListener();
        registerAdCallbacks();
        new GreenImageHashes();
        new SnowImageHashes();

    }

    public FacebookController.LogoutListener adView;

    /** Ad bookkeeping that the inbox pokes; the ad stand-in never caches an ad, so there is nothing to refresh. */
    public static class AdManager {
        public static void refresh() {
        }
    }

    /** Called when an alert over the menu closes: the menu pops in again. */
    public static void onAlertClosed() {
        GameScene.menuAnimTimer.reset();
    }

    public static void registerAdCallbacks() {

        FacebookController.setRequestsListener(new FacebookController.RequestsListener() {

            @Override
            public void onRequestsSent() {
                // Each completed batch of social requests grants two lives.
                GameRenderer.playerData.setLives(GameRenderer.playerData.getLives() + 2);
            }
        });

        FacebookController.setFriendsLoadedListener(new FacebookController.FriendsLoadedListener() {

            @Override
            public void onFriendsLoaded() {
            }
        });

    }

    /**
     * Restarts the two-second hold from now and resets the scale to full size; a message already
     * on screen is replaced, not queued.
     */
    public static void showMessage(int code) {
        messageStartTime = System.currentTimeMillis();

        messageCode = code;
        messagePending = true;
        messageScale = 1.0f;

    }

    private void drawMessage(String message) {

        // Text stays fully opaque for 2000 ms after showMessage; after that, scale and alpha are
        // tweened down together.
        if (System.currentTimeMillis() - messageStartTime >= 2000) {
            // time to fade out
            messageScale = textScaleAnim.step(10, 1, 0, 10, 30);
            textAlpha = alphaAnim.step(10, 255, 0, 3, 30);

            // Completion depends on the scale tween alone. Both tweens are reset so the next
            // message starts from the beginning.
            if (textScaleAnim.isFinished()) {
                // animation done
                messagePending = false;
                alphaAnim.reset();
                textScaleAnim.reset();
                if (pendingLifeGrant) {

                    pendingLifeGrant = false;
                    showMessage(460);
                }

            }
        } else {
            textAlpha = 255;
        }

        int slen = message.length();
        char[] mtext = message.toCharArray();
        float[] textWidth = new float[slen];
        float len = 0;
        TextStyles.poetsenPaint.getTextWidths(mtext, 0, mtext.length, textWidth);
        for (float t : textWidth) {
            len += t;
        }
        // Background width is half the measured text width plus 25; for example, text 200 px wide
        // gives 125.
        len = len / 2.0f + 25;
        float[] spriteData = new float[]{
                240, 250, len, 30, messageScale, 0.5f, 0.5f
        };
        // Both sprite arrays share the centre (240, 250) and the scale. The first draws the scroll
        // background 30 high. The second, 40 high, is only converted to screen coordinates to
        // position the text.
        SpriteRenderer.drawSprite(R.drawable.scroll_bar_1, spriteData);

        spriteData = new float[]{
                240, 250, len, 40, messageScale, 0.5f, 0.5f
        };


        SpriteRenderer.convertSpriteCoords(spriteData);

        // Text is placed half the converted width across and 0.35 of the converted height down
        // from the converted position.
        float x = spriteData[0] + spriteData[2] * 0.5f;
        float y = spriteData[1] + spriteData[3] * 0.35f;
        // Plain blending is switched on for the glyphs, and alpha blending is restored afterwards
        // for later sprites.
        SpriteRenderer.enableBlend();
        TextStyles.poetsenFont25.drawText(message, x, y, 0.5f, -4,
                Color.argb((int) textAlpha, 255, 255, 255), 0);
        SpriteRenderer.enableAlphaBlend();

    }

    /**
     * Touches are ignored until gameStarted is set; sceneController exists only after
     * onSurfaceCreated.
     */
    public void onTouch(MotionEvent event) {
        if (gameStarted) {
            sceneController.handleTouch(event);
        }
    }


    @Override
    public void IntsAdDisplayed() {

        System.out.println("ads>>>IntsAdDisplayed");
    }

    public void registerInterstitialListener() {
        Ad_Handler.ad_ints_setIgtAdListener(this);
    }

    //video
    public void registerRewardListener() {
        IGT_Ad_RewardVideoAdManager.setVideoRewardListner(this);

    }


    public static boolean firstTime = false;


    /**
     * Runs every frame while a message is pending and draws the text for the code. 464 and 465
     * share one text, 138 appends the remaining wait from the video ad manager, and any other code
     * draws nothing.
     */
    public void onMessageCode(int messageCode) {
        switch (messageCode) {

            case 463:
                drawMessage("No Video Available");
                break;
            case 462:
                drawMessage("No Internet Connection");
                break;
            case 461:
                drawMessage("2 Life Added");
                break;
            case 460:
                drawMessage("5 Life Added");
                break;
            case 458:
                drawMessage("Connected to Facebook");
                break;
            case 459:
                drawMessage("Logged Out Successfully");
                break;

            case 140:
                drawMessage("Sorry Time Exceed");
                break;
            case 464:
                drawMessage("Sent Successfully");
                break;
            case 465:
                drawMessage("Sent Successfully");
                break;
            case 138:
                drawMessage("Try After " + IGT_Ad_RewardVideoAdManager.getRemainingTime());
                break;
            default:
                break;
        }

    }

    /**
     * Shows an interstitial only when no level ad has been shown and the ad-free button is
     * offered. After more than one recorded launch it shows at once; otherwise it waits until five
     * minutes have passed since the saved first-ad timestamp.
     */
    public static void showInterstitialIfReady() {
        if (!LevelScene.adShown && PackMenuScreen.showAdFreeButton) {
            if (GameProgress.getPrefs().getInt(firstLaunchKey, 0, true) > 1) {
                Ad_Handler.ad_ints_displayAd();
            } else {
                // getLong with saveDef true stores the current time on the first read, so the five
                // minutes run from the first time this check runs.
                long time5 = GameProgress.getPrefs().getLong("FIRST_5_MIN_AD", System.currentTimeMillis(), true);
                if ((System.currentTimeMillis() - time5) > (300000)) {
                    // 5 min
                    Ad_Handler.ad_ints_displayAd();
                }
            }

        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Blending is set at the start of every frame, so a frame does not depend on the mode the
        // previous one ended in.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        frameTime = System.currentTimeMillis();
        // Milliseconds since the previous frame, which other code reads through getFrameDelta.
        frameDelta = System.currentTimeMillis() - lastFrameTime;
        lastFrameTime = System.currentTimeMillis();

        sceneController.update();
        if (GameActivity.shareManager != null) {
            GameActivity.shareManager.update(this.context);
        }
        TextRenderer2.advanceFrame();
        FacebookController.processPendingUpdates();
        // startTime moves to this frame's time only after the updates, so during them it still
        // holds the previous frame's time.
        startTime = frameTime;
        updateFps();

        // Background music starts once per request, only outside mode 0 and with music enabled.
        // The flag is cleared even when no player instance exists, which drops the request.
        if (musicPending && PackMenu.getMode() != 0
                && GameProgress.isMusicOn()) {
            if (MusicPlayer.getInstance() != null) {
                int id = R.raw.bg_sound;
                int flags = 10;
                MusicPlayer.getInstance().play(context, id,
                        flags);
            }
            musicPending = false;
        }
        // Clears the first-login flag on the first frame that sees a logged-in session; the
        // default true is stored and then overwritten.
        if (FacebookController.isLoggedIn()
                && GameProgress.getPrefs().getBoolean("FIRST_TIME_FB_LOGGED_IN", true, true)) {
            GameProgress.getPrefs().putBoolean("FIRST_TIME_FB_LOGGED_IN", false, true);
        }

        // Drawn after everything else so the message lies over the scene.
        if (messagePending) {
            onMessageCode(getMessageCode());
        }


    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // Uses the screen size from GameActivity, not the width and height passed in.
        SpriteRenderer.setOrientation(GameActivity.screenWidth, GameActivity.screenHeight, 1f);
        GLES20.glViewport(0, 0, GameActivity.screenWidth, GameActivity.screenHeight);
        SpriteRenderer.setOffset(480, 320);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The first textures and the sound pool are loaded before the GameController is created.
        SpriteRenderer.initialize(context, this.scene, GameActivity.screenWidth, GameActivity.screenHeight);

        SpriteRenderer.loadResourceTexture(R.drawable.bg_loading6, 512, 256);

        SpriteRenderer.loadTiledResourceTexture(R.drawable.baseline_green, 512,
                256, true);
        SpriteRenderer.loadTiledResourceTexture(R.drawable.path_grass, 512, 32, true);
        SpriteRenderer.loadResourceTexture(R.drawable.panda_walk, 512, 64);

        SoundPlayer.createSoundPool();
        SoundPlayer.loadSounds(context);

        // Screen height over width, divided by 1.5; for example, a screen 1080 high and 1920 wide
        // gives 0.5625 / 1.5 = 0.375.
        GameScene.loadingScale = ((float) GameActivity.screenHeight / GameActivity.screenWidth) / 1.5f;

        SpriteRenderer.loadResourceTexture(R.drawable.logonotdot, 160, 105);
        SpriteRenderer.loadResourceTexture(R.drawable.logowithdot, 160, 105);
        SpriteRenderer.loadResourceTexture(R.drawable.dot, 32, 32);
        SpriteRenderer.loadResourceTexture(R.drawable.tag, 320, 32);

        GameScene.loadingStage = 0;

        // Created here rather than in the constructor, so onDrawFrame and onTouch depend on this
        // having run.
        sceneController = new GameController(context);

        sceneController.openPackMenu();
        TextStyles.initStyles();
        TextRenderer.initShaders();

        System.currentTimeMillis();
        MusicService.start(context, R.raw.bg_sound, 1);


        // This counter advances only on surface creations with an internet connection; its default
        // of 1 means the first such creation stores 2.
        if (Ad_Handler.hasInternetConn(context)) {
            launchCount = GameProgress.getPrefs().getInt(bgLaunchTimeKey, 1, true);
            launchCount++;
            GameProgress.getPrefs().putInt(bgLaunchTimeKey, launchCount, true);
        }
        // Counts every surface creation. Starting from 0, the first stores 1, so
        // showInterstitialIfReady's "more than 1" test passes from the second.
        int j = GameProgress.getPrefs().getInt(firstLaunchKey, 0, true);
        j++;
        GameProgress.getPrefs().putInt(firstLaunchKey, j, true);


    }

    @Override
    public void rewardForVideoAd(com.google.android.gms.ads.a0.a_2 reward) {
        // Lives rise by the value from reward.a() only when a life reward was requested; 10 coins
        // are added only when a coin reward was requested.
        if (lifeRewardPending) {
            int lifes = GameRenderer.playerData.getLives();
            lifes += reward.a();
            GameRenderer.playerData.setLives(lifes);
        }
        if (rewardPending) {
            GameRenderer.playerData.addCoins(10);
        }
        // Both flags are cleared after every reward, so one video grants at most one of each.
        lifeRewardPending = false;
        rewardPending = false;

    }

    @Override
    public void rewardedVideoAdClosed() {
        System.out.println("Closed ");
    }


}
