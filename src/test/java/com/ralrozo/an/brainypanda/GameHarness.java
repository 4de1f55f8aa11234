package com.ralrozo.an.brainypanda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the program as a device would: GameActivity through its lifecycle, the GL thread's calls on
 * the renderer, frames and touches in design coordinates (480x320, y down).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected GameRenderer renderer;

    @Before
    public void startGame() {
        // The sign-in and game-server stand-ins keep their state in statics: each test starts signed out and empty.
        com.facebook.FakeGraph.reset();
        com.google.firebase.perf.network.ExampleServer.reset();
        seed(new PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication()));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        renderer = activity.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, GameActivity.screenWidth, GameActivity.screenHeight);
    }

    /** Runs before the game starts: a test may store here what the player already has (an unlocked level or pack). */
    protected void seed(PreferenceStore prefs) {
    }

    /** One frame, paced at about 60 per second since the game's timers read the real clock. */
    protected void frame() {
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs frames until the screen is reached; fails after the given number of frames. */
    protected void runUntilScreen(int screen, int maxFrames) {
        for (int i = 0; i < maxFrames && GameScene.getCurrentScreen() != screen; i++) {
            frame();
        }
        org.junit.Assert.assertEquals(screen, GameScene.getCurrentScreen());
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Taps at a point of the 480x320 design space. */
    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** From the menu: taps the Facebook connect button and runs until the friends (FakeGraph.friends) are loaded. */
    protected void logInFromMenu() {
        tap(240, 270);
        for (int i = 0; i < 300 && !app.social.facebook.FacebookController.getFriendIds().contains(com.facebook.FakeGraph.userId); i++) {
            frame();
        }
        org.junit.Assert.assertTrue(app.social.facebook.FacebookController.isLoggedIn());
    }

    /** Taps the middle of a button's touch bounds: the Button2 held in the named field of owner (a Class for a static). */
    protected void tapButton(Object owner, String field) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            tapButton((com.ralrozo.an.brainypanda.ui.Button2) f.get(owner instanceof Class ? null : owner));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Main menu -> Play (Cancel on the cloud restore prompt, if it shows) -> packs (107) -> pack 0 -> its level map (101). */
    protected void openMap() {
        openMap(0);
    }

    /** The same for a given pack (an unlocked one). */
    protected void openMap(int pack) {
        openPacks();
        tap(com.ralrozo.an.brainypanda.world.PackMenu.packs[pack].startX + renderer.sceneController.mainScreen.packMenuScreen.scrollX, 170);
        runUntilScreen(101, 200);
    }

    /** Main menu -> Play (Cancel on the cloud restore prompt, if it shows) -> packs (107). */
    protected void openPacks() {
        runUntilScreen(100, 1500);
        frames(35);
        GameScene menu = renderer.sceneController.mainScreen;
        tapButton(menu, "playButton");
        if (GameScene.pendingCommand == 105) {
            frames(35);
            tapButton(GameScene.restoreProgressScreen, "cancelButton");
            frames(35);
            tapButton(menu, "playButton");
        }
        runUntilScreen(107, 200);
    }

    /** On the level map (101): taps a level of the current pack and runs until it is in play (102). */
    protected void openLevel(int level) {
        frames(30);
        android.graphics.RectF b = com.ralrozo.an.brainypanda.world.PackMenu.packs[
                com.ralrozo.brainypanda.ui.PackMenuScreen.getCurrentPack()].layers[level].bounds;
        tap(b.left, b.top);
        runUntilScreen(102, 300);
    }

    /**
     * In play (102): the panda takes the level's three items (each item slot of the jump controller goes
     * inactive, as its pickup does), and the level's own completion path runs until the result screen
     * (PackMenu mode 1). A quicker stand-in for a won level where the win itself is not under test.
     */
    protected void takeItemsAndFinish() {
        try {
            java.lang.reflect.Field c = com.ralrozo.an.brainypanda.world.LevelScene.class.getDeclaredField("gameState");
            c.setAccessible(true);
            Object controller = c.get(null);
            java.lang.reflect.Field s = controller.getClass().getDeclaredField("slots");
            s.setAccessible(true);
            for (int item = 1; item <= 3; item++) {
                Object slot = ((java.util.Map<?, ?>) s.get(controller)).get(item);
                java.lang.reflect.Field active = slot.getClass().getDeclaredField("isActive");
                active.setAccessible(true);
                active.set(slot, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 300 && com.ralrozo.an.brainypanda.world.PackMenu.getMode() != 1; i++) {
            frame();
        }
        org.junit.Assert.assertEquals(1, com.ralrozo.an.brainypanda.world.PackMenu.getMode());
    }

    /** Taps the middle of a button's touch bounds (for buttons held in arrays or locals). */
    protected void tapButton(com.ralrozo.an.brainypanda.ui.Button2 button) {
        try {
            java.lang.reflect.Field b = button.getClass().getDeclaredField("bounds");
            b.setAccessible(true);
            android.graphics.RectF r = (android.graphics.RectF) b.get(button);
            tap(r.centerX(), r.centerY());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                x * GameActivity.screenWidth / 480f, y * GameActivity.screenHeight / 320f, 0);
        activity.view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
