/*
 * Drives the level map (screen 101) through the game harness with real frames and taps. A locked
 * level's tap shows a popup that stays up for more than 4.5 seconds, and the first level still
 * starts afterwards. Stored stars show up among the recorded GL draws. A seeded returning player's
 * map opens scrolled onto level 9, and the top bar's plus buttons open the lives and coins shops.
 * Lives refill with elapsed time.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.ShopScreen;

import app.gl.sprite.SpriteRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.annotation.Config;

public class LevelMapTest extends GameHarness {

    @Test
    public void lockedLevelShowsPopupAndUnlockedOneStarts() {
        openMap();
        RectF locked = PackMenu.packs[0].layers[1].bounds;
        assertTrue(PackMenu.packs[0].layers[1].locked);
        // Taps the locked level's top-left corner in 480x320 design coordinates; the selection
        // must stay on level 0.
        tap(locked.left, locked.top);
        frames(15);
        assertTrue(field(renderer.sceneController.mainScreen.levelMapScreen, "showLockedPopup"));
        assertEquals(101, GameScene.getCurrentScreen());
        assertEquals(0, LevelMapScreen.getSelectedLevel());
        RectF first = PackMenu.packs[0].layers[0].bounds;
        long shown = System.currentTimeMillis();
        // Frames sleep about 16 ms each, so the popup's real-clock timer runs; the 10-second
        // wall-clock bound keeps a popup that never hides from looping forever.
        while (field(renderer.sceneController.mainScreen.levelMapScreen, "showLockedPopup") && System.currentTimeMillis() - shown < 10000) {
            frame();
        }
        assertTrue(System.currentTimeMillis() - shown > 4500);
        tap(first.left, first.top);
        runUntilScreen(102, 100);
    }

    /**
     * Replaces GLES20 with the recorder so this test can see which texture each draw used.
     */
    @Test
    @Config(shadows = DrawingTest.GlRecorder.class)
    public void completedLevelShowsItsStars() {
        GameProgress.getPrefs().putInt("pack_0_level_completed_status0STAR", 2, true);
        openMap();
        // Clears the draws so that only the next frame's draws are searched.
        DrawingTest.GlRecorder.draws.clear();
        frame();
        int twoStars = SpriteRenderer.textures.get(R.drawable.levelup_twostar).textureId;
        boolean drawn = false;
        for (DrawingTest.Draw draw : DrawingTest.GlRecorder.draws) {
            drawn |= draw.texture == twoStars;
        }
        assertTrue(drawn);
    }

    @Rule
    public TestName test = new TestName();

    /** A returning player (for mapOpensOnThePlayersLevel) who has won levels 1 to 8 of the first pack. */
    @Override
    protected void seed(PreferenceStore prefs) {
        // The loop only runs for mapOpensOnThePlayersLevel; every other test starts with no stored
        // progress.
        for (int level = 1; level <= 8 && test.getMethodName().equals("mapOpensOnThePlayersLevel"); level++) {
            prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status" + level, false, false);
            prefs.putBoolean("pack_0_level_completed_status" + (level - 1), true, true);
        }
    }

    /** The map opens scrolled to the returning player's level 9: it sits mid-screen. */
    @Test
    public void mapOpensOnThePlayersLevel() throws ReflectiveOperationException {
        openMap();
        java.lang.reflect.Field scroll = LevelMapScreen.class.getDeclaredField("scrollOffset");
        scroll.setAccessible(true);
        // Layer 8 is level 9; its left edge plus the scroll offset must be exactly 240, the middle
        // of the 480-wide design space.
        assertEquals(240, PackMenu.packs[0].layers[8].bounds.left + scroll.getFloat(null), 0);
    }

    @Test
    public void topBarPlusButtonsOpenLivesAndCoinsShop() {
        openMap();
        // The left plus button (lives) gives shop state 108, and the right one at x 461 (coins)
        // gives 109.
        tap(91, 21);
        assertTrue(LevelMapScreen.overlayActive);
        assertEquals(108, ShopScreen.getState());
        frames(40);
        activity.onBackPressed();
        frames(40);
        assertFalse(LevelMapScreen.overlayActive);
        tap(461, 21);
        assertTrue(LevelMapScreen.overlayActive);
        assertEquals(109, ShopScreen.getState());
        frames(40);
        activity.onBackPressed();
        frames(40);
        assertFalse(LevelMapScreen.overlayActive);
    }

    @Test
    public void livesRefillOneEveryTenMinutesUpToNine() {
        openMap();
        GameRenderer.playerData.setLives(6);
        // With 6 lives and 25 minutes gone, two whole 10-minute steps give 8. The next life is
        // just under 5 minutes away, so the timer reads 04:xx or 05:xx.
        GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis() - 25 * 60 * 1000L);
        GameProgress.getPrefs().commit();
        frames(2);
        assertEquals(8, GameRenderer.playerData.getLives());
        assertTrue(LevelScene.timerText, LevelScene.timerText.matches("0[45]:[0-5][0-9]"));
        // From 8 lives, 35 minutes would add three, but the count stops at nine and the timer
        // shows "Full".
        GameRenderer.playerData.setLastLifeTime(System.currentTimeMillis() - 35 * 60 * 1000L);
        GameProgress.getPrefs().commit();
        frames(2);
        assertEquals(9, GameRenderer.playerData.getLives());
        assertEquals("Full", LevelScene.timerText);
    }

    /**
     * Reads a boolean field declared on the owner's own runtime class. A missing or unreadable
     * field fails the test with an AssertionError.
     */
    private static boolean field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
