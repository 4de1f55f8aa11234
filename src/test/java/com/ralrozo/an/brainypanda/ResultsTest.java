package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.LevelMapScreen;

import org.junit.Test;

/** The result screen after a won level (PackMenu mode 1): stars and coins, retry, next. */
public class ResultsTest extends GameHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        // Level 2 of the first pack is open.
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
        // Level 11 was once won without a fail.
        prefs.putString("levelCountWithoutFail==success", "11~", true);
    }

    private void finishAndWaitForPopup() {
        takeItemsAndFinish();
        for (int i = 0; i < 600 && AchievementManager.pending.size() > 0; i++) {
            frame();
        }
    }

    private void runUntilPlaying() {
        for (int i = 0; i < 200 && PackMenu.getMode() != 0; i++) {
            frame();
        }
        assertEquals(0, PackMenu.getMode());
        assertEquals(102, GameScene.getCurrentScreen());
    }

    @Test
    public void starsOnceThenRetryThenNext() {
        openMap();
        int coins = GameRenderer.playerData.getCoins();
        openLevel(1);
        frames(60);
        finishAndWaitForPopup();
        // A quick win gets three stars; the level is done and the next one opens.
        assertEquals(3, GameProgress.getPrefs().getInt("pack_0_level_completed_status1STAR", 0, false));
        assertEquals(3, GameProgress.getPrefs().getInt("Total Stars", 0, false));
        assertTrue(PackMenu.packs[0].layers[1].completed);
        assertEquals("1~11~", GameProgress.getPrefs().getString("levelCountWithoutFail==success", "", false));
        assertFalse(PackMenu.packs[0].layers[2].locked);
        // the map's current level (where it scrolls to) moves on to the one just opened
        assertTrue(PackMenu.packs[0].layers[2].current);
        assertFalse(PackMenu.packs[0].layers[1].current);
        // the three stars complete Good Start, worth 10 coins
        assertEquals(coins + 10, GameRenderer.playerData.getCoins());

        tapButton(PackMenu.scoreKeeper.retryButton);
        runUntilPlaying();
        assertEquals(1, LevelMapScreen.getSelectedLevel());
        frames(60);
        finishAndWaitForPopup();
        // Stars and coins are earned once per level.
        assertEquals(3, GameProgress.getPrefs().getInt("Total Stars", 0, false));
        assertEquals(coins + 10, GameRenderer.playerData.getCoins());

        tapButton(PackMenu.scoreKeeper.nextButton);
        runUntilPlaying();
        assertEquals(2, LevelMapScreen.getSelectedLevel());
    }
}
