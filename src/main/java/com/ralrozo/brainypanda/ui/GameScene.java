/*
 * Runs the game's front end frame by frame: a staged loading animation that spreads asset and
 * level loading over several frames, then an animated main menu with overlay panels on top. draw()
 * and onTouch() dispatch on currentScreen (0 loading, 100 menu, 101 levelMapScreen, 107
 * packMenuScreen). The static pair pendingCommand and commandActive is set by button listeners and
 * by loading, and it picks which overlay draws and takes input. Back presses go through reset().
 * drawLoadingScreen fixes the setup order: createScreens runs in stage 6 before any loadProgress
 * call, and loadGameContent builds the tweens and buttons in stage 9 before screen 100 is entered.
 */
package com.ralrozo.brainypanda.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.platform.services.cloud.CloudSync;
import app.social.facebook.ContactRecord;
import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;
import app.brush.Brush;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import ads.util.MoreGamesAd;
import ads.util.TouchHandler;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.PreferenceStore;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.assethash.HintFileHashes;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.layout.PrivacyPolicyOverlay;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.CloudBackup;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.ParticleField;
import com.ralrozo.an.brainypanda.world.ScoredItem;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.SpriteLoader;
import com.ralrozo.an.brainypanda.world.TextStyles;
import com.ralrozo.an.gllibrary.music.MusicPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay panels, flags and tweens that listeners and other classes reach are static, while menu
 * buttons, per-frame animation values and loading-path state belong to the instance. The static
 * overlay fields stay null until createScreens runs, except privacyScreen, which the constructor
 * builds.
 */
public class GameScene implements Screen {
    public static PrivacyScreen privacyScreen;
    public static MainScreen inviteScreen;
    public static PermissionAlert permissionAlert;
    public static FacebookConnectScreen facebookConnectScreen;
    public static ShareAlertView shareScreen;
    public static InviteFriendsScreen friendsScreen;
    public static RestoreProgressScreen restoreProgressScreen;
    public static ShopScreen shopScreen;
    /**
     * Frame of the exit dialog; drawExitDialog repositions it every frame from the slide progress,
     * so its constructor coordinates only matter until the first placement.
     */
    public Sprite alertDialog;
    public PackMenuScreen packMenuScreen;
    /**
     * Set true when loading stage 9 hands over to the main menu.
     */
    public static boolean hasPendingCommand;
    /**
     * While true, onTouch sends every event to the overlay picked by pendingCommand instead of the
     * menu, and reset() passes back presses to processPendingCommand.
     */
    public static boolean commandActive;
    /**
     * pendingCommand picks the overlay drawn over the menu: 100 shareScreen, 101
     * facebookConnectScreen, 102 friendsScreen, 103 inviteScreen, 104 permissionAlert, 105
     * restoreProgressScreen, 106 updateDialog, 107 privacyScreen. 99 means none. These codes are
     * separate from currentScreen even where the numbers match.
     */
    public static int pendingCommand;
    /**
     * Guards the one-time FPS report made on the first drawn menu frame.
     */
    public static boolean firstOpen = true;
    /**
     * Drives the logo reveal of loading stage 1; stage 0 restarts it and stage 4 restarts it every
     * frame.
     */
    Tween loadingTimer;
    /**
     * Scales the top menu buttons and the "new" sticker from 0 to 1. It is created in
     * loadGameContent, so it is null until loading stage 9 has run.
     */
    public static Tween menuAnimTimer;
    /**
     * introFadeIn slides the exit dialog in and introFadeOut slides it out; drawExitDialog
     * restarts both once the dialog has left the screen.
     */
    public static Tween introFadeIn;
    public static Tween introFadeOut;
    public static Tween inviteAnimTimer;
    /**
     * Scales the Yes and No buttons in once the exit dialog has finished sliding in.
     */
    public static Tween exitFadeTimer;
    /**
     * Drives the x position of the wait text shown while inviteRunning is true.
     */
    Tween fbLoginTimer;
    /**
     * Static so the static methods and the button listeners can reach it; it is cast to Activity
     * for finish(), so it must be the hosting Activity.
     */
    static Context appContext;
    /**
     * Current step of drawLoadingScreen, from 0 to 9; each stage moves to the next once its own
     * condition is met, and no stage goes back.
     */
    public static int loadingStage;
    /**
     * Multiplies the widths of the logo and tag sprites on the loading screen and in the fade over
     * the menu; it is not assigned in this class.
     */
    public static float loadingScale;
    /**
     * Menu background chosen once in loadAssets.
     */
    public static int backgroundResId;
    public static boolean gameStarting;
    /**
     * While true, the menu frame also draws the LevelScene background and waits for
     * LevelScene.fadeOutAnimator before switching to the pack menu.
     */
    public static boolean startingGame;
    public LevelMapScreen levelMapScreen;
    /**
     * fadeEnabled and restoreFlag are passed straight to LevelScene.drawBackground during the play
     * transition.
     */
    public static boolean fadeEnabled = true;
    public static boolean restoreFlag;
    /**
     * While true, the menu is replaced by a wait screen and onTouchAt ignores all taps.
     */
    public static boolean inviteRunning;
    /**
     * Built in initTouchAndHud during loading stage 9; onTouch feeds it every event that no
     * overlay consumed.
     */
    protected static TouchHandler gestureDetector;
    /**
     * Set true by the constructor; it is one of the conditions for showing the connect prompt.
     */
    public static boolean musicEnabled;
    public static String inviteFriendsCountKey = "INVITE_FRIENDS_COUNT";
    /**
     * fpsElapsedMs and fpsFrameCount accumulate over one sample window in updateFps and go back to
     * zero when the window closes.
     */
    private static long fpsElapsedMs;
    private static long fpsFrameCount;
    PandaSprite thinkingPanda;
    Tween logoTimer;
    Button2 fbConnectButton;
    Button2 fbInviteButton;
    Button2 moreGamesButton;
    float frameCounter = 0;
    /**
     * Phase in [0, 1) of the title and sticker wobble, advanced by frame delta and wrapped to 0.
     */
    private float spinAngle;
    /**
     * lastBlinkTime and blinkState toggle the blink flag every 30 seconds of wall time.
     */
    long lastBlinkTime;
    boolean blinkState;
    /**
     * yes and no buttons
     */
    Button2 yesButton;
    Button2 noButton;
    /**
     * Cycles through 0 to SpriteLoader.pandaFrameIds.length - 1, advancing on each ACTION_UP on
     * the menu.
     */
    int activeTouchIndex = 0;
    /**
     * Screen codes are 0 for the loading screen, 100 for the main menu, 101 for levelMapScreen and
     * 107 for packMenuScreen. Screen 100 is entered only at the end of loading stage 9, after
     * loadGameContent has built the tweens and buttons the menu uses.
     */
    private static int currentScreen;
    /**
     * Set by the play button so no menu button reacts while the transition to the pack menu runs;
     * cleared when that transition completes.
     */
    boolean inputLocked = false;
    /**
     * Alpha of the loading art laid over the first menu frames; it drops by 0.1 per frame, so the
     * fade lasts about ten frames.
     */
    float fadeAlpha = 1.0f;
    /**
     * Instance field, unlike the other overlays, so processPendingCommand reaches it through
     * GameActivity.getMenuPanel().
     */
    private UpdateDialog updateDialog;
    PandaSprite exitPanda;
    Button2 shareButton;
    /**
     * Bottom buttons
     */
    Button2 playButton;
    Button2 achivButton;
    Button2 messageButton;
    Button2 leaderButton;
    Button2 lifeButton;
    /**
     * Animated sprites to display on the menu buttons
     */
    PandaSprite animBtnAchiv;
    PandaSprite animBtnLife;
    PandaSprite animBtnMess;
    PandaSprite animBtnLeader;
    /**
     * The slide tweens move each menu button in from off screen and the spin tweens turn its icon
     * through 360 degrees; all of them restart whenever the menu is re-entered.
     */
    Tween messSlideTween;
    Tween lifeSlideTween;
    Tween leaderSlideTween;
    Tween achivSlideTween;
    Tween playSlideTween;
    Tween leaderSpinTween;
    Tween achivSpinTween;
    Tween lifeSpinTween;
    Tween messSpinTween;
    Tween levelFlyTimer;
    /**
     * Rotation in degrees applied to each bottom icon while it is drawn.
     */
    float lifeAngle;
    float messAngle;
    float leaderAngle;
    float achivAngle;
    /**
     * Current y of the play button; the draw code places the button with last frame's value before
     * the tween updates it.
     */
    float playY;
    float lifeX;
    float messX;
    float leaderX;
    float achivX;
    /**
     * Right end of the grass path drawn on the loading screen; every stage adds 3 per frame until
     * that stage's limit.
     */
    float walkX;
    /**
     * Output of fbLoginTimer; the wait text's x is 240 times this value.
     */
    float progressValue;
    /**
     * Scale of the top buttons, taken from menuAnimTimer each menu frame.
     */
    float menuScale;
    /**
     * Makes the first icon-animation reset after the leaderboard spin happen only once.
     */
    boolean firstTouch = true;
    /**
     * Set when loading ends; the next menu frame restarts every slide and spin tween, so the
     * buttons enter from off screen.
     */
    boolean returnToMenu = false;
    /**
     * packsLoaded, pathWalkStarted, pathWalkDone and sceneBuilt each make the heavy work of
     * loading stages 6, 7, 8 and 9 run on only one frame.
     */
    boolean packsLoaded = false;
    boolean pathWalkStarted = false;
    boolean pathWalkDone = false;
    boolean sceneBuilt = false;
    /**
     * When set, the next frame of loading stage 6, 7 or 8 zeroes GameRenderer.frameDelta once;
     * loadGameContent sets it.
     */
    boolean resetTimers = false;
    /**
     * True while the exit dialog is on screen; reset() opens it and drawExitDialog clears it after
     * the slide out.
     */
    public static boolean exitDialogShown;
    /**
     * True while the dialog slides in and shows its choices; false makes drawExitDialog play the
     * slide out.
     */
    boolean exitChoiceShown = true;
    /**
     * Once set, onTouchAt ignores all menu taps and the connect prompt is not raised; loading
     * stage 9 sets it when the privacy overlay must be shown.
     */
    public static boolean exitRequested;
    /**
     * Set by the No button when it starts closing the exit dialog.
     */
    boolean exitPending;
    float dialogProgress;

