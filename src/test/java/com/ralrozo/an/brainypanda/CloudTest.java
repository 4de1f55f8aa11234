package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrozo.an.brainypanda.world.CloudBackup;
import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

public class CloudTest extends GameHarness {
    /**
     * Coins earned are backed up when the game saves; on a device that lost them, the menu's Play
     * offers the restore (105), and Restore brings them back.
     */
    @Test
    public void backupThenRestoreFromMenuPlay() {
        runUntilScreen(100, 1500);
        frames(60);
        GameRenderer.playerData.addCoins(250);
        frames(2);
        int coins = GameRenderer.playerData.getCoins();

        activity.getSharedPreferences("scrPref", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(50, GameRenderer.playerData.getCoins());

        tapButton(renderer.sceneController.mainScreen, "playButton");
        frames(30);
        assertEquals(105, GameScene.pendingCommand);
        tapButton(GameScene.restoreProgressScreen, "restoreButton");
        frames(40);
        assertEquals(coins, GameRenderer.playerData.getCoins());
        assertTrue(CloudBackup.isRestoreEnabled());
        assertEquals(99, GameScene.pendingCommand);
    }
}
