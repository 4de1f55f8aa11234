package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.LevelMapScreen;

import org.junit.Test;

public class LevelWinTest extends LevelHarness {
    /**
     * The tutorial level (pack 1, level 1): pick the chalk, draw one stroke over the spikes, start
     * the panda; it walks and jumps to the three items. One stroke is within the three-star limit.
     */
    @Test
    public void firstLevelWonWithThreeStarsUnlocksTheNext() {
        openMap();
        int lives = GameRenderer.playerData.getLives();
        int coins = GameRenderer.playerData.getCoins();
        assertTrue(PackMenu.packs[0].layers[1].locked);
        openLevel(0);

        // its one chalk piece (size3) in the box on the right
        tap(430, 170);
        drawStroke(280, 360, 210);
        assertEquals(1, PackMenu.getGameState().accumulator, 0);
        startPanda();
        runUntilResults(1500);

        assertTrue(LevelScene.levelComplete);
        assertEquals(3, GameProgress.getPrefs().getInt("pack_0_level_completed_status0STAR", 0, false));
        assertEquals(3, GameProgress.getPrefs().getInt("Total Stars", 0, false));
        assertFalse(PackMenu.packs[0].layers[1].locked);
        assertFalse(GameProgress.getPrefs().getBoolean("pack_unlocked_status_0_level_unlocked_status1", true, false));
        // a bonus level: no life is taken
        assertEquals(lives, GameRenderer.playerData.getLives());
        // the first win completes an achievement, which pays coins
        assertTrue(GameRenderer.playerData.getCoins() > coins);

        // the results take touches once the achievement popup is gone
        frames(60);
        for (int i = 0; i < 600 && AchievementManager.isShowing; i++) {
            frame();
        }
        tapButton(PackMenu.scoreKeeper, "nextButton");
        for (int i = 0; i < 200 && PackMenu.getMode() != 0; i++) {
            frame();
        }
        assertEquals(0, PackMenu.getMode());
        assertEquals(1, LevelMapScreen.getSelectedLevel());
        assertEquals(102, GameScene.getCurrentScreen());
    }

    /**
     * The tutorial after a stroke that misses the spikes: the pause button opens once the panda
     * walks, the failed try restarts the tutorial in place (no result screen, chalk in hand), and
     * the bridging stroke then wins it.
     */
    @Test
    public void tutorialRestartsInPlaceAfterAFail() {
        openMap();
        openLevel(0);
        tap(430, 170);
        drawStroke(200, 240, 60);
        startPanda();
        assertTrue(LevelScene.audioController.isEnabled());
        for (int i = 0; i < 1000 && !LevelScene.levelFailed; i++) {
            frame();
        }
        assertTrue(LevelScene.levelFailed);
        for (int i = 0; i < 300 && LevelScene.levelFailed; i++) {
            frame();
        }
        assertEquals(0, PackMenu.getMode());
        assertTrue(LevelScene.touchPending);

        drawStroke(280, 360, 210);
        startPanda();
        runUntilResults(1500);
        assertTrue(LevelScene.levelComplete);
    }
}