    /**
     * Frame position, from 0 to below 16, shared by every drawAnimatedSprite call.
     */
    float animFrame;
    float walkTimer = 0;
    /**
     * Grows by 1.5 times the frame time in loading stage 4 and is clamped at 1; it feeds the tag
     * sprite's texture range there.
     */
    float sparkleTimer = 0;
    /**
     * Points read from penguin_snow_movement.txt, with value as x and score as the y flipped into
     * the 320-high design space.
     */
    ArrayList<ScoredItem> snowPoints = new ArrayList<>();
    /**
     * Pool of menu backgrounds; loadAssets picks from it only after more than three launches.
     */
    int[] bgResIds = new int[]{R.drawable.snow_bg, R.drawable.green_bg2, R.drawable.green_bg};
    /**
     * Time of the last icon animation reset; the random animation at the end of draw() waits 2
     * seconds after it.
     */
    long lastAnimTime;
    /**
     * The 70-second periodic message from the menu frame is timed from this value.
     */
    long lastSyncTime;
    Random random = new Random();
    /**
     * x of the walking panda on the loading screen; the menu is entered once it reaches 490, past
     * the 480-wide design width.
     */
    float pandaX;
    /**
     * Vertices of the grass path at y 295; every loading stage from 5 on turns them into an array
     * and draws them with walkPath.
     */
    ArrayList<PointF> walkPoints;
    Brush walkPath;
    /**
     * Set when the update alert is queued at the end of loading; while true, the connect prompt is
     * not raised.
     */
    boolean loadingDone;

    /**
     * Creates only the timers, sprites and path brush that the loading frames need. The overlay
     * screens, buttons and menu tweens are built during loading stages 6 to 9, so most menu
     * members stay null before then.
     */
    public GameScene(Context context) {
        new Tween();
        fbLoginTimer = new Tween();
        levelFlyTimer = new Tween();
        loadingDone = false;
        appContext = context;
        logoTimer = new Tween();
        loadingTimer = new Tween();
        inviteAnimTimer = new Tween();
        new Tween();
        musicEnabled = true;
        privacyScreen = new PrivacyScreen();
        alertDialog = new Sprite(R.drawable.alert_square, 700, 500, 240, 160, 150, 100);
        animBtnAchiv = new PandaSprite(true);
        animBtnLife = new PandaSprite(true);
        animBtnMess = new PandaSprite(true);
        animBtnLeader = new PandaSprite(true);
        walkPoints = new ArrayList<>();
        // walkPath is a textured 20-unit-wide stroke in style 1, used to draw walkPoints as the
        // grass path.
        walkPath = new Brush();
        walkPath.setTexture(R.drawable.path_grass);
        walkPath.setWidth(20.0f);
        walkPath.setStyle(1);
    }

    /**
     * Handles a back press while an overlay is active. It resets the overlay chosen by
     * pendingCommand, or finishes the activity for 107, and leaves pendingCommand unchanged;
     * clearCommand is what returns it to 99.
     */
    public static void processPendingCommand() {

        // commandActive is cleared unless the share screen has both its no-internet notice and its
        // panel open; in that one case the overlay keeps taking input.
        if (commandActive) {
            if ((!shareScreen.noInternetShown) || (!shareScreen.panelOpen)) {
                commandActive = false;
            }
        }
        switch (pendingCommand) {
            case 100:
                shareScreen.reset();
                break;
            case 101:
                GameActivity.getMenuPanel();
                facebookConnectScreen.reset();
                break;
            case 102:
                friendsScreen.reset();
                break;
            case 103:
                inviteScreen.reset();
                break;
            case 104:
                permissionAlert.reset();
                break;
            case 105:
                GameActivity.getMenuPanel();
                restoreProgressScreen.reset();
                break;
            case 106:
                // updateDialog is an instance field, so this static method reaches it through the
                // panel returned by GameActivity.getMenuPanel().
                GameActivity.getMenuPanel().updateDialog.reset();
                break;
            case 107:
                ((Activity) appContext).finish();
                break;
        }
    }

    /**
     * Returns the menu to "no overlay": pendingCommand 99 makes the next menu frame draw no panel
     * and clear commandActive again.
     */
    public static void clearCommand() {
        if (commandActive) {

            commandActive = false;
        }

        pendingCommand = 99;

    }

    public static int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Called from loadGameContent, after createScreens has built levelMapScreen.
     */
    private void registerSceneListener() {
        levelMapScreen.setLevelListener(new LevelMapScreen.LevelChosenListener() {

            @Override
            public void onLevelChosen(BoardData levelBoard, int packId, int levelId) {

                // A level picked on levelMapScreen is opened by its pack and level id.
                PackMenu.getGameState().startLevel(packId, levelId);
            }
        });
    }

    /**
     * Without the user_friends permission this opens the permission alert (command 104) and stops.
     * Otherwise it only registers an invite listener whose callback updates the stored invite time
     * and counter.
     */
    public static void inviteFriends() {
        SoundPlayer.playSound(SoundPlayer.btnClickSound);

        if (!FacebookController.hasPermission("user_friends")) {
            pendingCommand = 104;
            commandActive = true;
            PermissionAlert.show();
            return;

        }
        FacebookController.setInviteListener(new FacebookController.InviteListener() {

            @Override
            public void onInviteSent() {
                // With no stored time the default is now plus 48 hours, so the difference is 48
                // hours, which passes the 24-hour test. Math.abs also lets a stored time 24 or
                // more hours in the future pass.
                long lastInviteTime = GameProgress.getPrefs().getLong("LAST_INVITE_TIME",
                        (System.currentTimeMillis() + 48 * 60 * 60 * 1000L), true);
                if (Math.abs(System.currentTimeMillis() - lastInviteTime) >= 24 * 60 * 60 * 1000L) {
                    // The new time is stored only after menuAnimTimer has finished.
                    if (menuAnimTimer.isFinished()) {
                        GameProgress.getPrefs().putLong("LAST_INVITE_TIME", System.currentTimeMillis(), true);
                    }
                }
                // The invite counter goes up on every callback, whether or not the time above was
                // updated.
                int inviteCount = GameProgress.getPrefs().getInt(inviteFriendsCountKey, 0, true);
                inviteCount++;
                GameProgress.getPrefs().putInt(inviteFriendsCountKey, inviteCount, true);
            }
        });
    }

    public static void setCurrentScreen(int screenId) {
        currentScreen = screenId;
    }

    /**
     * Counts frames until more than 1500 ms of frame time has gathered, then computes frames per
     * second and starts a new window. For example, 90 frames over 1510 ms give 90 * 1000 / 1510 =
     * 59, using integer division.
     */
    public static void updateFps(long deltaMs) {
        fpsElapsedMs += deltaMs;
        long fpsSampleWindow = 1500;
        fpsFrameCount++;
        if (fpsElapsedMs > fpsSampleWindow) {
            long fps = (fpsFrameCount * 1000L / fpsElapsedMs);
            fpsElapsedMs = 0;
            fpsFrameCount = 0;
        }
    }

