package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateTest extends GameHarness {
    @BeforeClass
    public static void remoteAsksForUpdate() {
        System.setProperty("brainypanda.updateRequired", "true");
    }

    @AfterClass
    public static void clearFlag() {
        System.clearProperty("brainypanda.updateRequired");
    }

    /** The update notice (106) comes over the menu after loading; Update opens the store page and closes it. */
    @Test
    public void updateNoticeOpensStore() {
        runUntilScreen(100, 1500);
        frames(40);
        assertEquals(106, GameScene.pendingCommand);

        long before = System.currentTimeMillis();
        tap(196, 218);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralrozo.an.brainypanda", store.getDataString());
        assertTrue(GameProgress.getPrefs().getLong("LAST_UPDATE_CALL", 0, false) >= before);
        frames(60);
        assertEquals(99, GameScene.pendingCommand);
    }

    /** On a device with no store app, Update still closes the notice, and the game goes on. */
    @Test
    public void updateWithoutStoreAppCloses() {
        shadowOf(activity.getApplication()).checkActivities(true);
        runUntilScreen(100, 1500);
        frames(40);
        tap(196, 218);
        frames(60);
        assertEquals(99, GameScene.pendingCommand);
    }
}
