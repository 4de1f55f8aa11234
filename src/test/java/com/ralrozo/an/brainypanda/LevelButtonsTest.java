package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.HitBox;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

/** The hint and chalk-shop buttons of a level (pack 1, level 2: it has hints). */
public class LevelButtonsTest extends LevelHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
    }

    @Test
    public void hintButtonOpensAndClosesTheHints() {
        openMap();
        openLevel(1);
        LevelScene level = PackMenu.getGameState();
        assertTrue(level.ballSprite.isEnabled());

        tapButton(level, "ballSprite");
        assertTrue(LevelScene.hintMode);
        assertFalse(LevelScene.gameActive);
        frames(40);
        Object dialog = field(level, "buttonHandler");
        // the two hints that hit_dtl.txt lists for this level
        assertEquals(2, field(dialog, "hintCount"));
        tapButton(dialog, "closeButton");
        frames(60);
        assertFalse(LevelScene.hintMode);
        assertTrue(LevelScene.gameActive);
    }

    @Test
    public void chalkShopButtonSellsChalkForTheLevel() {
        openMap();
        openLevel(1);
        int coins = GameRenderer.playerData.getCoins();

        tapButton(LevelScene.class, "inappButton");
        assertTrue(LevelScene.bodyDropped);
        assertFalse(LevelScene.gameActive);
        frames(40);
        // the smallest piece, 50 coins; it flies into the level's chalk box
        tapButton(GameScene.statsScreen, "buyChalk1Button");
        frames(120);
        assertEquals(coins - 50, GameRenderer.playerData.getCoins());
        HitBox bought = null;
        for (HitBox piece : LevelScene.levelData.joints.values()) {
            if (piece.label.equals("size1")) {
                bought = piece;
            }
        }
        assertEquals(1, bought.level);

        tapButton(GameScene.statsScreen, "closeShopButton");
        frames(60);
        assertFalse(LevelScene.bodyDropped);
        assertTrue(LevelScene.gameActive);
    }
}
