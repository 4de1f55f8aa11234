package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

public class MenuTest extends GameHarness {
    @Test
    public void playAsksToRestoreCloudProgressThenOpensThePacks() {
        runUntilScreen(100, 1500);
        frames(35);
        GameScene menu = renderer.sceneController.mainScreen;
        // The cloud stand-in is signed in and nothing was restored: Play shows the restore prompt.
        tapButton(menu, "playButton");
        assertTrue(GameScene.commandActive);
        assertEquals(105, GameScene.pendingCommand);
        frames(35);
        tapButton(GameScene.restoreProgressScreen, "cancelButton");
        frames(35);
        assertEquals(99, GameScene.pendingCommand);
        assertFalse(GameProgress.getPrefs().getBoolean("Restore Completed", true, true));
        // Asked once: Play now fades over to the packs.
        tapButton(menu, "playButton");
        assertEquals(100, GameScene.getCurrentScreen());
        runUntilScreen(107, 60);
    }
}