    /**
     * An active overlay takes every event and nothing else sees it. Otherwise the current screen
     * gets the event, and then the gesture detector does.
     */
    @Override
    public void onTouch(MotionEvent event) {
        // Logs each touch in design coordinates.
        System.out.println("Events " + SpriteRenderer.screenToDesignX(event.getX()) + "" +
                " " + SpriteRenderer.screenToDesignY(event.getY()));
        if (commandActive) {
            switch (pendingCommand) {
                case 100:
                    shareScreen.onTouch(event);
                    break;
                case 101:
                    facebookConnectScreen.onTouch(event);
                    break;
                case 102:
                    friendsScreen.onTouch(event);
                    break;
                case 103:
                    inviteScreen.onTouch(event);
                    break;
                case 104:
                    permissionAlert.onTouch(event);
                    break;
                case 105:
                    restoreProgressScreen.onTouch(event);
                    break;
                case 106:
                    updateDialog.onTouch(event);
                    break;
                case 107:
                    privacyScreen.onTouch(event);
                    break;
            }
        } else {
            switch (currentScreen) {
                case 100:
                    // The menu turns a touch into onTouchAt with action 0 for down and 1 for up;
                    // moves and other actions never reach its buttons.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        this.onTouchAt(event.getX(), event.getY(), 0);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // activeTouchIndex wraps back to 0. For example, with three panda frame
                        // ids each release steps it 0, 1, 2, 0.
                        if (activeTouchIndex < SpriteLoader.pandaFrameIds.length - 1) {
                            activeTouchIndex++;
                        } else {
                            activeTouchIndex = 0;
                        }
                        this.onTouchAt(event.getX(), event.getY(), 1);

                    }
                    break;
                case 101:
                    levelMapScreen.onTouch(event);
                    break;
                case 107:
                    packMenuScreen.onTouch(event);
                    break;
                default:
                    break;
            }
            gestureDetector.onTouchEvent(event);
        }

    }

    /**
     * Back-button handling. On the menu, the first matching case wins: the more-games container
     * closes, then the privacy overlay hides, then an active overlay is processed, then an open
     * exit dialog starts closing, and otherwise the exit dialog opens. The pack menu and the level
     * map get their own reset; the loading screen ignores it.
     */
    @Override
    public void reset() {
        switch (currentScreen) {
            case 100:
                if (MoreGamesAd.isVisible()) {
                    // Closing the container by back also stamps new_btn_enable_time, which hides
                    // the "new" sticker on the more-games button for the next 7 days.
                    MoreGamesAd.close();
                    GameProgress.getPrefs().putLong("new_btn_enable_time", System.currentTimeMillis(), true);
                    return;
                }
                if (PrivacyPolicyOverlay.isShowing) {
                    PrivacyPolicyOverlay.hide();
                    return;
                }
                if (commandActive) {
                    processPendingCommand();
                } else if (exitDialogShown) {
                    // Clearing exitChoiceShown makes drawExitDialog play the slide-out tween,
                    // which closes the dialog.
                    exitChoiceShown = false;

                } else {
                    // Both dialog tweens restart, so the dialog slides in and the Yes/No buttons
                    // scale up again.
                    exitDialogShown = true;
                    introFadeIn.restart();
                    exitFadeTimer.restart();
                }
                break;
            case 107:
                packMenuScreen.reset();
                break;
            case 101:
                levelMapScreen.reset();
                break;
        }
    }

    /**
     * Called once per frame. It draws the screen chosen by currentScreen, with all menu animation,
     * overlay drawing and timed prompts done inline for screen 100, and it ends with a random icon
     * animation that runs on every screen.
     */
    @Override
    public void draw() {

        float sx;
        float sy;
        switch (currentScreen) {

            case 0:
                drawLoadingScreen();
                break;
            case 100:
                if (inviteRunning) {
                    // fbLoginTimer runs from -0.5 to 1, so the wait text's x runs from -120 to 240
                    // and slides in from the left.
                    progressValue = fbLoginTimer.animate(10, -0.5f, 1.0f, 10.0f, 30);
                    SpriteRenderer.drawSprite(R.drawable.snow_bg, 240, 160, 480, 320, 0.5f, 0.5f);
                    TextStyles.subtitleFont30.drawTextInBox("Wait till progress completes", 240 * progressValue, 160, 200, 50, 0.5f, -2.0f, Color.WHITE, 0);
                    thinkingPanda.drawLoop(R.drawable.panda_thinking, 220, 95,
                            48, GameRenderer.toGameWidth(48), 1.0f, 4.0f);
                } else if (returnToMenu) {
                    // This frame only restarts the slide and spin tweens and draws no menu, so
                    // every button starts its entry from the off-screen end on the next frame.
                    returnToMenu = false;
                    achivSlideTween.restart();
                    leaderSlideTween.restart();
                    messSlideTween.restart();
                    lifeSlideTween.restart();
                    leaderSpinTween.restart();
                    achivSpinTween.restart();
                    messSpinTween.restart();
                    lifeSpinTween.restart();

                    playSlideTween.restart();

                } else {
                    menuScale = menuAnimTimer.animate(10.0f, 0.0f, 1.0f, 10.0f, 4);

                    SpriteRenderer.drawSprite(backgroundResId, 240, 160, 480, 320, 0.5f, 0.5f);
                    // The increment is 1/1800 per millisecond of frame delta, so one full wobble
                    // cycle takes 1800 ms; at 16 ms per frame the phase grows by about 0.009 per
                    // frame.
                    spinAngle = spinAngle + GameRenderer.getFrameDelta() * 0.00055555555555555555f;
                    if (spinAngle >= 1) {
                        spinAngle = 0;
                    }
                    // The title's width wobbles 1.5 units around 224, and its height is derived
                    // from that width by GameRenderer.toGameHeight.
                    sx = 224 + 1.5f * (float) Math.sin(spinAngle * 2 * Math.PI);
                    sy = GameRenderer.toGameHeight(sx, 224 + 1.5f * (float) Math.sin(spinAngle * 2 * Math.PI));
                    SpriteRenderer.drawSprite(R.drawable.title, 240, 80, sx, sy, 0.5f, 0.5f);

                    shareButton.drawPlain(menuScale);

                    /**
                     * More games button
                     */

                    moreGamesButton.drawPlain(menuScale);
                    // The more-games button's rectangle is packed as x, y, width, height and
                    // pivot, converted in place by convertSpriteCoords, and then read to place the
                    // "new" sticker.
                    float[] data = new float[6];
                    data[0] = moreGamesButton.x;
                    data[1] = moreGamesButton.y;
                    data[2] = moreGamesButton.width;
                    data[3] = moreGamesButton.height;
                    data[4] = 0.5f;
                    data[5] = 0.5f;
                    SpriteRenderer.convertSpriteCoords(data);
                    // The blink flag flips every 30 seconds.
                    if ((System.currentTimeMillis() - lastBlinkTime) > 30000) {
                        if (blinkState) {
                            blinkState = false;
                        } else {
                            blinkState = true;
                        }
                        lastBlinkTime = System.currentTimeMillis();
                    }
                    /**
                     * Show New sticker
                     */
                    if (GameProgress.getPrefs().getInt(GameRenderer.firstLaunchKey, 0, true) > 1) {
                        // The sticker needs a launch count above 1, at least 7 days (604,800,000
                        // ms) since new_btn_enable_time, and a finished menuAnimTimer. The default
                        // of -(now + 605,800,000) makes the difference about twice the current
                        // time, so with nothing stored the sticker shows.
                        long lastOpen = GameProgress.getPrefs().getLong("new_btn_enable_time", -(System.currentTimeMillis() + 605800000L), true);
                        if ((System.currentTimeMillis() - lastOpen) >= 7 * 24 * 60 * 60 * 1000 && menuAnimTimer.isFinished()) {
                            // The sticker is placed at the converted rectangle's far corner, is
                            // about 43.75 by 31.25 units with a 0.4-unit wobble, and is scaled in
                            // by levelFlyTimer.
                            float x = data[0] + data[2] * 1.0f;
                            float y = data[1] + data[3] * 1.0f;
                            float w = 43.75f + (float) Math.sin(spinAngle * 2 * Math.PI) * 0.4f;
                            float h = 31.25f + (float) Math.sin(spinAngle * 2 * Math.PI) * 0.4f;
                            float s = levelFlyTimer.animate(10.0f, 0, 1, 10, 4);
                            SpriteRenderer.drawSprite(R.drawable.new_but_hd, x, y, w * s, h * s);
                        }
                    }
                    /**
                     * Facebook button
                     */
                    if (!FacebookController.isLoggedIn()) {
                        fbConnectButton.drawStretched(menuScale, 1.0f);
                    } else {
                        fbInviteButton.drawStretched(menuScale, 1.0f);
                    }
                    // Bounds use last frame's playY and the tween updates it afterwards, so the
                    // button trails the tween by one frame as it slides up from 380 to 180.
                    playButton.setBoundsFitted(240, playY, 72, 72);
                    playY = playSlideTween.animate(10.0f, 380, 180, 10.0f, 4);
                    playButton.drawOutline();
                    // The icon is 48 wide, and its height comes from converting 48 through
                    // designToScreenX and then screenToDesignY.
                    float bottomIconSize = 48;
                    float bottomIconOffsetY = SpriteRenderer.screenToDesignY
                            (SpriteRenderer.designToScreenX(48) * 48 / 48);
                    // The bottom icons appear only after the play button has finished sliding in.
                    if (playSlideTween.isFinished()) {
                        // The leaderboard icon turns from 0 to 360 degrees while the achievement
                        // icon turns from 360 to 0, so the two spin in opposite directions.
                        leaderAngle = leaderSpinTween.animate(10.0f, 0, 360,
                                10.0f, 1);
                        achivAngle = achivSpinTween.animate(10.0f, 360,
                                0, 10.0f, 1);

                        // When the leaderboard spin ends, all four icon animations restart
                        // together once, and lastAnimTime is stamped so the random animations wait
                        // 2 seconds.
                        if (leaderSpinTween.isFinished()) {
                            if (firstTouch) {
                                animBtnLeader.reset();
                                animBtnAchiv.reset();
                                animBtnLife.reset();
                                animBtnMess.reset();
                                lastAnimTime = System.currentTimeMillis();
                                firstTouch = false;
                            }

                        }
                        /**
                         *Life icon draw
                         */
                        if (FacebookController.isLoggedIn()) {
                            // The life icon exists only when logged in; it slides from x -128 to
                            // 72 and turns through 360 degrees.
                            lifeAngle = lifeSpinTween.animate(10.0f, 0, 360,
                                    10.0f, 1);
                            lifeX = lifeSlideTween.animate(10.0f, 244 - 372, 244 - 172, 10.0f, 1);
                            lifeButton.setBoundsFitted(lifeX, 180, 50, 50);
                            lifeButton.drawOutline();
                            float[] lifeData = new float[6];
                            lifeData[0] = lifeButton.x;
                            lifeData[1] = lifeButton.y;
                            lifeData[2] = lifeButton.width;
                            lifeData[3] = lifeButton.height;
                            lifeData[4] = 0.5f;
                            lifeData[5] = 0.5f;
                            SpriteRenderer.convertSpriteCoords(lifeData);
                            // The icon is drawn at the converted button centre inside a saved
                            // matrix, rotated about the z axis around (lifeX, 180), and the matrix
                            // is restored so later sprites are not rotated.
                            float lifeCx = (lifeData[0] + lifeData[2] * 0.5f);
                            float lifeCy = (lifeData[1] + lifeData[3] * 0.5f);
                            SceneRenderer.saveMatrix();
                            SceneRenderer.rotateAroundPoint(lifeX, 180, 0, lifeAngle, 0, 0, 1);
                            animBtnLife.drawAtlasOnce("btn_life_anim.png", lifeCx - bottomIconSize / 2,
                                    lifeCy - bottomIconOffsetY / 2, bottomIconSize, bottomIconOffsetY, 1.0f, 4);
                            SceneRenderer.restoreMatrix();
                        }

                        /**
                         * Leaderboard icon draw
                         */

                        leaderX = leaderSlideTween.animate(10.0f, -44, 156, 10.0f, 1);
                        leaderButton.setBoundsFitted(leaderX, 180, 50, 50);
                        leaderButton.drawOutline();
                        float[] leaderData = new float[6];
                        leaderData[0] = leaderButton.x;
                        leaderData[1] = leaderButton.y;
                        leaderData[2] = leaderButton.width;
                        leaderData[3] = leaderButton.height;
                        leaderData[4] = 0.5f;
                        leaderData[5] = 0.5f;
                        SpriteRenderer.convertSpriteCoords(leaderData);
                        float leaderCx = (leaderData[0] + leaderData[2] * 0.5f);
                        float leaderCy = (leaderData[1] + leaderData[3] * 0.5f);
                        SceneRenderer.saveMatrix();
                        SceneRenderer.rotateAroundPoint(leaderX, 180, 0, leaderAngle, 0, 0, 1);
                        animBtnLeader.drawAtlasOnce("btn_leader_anim.png", leaderCx - bottomIconSize / 2,
                                leaderCy - bottomIconOffsetY / 2, bottomIconSize, bottomIconOffsetY, 1.0f, 4);
                        SceneRenderer.restoreMatrix();
                        /**
                         *Achievement icon draw - Trophy animation
                         */

                        achivX = achivSlideTween.animate(10.0f, 288 + 236, 244 + 80, 10.0f, 1);
                        achivButton.setBoundsFitted(achivX, 180, 50, 50);
                        achivButton.drawOutline();
                        float[] achivData = new float[6];
                        achivData[0] = achivButton.x;
                        achivData[1] = achivButton.y;
                        achivData[2] = achivButton.width;
                        achivData[3] = achivButton.height;
                        achivData[4] = 0.5f;
                        achivData[5] = 0.5f;
                        SpriteRenderer.convertSpriteCoords(achivData);
                        float achivCx = (achivData[0] + achivData[2] * 0.5f);
                        float achivCy = achivData[1] + achivData[3] * 0.5f;
                        SceneRenderer.saveMatrix();
                        SceneRenderer.rotateAroundPoint(achivX, 180, 0,
                                achivAngle, 0, 0, 1);

                        animBtnAchiv.drawAtlasOnce("btn_achiv_anim.png",
                                achivCx - bottomIconSize / 2, achivCy - bottomIconOffsetY / 2,
                                bottomIconSize, bottomIconOffsetY, 1f, 4);
                        SceneRenderer.restoreMatrix();


                        /* Show the request screen when it is due */

                        if ((GameProgress.getPrefs().getInt(GameRenderer.firstLaunchKey, 0, true) > 1) && !exitRequested &&
                                !loadingDone && !FacebookController.isLoggedIn() && musicEnabled && Ad_Handler.hasInternetConn(appContext)) {
                            // The two checks are independent and can both fire on the same frame.
                            // The first also resets the alert time; the second fires once
                            // 86,400,000 ms (24 hours) have passed since that time and only raises
                            // the count.
                            if (GameRenderer.playerData.shouldShowRequest()) {
                                pendingCommand = 101;
                                GameRenderer.playerData.incrementFbAlertCount();
                                commandActive = true;
                                GameRenderer.playerData.resetFbAlertTime();
                            }
                            /*
                             * Show the request screen again after 24 hours
                             * */
                            if ((System.currentTimeMillis() - GameRenderer.playerData.getFbAlertTime()) >= 86400000L) {

                                pendingCommand = 101;
                                GameRenderer.playerData.incrementFbAlertCount();
                                commandActive = true;
                            }
                        }
                        /**
                         * Messages icon draw
                         */
                        if (FacebookController.isLoggedIn()) {
                            // The messages icon, for logged-in users only, slides from x 608 to
                            // 408 and turns from 360 to 0 degrees.
                            messAngle = messSpinTween.animate(10.0f, 360, 0,
                                    10.0f, 1);
                            messX = messSlideTween.animate(10.0f, 528 + 80, 328 + 80, 10.0f, 1);
                            messageButton.setBoundsFitted(messX, 180, 50, 50);
                            messageButton.drawOutline();
                            float[] messData = new float[6];
                            messData[0] = messageButton.x;
                            messData[1] = messageButton.y;
                            messData[2] = messageButton.width;
                            messData[3] = messageButton.height;
                            messData[4] = 0.5f;
                            messData[5] = 0.5f;
                            SpriteRenderer.convertSpriteCoords(messData);
                            float messCx = (messData[0] + messData[2] * 0.5f);
                            float messCy = (messData[1] + messData[3] * 0.5f);
                            SceneRenderer.saveMatrix();
                            SceneRenderer.rotateAroundPoint(messX, 180, 0,
                                    messAngle, 0, 0, 1);
                            animBtnMess.drawAtlasOnce("btn_mess_anim.png", messCx - bottomIconSize / 2,
                                    messCy - bottomIconOffsetY / 2, bottomIconSize, bottomIconOffsetY, 1f, 4);
                            SceneRenderer.restoreMatrix();
                            // The badge uses a fixed rectangle at x 408, the slide's end point, so
                            // it appears only once messSlideTween has finished.
                            float[] messBase = new float[6];
                            messBase[0] = 244 + 164;
                            messBase[1] = 180;
                            messBase[2] = 50;
                            messBase[3] = 50;
                            messBase[4] = 0.5f;
                            messBase[5] = 0.5f;
                            SpriteRenderer.convertSpriteCoords(messBase);
                            // The badge shows the sum of received requests and challenges, and
                            // only when that sum is above zero.
                            if ((FacebookController.getReceivedRequests().size() + FacebookController.getChallengesById().size()) > 0 && messSlideTween.isFinished()) {
                                SpriteRenderer.drawCenteredSprite(R.drawable.green, messBase[0] + messBase[2] * 0.75f, messBase[1] + messBase[3] * 0.05f,
                                        15, 15);
                                TextStyles.poetsenFont20.drawText
                                        ("" + (FacebookController.getReceivedRequests().size() + FacebookController.getChallengesById().size()),
                                                (messBase[0] + messBase[2] * 0.75f), (messBase[1] + messBase[3] * -0.05f), 0.4f, -3, Color.WHITE,
                                                0);
                            }
                        }
                    }

                    frameCounter++;
                    // Overlays draw after the menu and over it. Command 99 clears commandActive on
                    // every menu frame.
                    switch (pendingCommand) {
                        case 99:
                            commandActive = false;
                            break;
                        case 100:
                            // While the share panel shows, these two tweens restart every frame,
                            // so the top buttons and the sticker replay their scale-in once the
                            // panel closes.
                            menuAnimTimer.restart();
                            levelFlyTimer.restart();
                            shareScreen.draw();

                            break;
                        case 101:
                            facebookConnectScreen.draw();

                            break;
                        case 102:
                            friendsScreen.draw();
                            break;
                        case 103:

                            inviteScreen.draw();

                            break;
                        case 104:
                            permissionAlert.draw();
                            break;
                        case 105:
                            restoreProgressScreen.draw();
                            break;
                        case 106:
                            updateDialog.draw();
                            break;
                        case 107:
                            privacyScreen.draw();
                            break;
                    }
                    // The exit dialog draws after any overlay, so it stays on top.
                    if (exitDialogShown) {
                        drawExitDialog();
                    }

                    // Fades the loading logo, tag and background off the first menu frames, 0.1
                    // alpha per frame.
                    if (fadeAlpha > 0) {

                        SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1, fadeAlpha);
                        SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160, loadingScale * 330, 105, 0, 0, 1, 1,
                                fadeAlpha, 0.5f, 0.5f);
                        SpriteRenderer.drawSprite(R.drawable.tag, 240, 200, loadingScale * 266, 18, 0, 0, 1, 1,
                                fadeAlpha, 0.5f, 0.5f);
                        fadeAlpha -= 0.1f;
                    }
                }

                // This block runs after the menu branches, so the play transition continues even
                // during the wait screen or the restart frame.
                if (startingGame) {
                    LevelScene.drawBackground(restoreFlag, fadeEnabled);
                    // The move to the pack menu waits for both the LevelScene fade-out and
                    // inputLocked, which only the play button sets. All menu tweens restart so the
                    // menu animates in again on return.
                    if (LevelScene.fadeOutAnimator.isFinished() && inputLocked) {
                        achivSlideTween.restart();
                        leaderSlideTween.restart();
                        messSlideTween.restart();
                        lifeSlideTween.restart();
                        leaderSpinTween.restart();
                        achivSpinTween.restart();
                        messSpinTween.restart();
                        lifeSpinTween.restart();
                        playSlideTween.restart();
                        packMenuScreen.menuOpen = false;
                        setCurrentScreen(107);
                        startingGame = false;
                        PackMenuScreen.tutorialDone = true;
                        PackMenuScreen.playPending = true;
                        PackMenuScreen.transitionPending = false;
                        LevelScene.endPanel.restart();
                        // The pack list scroll goes to the first pack that is not enabled, checked
                        // from pack 3 down. If pack 3 is disabled the scroll is -180 whatever
                        // packs 1 and 2 are; if packs 1 and 2 are enabled and only pack 3 is
                        // disabled it is also -180; if every checked pack is enabled it is 240.
                        if (!PackMenu.packs[3].enabled) {
                            packMenuScreen.scrollX = -180;
                        } else if (!PackMenu.packs[2].enabled) {
                            packMenuScreen.scrollX = -60;
                        } else if (!PackMenu.packs[1].enabled) {
                            packMenuScreen.scrollX = 70;
                        } else {
                            packMenuScreen.scrollX = 240;
                        }
                        inputLocked = false;
                        commandActive = false;
                    }
                }
                // Sends message 132 to the UI handler at most once every 70 seconds, and only
                // while logged in; lastSyncTime advances only when it is sent.
                if (System.currentTimeMillis() - lastSyncTime > 70000L) {
                    if (FacebookController.isLoggedIn()) {
                        GameActivity.uiHandler.sendEmptyMessage(132);
                        lastSyncTime = System.currentTimeMillis();
                    }
                }

                if (firstOpen) {
                    firstOpen = false;
                    System.out.println("OPEN FPS");
                    GameActivity.logFpsGameOpen(GameRenderer.getFps());
                }
                break;
            case 101:
                levelMapScreen.draw();
                break;
            case 107:
                // While the pack menu shows, levelFlyTimer restarts every frame, so the "new"
                // sticker scales in again on return to the menu.
                levelFlyTimer.restart();
                packMenuScreen.draw();
                break;
        }

        // every two seconds one of the menu icons is animated at random
        if (System.currentTimeMillis() - lastAnimTime > 2000) {
            // nextInt(5) gives 0 to 4, and 0 animates nothing and leaves lastAnimTime unchanged,
            // so the draw retries on the next frame. For example, rolls of 0 then 3 restart the
            // life animation one frame late.
            int rand = random.nextInt(5);
            switch (rand) {
                case 1:
                    animBtnMess.reset();
                    lastAnimTime = System.currentTimeMillis();
                    break;
                case 2:
                    animBtnLeader.reset();
                    lastAnimTime = System.currentTimeMillis();
                    break;
                case 3:
                    animBtnLife.reset();
                    lastAnimTime = System.currentTimeMillis();
                    break;
                case 4:
                    animBtnAchiv.reset();
                    lastAnimTime = System.currentTimeMillis();
                    break;
            }
        }
    }

    /**
     * Receives a menu tap in raw event coordinates with action 0 for down and 1 for up. Each
     * button is offered the tap only once its slide has finished, and the exit dialog, when open,
     * takes taps away from every other button.
     */
    public void onTouchAt(float x, float y, int action) {
        if (inviteRunning) {
            return;
        }
        if (exitRequested) {
            return;
        }
        // With the exit dialog open only its Yes and No buttons take input; while the more-games
        // container is visible nothing does.
        if (exitDialogShown) {
            noButton.onTouch(x, y, action);
            yesButton.onTouch(x, y, action);
        } else if (!MoreGamesAd.isVisible()) {
            if (!inputLocked) {
                if (playSlideTween.isFinished()) {
                    playButton.onTouch(x, y, action);
                }
                if (!FacebookController.isLoggedIn()) {
                    fbConnectButton.onTouch(x, y, action);
                } else {
                    fbInviteButton.onTouch(x, y, action);
                    if (lifeSlideTween.isFinished()) {
                        lifeButton.onTouch(x, y, action);
                    }
                    if (messSlideTween.isFinished()) {
                        messageButton.onTouch(x, y, action);
                    }
                }

                if (achivSlideTween.isFinished()) {
                    achivButton.onTouch(x, y, action);
                }
                if (leaderSlideTween.isFinished()) {
                    leaderButton.onTouch(x, y, action);
                }
                shareButton.onTouch(x, y, action);
                moreGamesButton.onTouch(x, y, action);

            }
        }
    }

    /**
     * Draws the exit dialog over a half-alpha black tint. It slides in while exitChoiceShown is
     * true and slides out after No or back, and once it has left the screen it hides itself and
     * rearms both tweens.
     */
    public void drawExitDialog() {

        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
        if (exitChoiceShown) {
            // Sliding in, progress goes from 0 to 1, so the dialog's y goes from 0 to 160. Sliding
            // out it goes from 1 to 3, which moves y from 160 to 480.
            dialogProgress = introFadeIn.animate(10.0f, 0, 1.0f, 5.0f, 1);
        } else {
            dialogProgress = introFadeOut.animate(10f, 1f, 3, 5, 9);
        }
        float dialogY = 160 * dialogProgress;
        alertDialog.place(240, dialogY, 150, 100, 0.5f, 0.5f);
        // The placed sprite's four rectangle fields and pivot are converted in place, and the
        // texts, panda and title are then laid out as fractions of that rectangle.
        float[] data = new float[6];
        data[0] = alertDialog.width;
        data[1] = alertDialog.height;
        data[2] = alertDialog.scaleW;
        data[3] = alertDialog.scaleH;
        data[4] = 0.5f;
        data[5] = 0.5f;
        SpriteRenderer.convertSpriteCoords(data);
        SpriteRenderer.drawSpriteTransformed(alertDialog.drawableId, true,
                alertDialog.width, alertDialog.height, alertDialog.scaleW, alertDialog.scaleH, 0.5f, 0.5f);
        SpriteRenderer.enableBlend();
        float ux = data[0] + data[2] * 0.5f;
        float uy = data[1] + data[3] * 0.15f;
        TextStyles.blueFont25.drawText("Are you sure,", ux, uy, 0.45f, -5, Color.WHITE, 0);
        float ux1 = data[0] + data[2] * 0.5f;
        float uy1 = data[1] + data[3] * 0.28f;
        TextStyles.blueFont25.drawText("want to exit", ux1, uy1, 0.45f, -5, Color.WHITE, 0);
        SpriteRenderer.enableAlphaBlend();
        float pandaX = data[0] + data[2] * 0.45f;
        float pandaY = data[1] + data[3] * 0.58f;
        exitPanda.drawLoop(R.drawable.panda_thinking, pandaX - 36 / 2, pandaY - 34 / 2,
                52, GameRenderer.toGameWidth(52), 1.0f, 2.0f);
        float titleX = data[0] + data[2] * 0.5f;
        float titleY = data[1] + data[3] * (-0.03f);
        float[] dataT = new float[]{titleX, titleY, 75f, 50f, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(dataT);
        // The title is drawn from an atlas, and the "Exit Game" label is positioned inside the
        // converted title rectangle.
        SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png", titleX, titleY, 90, 40, 0.5f, 0.5f);
        float ux2 = dataT[0] + dataT[2] * 0.5f;
        float uy2 = dataT[1] + dataT[3] * (0.40f);
        TextStyles.headlineFont40.drawText("Exit Game", ux2, uy2, 0.3f, -2, Color.WHITE, 0);
        // The buttons are placed and drawn only after the slide-in finishes and while the choice
        // is offered, scaled by exitFadeTimer, so they cannot be tapped mid-slide.
        if (introFadeIn.isFinished() && exitChoiceShown) {
            float s = exitFadeTimer.animate(10.0f, 0, 1.0f, 10.0f, 4);

            float btnX = data[0] + data[2] * 0.25f;
            float btnY = data[1] + data[3] * 0.90f;
            yesButton.setBoundsPivotQuiet(btnX, btnY, 50, 25, 0.5f, 0.5f);
            yesButton.drawLabel("Yes", yesButton.x, yesButton.y - 3, 0, s, (0.45f), 1866,
                    1.0f);

            btnX = data[0] + data[2] * 0.75f;
            btnY = data[1] + data[3] * 0.90f;
            noButton.setBoundsPivotQuiet(btnX, btnY, 50, 25, 0.5f, 0.5f);
            noButton.drawLabel("No", noButton.x, yesButton.y - 3, 0, s, (0.45f), 1866,
                    1.0f);
        }
        // Progress above 2.5 puts y above 400, off screen. The dialog then closes and both tweens
        // restart, ready for the next open.
        if (dialogY > 400 && !exitChoiceShown) {
            exitChoiceShown = true;
            introFadeIn.restart();
            introFadeOut.restart();
            exitDialogShown = false;
        }
    }

    /**
     * Draws one frame of a 16-frame sheet laid out as two rows of eight, with the row chosen by
     * the frame number. The shared animFrame advances by the time since GameRenderer.startTime
     * scaled by animSpeed, and wraps to 0 at 15.
     */
    public void drawAnimatedSprite(int imageId, float x, float y, float w, float h, float aspectRatio, float animSpeed, float pivotX, float pivotY) {

        float nFrameTime = (GameRenderer.frameTime - GameRenderer.startTime) / 1000f * animSpeed;

        float frame = this.animFrame;
        // 16 frames in two rows of eight
        if (frame >= 0 && frame < 8) {
            // Top row: frame 3.2 gives round(2.7) = 3, so u runs from 0.375 to 0.5 and v from 0 to
            // 0.5.
            float top = Math.round(frame - 0.5f) / 8.0f;
            SpriteRenderer.drawSprite(imageId, x, y, w, h, top, 0, top + 0.125f, 0.5f, pivotX, pivotY);
        } else if (frame >= 8 && frame < 16) {
            // Bottom row: frame 9.6 gives round(1.6) = 2, so u runs from 0.25 to 0.375 and v from
            // 0.5 to 1.
            float top1 = Math.round(frame - 8) / 8.0f;
            SpriteRenderer.drawSprite(imageId, x, y, w, h, top1, 0.5f, top1 + 0.125f, 1, pivotX, pivotY);
        }
        this.animFrame = (this.animFrame + nFrameTime);
        if (this.animFrame >= 15) {
            this.animFrame = 0;
        }
    }

    /*Create buttons*/
    public void createButtons() {

        // Built from loadGameContent, after createScreens, because the listeners touch the overlay
        // screens. Each online-only button shows message 462 through GameRenderer.showMessage when
        // Ad_Handler reports no connection.
        fbConnectButton = new Button2(R.drawable.btn_fbconnect);
        fbConnectButton.setEnabled(true);
        // The connect and invite buttons share the same centre at (240, 270); only one of them is
        // drawn and touched at a time.
        fbConnectButton.setBoundsWithPivot(240, 270, 64, GameRenderer.toGameHeight(64, 32), 0.5f, 0.5f);

        fbConnectButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                } else {
                    // The login listener's callbacks are empty, so this click reacts to none of
                    // the login outcomes.
                    FacebookController.login(new FacebookController.LoginListener() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        });

        fbInviteButton = new Button2(R.drawable.btn_fbinvite);
        fbInviteButton.setEnabled(true);
        fbInviteButton.setBoundsPivotQuiet(240, 270, 60, GameRenderer.toGameHeight(60, 30), 0.5f, 0.5f);

        fbInviteButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                } else {
                    inviteFriends();
                }
            }
        });
        moreGamesButton = new Button2(R.drawable.btn_more_games);
        moreGamesButton.setEnabled(true);
        // Anchored at the top-left corner of the design area.
        moreGamesButton.setBounds(0, 0, 50, 50);
        moreGamesButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                } else {
                    MoreGamesAd.showContainer();
                }
            }
        });
        shareButton = new Button2(R.drawable.btn_share);
        shareButton.setEnabled(true);
        // With pivot (1, 0) the share button hangs from the top-right corner at (480, 0).
        shareButton.setBoundsWithPivot(480, 0, 50, 50, 1.0f, 0.0f);

        shareButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {

                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // Opens the share overlay: command 100 with commandActive set, so the next frames
                // draw it and route touches to it. LevelMapScreen.overlayActive is raised as well.
                shareScreen.panelOpen = true;
                shareScreen.isActive = false;
                pendingCommand = 100;
                commandActive = true;
                SoundPlayer.playSound(SoundPlayer.alertSound);
                shareScreen.closeButton.setEnabled(true);
                LevelMapScreen.overlayActive = true;
            }
        });
        lifeButton = new Button2(R.drawable.btn_empty);
        lifeButton.setEnabled(true);
        lifeButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {

                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                    return;
                }

                GameActivity.uiHandler.sendEmptyMessage(132);
                // Clears the selection flag on every friend listed by getSelectedFriendNames
                // before the friends overlay opens, so it starts with nothing selected.
                for (int i = 0; i < (FacebookController.getSelectedFriendNames().size()); i++) {
                    FriendRecord record = FacebookController.getFriendById(
                            (String) FacebookController.getSelectedFriendNames().get(i));
                    if (record.isSelected) {
                        record.isSelected = false;
                    }
                }
                friendsScreen.closeButton.setEnabled(true);
                friendsScreen.selected.clear();
                friendsScreen.slideAnim.restart();
                // Rearms the friends panel animation to move from 270 to 360 at speed 8, then
                // opens it as command 102.
                friendsScreen.panelStart = 270;
                friendsScreen.panelTarget = 360;
                friendsScreen.panelSpeed = 8;
                friendsScreen.fadeAnim.restart();
                commandActive = true;
                friendsScreen.closing = true;
                friendsScreen.scrollBounce.restart();
                pendingCommand = 102;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });
        messageButton = new Button2(R.drawable.btn_empty);
        messageButton.setEnabled(true);
        messageButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                    return;
                }

                GameActivity.uiHandler.sendEmptyMessage(132);
                // Clears isInvited on every received request before the messages overlay opens.
                for (int i = 0; i < ((FacebookController.getReceivedRequests()).size()); i++) {
                    if (FacebookController.getReceivedRequests().size() > 0) {
                        ((ContactRecord) FacebookController.getReceivedRequests().get(i)).isInvited = false;
                    }
                }

                // The left tab is selected unless challenges outnumber received requests. For
                // example, 2 challenges and 3 requests select the left tab, while 4 challenges and
                // 3 requests select the right one.
                inviteScreen.leftTabSelected = (FacebookController.getChallengesById().size() > FacebookController.getReceivedRequests().size()) ? false : true;
                inviteScreen.closeButton.setEnabled(true);
                inviteScreen.spinner.restart();
                // Rearms the panel rotation from 90 down to 0 at speed 8, and restarts the right
                // panel's list and empty-state tweens before opening command 103.
                inviteScreen.maxAngle = 90;
                inviteScreen.targetAngle = 0;
                inviteScreen.speed = 8;

                inviteScreen.rightPanel.emptyTween.restart();
                inviteScreen.rightPanel.animating = true;
                inviteScreen.rightPanel.listTween.restart();

                pendingCommand = 103;

                SoundPlayer.playSound(SoundPlayer.alertSound);
                commandActive = true;

            }
        });
        leaderButton = new Button2(R.drawable.btn_empty);
        leaderButton.setEnabled(true);
        leaderButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                } else {

                    GameActivity.fbController.showLeaderboard();
                }

            }
        });
        playButton = new Button2(R.drawable.btn_play);
        playButton.setEnabled(true);
        playButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // When restore is not enabled, the user is signed in to CloudSync and "Restore
                // Completed" is true (true by default), the click opens the restore overlay (105)
                // instead of starting the game.
                if (!CloudBackup.isRestoreEnabled() && CloudSync.getInstance().isSignedIn()
                        && GameProgress.getPrefs().getBoolean("Restore Completed", true, true)) {
                    if (CloudSync.getInstance().isSignedIn()) {
                        pendingCommand = 105;
                    }
                    commandActive = true;
                    return;
                }
                // Starts the play transition: these flags make draw() run
                // LevelScene.drawBackground until fadeOutAnimator finishes and then switch to the
                // pack menu. inputLocked blocks every menu button meanwhile.
                startingGame = true;
                LevelScene.fadeOutAnimator.restart();
                gameStarting = true;
                inviteAnimTimer.restart();
                restoreFlag = false;
                fadeEnabled = true;
                packMenuScreen.arrowTween.restart();
                inputLocked = true;
                menuAnimTimer.restart();

                // The menu music fades out over 500 ms. packMenuScreen.musicPending is set either
                // way.
                if (GameProgress.isMusicOn()) {
                    if (MusicPlayer.getInstance() != null) {
                        MusicPlayer.getInstance().fadeOut(500);
                    }

                }
                packMenuScreen.musicPending = true;

            }
        });
        achivButton = new Button2(R.drawable.btn_empty);
        achivButton.setEnabled(true);
        achivButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if (!Ad_Handler.hasInternetConn(appContext)) {
                    GameRenderer.showMessage(462);
                } else {

                    GameActivity.fbController.showAchievements();
                }

            }
        });
        yesButton = new Button2(R.drawable.btn_blank_brown);
        yesButton.setEnabled(true);
        yesButton.setBoundsPivotQuiet(205, 190, 50, 25, 0.5f, 0.5f);
        yesButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // Yes logs out, finishes the activity, calls FacebookController.restartApp and
                // clears GameActivity.initialized.
                FacebookController.onLogout();
                ((Activity) appContext).finish();
                FacebookController.restartApp();
                GameActivity.initialized = false;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });
        noButton = new Button2(R.drawable.btn_blank_brown);
        noButton.setEnabled(true);
        noButton.setBoundsPivotQuiet(275, 190, 50, 25, 0.5f, 0.5f);
        noButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {
                // No only starts the slide-out; drawExitDialog clears exitDialogShown once the
                // dialog is off screen.
                exitChoiceShown = false;
                exitPending = true;
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });
    }

    /**
     * Load all assets
     */
    public void loadAssets() {
        // Loads the menu textures with their design sizes and picks the background. It runs from
        // reloadAssets in loading stage 6.
        new HintFileHashes();
        SpriteRenderer.loadResourceTexture(R.drawable.green, 25, 25);
        SpriteRenderer.loadResourceTexture(R.drawable.glow, 25, 25);
        SpriteRenderer.loadResourceTexture(R.drawable.snow_bg, 480, 320);
        SpriteRenderer.loadResourceTexture(R.drawable.night_bg, 480, 320);
        SpriteRenderer.loadResourceTexture(R.drawable.green_bg2, 480, 320);
        SpriteRenderer.loadResourceTexture(R.drawable.btn_settings, 50, 50);
        SpriteRenderer.loadResourceTexture(R.drawable.btn_play, 50, 50);
        SpriteRenderer.loadResourceTexture(R.drawable.btn_share, 50, 50);
        SpriteRenderer.loadResourceTexture(R.drawable.chain_bar, 220, 128);

        // After more than three launches the background is random among the three in bgResIds;
        // before that it is always green_bg.
        if (GameProgress.getPrefs().getInt(GameRenderer.bgLaunchTimeKey, 0, true) > 3) {
            backgroundResId = bgResIds[random.nextInt(bgResIds.length)];
        } else {
            backgroundResId = R.drawable.green_bg;
        }
        lastBlinkTime = System.currentTimeMillis();
        // When not logged in, stored requests are cleared, which keeps the message badge from
        // counting old data.
        if (!FacebookController.isLoggedIn()) {
            GameRenderer.playerData.clearRequests();
        }
        // The 70-second periodic message in draw() starts counting from here.
        lastSyncTime = System.currentTimeMillis();
    }

    /**
     * Passes a fraction range of the level data to levelMapScreen. Loading stages 6 to 9 call it
     * with the quarters 0–0.25, 0.25–0.5, 0.5–0.75 and 0.75–1, so the work is spread over frames.
     */
    public void loadProgress(float start, float offset) {
        levelMapScreen.loadLevelData(start, offset);

    }

    public void initTouchAndHud() {
        // Runs in loading stage 9, before loadGameContent.
        initGestureDetector(appContext);
        new ParticleField(240, 165, 30, 30);
    }

    /**
     * Runs once, in loading stage 9, after createScreens and before screen 100 is entered. It
     * initialises every overlay, loads hints, hooks the level listener, creates the menu tweens
     * and buttons, and reads the snow movement path.
     */
    public void loadGameContent() {
        SpriteLoader.loadSprites();
        // menuAnimTimer is created here, so it is null during the earlier loading stages.
        menuAnimTimer = new Tween();
        privacyScreen.initButtons();
        packMenuScreen.loadResources();
        levelMapScreen.initButtons();
        shareScreen.initialize();
        shopScreen.loadResources();
        permissionAlert.initialize();
        inviteScreen.initButtons();
        friendsScreen.initWidgets();
        restoreProgressScreen.init();
        facebookConnectScreen.initButtons();
        updateDialog.initWidgets();

        loadHints();
        registerSceneListener();

        initFadeTimers();
        PackMenu.getGameState().loadAssets();

        // createButtons must follow initFadeTimers and the screen initialisation, because its
        // listeners use those objects.
        createButtons();
        resetTimers = true;
        fadeAlpha = 1;
        InputStream stream = null;
        try {
            // The asset must be a JSON object with level.segment0 holding equal-length x and y
            // arrays of numeric strings.
            stream = appContext.getAssets().open("penguin_snow_movement.txt");
            ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = stream.read(buffer)) != -1) {
                stringBuilder.write(buffer, 0, length);
            }

            String json = stringBuilder.toString();
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("level");
            jsonObject = jsonObject.getJSONObject("segment0");
            JSONArray xArray = jsonObject.getJSONArray("x");
            JSONArray yArray = jsonObject.getJSONArray("y");
            for (int i = 0; i < xArray.length(); i++) {
                ScoredItem item = new ScoredItem();
                item.value = Float.parseFloat(xArray.getString(i));
                // y is flipped into the 320-high design space; for example, a file y of 40 becomes
                // 280.
                item.score = 320 - Float.parseFloat(yArray.getString(i));
                snowPoints.add(item);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Called once from loading stage 6; createScreens replaces every static overlay screen with a
     * new instance.
     */
    public void reloadAssets() {
        loadAssets();
        createScreens();
    }

    /**
     * inits GestureDetector to handle touch events
     */
    public void initGestureDetector(Context context) {
        // A drag scrolls the level map only while screen 101 shows; a single tap does nothing on
        // any screen.
        gestureDetector = new TouchHandler(context, new TouchHandler.GestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                if (currentScreen == 101) {
                    levelMapScreen.scrollMap(dx, dy);
                }
            }

            @Override
            public void onSingleTapUp(MotionEvent e) {
                switch (currentScreen) {
                    case 100:
                        break;
                }
            }

        });
    }

    /**
     * create the dialog pandas and all the tweens
     */
    public void initFadeTimers() {
        // Creates the dialog pandas and all menu tweens that draw() and drawExitDialog() read. It
        // runs from loadGameContent, before screen 100 is entered.
        new PandaSprite(true);
        exitPanda = new PandaSprite(true);
        new PandaSprite(true);
        new PandaSprite(true);
        thinkingPanda = new PandaSprite(true);
        new PandaSprite(true);

        introFadeOut = new Tween();
        achivSlideTween = new Tween();
        leaderSlideTween = new Tween();
        messSlideTween = new Tween();
        lifeSlideTween = new Tween();
        leaderSpinTween = new Tween();
        achivSpinTween = new Tween();
        lifeSpinTween = new Tween();
        messSpinTween = new Tween();
        playSlideTween = new Tween();
        new Tween();
        introFadeIn = new Tween();
        exitFadeTimer = new Tween();
    }

    public void createScreens() {
        // Each call builds new screen objects and overwrites the static fields, dropping any state
        // the earlier ones held.
        levelMapScreen = new LevelMapScreen(appContext);
        packMenuScreen = new PackMenuScreen(appContext);
        shareScreen = new ShareAlertView(appContext);
        friendsScreen = new InviteFriendsScreen(appContext);
        inviteScreen = new MainScreen(appContext);
        permissionAlert = new PermissionAlert(appContext);
        shopScreen = new ShopScreen(appContext);
        restoreProgressScreen = new RestoreProgressScreen(appContext);
        facebookConnectScreen = new FacebookConnectScreen(appContext);
        updateDialog = new UpdateDialog(appContext);

    }

    /**
     * Plays the splash in stages, one step per frame. Stages 0 to 3 reveal the logo and send
     * messages 130, 131 and 139; stage 4 drops the dot; stages 5 to 9 walk a panda along a growing
     * grass path while loading runs in quarters. At the end of stage 9 the menu takes over.
     */
    public void drawLoadingScreen() {
        // Seconds since GameRenderer.startTime; stage 4 doubles it before driving the bounce.
        float fDeltaFrame = (GameRenderer.frameTime - GameRenderer.startTime) / 1000f;
        float fVal, fVal1;
        switch (loadingStage) {
            case 0:
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                loadingStage = 1;
                loadingTimer.restart();
                break;
            case 1:
                // Message 130 goes to the UI handler on every frame of stage 1.
                GameActivity.uiHandler.sendEmptyMessage(130);
                // The timer runs toward 150 and the logo is revealed by fVal / 105. For example,
                // fVal 52.5 shows half the width with u from 0 to 0.5, so the logo is cropped
                // rather than squashed; at 105 the reveal is complete and stage 2 begins.
                fVal = loadingTimer.animate(10, 0, 150, 20, 9);
                fVal1 = fVal / 105;
                if (fVal >= 105) {
                    //Logo loaded
                    loadingStage = 2;
                    fVal1 = 1;
                }
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160,
                        loadingScale * 330 * fVal1, 105, 0, 0, fVal1, 1, 0.5f, 0.5f);
                break;
            case 2:
                // Stages 2 and 3 each send one message and advance on the same frame.
                GameActivity.uiHandler.sendEmptyMessage(131);
                loadingStage = 3;
                break;
            case 3:
                GameActivity.uiHandler.sendEmptyMessage(139);
                loadingStage = 4;
                break;
            case 4:

                loadingTimer.restart();
                // sparkleTimer is passed as the tag's last texture coordinate, so the tag grows
                // into view until it reaches 1.
                sparkleTimer += fDeltaFrame * 15 / 10;
                if (sparkleTimer >= 1) {
                    sparkleTimer = 1;
                }
                fDeltaFrame = fDeltaFrame * 2;
                // The dot bounces above the logo, offset by fOffset. When the timer's value
                // returns to 0, the path is seeded with two points at x 0 and 3, music is flagged,
                // and stage 5 starts.
                float fOffset = logoTimer.bounce(fDeltaFrame, 50, 0.7f, 0.9f);
                if (logoTimer.getValue() == 0) {
                    walkPoints.add(new PointF(0, 295));
                    walkPoints.add(new PointF(3, 295));
                    walkX = 3;
                    pandaX = 0;
                    SpriteRenderer.drawSprite(R.drawable.baseline_green, 0, 300, 480, 320);
                    loadingStage = 5;
                    GameRenderer.musicPending = true;
                }
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logonotdot, 240, 160,
                        loadingScale * 330, 105, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.dot, 240 - loadingScale * 140, 144 - fOffset, 12, 12, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.tag, 240, 200,
                        loadingScale * 266, 18, 0, 0, 1, sparkleTimer, 0.5f, 0.5f);

                break;
            case 5:
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160,
                        loadingScale * 330, 105, 0, 0, 1, 1, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.tag, 240, 200,
                        loadingScale * 266, 18, 0, 0, 1, 1, 0.5f, 0.5f);
                // walkTimer accumulates 5/3000 of each frame delta.
                float fDeltaGet = (GameRenderer.getFrameDelta() / 3000f) * 5;
                walkTimer += fDeltaGet;
                fVal1 = GameRenderer.toGameHeight(40, 52);
                PointF[] pointA = walkPoints.toArray(new PointF[walkPoints.size()]);
                System.out.println("----> fVal == " + fDeltaGet);
                SpriteRenderer.drawSprite(R.drawable.baseline_green, 0, 300, 480, 320);
                SpriteRenderer.drawPolyline(pointA, walkPath, 3);

                drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                        50, GameRenderer.toGameHeight(50, 55), 1f, 16, 0.5f, 0.5f);
                // The path end gains 3 units per frame while at or below 140, so it ends this
                // stage at 141. The panda moves 1.25 per frame and reaches 140 after 112 frames,
                // which starts stage 6.
                if (walkX <= 140) {
                    walkX += 3;
                    walkPoints.add(new PointF(walkX, 295));
                }
                System.out.println(" *****FRAME " + GameRenderer.getFrameDelta());
                pandaX += 1.25f;
                if (pandaX >= 140) {
                    walkTimer = 0.5f;
                    loadingStage = 6;
                }
                break;
            case 6:
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160,
                        loadingScale * 330, 105, 0, 0, 1, 1, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.tag, 240, 200,
                        loadingScale * 266, 18, 0, 0, 1, 1, 0.5f, 0.5f);

                // The frame delta is zeroed once after loadGameContent sets resetTimers.
                if (resetTimers) {
                    GameRenderer.frameDelta = 0;
                    resetTimers = false;
                }
                // Builds the pack buttons, reloads the game state and assets, and loads the first
                // quarter of level data, all on a single frame.
                if (!packsLoaded) {
                    PackMenu.scoreKeeper.createButtons();
                    PackMenu.gameState.reload();
                    // reloadAssets creates levelMapScreen and the other screens, and loadProgress
                    // uses levelMapScreen, so this order must hold.
                    reloadAssets();
                    loadProgress(0f, 0.25f);
                    packsLoaded = true;
                }
                pointA = walkPoints.toArray(new PointF[walkPoints.size()]);
                SpriteRenderer.drawSprite(R.drawable.baseline_green, 0, 300, 480, 320);
                SpriteRenderer.drawPolyline(pointA, walkPath, 3);
                // Past x 150 the walk animation uses speed 12 instead of 16.
                if (walkX > 150) {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 12, 0.5f, 0.5f);
                } else {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 16, 0.5f, 0.5f);
                }

                // The path end keeps growing 3 per frame up to 231. The panda moves 0.5 per frame
                // until the path end passes 160 and 1.25 after that, so the path stays ahead of
                // it; stage 7 starts at x 230.
                if (walkX <= 230) {
                    walkX += 3;
                    walkPoints.add(new PointF(walkX, 295));
                }
                if (walkX > 160) {
                    pandaX += 1.25f;
                } else {
                    pandaX += 0.5f;
                }
                if (pandaX >= 230) {
                    loadingStage = 7;
                }
                break;

            case 7:
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160,
                        loadingScale * 330, 105, 0, 0, 1, 1, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.tag, 240, 200,
                        loadingScale * 266, 18, 0, 0, 1, 1, 0.5f, 0.5f);

                if (resetTimers) {
                    GameRenderer.frameDelta = 0;
                    resetTimers = false;
                }
                // Loads the second quarter of level data once.
                if (!pathWalkStarted) {
                    loadProgress(0.25f, 0.5f);
                    pathWalkStarted = true;
                }

                pointA = walkPoints.toArray(new PointF[walkPoints.size()]);

                SpriteRenderer.drawSprite(R.drawable.baseline_green, 0, 300, 480, 320);
                SpriteRenderer.drawPolyline(pointA, walkPath, 3);
                if (walkX > 240) {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 12, 0.5f, 0.5f);
                } else {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 16, 0.5f, 0.5f);
                }

                // Same pattern as stage 6: the path grows to about 313, the panda speeds up once
                // the path end passes 250, and stage 8 starts at x 310.
                if (walkX <= 310) {
                    walkX += 3;
                    walkPoints.add(new PointF(walkX, 295));
                }
                if (walkX > 250) {
                    pandaX += 1.25f;
                } else {
                    pandaX += 0.5f;
                }
                if (pandaX >= 310) {
                    loadingStage = 8;
                }
                break;
            case 8:
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160, loadingScale * 330, 105, 0, 0, 1, 1, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.tag, 240, 200,
                        loadingScale * 266, 18, 0, 0, 1, 1, 0.5f, 0.5f);

                if (resetTimers) {
                    GameRenderer.frameDelta = 0;
                    resetTimers = false;
                }
                // Loads the third quarter of level data once.
                if (!pathWalkDone) {
                    loadProgress(0.5f, 0.75f);
                    pathWalkDone = true;
                }

                pointA = walkPoints.toArray(new PointF[walkPoints.size()]);
                SpriteRenderer.drawSprite(R.drawable.baseline_green, 0, 300, 480, 320);

                SpriteRenderer.drawPolyline(pointA, walkPath, 3);
                if (walkX > 320) {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 12, 0.5f, 0.5f);
                } else {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 16, 0.5f, 0.5f);
                }

                // The path grows to about 413, the panda speeds up past a path end of 330, and
                // stage 9 starts at x 410.
                if (walkX <= 410) {
                    walkX += 3;
                    walkPoints.add(new PointF(walkX, 295));
                }
                if (walkX > 330) {
                    pandaX += 1.25f;
                } else {
                    pandaX += 0.5f;
                }
                if (pandaX >= 410) {
                    loadingStage = 9;
                }
                break;
            case 9:
                //Loading stage completed so show Main Menu screen
                SpriteRenderer.drawSprite(R.drawable.bg_loading6, 0, 0, 480, 320, 0, 0, 1, 1);
                SpriteRenderer.drawSprite(R.drawable.logowithdot, 240, 160,
                        loadingScale * 330, 105, 0, 0, 1, 1, 0.5f, 0.5f);
                SpriteRenderer.drawSprite(R.drawable.tag, 240, 200,
                        loadingScale * 266, 18, 0, 0, 1, 1, 0.5f, 0.5f);

                // On the first stage 9 frame the last quarter loads, the gesture detector is
                // created and loadGameContent builds the menu content.
                if (!sceneBuilt) {
                    loadProgress(0.75f, 1.0f);
                    initTouchAndHud();
                    loadGameContent();
                    sceneBuilt = true;
                }

                pointA = walkPoints.toArray(new PointF[walkPoints.size()]);
                SpriteRenderer.drawSprite(R.drawable.baseline_green, 0, 300, 480, 320);

                SpriteRenderer.drawPolyline(pointA, walkPath, 3);
                if (walkX > 420) {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 12, 0.5f, 0.5f);
                } else {
                    drawAnimatedSprite(R.drawable.panda_walk, pandaX - 15 * 2, 275,
                            50, GameRenderer.toGameHeight(50, 55), 1f, 16, 0.5f, 0.5f);
                }

                // In this stage the path grows on every frame without a limit.
                walkX += 3;
                walkPoints.add(new PointF(walkX, 295));
                if (walkX > 430) {
                    pandaX += 1.25f;
                } else {
                    pandaX += 0.5f;
                }
                // At x 490 the panda has walked off the 480-wide screen, and the menu takes over,
                // with returnToMenu set so its buttons slide in.
                if (pandaX >= 490) {
                    returnToMenu = true;
                    if (GameActivity.updateRequired) {
                        long currtTime = System.currentTimeMillis();
                        // With no stored time the default is now plus 4 days, so the 2-day
                        // (172,800,000 ms) test passes and the update alert (106) is queued.
                        // updateRequired is cleared either way.
                        long updateTime = GameProgress.getPrefs().getLong("LAST_UPDATE_CALL",
                                (86400000 * 4L + currtTime), true);
                        if ((Math.abs(currtTime - updateTime)) >= 172800000L) {
                            //Alert for update
                            commandActive = true;
                            loadingDone = true;
                            pendingCommand = 106;
                        }
                        GameActivity.updateRequired = false;
                    }
                    hasPendingCommand = true;
                    setCurrentScreen(100);
                    GameRenderer.gameStarted = true;
                    facebookConnectScreen.slideInAnim.restart();
                    // The privacy overlay (107) is assigned after the update alert, so it wins
                    // when both apply. exitRequested then blocks menu taps and the connect prompt.
                    if ((GameActivity.remoteVersionPart3 == 1) && !PrivacyScreen.isPolicyAccepted()) {
                        commandActive = true;
                        pendingCommand = 107;
                        exitRequested = true;
                    }
                }

                break;
        }

    }

    /**
     * Runs only while the "initHint" preference is true, which is its default, and then sets it
     * false and commits, so the hint counters are written once.
     */
    public void loadHints() {
        PreferenceStore preferences = GameProgress.getPrefs();
        if (preferences.getBoolean("initHint", true, true)) {
            BufferedReader reader = null;
            String delim = "~";
            try {
                InputStream stream = appContext.getAssets().open("hit_dtl.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                reader = new BufferedReader(inputStreamReader);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (reader != null) {
                try {
                    String string;
                    //skip blank lines and line comments
                    do {
                        string = reader.readLine();
                    } while (string != null && (string.trim().length() == 0 || string.startsWith("//")));
                    // The first field of the first real line gives the number of entry lines that
                    // follow.
                    int packCount = Integer.parseInt(string.split(delim)[0]);
                    String[] data = null;
                    for (int i = 0; i < packCount; i++) {
                        do {
                            string = reader.readLine();
                        } while (string != null && (string.trim().length() == 0 || string
                                .startsWith("//")));
                        // Each entry is textureId~shaderId~count. It stores
                        // "P<textureId>L<shaderId - 1>hCount" = count and count false flags
                        // numbered from 1. For example, "3~5~2" writes P3L4hCount = 2, P3L4_1 =
                        // false and P3L4_2 = false.
                        data = string.split(delim);
                        SpriteIndex entry = new SpriteIndex();
                        entry.textureId = Integer.parseInt(data[0]);
                        entry.shaderId = Integer.parseInt(data[1]);
                        entry.flags = Integer.parseInt(data[2]);
                        preferences.putInt("P" + entry.textureId + "L" +
                                (entry.shaderId - 1) + "hCount", entry.flags, true);
                        for (int j = 0; j < entry.flags; j++) {
                            preferences.putBoolean("P" + entry.textureId + "L" +
                                    (entry.shaderId - 1) + "_" + (j + 1), false, true);
                        }
                    }
                } catch (IOException e) {
                    // a read error leaves the remaining hints unset
                } finally {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // This runs even when the asset could not be opened, so a missing file is not retried
            // on later launches.
            GameProgress.getPrefs().putBoolean("initHint", false, true);
            GameProgress.getPrefs().commit();
        }
    }
}
