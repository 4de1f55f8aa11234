package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FakeGraph;
import com.ralrozo.brainypanda.ui.GameScene;

import app.platform.services.cloud.CloudSync;
import app.social.facebook.FacebookController;

import org.junit.Test;

public class LoginTest extends GameHarness {
    @Test
    public void connectButtonLogsInAndSettingsLogsOut() {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        // Not signed in to the cloud save, so play goes straight to the packs (no restore offer).
        CloudSync.signedIn = false;
        runUntilScreen(100, 1500);
        logInFromMenu();
        // signed in as the local user, with the friends' list from the Graph
        assertEquals(FakeGraph.userId, FacebookController.getCurrentUserId());
        assertTrue(FacebookController.getFriendIds().contains("200000000000002"));
        // play, once it has slid in: the packs, whose menu holds the settings
        frames(40);
        tap(240, 180);
        runUntilScreen(107, 300);
        frames(30);
        tapButton(GameActivity.getMenuPanel().packMenuScreen, "arrowButton");
        frames(40);
        tapButton(GameActivity.getMenuPanel().packMenuScreen, "settingsIconButton");
        frames(40);
        tapButton(GameActivity.getMenuPanel().packMenuScreen, "fbLogoutButton");
        frames(2);
        assertFalse(FacebookController.isLoggedIn());
        assertEquals(459, GameRenderer.getMessageCode());
        assertTrue(FacebookController.getFriendIds().isEmpty());
    }

    @Test
    public void connectPromptOnLaterLaunchLogsIn() {
        // A later launch: the menu offers the Facebook prompt (overlay 101) to a player not logged in.
        com.ralrozo.an.brainypanda.world.GameProgress.getPrefs().putInt(GameRenderer.firstLaunchKey, 2, true);
        runUntilScreen(100, 1500);
        for (int i = 0; i < 200 && GameScene.pendingCommand != 101; i++) {
            frame();
        }
        assertEquals(101, GameScene.pendingCommand);
        frames(40);
        tapButton(GameScene.facebookConnectScreen, "fbConnectButton");
        frames(40);
        assertTrue(FacebookController.isLoggedIn());
        assertEquals(99, GameScene.pendingCommand);
    }
}
