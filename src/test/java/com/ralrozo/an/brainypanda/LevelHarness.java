package com.ralrozo.an.brainypanda;

import android.view.MotionEvent;

import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;

/** Moves in a level, by touch: open it from the map, draw chalk, start the panda. */
public abstract class LevelHarness extends GameHarness {
    /** From the map of the pack: taps level n (0-based; the map's first five sit at x 90 + 120 n, y 150) and waits for the panda. */
    protected void openLevel(int n) {
        tap(90 + 120 * n, 150);
        runUntilScreen(102, 300);
        waitForPanda();
    }

    /** The loading screen (about 25 frames), then the panda drops from its start onto the ground. */
    protected void waitForPanda() {
        frames(70);
    }

    /** One chalk stroke at height y (touch coordinates, y down), from fromX to toX. */
    protected void drawStroke(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        frame();
        for (float x = fromX + 5; x <= toX; x += 5) {
            touch(MotionEvent.ACTION_MOVE, x, y);
            frame();
        }
        touch(MotionEvent.ACTION_UP, toX, y);
        frames(5);
    }

    /**
     * Taps the panda where the levels start it, standing on the ground at x 40 (touch y 217 under
     * the world's vertical draw scale), and runs its turn animation until it sets off (the level
     * has then handled the tap: touchPending is cleared).
     */
    protected void startPanda() {
        tap(38, 217);
        for (int i = 0; i < 400 && LevelScene.touchPending; i++) {
            frame();
        }
        org.junit.Assert.assertFalse(LevelScene.touchPending);
    }

    /** Runs frames until the level ends: PackMenu leaves mode 0 for the results (mode 1). */
    protected void runUntilResults(int maxFrames) {
        for (int i = 0; i < maxFrames && PackMenu.getMode() == 0; i++) {
            frame();
        }
        org.junit.Assert.assertEquals(1, PackMenu.getMode());
    }

    /** The value of a field that the game keeps to itself (owner: an object, or a Class for a static). */
    protected static Object field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
