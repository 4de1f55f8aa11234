package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.HintAlertDialog;

import org.junit.Test;

/** The hint dialog of a level: its hint count, buying a hint with coins and viewing it. */
public class HintTest extends LevelHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
    }

    @Test
    public void buyAndViewAHint() {
        GameRenderer.playerData.setCoins(600);
        openMap();
        openLevel(1);
        HintAlertDialog dialog = (HintAlertDialog) field(PackMenu.getGameState(), "buttonHandler");

        tapButton(PackMenu.getGameState(), "ballSprite");
        assertTrue(LevelScene.hintMode);
        frames(60);
        // One price button per hint the level has (pack 1 level 2: two).
        assertEquals(2, HintAlertDialog.getHintCount(1, 2));
        assertEquals(2, dialog.hintButtons.length);

        tapButton(dialog.hintButtons[0]);
        assertEquals(600 - 100, GameRenderer.playerData.getCoins());
        assertTrue(HintAlertDialog.isHintRevealed(1, 2, 1));
        assertFalse(HintAlertDialog.isHintRevealed(1, 2, 2));
        frames(30);
        // a tap where the hint's close button will be does nothing in the list
        tapButton(dialog.hintCloseButton);

        tapButton(dialog.hintRevealButtons[0]);
        assertTrue(dialog.hintMode);
        frames(60);
        assertTrue(dialog.hintMode);
        tapButton(dialog.hintCloseButton);
        frames(60);
        assertFalse(dialog.hintMode);

        tapButton(dialog.closeButton);
        frames(60);
        assertFalse(LevelScene.hintMode);
        assertTrue(LevelScene.gameActive);
        assertEquals(500, GameRenderer.playerData.getCoins());
    }
}
