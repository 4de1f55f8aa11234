package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ads.util.MoreGamesAd;

import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

public class MoreGamesTest extends GameHarness {
    /**
     * The menu's more-games button opens the panel over the game with the studio's list page; back
     * closes it. The game runs here for the second time in its process (left, then opened again).
     */
    @Test
    public void moreGamesPanelOpensAndCloses() {
        controller.pause().stop().destroy();
        startGame();
        runUntilScreen(100, 1500);
        // a later start offers the Facebook connection (101) once the menu is in: back dismisses it
        for (int i = 0; i < 200 && GameScene.pendingCommand != 101; i++) {
            frame();
        }
        assertEquals(101, GameScene.pendingCommand);
        activity.onBackPressed();
        frames(40);
        ViewGroup root = (ViewGroup) activity.view.getParent();
        int children = root.getChildCount();

        tap(25, 25);
        assertTrue(MoreGamesAd.isVisible());
        assertEquals(children + 1, root.getChildCount());
        View panel = root.getChildAt(children);
        WebView page = findWebView(panel);
        assertEquals("https://adserver.example/mobileads/moregames/an/an_moregames_v2.php?src=brainypanda&insts="
                + MoreGamesAd.installedGames + "&w=" + GameActivity.screenWidth, shadowOf(page).getLastLoadedUrl());
        // a game's store link opens the store app, also where the link ends at the game's id
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://play.google.com/store/apps/details?id=com.example.game", null);
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        assertFalse(MoreGamesAd.isVisible());
        assertNull(panel.getParent());
    }
}
