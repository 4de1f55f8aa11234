/*
 * Plays the first level to a three-star win with the LevelHarness helpers, then checks the
 * achievement progress kept in the preferences and the coin total, runs frames until the popup
 * queue is empty, and opens and closes the achievements list from the score keeper. Each step
 * reads the statics left by the one before, so the order of the checks follows the game's own flow
 * from the win to the list.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.AchievementRegistry;
import com.ralrozo.brainypanda.ui.ChallengeEntry;

import org.junit.Test;

/** Achievements after a won level: the progress checks, the popup on the result screen, the list (Config 116). */
public class AchievementTest extends LevelHarness {
    @Test
    public void winUnlocksShowsAndListsAnAchievement() {
        openMap();
        // Read before the level, so the reward can be checked as a difference.
        int coins = GameRenderer.playerData.getCoins();
        openLevel(0);
        // The same winning moves as in ChallengeTest: take the chalk piece, one stroke, start the
        // panda, then up to 1500 frames to the results.
        tap(430, 170);
        drawStroke(280, 360, 210);
        startPanda();
        runUntilResults(1500);

        // Three stars complete Good Start (index 5, 10 coins); Good Learner counts 1 of 5 levels.
        assertTrue(GameProgress.getPrefs().getBoolean("achievement_completed5", false, false));
        assertEquals(coins + 10, GameRenderer.playerData.getCoins());
        ChallengeEntry goodLearner = AchievementRegistry.achievements.get(0);
        // offsetX and offsetY are read here as the progress count and the target.
        assertEquals(1, (int) goodLearner.offsetX);
        assertEquals(5, (int) goodLearner.offsetY);
        assertFalse(GameProgress.getPrefs().getBoolean("achievement_completed0", false, false));

        // The popup shows its one notice, then leaves.
        assertEquals(1, AchievementManager.pending.size());
        // One frame is enough for the queued notice to start showing.
        frame();
        assertTrue(AchievementManager.isShowing);
        // Bounded at 600 frames, so a popup that never leaves fails the checks below instead of
        // hanging.
        for (int i = 0; i < 600 && AchievementManager.pending.size() > 0; i++) {
            frame();
        }
        assertEquals(0, AchievementManager.pending.size());
        assertFalse(AchievementManager.isShowing);

        tapButton(PackMenu.scoreKeeper, "achievementsButton");
        assertEquals(116, Config.currentScreen);
        frames(60);
        // Pending ones first, completed ones after.
        assertEquals(25, AchievementRegistry.visibleAchievements.size());
        assertEquals(AchievementRegistry.achievements.get(0), AchievementRegistry.visibleAchievements.get(0));
        // Index 5 is the only completed one, so it is last of the 25.
        assertEquals(AchievementRegistry.achievements.get(5), AchievementRegistry.visibleAchievements.get(24));

        tapButton(field(PackMenu.scoreKeeper, "achievementScreen"), "closeButton");
        frames(60);
        // Closing the list lands on screen 117.
        assertEquals(117, Config.currentScreen);
    }
}
