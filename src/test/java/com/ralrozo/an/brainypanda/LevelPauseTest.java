package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

public class LevelPauseTest extends LevelHarness {
    /** A player who has the second pack (its levels are no bonus rounds; the first level of pack 1 hides the pause button). */
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status1", false, true);
    }

    /** Pause, resume; pause, menu, "Yes" in the exit dialog: back on the level map. */
    @Test
    public void pauseResumeAndExitToTheMap() {
        openMap(1);
        int lives = GameRenderer.playerData.getLives();
        openLevel(0);

        tapButton(LevelScene.class, "audioController");
        assertTrue(LevelScene.hasOverlay);
        assertFalse(LevelScene.gameActive);
        frames(30);
        tapButton(LevelScene.class, "layerFront");
        assertFalse(LevelScene.hasOverlay);
        assertTrue(LevelScene.gameActive);

        tapButton(LevelScene.class, "audioController");
        frames(30);
        tapButton(LevelScene.class, "bonusLayer");
        // the exit dialog
        assertTrue(LevelScene.hasWater);
        frames(40);
        tapButton(PackMenu.getGameState(), "continueButton");
        runUntilScreen(101, 200);
        assertEquals(3, PackMenu.getMode());
        // the panda never started: no life was taken
        assertEquals(lives, GameRenderer.playerData.getLives());
    }

    /**
     * Back opens the exit dialog, "No" returns to the level. Retry in the pause menu asks again
     * (a life is lost on retry), "Yes" takes one life and starts the level anew.
     */
    @Test
    public void exitDialogNoThenRetryFromPause() {
        openMap(1);
        int lives = GameRenderer.playerData.getLives();
        openLevel(0);

        activity.onBackPressed();
        assertTrue(LevelScene.hasWater);
        frames(40);
        tapButton(PackMenu.getGameState(), "leftButton");
        frames(40);
        assertFalse(LevelScene.hasWater);
        assertTrue(LevelScene.gameActive);
        assertEquals(102, GameScene.getCurrentScreen());

        tapButton(LevelScene.class, "audioController");
        frames(30);
        tapButton(LevelScene.class, "hintLayer");
        frames(40);
        tapButton(PackMenu.getGameState(), "continueButton");
        for (int i = 0; i < 200 && GameRenderer.playerData.getLives() == lives; i++) {
            frame();
        }
        assertEquals(lives - 1, GameRenderer.playerData.getLives());
        waitForPanda();
        assertEquals(102, GameScene.getCurrentScreen());
        assertEquals(0, PackMenu.getMode());
        assertTrue(LevelScene.gameActive);
        startPanda();
        assertEquals(lives - 2, GameRenderer.playerData.getLives());
    }
}
