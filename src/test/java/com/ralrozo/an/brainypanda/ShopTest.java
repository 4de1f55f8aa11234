/*
 * Tests the shop overlays opened from the level map's top bar, from a level tapped with no lives,
 * and from inside a level. Each test seeds coins or lives on GameRenderer.playerData and taps
 * named buttons on GameScene.shopScreen. It checks coins right after the tap and lives or chalk
 * only after the flight animation's frames have run. Purchases for money go through the Billing
 * stub, whose static paid flag decides whether anything is credited.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.store.Billing;

import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.HitBox;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.ShopScreen;

import org.junit.Test;

/** The shop overlays: lives (108) and coins (109) from the map's top bar, no lives (118), chalk (110) in a level. */
public class ShopTest extends LevelHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        // Level 2 of the first pack is open (level 1 is the tutorial, which has no chalk shop).
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
    }

    /**
     * Polls at most 200 frames and returns without failing, so each caller asserts the count
     * itself.
     */
    private void runUntilLives(int lives) {
        for (int i = 0; i < 200 && GameRenderer.playerData.getLives() != lives; i++) {
            frame();
        }
    }

    @Test
    public void livesForCoinsFromTheMapBar() {
        // 600 coins and 3 lives let the 500-coin pack leave 100 coins and reach 8 lives.
        GameRenderer.playerData.setCoins(600);
        GameRenderer.playerData.setLives(3);
        openMap();
        tapButton(GameActivity.getMenuPanel().levelMapScreen, "lifeAddButton");
        assertEquals(108, ShopScreen.getState());
        assertTrue(LevelMapScreen.overlayActive);
        frames(40);

        // 5 lives for 500 coins; the lives arrive with the flying hearts.
        tapButton(GameScene.shopScreen, "buyLife5Button");
        // Coins drop at once (600 - 500 = 100), while the lives come later with the hearts.
        assertEquals(100, GameRenderer.playerData.getCoins());
        // the hearts grow a little faster at each frame
        Object heart = ((Object[]) field(field(GameScene.shopScreen, "flyAnimation"), "tiles"))[0];
        float size = (Float) field(heart, "time");
        frame();
        assertTrue((Float) field(heart, "time") - size > 1);
        // 3 + 5 = 8.
        runUntilLives(8);
        assertEquals(8, GameRenderer.playerData.getLives());
        assertEquals(5, GameProgress.getPrefs().getInt("Total Purchase Life Count", 0, false));

        tapButton(GameScene.shopScreen, "closeLivesAlertButton");
        frames(40);
        assertFalse(LevelMapScreen.overlayActive);
    }

    @Test
    public void coinsForMoneyOnlyWhenTheStorePays() {
        openMap();
        int coins = GameRenderer.playerData.getCoins();
        tapButton(GameActivity.getMenuPanel().levelMapScreen, "coinAddButton");
        assertEquals(109, ShopScreen.getState());
        frames(40);

        // The store answers unpaid: nothing is credited.
        tapButton(GameScene.shopScreen, "buyCoins1000Button");
        assertEquals(coins, GameRenderer.playerData.getCoins());
        assertFalse(GameProgress.getPrefs().getBoolean("ANY_PURCHASE_MADE", false, false));
        assertTrue(PackMenuScreen.showAdFreeButton);

        // Billing's paid flag is static, so the finally block resets it even if the tap throws;
        // otherwise later tests would see a paying store.
        Billing.setPaid(true);
        try {
            tapButton(GameScene.shopScreen, "buyCoins1000Button");
        } finally {
            Billing.setPaid(false);
        }
        // The paid purchase credits 1000 coins, marks ANY_PURCHASE_MADE and hides the ad-free
        // button.
        assertEquals(coins + 1000, GameRenderer.playerData.getCoins());
        assertTrue(GameProgress.getPrefs().getBoolean("ANY_PURCHASE_MADE", false, false));
        assertFalse(PackMenuScreen.showAdFreeButton);

        tapButton(GameScene.shopScreen, "closeCoinsAlertButton");
        frames(40);
        assertFalse(LevelMapScreen.overlayActive);
    }

    @Test
    public void noLivesDialogOpensInsteadOfTheLevel() {
        GameRenderer.playerData.setCoins(600);
        GameRenderer.playerData.setLives(0);
        openMap();
        android.graphics.RectF level = com.ralrozo.an.brainypanda.world.PackMenu.packs[0].layers[0].bounds;
        // The tap lands on the top-left corner of the first level's bounds on the map.
        tap(level.left, level.top);
        frames(40);
        // With 0 lives the level does not start: the screen stays 101 instead of 102, the screen
        // levels run on, and overlay 118 opens.
        assertEquals(101, GameScene.getCurrentScreen());
        assertEquals(118, ShopScreen.getState());
        assertTrue(LevelMapScreen.overlayActive);

        // Buying lives there closes the dialog once they have arrived.
        tapButton(GameScene.shopScreen, "freeLife5Button");
        // This button charges 500 coins here: 600 becomes 100.
        assertEquals(100, GameRenderer.playerData.getCoins());
        // 0 + 5 = 5 lives; the 40 further frames let the dialog close.
        runUntilLives(5);
        frames(40);
        assertEquals(5, GameRenderer.playerData.getLives());
        assertFalse(LevelMapScreen.overlayActive);
        assertEquals(101, GameScene.getCurrentScreen());
    }

    /**
     * Scans the level's joints for the HitBox with this label and returns its level. It returns 0
     * when no label matches, so a missing box reads the same as no chalk bought.
     */
    private int chalkLevel(String label) {
        for (HitBox h : LevelScene.levelData.joints.values()) {
            if (h.label.equals(label)) {
                return h.level;
            }
        }
        return 0;
    }

    @Test
    public void chalkForCoinsFromTheLevel() {
        GameRenderer.playerData.setCoins(600);
        openMap();
        // Index 1 is the level the seed unlocked, not the tutorial.
        openLevel(1);
        tapButton(LevelScene.inappButton);
        assertEquals(110, ShopScreen.getState());
        assertTrue(LevelScene.bodyDropped);
        frames(40);

        // The smallest chalk costs 50 coins; it joins the chalk box when its flight ends.
        tapButton(GameScene.shopScreen, "buyChalk1Button");
        // 600 - 50 = 550 at once; the 60 frames let the chalk's flight end before its level is
        // counted.
        assertEquals(550, GameRenderer.playerData.getCoins());
        frames(60);
        assertEquals(1, chalkLevel("size1"));
        assertEquals(1, ShopScreen.getTotalChalkPurchases());
        tapButton(GameScene.shopScreen, "buyChalk1Button");
        frames(60);
        // The second purchase: 550 - 50 = 500, chalk level 2, and 2 purchases in total.
        assertEquals(500, GameRenderer.playerData.getCoins());
        assertEquals(2, chalkLevel("size1"));
        assertEquals(2, ShopScreen.getTotalChalkPurchases());

        tapButton(GameScene.shopScreen, "closeShopButton");
        frames(40);
        // Closing the shop clears bodyDropped and resumes play on screen 102.
        assertFalse(LevelScene.bodyDropped);
        assertTrue(LevelScene.gameActive);
        assertEquals(102, GameScene.getCurrentScreen());
        // the level's results check the achievements: a first chalk bought earns "First Chalk"
        takeItemsAndFinish();
        assertTrue(GameProgress.getPrefs().getBoolean("achievement_completed14", false, false));
    }
}
