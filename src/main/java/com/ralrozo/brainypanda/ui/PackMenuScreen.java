/*
 * Runs the pack-selection menu. It shows a horizontal strip of pack cards that the player drags or
 * flings, a corner ring menu with help, settings and info views, a settings alert, and a shop
 * overlay. onTouch routes each event by which layer is open, handleButtonTouch forwards it only to
 * that layer's buttons, and onPackTouch turns drags into scrollX and taps into flags stored on
 * PackMenu.packs. draw reads those flags and the scroller each frame, animates the pressed card,
 * then starts the level-map transition or shows the "Complete the previous pack" notice, and
 * switches screens once LevelScene.fadeOutAnimator finishes. loadResources must run before the
 * first draw or touch, because it creates adFreeButton, alertSprite and ringSprite.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.layout.PrivacyPolicyOverlay;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;

public class PackMenuScreen implements Screen {

    /**
     * Design-space x of the previous touch sample, truncated to int; each ACTION_MOVE adds the
     * difference to scrollX.
     */
    private int lastTouchX;
    /**
     * Limits for spring-back on release and bounds for a fling; a drag may pass them, and
     * ACTION_UP eases scrollX back over 1500 ms.
     */
    private int maxScrollX;
    private int minScrollX;
    /**
     * Set by reset() when leaving the menu; it blocks further reset calls until draw sees the fade
     * finish and clears it.
     */
    boolean exiting;
    /**
     * True while the "Complete the previous pack" notice slides in or holds; cleared after 5000
     * ms, which switches the notice to its out tween.
     */
    boolean firstPhase;
    public Sprite alertSprite;
    public Tween alertOpenTween;
    public Tween alertCloseTween;
    public Tween closeIconTween;
    /**
     * Chooses the open or close tween of the settings alert; setting it false starts the close,
     * and drawSettingsAlert sets it back to true when the close ends.
     */
    public boolean alertShown;
    private GestureDetector gestureDetector;
    public int scrollX;
    /**
     * Gates both the drawing and the touch routing of adFreeButton.
     */
    public static boolean showAdFreeButton = true;
    /**
     * playPending and transitionPending are handed to LevelScene.drawBackground at the end of
     * every draw; both the exit and the launch paths set them to false and true.
     */
    public static boolean playPending;
    public static boolean transitionPending;
    public static boolean tutorialDone;
    /**
     * Scroll offset the strip starts at and returns to after the exit fade; equal to minScrollX.
     */
    private int initialScrollX;
    Button2 adFreeButton;
    private Button2 settingsButton;
    private Button2 closeButton;
    /**
     * Set on ACTION_DOWN over a card and cleared on ACTION_UP when the finger moved more than 30
     * design units, so a drag never selects a pack.
     */
    private boolean tapValid;
    private float touchDownX;
    Button2 arrowButton;
    /**
     * Last y sample while the info view is dragged vertically.
     */
    private float scrollStartY;
    Tween arrowTween;
    /**
     * A card is 128 wide and 256 tall at full size; computePackSize keeps height at twice the
     * width.
     */
    private int packWidth;
    private int packRatio;

    /**
     * Spacing between card centres, used only to test whether all cards fit in the 480-wide
     * screen.
     */
    private int packSpacing;
    Button2 infoButton;
    RectF infoRect;
    RectF helpRect;
    Button2 helpButton;
    private InfoPanel[] infoPanels;
    Tween infoInTween;
    Tween infoOutTween;
    /**
     * Holds the vertical position of the about image in the info view; it auto-scrolls upward and
     * wraps to 320.
     */
    private float backgroundX;
    private boolean infoOpen;
    /**
     * Turned off while a finger is down on the info view, so only the drag moves the image.
     */
    private boolean autoScroll;
    RectF settingsRect;
    Button2 settingsIconButton;
    boolean helpOpen;
    float alertProgress;
    float elapsedMs;
    Sprite completeSprite;
    long startTime;
    float fadeAlpha;
    boolean timerPending;

    class InfoPanel {
        boolean visible;

    }

    /**
     * Set when an openable card finishes its release animation; touches are ignored until the fade
     * ends and draw switches to the level map.
     */
    boolean launchPending;

    boolean musicPending;

    /**
     * While true the notice is drawn and onTouch ignores every touch.
     */
    boolean completePending;
    /**
     * Runs spring-back, snap and fling animations; while one runs, draw copies its current x into
     * scrollX each frame.
     */
    private Scroller scroller;
    /**
     * True from the arrow tap until the ring menu's closing animation ends; onPackTouch ignores
     * touches meanwhile.
     */
    boolean menuOpen;
    boolean settingsOpen;
    boolean menuPanelVisible;
    /**
     * Index of the last tapped card whose enabled flag was false; static, so it is shared across
     * instances.
     */
    private static int currentPack;
    public boolean firstLevelPlayed;
    Tween menuFadeTween;
    /**
     * Becomes true once the ring menu buttons have fully faded in; only then does a tap outside
     * their rects close the menu.
     */
    boolean unlockPending;
    Tween helpTween;
    Tween packInTween;
    private Tween closeTween;
    private Tween packOutTween;
    Button2 musicToggle;
    Button2 soundToggle;
    Button2 fbLoginButton, fbLogoutButton;
    Button2 policyButton;
    Button2 closeAlertButton;
    PandaSprite pandaAnimation;
    private Sprite ringSprite;

    /**
     * Builds the buttons and tweens. Buttons on the ring menu or the settings alert are
     * repositioned by the draw methods every frame, so the bounds given here are only starting
     * values.
     */
    public PackMenuScreen(Context context) {
        musicPending = false;
        exiting = false;
        alertOpenTween = new Tween();
        alertCloseTween = new Tween();
        closeIconTween = new Tween();
        alertShown = true;
        menuFadeTween = new Tween();
        menuPanelVisible = true;
        unlockPending = false;
        // Starts at the left scroll limit, the same value minScrollX gets below.
        initialScrollX = -180;

        pandaAnimation = new PandaSprite(true);

        launchPending = false;
        tapValid = false;
        completePending = false;
        firstPhase = true;
        timerPending = true;
        scroller = new Scroller(context);
        infoOpen = false;
        autoScroll = true;
        backgroundX = 250;
        infoPanels = new InfoPanel[3];

        arrowTween = new Tween();
        completeSprite = new Sprite(R.drawable.user_info_alert, 520, 280, 240, 160, 185, 50);
        // Read once here; it controls the hand-tap hint over the first card in draw.
        firstLevelPlayed = GameProgress.getPrefs().getBoolean("Isfirstlevel_played", false, false);
        // The on and off images are drawn over the two toggles; the toggles' own bar texture is
        // not drawn in this screen, and the toggles serve for hit testing and size.
        SpriteRenderer.loadResourceTexture(R.drawable.btn_on, 52, 24);
        SpriteRenderer.loadResourceTexture(R.drawable.btn_off, 52, 24);
        soundToggle = new Button2(R.drawable.bar);
        soundToggle.setEnabled(true);
        soundToggle.setBoundsPivotQuiet(287 - 2, 120, 52, 24, 0.5f, 0.5f);
        // Flips the saved sound setting; drawSettingsAlert reads it each frame to choose btn_on or
        // btn_off.
        soundToggle.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                System.out.println("Hi Am Called");
                if (GameProgress.isSoundOn()) {
                    GameProgress.disableSounds();
                } else {
                    GameProgress.enableSounds();
                }

            }
        });
        musicToggle = new Button2(R.drawable.bar);
        musicToggle.setEnabled(true);
        musicToggle.setBoundsPivotQuiet(287 - 2, 155, 52, 24, 0.5f, 0.5f);
        // Turning music off stops the track with a fade value of 100 before saving the setting.
        // Turning it on starts bg_sound directly when the current screen is 107; otherwise it
        // clears the game state's ambient and fade flags so updateMusic can restart it. Music is
        // enabled in every "on" case, even when no MusicPlayer instance exists.
        musicToggle.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                if (GameProgress.isMusicOn()) {
                    if (MusicPlayer.getInstance() != null)
                        MusicPlayer.getInstance().stopMusic(100);
                    GameProgress.disableMusic();

                } else {
                    if (GameScene.getCurrentScreen() == 107) {
                        if (MusicPlayer.getInstance() != null)
                            MusicPlayer.getInstance().playMusic(context, R.raw.bg_sound, 50);
                    } else if (MusicPlayer.getInstance() != null) {
                        PackMenu.getGameState().ambientLocked = false;
                        PackMenu.getGameState().musicFaded = false;
                        GameProgress.enableMusic();
                        PackMenu.getGameState().updateMusic();
                    }
                    GameProgress.enableMusic();

                }

            }
        });

        fbLogoutButton = new Button2(R.drawable.btn_fblogout);
        fbLogoutButton.setEnabled(true);
        // Logout and login share one spot; handleButtonTouch and drawSettingsAlert use only the
        // one that matches the current login state.
        fbLogoutButton.setBoundsWithPivot(195, 200, 60, GameRenderer.toGameHeight(60, 30), 0.5f, 0.5f);
        fbLogoutButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                System.out.println("Hi Am Called");
                if (FacebookController.isLoggedIn())
                    FacebookController.logout();
            }

        });


        fbLoginButton = new Button2(R.drawable.btn_fbconnect);
        fbLoginButton.setEnabled(true);
        fbLoginButton.setBoundsWithPivot(195, 200, 60, GameRenderer.toGameHeight(60, 30), 0.5f, 0.5f);
        fbLoginButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // Without a connection, message 462 is shown instead of starting login. The login
                // callbacks are empty, so the button swap happens only through
                // FacebookController.isLoggedIn on later frames.
                if (!Ad_Handler.hasInternetConn(context)) {
                    GameRenderer.showMessage(462);
                } else {
                    FacebookController.login(new FacebookController.LoginListener() {

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            }


        });

        policyButton = new Button2(R.drawable.btn_policy);
        policyButton.setEnabled(true);
        policyButton.setBoundsWithPivot(285, 200, 60, GameRenderer.toGameHeight(60, 30), 0.5f, 0.5f);
        policyButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                System.out.println("Hi Am Called");
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                PrivacyPolicyOverlay.show();
            }

        });

        closeAlertButton = new Button2(R.drawable.btn_alert_close);
        closeAlertButton.setEnabled(true);
        closeAlertButton.setBoundsWithPivot(320, 100, 20, 20, 0.5f, 0.5f);
        closeAlertButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // Clearing alertShown starts the close tween; drawSettingsAlert clears
                // settingsOpen when that tween ends.
                alertShown = false;
                SoundPlayer.playSound(SoundPlayer.alertSound);
                GameRenderer.showInterstitialIfReady();

            }
        });

        helpButton = new Button2(R.drawable.btn_help);
        // The three ring-menu buttons stay disabled until the arrow opens the menu.
        helpButton.setEnabled(false);
        helpButton.setBoundsWithPivot(407, 15, 24, 24, 0.5f, 0.5f);
        helpButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                menuPanelVisible = false;
                helpOpen = true;

            }

        });
        // Fixed hit rects near the ring buttons, used by onTouch to decide whether a tap closes
        // the menu; they do not move with the buttons.
        helpRect = new RectF(407 - 12, 15 - 13, 407 + 12, 15 + 13);
        settingsIconButton = new Button2(R.drawable.btn_settings);
        settingsIconButton.setEnabled(false);
        settingsIconButton.setBoundsWithPivot(438 - 12, 68 - 12, 24, 24, 0.5f, 0.5f);
        settingsIconButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                settingsOpen = true;
                menuPanelVisible = false;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }

        });
        // Same role for the settings button: x 414 to 438, y 44 to 68.
        settingsRect = new RectF(414, 44, 438, 68);
        infoButton = new Button2(R.drawable.btn_info);
        infoButton.setEnabled(false);
        infoButton.setBoundsWithPivot(467, 74, 24, 24, 0.5f, 0.5f);
        infoButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                infoOpen = true;
                menuPanelVisible = false;
            }

        });
        // Same role for the info button: x 455 to 479, y 62 to 86.
        infoRect = new RectF(467 - 12, 74 - 12, 467 + 12, 74 + 12);
        arrowButton = new Button2(R.drawable.btn_arrow);
        arrowButton.setEnabled(true);
        // Pivot (1, 0) anchors the arrow's top-right corner at the screen's top-right corner (480,
        // 0).
        arrowButton.setBoundsWithPivot(480, 0, 50, GameRenderer.toGameWidth(50),
                1.0f, 0.0f);
        arrowButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // Opening the menu enables the three ring buttons. The closing path does not
                // disable them again, but handleButtonTouch only forwards touches to them while
                // menuOpen is true.
                menuOpen = true;
                helpButton.setEnabled(true);
                settingsIconButton.setEnabled(true);
                infoButton.setEnabled(true);
            }

        });
        new RectF(435, 5, 470, 189);
        packSpacing = 130;
        packWidth = 128;
        packRatio = 256;
        // With a 480-wide screen centred at 240, a release settles scrollX between -180 and 240.
        minScrollX = -180;
        maxScrollX = 240;

        scrollX = initialScrollX;
        infoInTween = new Tween();
        infoOutTween = new Tween();
        helpTween = new Tween();
        packInTween = new Tween();
        closeTween = new Tween();
        packOutTween = new Tween();

    }

    /**
     * Turns raw touches into strip scrolling and pack selection. ACTION_DOWN marks each card under
     * the finger as pressed (dirty), ACTION_MOVE drags scrollX, and ACTION_UP springs back any
     * overscroll and then decides whether the press was a tap on the same card. Hit tests use card
     * sizes at scrollX as it was when the event arrived.
     */
    private void onPackTouch(MotionEvent event) {
        if (settingsOpen || menuOpen)
            return;

        // onTouch creates the detector before calling here; feeding the event lets a fling start
        // the scroller.
        gestureDetector.onTouchEvent(event);

        float touchX = SpriteRenderer.screenToDesignX(event.getX());
        float touchY = SpriteRenderer.screenToDesignY(event.getY());
        int lastScrollX = scrollX;
        int x2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) touchX;
                touchDownX = SpriteRenderer.screenToDesignX(event.getX());
                // Each card is hit-tested with its centred, scaled rectangle. Example: a card with
                // startX 100 and scrollX 140 is centred at x 240, so it is 128 × 256 and spans x
                // 176 to 304.
                for (int i = 0; i < PackMenu.packs.length; i++) {
                    float[] spriteSize = computePackSize(lastScrollX, i);
                    float startX = (PackMenu.packs[i].startX + lastScrollX)
                            - spriteSize[0] / 2f;
                    float startY = PackMenu.packs[i].startY - spriteSize[1]
                            / 2f;
                    RectF packRect = new RectF(startX, startY, startX
                            + spriteSize[0], startY
                            + spriteSize[1]);

                    if (packRect.contains(touchX, touchY)) {
                        // dirty starts the press animation in draw; visible is cleared so only the
                        // dirty branch draws the card while the finger is down.
                        PackMenu.packs[i].dirty = true;
                        PackMenu.packs[i].visible = false;
                        tapValid = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A finger that travelled more than 30 design units between down and up counts as
                // a drag, not a tap.
                if (Math.abs(touchDownX - SpriteRenderer.screenToDesignX(event
                        .getX())) > 30) {
                    tapValid = false;
                }

                // x2 is the room left over when all cards are laid out 130 apart. It is positive
                // only with three or fewer cards, e.g. 480 − 3 × 130 = 90.
                x2 = 480 - PackMenu.packs.length * packSpacing;
                if (scrollX > maxScrollX) {
                    // Overscroll eases back over 1500 ms; draw applies it through
                    // scroller.computeScrollOffset.
                    scroller.startScroll(scrollX, 0, maxScrollX - scrollX, 0, 1500);
                }
                if (scrollX < minScrollX) {
                    if (x2 > 0) {
                        // When every card fits, the strip settles at 0 instead of minScrollX, and
                        // the release is not treated as a tap.
                        scroller.startScroll(scrollX, 0, 0 - scrollX, 0, 1500);
                        return;
                    } else {

                        scroller.startScroll(scrollX, 0, minScrollX - scrollX, 0, 1500);

                    }
                }

                // Walks PACK_COUNT from preferences (default 4) rather than packs.length, so packs
                // must hold at least that many entries.
                for (int i = 0; i < GameProgress.getPrefs().getInt(
                        "PACK_COUNT", 4, true); i++) {
                    float[] spriteSize = computePackSize(lastScrollX, i);

                    float startX = (PackMenu.packs[i].startX + lastScrollX)
                            - spriteSize[0] / 2f;
                    float startY = PackMenu.packs[i].startY - spriteSize[1]
                            / 2f;

                    RectF packRect = new RectF(startX, startY, startX
                            + spriteSize[0], startY
                            + spriteSize[1]);

                    // Only a card pressed on ACTION_DOWN can be selected; its dirty flag and
                    // tweens are reset so the release animation in draw starts fresh.
                    if (PackMenu.packs[i].dirty) {
                        PackMenu.packs[i].dirty = false;
                        PackMenu.packs[i].tweens[0].reset();
                        PackMenu.packs[i].tweens[1].reset();
                        // The release must land inside the same card and must not be a drag.
                        if (packRect.contains(touchX, touchY) && tapValid) {
                            PackMenu.packs[i].selected = true;
                            PackMenu.packs[i].visible = true;


                            PackMenu.packs[i].selected = true;
                            // A card with enabled false becomes the current pack and will open.
                            // One with enabled true only plays the alert sound, and draw later
                            // shows the notice for it.
                            if (!PackMenu.packs[i].enabled) {
                                setCurrentPack(i);
                            } else {
                                SoundPlayer.playSound(SoundPlayer.alertSound);
                            }

                            // If the release point lies outside the centre band 240 ± layer / 2,
                            // the strip scrolls so that point moves to the centre.
                            if (!(touchX > ((240 - PackMenu.packs[i].layer / 2))
                                    && touchX < PackMenu.packs[i].layer / 2 + 240))
                                snapToPack(touchX);

                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // Drags move the strip one-to-one in design units; lastTouchX is stored as int, so
                // each step drops the fractional part.
                scrollX += (touchX - lastTouchX);
                lastTouchX = (int) touchX;
                break;
        }
    }

    /**
     * Draws the info view: a dim layer, the map's background, the about image scrolling vertically
     * and the looping panda. While autoScroll is on, the image moves up by 0.07 units per unit of
     * frame delta. Once its bottom edge, backgroundX + height, goes above 0, it restarts at y 320,
     * the bottom of the screen.
     */
    private void drawBackground() {
        float height = GameRenderer.toGameHeight(256, 512);
        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
        if (autoScroll)
            backgroundX -= (0.07f * GameRenderer.getFrameDelta());
        if (backgroundX + height < 0)
            backgroundX = 320;
        // Map indexes 0 to 3 pick a background; any other index draws none, leaving only the dim
        // layer.
        switch (LevelMapScreen.getMapIndex()) {
            case 0:
                SpriteRenderer.drawSprite(R.drawable.snow_bg, 0, 0, 480, 320);
                break;
            case 1:

                SpriteRenderer.drawSprite(R.drawable.green_bg, 0, 0, 480, 320);
                break;
            case 2:
                SpriteRenderer.drawSprite(R.drawable.green_bg2, 0, 0, 480, 320);
                break;
            case 3:
                SpriteRenderer.drawSprite(R.drawable.night_bg, 0, 0, 480, 320);
        }
        SpriteRenderer.drawSprite(R.drawable.about_image, 112, backgroundX,
                256, height);
        pandaAnimation.drawLoopCentered(
                R.drawable.panda_withstick, 390, 285, 50,
                GameRenderer.toGameHeight(50, 55), 1, 4, 0.5f, 0.5f);
    }

    /**
     * Draws the ring menu in the top-right corner, or the arrow that opens it while the menu is
     * closed. Opening grows the ring with packInTween and fades in the dim layer; once the ring is
     * full size, the three buttons are laid out at fixed fractions of its bounds and fade in with
     * menuFadeTween. Closing starts when menuPanelVisible is set false and shrinks the ring with
     * helpTween; when it ends, all four tweens reset, menuPanelVisible returns to true and
     * menuOpen becomes false.
     */
    private void updateMenuAnimation() {
        float menuScale;
        float alpha, alpha2;

        if (menuOpen) {
            if (menuPanelVisible) {
                menuScale = packInTween.update(10, 0, 1, 10, 4);
                alpha2 = packOutTween.update(10, 0, 1, 10, 30);
            } else {
                menuScale = helpTween.update(10, 1, 0, 5, 30);
                alpha2 = packOutTween.update(10, 1, 0, 10, 30);
            }
            SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320,
                    alpha2 / 2f);

            // menuScale × 100 is the ring's side length; pivot (1, 0) keeps its top-right corner
            // at (480, 0) as it grows.
            ringSprite.place(480, 0, menuScale * 100, menuScale * 100,
                    1, 0);
            // The first four entries are the placed position and size after place(), and they
            // serve as bounds for the buttons below.
            float[] posAndSize = {ringSprite.width, ringSprite.height,
                    ringSprite.scaleW, ringSprite.scaleH, 1.0f, 0.0f};
            SpriteRenderer.drawCenteredSpriteTransformed(ringSprite.drawableId,
                    false, posAndSize);
            if (packInTween.isFinished() && menuPanelVisible) {
                alpha = menuFadeTween.update(10, 0, 1, 10, 4);
                // Buttons are repositioned every frame, so their touch areas follow the ring.
                helpButton.setBoundsPivotQuiet(posAndSize[0] + posAndSize[2]
                        * 0.27f, posAndSize[1] + posAndSize[3] * 0.16f, 24, 24,
                        0.5f, 0.5f);
                helpButton.drawQuad(alpha);
                settingsIconButton.setBoundsPivotQuiet(posAndSize[0]
                        + posAndSize[2] * .45f, posAndSize[1] + posAndSize[3]
                        * .56f, 24, 24, 0.5f, 0.5f);
                settingsIconButton.drawQuad(alpha);
                infoButton.setBoundsPivotQuiet(posAndSize[0] + posAndSize[2]
                        * .85f, posAndSize[1] + posAndSize[3] * .73f, 24, 24,
                        0.5f, 0.5f);
                infoButton.drawQuad(alpha);
                if (menuFadeTween.isFinished()) {
                    // Only after the buttons are fully visible may an outside tap close the menu.
                    unlockPending = true;
                }
            }
            if (helpTween.isFinished() && !menuPanelVisible) {
                helpTween.reset();
                packInTween.reset();
                packOutTween.reset();
                menuFadeTween.reset();
                menuPanelVisible = true;
                menuOpen = false;
                unlockPending = false;

            }

        } else {
            // arrowTween is reset when the menu closes or the screen is left, so the arrow fades
            // in again.
            alpha = arrowTween.update(10, 0, 1, 10, 4);
            arrowButton.drawStretched(alpha, 1.0f);
        }
    }

    /**
     * Returns the current pack index.
     */
    public static int getCurrentPack() {
        return currentPack;
    }

    /**
     * Scales a card by how far its centre, startX + scrollX, lies from the screen centre. alpha =
     * (480 − centre) / 240 folds to 2 − alpha above 1, so it peaks at 1 at x 240, falls to 0 at x
     * 0 and x 480, and is clamped at 0. Width blends from 50 at alpha 0 to 128 at alpha 1, and
     * height is twice the width. Example: a centre at x 360 gives alpha 0.5, width 89, height 178.
     * The alpha is also stored on the pack.
     */
    private float[] computePackSize(float scrollX, int pack) {
        float xf = 480 - (scrollX + PackMenu.packs[pack].startX);
        float alpha = xf / 240f;
        if (alpha > 1)
            alpha = 1 - Math.abs(1 - alpha);
        if (alpha < 0)
            alpha = 0;
        PackMenu.packs[pack].alpha = alpha;
        if (PackMenu.packs[pack].alpha < 0)
            PackMenu.packs[pack].alpha = 0.5f;
        float width = alpha * packWidth + (1 - alpha) * 50;
        float height = packRatio * width / packWidth;
        return new float[]{width, height};
    }

    /**
     * Created lazily on the first touch. onDown returns true so the detector keeps tracking the
     * gesture. A fling hands its velocity to scroller, bounded by minScrollX and maxScrollX, and
     * draw reads the resulting positions. onPackTouch does the dragging itself, so onScroll does
     * nothing.
     */
    private void createGestureDetector() {
        gestureDetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    public void onLongPress(MotionEvent e) {

                    }

                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        scroller.fling(scrollX, 0, (int) velocityX,
                                (int) velocityY, minScrollX, maxScrollX, 0, 0);
                        return true;
                    }

                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                    public void onShowPress(MotionEvent e) {
                    }

                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return true;
                    }
                });
    }

    /**
     * Scrolls by 240 − touchX over 1500 ms, moving the tapped point to the screen centre; e.g. a
     * tap at x 400 scrolls the strip 160 units left.
     */
    private void snapToPack(float touchX) {
        int dx = (int) (240 - touchX);
        scroller.startScroll(scrollX, 0, dx, 0, 1500);
    }

    /**
     * Sets the current pack index.
     */
    public static void setCurrentPack(int currentPack) {
        PackMenuScreen.currentPack = currentPack;
    }


    @Override
    public void onTouch(MotionEvent event) {
        float touchX, touchY;

        if (PrivacyPolicyOverlay.isShowing)
            return;
        if (GameActivity.getSettings().isPaused) {

            // Only DOWN and UP are forwarded. The buttons receive raw screen coordinates, unlike
            // the rects below, which use design coordinates.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    handleButtonTouch(event.getX(), event.getY(), 0);
                    break;
                case MotionEvent.ACTION_UP:
                    handleButtonTouch(event.getX(), event.getY(), 1);
                    break;

            }

            return;

        }

        if (helpOpen)

            return;
        if (launchPending || completePending)
            return;
        if (LevelMapScreen.overlayActive) {
            GameScene.shopScreen.onTouch(event);
            return;
        } else {
            touchX = SpriteRenderer.screenToDesignX(event.getX());
            touchY = SpriteRenderer.screenToDesignY(event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleButtonTouch(event.getX(), event.getY(), 0);
                    // A finger on the info view pauses the auto-scroll so the drag below alone
                    // moves the image.
                    if (infoOpen) {
                        autoScroll = false;
                        scrollStartY = touchY;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (infoOpen) {
                        // The image follows the finger vertically by the change since the last
                        // sample.
                        backgroundX = backgroundX + touchY - scrollStartY;
                        scrollStartY = touchY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (infoOpen) {
                        autoScroll = true;
                    }
                    // Once the ring menu is fully shown, a release outside all three button rects
                    // starts its closing animation.
                    if (!infoOpen && !settingsOpen && unlockPending) {
                        if (!(infoRect.contains(touchX, touchY))
                                && !(helpRect.contains(touchX, touchY))
                                && !(settingsRect.contains(touchX, touchY))) {
                            menuPanelVisible = false;
                            arrowTween.reset();
                            unlockPending = false;
                        }
                    }
                    // UP reaches the buttons after the outside-tap check, so a tap inside a
                    // button's rect still gets its click.
                    handleButtonTouch(event.getX(), event.getY(), 1);
                    break;
            }
            if (gestureDetector == null)
                createGestureDetector();
            if (infoOpen || settingsOpen)
                return;
            gestureDetector.onTouchEvent(event);
            onPackTouch(event);
        }
    }


    @Override
    public void reset() {
        if (PrivacyPolicyOverlay.isShowing) {
            PrivacyPolicyOverlay.hide();
            return;
        }

        if (exiting)
            return;
        if (helpOpen) {
            helpOpen = false;

        } else if (LevelMapScreen.overlayActive) {
            // The shop overlay closes through its own reset, with the alert sound.
            GameScene.shopScreen.reset();

            SoundPlayer.playSound(SoundPlayer.alertSound);

        } else if (infoOpen) {
            infoOpen = false;
        } else if (menuOpen) {
            // Starts the ring's closing animation, the same as an outside tap.
            menuPanelVisible = false;
            arrowTween.reset();
            unlockPending = false;
        } else if (settingsOpen) {
            // Starts the alert's close tween; drawSettingsAlert clears settingsOpen when the tween
            // ends.
            alertShown = false;
            SoundPlayer.playSound(SoundPlayer.alertSound);
        } else {
            playPending = false;
            transitionPending = true;

            LevelScene.fadeOutAnimator.reset();
            exiting = true;
        }
    }


    /**
     * Forwards a touch, as action 0 for down and 1 for up, only to the buttons of the layer that
     * is showing, so buttons under another layer never react. Nothing is forwarded while the info
     * view is open. The paused-game case takes precedence over launchPending and the menu states.
     * In the settings alert, only the login or logout button that matches the current state is
     * reached.
     */
    public void handleButtonTouch(float touchX, float touchY, int action) {
        // funnel through to button objects

        if (infoOpen) {
            return;
        }

        if (GameActivity.getSettings() != null && GameActivity.getSettings().isPaused) {
            closeAlertButton.onTouch(touchX, touchY, action);
            policyButton.onTouch(touchX, touchY, action);
            soundToggle.onTouch(touchX, touchY, action);
            musicToggle.onTouch(touchX, touchY, action);

            return;
        }
        if (launchPending) {
            return;
        }

        if (settingsOpen) {
            closeAlertButton.onTouch(touchX, touchY, action);
            if (FacebookController.isLoggedIn()) {
                fbLogoutButton.onTouch(touchX, touchY, action);
            } else {
                fbLoginButton.onTouch(touchX, touchY, action);
            }
            policyButton.onTouch(touchX, touchY, action);
            soundToggle.onTouch(touchX, touchY, action);
            musicToggle.onTouch(touchX, touchY, action);
        } else if (menuOpen) {
            helpButton.onTouch(touchX, touchY, action);
            infoButton.onTouch(touchX, touchY, action);
            settingsIconButton.onTouch(touchX, touchY, action);

        } else {
            arrowButton.onTouch(touchX, touchY, action);
            if ((PackMenuScreen.showAdFreeButton)) {
                // adFreeButton is created in loadResources, which must have run first.
                adFreeButton.onTouch(touchX, touchY, action);
            }
        }
    }

    /**
     * Draws the settings alert and drives its open and close animation. The panel slides
     * vertically with y = 160 × progress from the open or close tween. Its converted bounds place
     * the title, labels, on/off images and buttons as fractions of its size. The buttons appear
     * only after the open tween ends, and they fade in with closeIconTween.
     */
    public void drawSettingsAlert() {

        float alpha, alertProgress;
        if (alertShown) {
            alertProgress = alertOpenTween.update(10, 0, 1, 5, 1);
        } else {
            alertProgress = alertCloseTween.update(10, 1, -2, 5, 1);
        }
        alertSprite.place(240, 160 * alertProgress, 180, 150, 0.5f, 0.5f);
        float[] bounds;

        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
        bounds = new float[]{alertSprite.width, alertSprite.height,
                alertSprite.scaleW, alertSprite.scaleH, 0.5f, 0.5f};
        // The converted copy positions the contents; the panel itself is drawn from the sprite's
        // unconverted fields.
        SpriteRenderer.convertSpriteCoords(bounds);
        SpriteRenderer.drawSpriteTransformed(alertSprite.drawableId, true,
                alertSprite.width, alertSprite.height, alertSprite.scaleW,
                alertSprite.scaleH, 0.5f, 0.5f);
        SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png",
                bounds[0] + bounds[2] * 0.50f, bounds[1] + bounds[3] * 0.05f,
                100, 45, .5f, .5f);

        TextStyles.headlineFont40.drawString("Settings", bounds[0] + bounds[2]
                * .50f, bounds[1]
                + bounds[3]
                * -0.02f, .40f, -4,
                -1, 0);
        TextStyles.headlineFont40.drawString("Sound", bounds[0] + bounds[2]
                * .28f, bounds[1] + bounds[3] * .20f, .35f, -4,
                -1, 0);
        TextStyles.headlineFont40.drawString("Music", bounds[0] + bounds[2]
                * .28f, bounds[1] + bounds[3] * .45f, .35f, -4,
                -1, 0);

        // Both toggles move to 70 % of the panel width, at 25 % and 50 % of its height, so their
        // touch areas follow the sliding panel; musicToggle reuses soundToggle's size.
        soundToggle.setBoundsPivotQuiet(bounds[0] + bounds[2] * 0.70f, bounds[1]
                        + bounds[3] * .25f, soundToggle.width,
                soundToggle.height, 0.5f, 0.5f);
        musicToggle.setBoundsPivotQuiet(bounds[0] + bounds[2] * 0.70f, bounds[1]
                + bounds[3] * .50f, soundToggle.width, soundToggle.height,
                0.5f, 0.5f);
        // The on or off image comes from the saved setting each frame, so a click shows on the
        // next frame.
        if (GameProgress.isSoundOn()) {
            SpriteRenderer.drawSprite(R.drawable.btn_on, new float[]{soundToggle.x,
                    soundToggle.y, soundToggle.width, soundToggle.height, 0.5f,
                    0.5f});
        } else
            SpriteRenderer.drawSprite(R.drawable.btn_off, new float[]{soundToggle.x,
                    soundToggle.y, soundToggle.width, soundToggle.height, 0.5f,
                    0.5f});
        if (GameProgress.isMusicOn()) {
            SpriteRenderer.drawSprite(R.drawable.btn_on, new float[]{musicToggle.x,
                    musicToggle.y, musicToggle.width, musicToggle.height, 0.5f,
                    0.5f});
        } else
            SpriteRenderer.drawSprite(R.drawable.btn_off, new float[]{musicToggle.x,
                    musicToggle.y, musicToggle.width, musicToggle.height, 0.5f,
                    0.5f});

        if (alertOpenTween.isFinished() && alertShown) {
            alpha = closeIconTween.update(10, 0, 1, 10, 4);
            closeAlertButton.setBoundsPivotQuiet(bounds[0] + bounds[2] * 0.97f, bounds[1]
                            + bounds[3] * .11f, 22,
                    GameRenderer.toGameWidth(22), 0.5f, 0.5f);
            closeAlertButton.drawStretched(alpha, 1.0f);
            if (!(PackMenu.gameState.facebookDisabled)) {
                // Without the Facebook button, the policy button moves to the panel's centre;
                // otherwise it sits at 71 %, beside the Facebook button at 28 %.
                policyButton.setBoundsPivotQuiet(bounds[0] + bounds[2]
                        * 0.71f, bounds[1] + bounds[3] * .75f, policyButton.width,
                        policyButton.height, 0.5f, 0.5f);
            } else {
                policyButton.setBoundsPivotQuiet(bounds[0] + bounds[2]
                        * 0.50f, bounds[1] + bounds[3] * .75f, policyButton.width,
                        policyButton.height, 0.5f, 0.5f);
            }
            policyButton.drawStretched(alpha, 1.0f);
            // Facebook connect or disconnect button
            if (!(PackMenu.gameState.facebookDisabled)) {
                if ((FacebookController.isLoggedIn())) {
                    fbLogoutButton.setBoundsPivotQuiet(bounds[0] + bounds[2]
                            * 0.28f, bounds[1] + bounds[3] * .75f, fbLogoutButton.width,
                            fbLogoutButton.height, 0.5f, 0.5f);
                    fbLogoutButton.drawStretched(alpha, 1.0f);
                } else {
                    fbLoginButton.setBoundsPivotQuiet(bounds[0] + bounds[2]
                            * 0.28f, bounds[1] + bounds[3] * .75f, fbLoginButton.width,
                            fbLoginButton.height, 0.5f, 0.5f);
                    fbLoginButton.drawStretched(alpha, 1.0f);
                }

            }
        }
        // When the close tween ends, the alert is torn down and all three tweens reset; alertShown
        // returns to true so the next opening plays the open tween.
        if (alertCloseTween.isFinished() && !alertShown) {
            settingsOpen = false;
            alertOpenTween.reset();
            alertCloseTween.reset();
            closeIconTween.reset();
            alertShown = true;
            // If the alert was opened while the game was paused, closing it also resumes play.
            // With the hand hint on, it restarts the hint timer in whole seconds.
            if (GameActivity.getSettings() != null && GameActivity.getSettings().isPaused) {
                GameActivity.getSettings().isPaused = false;
                LevelScene.hasWater = false;
                LevelScene.gameActive = true;
                if (LevelScene.handHintEnabled) {
                    LevelScene.startTimeSeconds = System.currentTimeMillis() / 1000L;
                }
            }

        }

    }

    /**
     * Creates settingsButton and closeButton; loadResources calls it after the pack textures are
     * loaded.
     */
    public void initAlertButtons() {
        settingsButton = new Button2(R.drawable.btn_settings);
        settingsButton.setEnabled(true);
        settingsButton.setBoundsWithPivot(451, 21, 32, 32, 0.5f, 0.5f);
        settingsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
            }

        });
        closeButton = new Button2(R.drawable.btn_alert_close);
        closeButton.setEnabled(true);
        closeButton.setBoundsWithPivot(360, 48, 32, 32, 0.5f, 0.5f);
        closeButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                infoOpen = false;
                closeTween.reset();
                infoPanels[infoPanels.length - 1].visible = false;
            }

        });

    }


    /**
     * Creates the objects that draw and handleButtonTouch rely on: adFreeButton, alertSprite,
     * ringSprite and a fresh GameScene.menuAnimTimer. It also preloads the pack, background and
     * help textures, so it must run before this screen is drawn or touched.
     */
    public void loadResources() {
        helpOpen = false;
        adFreeButton = new Button2(R.drawable.btn_adfree);
        adFreeButton.setEnabled(true);
        adFreeButton.setBounds(0, 0, 50, GameRenderer.toGameWidth(50));
        // Opens the shop overlay in state 109; while overlayActive is set, onTouch and draw hand
        // over to GameScene.shopScreen.
        adFreeButton.setListener(new ButtonListener() {

            @Override
            public void onClick(Button2 button) {

                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                LevelMapScreen.overlayActive = true;
                GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
                GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
                GameScene.shopScreen.coinsPanelOpen = true;
                ShopScreen.setState(109);

                SoundPlayer.playSound(SoundPlayer.alertSound);

            }
        });

        alertSprite = new Sprite(R.drawable.alert_rect, 640, 400, 240, 160,
                150, 150);
        ringSprite = new Sprite(R.drawable.ring, 512, 512, 465, 25,
                100, 100);
        // A new timer restarts the fade-in of adFreeButton in draw.
        GameScene.menuAnimTimer = new Tween();

        SpriteRenderer.loadResourceTexture(R.drawable.btn_info, 50, 50);
        SpriteRenderer.loadResourceTexture(R.drawable.about_image, 256, 512);
        SpriteRenderer.loadResourceTexture(R.drawable.pack1, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.pack2, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.pack3, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.pack4, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.pack_comingsoon, 128, 256);

        SpriteRenderer.loadResourceTexture(R.drawable.pack2_gray, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.pack3_gray, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.pack4_gray, 128, 256);
        SpriteRenderer.loadResourceTexture(R.drawable.snow_bg, 480, 320);
        SpriteRenderer.loadResourceTexture(R.drawable.green_bg, 480, 320);
        initAlertButtons();
        SpriteRenderer.loadResourceTexture(R.drawable.help, 480, 320);

    }

    /**
     * Renders one frame and advances the menu's state. It applies scroller motion to scrollX and
     * draws each card in one of three states: pressed, releasing or resting. It then draws the
     * ad-free button, ring menu, settings alert, info view, notice, shop overlay and help image in
     * that order, so later ones cover earlier ones. It ends by completing an exit or a launch once
     * LevelScene.fadeOutAnimator has finished.
     */
    @Override
    public void draw() {

        float width, height;
        float[] spriteSize;

        float y;

        // Resumes music once, and only if it is switched on.
        if (musicPending) {
            if (GameProgress.isMusicOn()) {

                if (MusicPlayer.getInstance() != null)
                    MusicPlayer.getInstance().resumeMusic(10);
            }

            musicPending = false;
        }

        fadeAlpha = GameScene.menuAnimTimer.update(10, 0, 1, 10, 4);
        System.out.println("__" + fadeAlpha);

        SpriteRenderer.drawSprite(GameScene.backgroundResId, 240, 160, 480,
                320, 0.5f, 0.5f);

        float xPos;
        // computeScrollOffset returns true while a spring-back, snap or fling runs; finger drags
        // change scrollX only in onPackTouch.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }
        xPos = scrollX;
        // Loops PACK_COUNT from preferences (default 4); packs must hold at least that many
        // entries.
        for (int i = 0; i < GameProgress.getPrefs().getInt(
                "PACK_COUNT", 4, true); i++) {
            spriteSize = computePackSize(xPos, i);

            // Pressed state: the finger is still down on this card, and its two tweens animate
            // width and height within 12 units of the resting size.
            if (PackMenu.packs[i].dirty) {
                width = PackMenu.packs[i].tweens[0].update(10, spriteSize[0] - 12,
                        spriteSize[0], 5, 12);
                height = PackMenu.packs[i].tweens[1].update(10, spriteSize[1],
                        spriteSize[1] - 12, 5, 12);
                if (!PackMenu.packs[i].enabled) {
                    // active lets the pack click sound play once per press; the launch path sets
                    // it true again.
                    if(PackMenu.packs[i].active) {
                        SoundPlayer.playSound(SoundPlayer.packClickSound);
                        PackMenu.packs[i].active = false;
                    }
                    SpriteRenderer.drawCenteredSprite(PackMenu.packs[i].frame,
                            PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, width, height);
                } else {
                    SpriteRenderer.drawCenteredSprite(PackMenu.packs[i].count,
                            PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, width, height);
                }
            } else if (PackMenu.packs[i].visible) {
                width = PackMenu.packs[i].tweens[0].update(10, spriteSize[0] - 12,
                        spriteSize[0], 5, 12);
                height = PackMenu.packs[i].tweens[1].update(10, spriteSize[1],
                        spriteSize[1] - 12, 5, 12);

                if (!PackMenu.packs[i].enabled) {
                    SpriteRenderer.drawCenteredSprite(PackMenu.packs[i].frame,
                            PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, width, height);
                } else {
                    SpriteRenderer.drawCenteredSprite(PackMenu.packs[i].count,
                            PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, width, height);
                }
                // When either tween completes a loop, the card returns to the resting state. Index
                // 4 returns from draw here, skipping the rest of the frame; it is reached only
                // when PACK_COUNT is above 4.
                if (PackMenu.packs[i].tweens[0].hasLooped()
                        || PackMenu.packs[i].tweens[1].hasLooped()) {
                    PackMenu.packs[i].tweens[0].reset();
                    PackMenu.packs[i].tweens[1].reset();
                    PackMenu.packs[i].visible = false;
                    if (i == 4)
                        return;
                    // A tapped card with enabled false starts the launch. The flags for
                    // LevelScene.drawBackground are set, the level map's scroll tween is prepared,
                    // and the pack's levels are loaded unless its pressed flag is set. The screen
                    // switch waits for fadeOutAnimator at the end of draw.
                    if (!PackMenu.packs[i].enabled
                            && PackMenu.packs[i].selected) {
                        playPending = false;
                        transitionPending = true;
                        launchPending = true;
                        GameActivity.getMenuPanel().levelMapScreen.scrollTween.start();
                        LevelScene.fadeOutAnimator.reset();

                        LevelMapScreen.updateScrollBounds();
                        GameActivity.getMenuPanel().levelMapScreen.scrollTween.reset();
                        if (!PackMenu.packs[i].pressed) {
                            PackMenu.loadPackLevels(i);
                        }
                        arrowTween.reset();
                        GameScene.menuAnimTimer.reset();
                        PackMenu.packs[i].selected = false;
                        PackMenu.packs[i].active = true;

                    } else {
                        // Otherwise the "Complete the previous pack" notice starts from its first
                        // phase; its hold timer starts once it has slid in.
                        firstPhase = true;
                        timerPending = true;
                        infoInTween.reset();
                        infoOutTween.reset();
                        if (i == 4)
                            return;
                        completePending = true;
                    }
                }
            } else {
                // Resting state: drawn at the size computePackSize gives for its position.
                if (!PackMenu.packs[i].enabled) {
                    SpriteRenderer.drawCenteredSprite(PackMenu.packs[i].frame,
                            PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, spriteSize[0],
                            spriteSize[1]);
                } else {
                    SpriteRenderer.drawCenteredSprite(PackMenu.packs[i].count,
                            PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, spriteSize[0],
                            spriteSize[1]);
                }
                // For cards with enabled false and a layers array, the number of completed layers
                // is drawn near the bottom, e.g. 3 of 10 completed shows "3/10". The text scale is
                // spriteSize[1] / layer × 0.2, so the text shrinks with the card.
                if (PackMenu.packs[i].layers != null
                        && !PackMenu.packs[i].enabled) {
                    int count = 0;
                    for (int j = 0; j < PackMenu.packs[i].layers.length; j++) {
                        if (PackMenu.packs[i].layers[j].completed) {
                            count++;
                        }
                    }
                    float[] coords = new float[]{PackMenu.packs[i].startX + xPos,
                            PackMenu.packs[i].startY, (float) spriteSize[0],
                            (float) spriteSize[1], 0.5f, 0.5f};
                    // Converted for the font; the count sits at the horizontal centre, 85 % of the
                    // way down.
                    SpriteRenderer.convertSpriteCoords(coords);
                    if (i != 4) {
                        SpriteRenderer.enableBlend();
                        TextStyles.headlineFont40
                                .drawString(count + "/"
                                                + PackMenu.packs[i].layers.length,
                                        coords[0]
                                                + coords[2]
                                                * 0.50f,
                                        coords[1]
                                                + coords[3]
                                                * 0.85f,
                                        spriteSize[1] / PackMenu.packs[i].layer
                                                * 0.40f / 2f, -2,
                                        -1, 0);
                        SpriteRenderer.enableAlphaBlend();
                    }
                }
            }
            // Until a first level has been played, a tapping hand is drawn over the first card.
            if (!firstLevelPlayed && i == 0) {
                PackMenu.gameState.tapAnimation.drawWithHandGlow(R.drawable.handtap,
                        PackMenu.packs[i].startX + xPos,
                        PackMenu.packs[i].startY, 75, 75, 8, 8);
            }
        }
        // fadeAlpha comes from GameScene.menuAnimTimer, which is reset on launch and exit, so the
        // button fades in again.
        if (showAdFreeButton)
            adFreeButton.drawStretched(fadeAlpha, 1.0f);


        updateMenuAnimation();
        if (settingsOpen)
            drawSettingsAlert();
        if (infoOpen) {
            drawBackground();
        }

        // The notice slides in from the top with y = 160 × progress, holds, then slides out.
        // completePending clears once y passes 380, below the 320-high screen, and until then
        // onTouch ignores every touch.
        if (completePending) {
            if (firstPhase)
                alertProgress = infoInTween.update(10, 0, 1, 10, 1);
            else
                alertProgress = infoOutTween.update(10, 1, 3, 10, 0);
            y = 160 * alertProgress;
            completeSprite.place(240, 160 * alertProgress, 185, 50,
                    0.5f, 0.5f);
            float[] bounds = new float[]{completeSprite.width,
                    completeSprite.height, completeSprite.scaleW,
                    completeSprite.scaleH, 0.5f, 0.5f};
            SpriteRenderer.drawSpriteTransformed(
                    R.drawable.user_info_alert, true, bounds);
            SpriteRenderer.enableBlend();
            TextStyles.blueFont25.drawTextInBox("Complete the previous pack",
                    bounds[0] + bounds[2] * 0.50f,
                    bounds[1] + bounds[3] * 0.50f, 185, 50, .4f, -5,
                    -1, 0);
            SpriteRenderer.enableAlphaBlend();
            // The hold timer starts once, on the first frame after the in tween ends.
            if (infoInTween.isFinished() && timerPending) {
                startTime = System.currentTimeMillis();
                timerPending = false;
                elapsedMs = 0;
            }
            if (y > 380)
                completePending = false;

            // Measures now - startTime each frame. The notice stays in the first phase until it
            // passes 5000.
            elapsedMs = System.currentTimeMillis() - startTime;
            if (elapsedMs > 5000 && !timerPending && firstPhase) {
                firstPhase = false;
            }
        }
        if (LevelMapScreen.overlayActive)
            GameScene.shopScreen.draw();
        if (helpOpen) {
            SpriteRenderer.drawSprite(R.drawable.black_tint, 240, 160, 480, 320, 0.5f, 0.5f);

            SpriteRenderer.drawSprite(R.drawable.help, 240, 160, 405, GameRenderer
                            .toGameHeight(405, 270),
                    0.5f, 0.5f);
        }
        // The exit fade started by reset() has ended. The strip and animations go back to their
        // starting values before the switch to screen 100, so the menu starts afresh when shown
        // again.
        if (LevelScene.fadeOutAnimator.isFinished() && exiting) {
            scrollX = initialScrollX;
            GameScene.menuAnimTimer.reset();
            arrowTween.reset();
            menuOpen = false;
            GameScene.setCurrentScreen(100);

            GameScene.restoreFlag = true;
            GameScene.fadeEnabled = false;

            GameScene.startingGame = true;

            LevelScene.endPanel.reset();

            exiting = false;
            completePending = false;
            infoInTween.reset();
            infoOutTween.reset();
            firstPhase = true;
        }

        // The launch fade has ended: the level map is told to refresh its scroll and load levels,
        // and the screen switches to 101.
        if (LevelScene.fadeOutAnimator.isFinished() && launchPending) {
            LevelMapScreen.needsScrollUpdate = true;
            GameScene.setCurrentScreen(101);

            PackMenu.setMode(3);
            launchPending = false;
            LevelMapScreen.levelLoading = true;
            LevelMapScreen.levelReady = false;

            LevelScene.endPanel.reset();
        }
        // Called every frame with the two static flags; reset() and the launch path set
        // playPending false and transitionPending true before their fades.
        LevelScene.drawBackground(playPending, transitionPending);


    }


}
