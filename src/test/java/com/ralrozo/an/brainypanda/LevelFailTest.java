package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.ShopScreen;

import org.junit.Test;

public class LevelFailTest extends LevelHarness {
    /** A player who has the second pack: its levels are no bonus rounds, so each attempt costs a life. */
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status1", false, true);
    }

    /** Without chalk the panda walks into the spikes: the level fails and the results show. */
    private void failToResults() {
        for (int i = 0; i < 1000 && !LevelScene.levelFailed; i++) {
            frame();
        }
        assertTrue(LevelScene.levelFailed);
        runUntilResults(300);
        assertFalse(LevelScene.levelComplete);
        frames(40);
    }

    /**
     * Pack 2, level 1 with 2 lives: each attempt takes exactly one life, when the panda starts. With
     * 2 lives or fewer left the lives offer opens over the results; closing it (Back, then its button)
     * gives the results back. Retry starts the level again, and with no life left it leads to the
     * map's no-lives dialog.
     */
    @Test
    public void levelFailedOnTheSpikesAndRetried() {
        GameRenderer.playerData.setLives(2);
        openMap(1);
        openLevel(0);
        assertEquals(2, GameRenderer.playerData.getLives());

        startPanda();
        assertEquals(1, GameRenderer.playerData.getLives());
        failToResults();
        assertEquals(1, GameRenderer.playerData.getLives());
        assertEquals(118, Config.currentScreen);
        assertEquals(108, ShopScreen.getState());
        activity.onBackPressed();
        frames(40);
        assertEquals(117, Config.currentScreen);

        tapButton(PackMenu.scoreKeeper, "retryButton");
        for (int i = 0; i < 200 && PackMenu.getMode() != 0; i++) {
            frame();
        }
        waitForPanda();
        assertEquals(0, PackMenu.getMode());
        assertFalse(LevelScene.levelFailed);
        assertEquals(1, GameRenderer.playerData.getLives());

        startPanda();
        assertEquals(0, GameRenderer.playerData.getLives());
        failToResults();
        assertEquals(108, ShopScreen.getState());
        tapButton(PackMenu.scoreKeeper.shopScreen, "closeLivesAlertButton");
        frames(40);
        assertEquals(117, Config.currentScreen);
        tapButton(PackMenu.scoreKeeper, "retryButton");
        frames(40);
        assertEquals(101, GameScene.getCurrentScreen());
        assertEquals(118, ShopScreen.getState());
    }
}
