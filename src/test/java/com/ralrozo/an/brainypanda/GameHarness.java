package com.ralrozo.an.brainypanda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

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
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        renderer = activity.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, GameActivity.screenWidth, GameActivity.screenHeight);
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

    /** Taps the middle of a button's touch bounds: the Button2 held in the named field of owner (a Class for a static). */
    protected void tapButton(Object owner, String field) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            Object button = f.get(owner instanceof Class ? null : owner);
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
}
