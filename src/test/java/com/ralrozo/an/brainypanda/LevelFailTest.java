package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;

import org.junit.Test;

public class LevelFailTest extends LevelHarness {
    /** A player who has the second pack: its levels are no bonus rounds, so each attempt costs a life. */
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status1", false, true);
    }

    /**
     * Pack 2, level 1 without chalk: the panda walks into the spikes and the level fails. Retry on
     * the results starts the level again; each attempt takes exactly one life, when the panda starts.
     */
    @Test
    public void levelFailedOnTheSpikesAndRetried() {
        openMap(1);
        int lives = GameRenderer.playerData.getLives();
        openLevel(0);
        assertEquals(lives, GameRenderer.playerData.getLives());

        startPanda();
        assertEquals(lives - 1, GameRenderer.playerData.getLives());
        for (int i = 0; i < 1000 && !LevelScene.levelFailed; i++) {
            frame();
        }
        assertTrue(LevelScene.levelFailed);
        runUntilResults(300);
        assertFalse(LevelScene.levelComplete);
        assertEquals(lives - 1, GameRenderer.playerData.getLives());

        frames(30);
        tapButton(PackMenu.scoreKeeper, "retryButton");
        for (int i = 0; i < 200 && PackMenu.getMode() != 0; i++) {
            frame();
        }
        waitForPanda();
        assertEquals(0, PackMenu.getMode());
        assertFalse(LevelScene.levelFailed);
        assertEquals(lives - 1, GameRenderer.playerData.getLives());

        startPanda();
        assertEquals(lives - 2, GameRenderer.playerData.getLives());
    }
}
