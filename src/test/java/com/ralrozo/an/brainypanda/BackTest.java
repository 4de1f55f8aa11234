/*
 * Drives the back key through GameHarness: from the map back to the pack list (107) and then the
 * menu (100), then checks that a pack can still be entered. On the menu, back raises the exit
 * dialog; No dismisses it and the activity stays open, while Yes finishes the activity and kills
 * the process.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowProcess;

// The exit test leaves the game's statics as after Yes, so it runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackTest extends GameHarness {
    @Test
    public void backLeavesMapForPacksThenMenu() {
        openMap();
        activity.onBackPressed();
        // Each runUntilScreen waits up to 60 frames for the named screen.
        runUntilScreen(107, 60);
        activity.onBackPressed();
        runUntilScreen(100, 60);
        assertFalse(GameScene.exitDialogShown);
        // and the way in works again
        GameScene menu = renderer.sceneController.mainScreen;
        frames(35);
        tapButton(menu, "playButton");
        runUntilScreen(107, 60);
        // The pack's startX plus the pack menu's scrollX gives its x on screen.
        tap(PackMenu.packs[0].startX + menu.packMenuScreen.scrollX, 170);
        runUntilScreen(101, 60);
    }

    @Test
    public void backOnMenuAsksBeforeExit() {
        runUntilScreen(100, 1500);
        activity.onBackPressed();
        assertTrue(GameScene.exitDialogShown);
        frames(40);
        tapButton(renderer.sceneController.mainScreen, "noButton");
        frames(40);
        assertFalse(GameScene.exitDialogShown);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        frames(40);
        tapButton(renderer.sceneController.mainScreen, "yesButton");
        assertTrue(activity.isFinishing());
        // Robolectric's ShadowProcess records the kill instead of ending the test run, so it can
        // be checked.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
