/*
 * Checks the privacy consent prompt over the menu: its policy button adds a web overlay showing
 * the policy page, back removes it, and OK marks the policy accepted and clears the pending
 * command.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrozo.an.brainypanda.layout.PrivacyPolicyOverlay;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.PrivacyScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrivacyTest extends GameHarness {
    /**
     * Runs once before the class's tests start the game, so the property is already set when it is
     * read; the after-class hook clears it for later classes in the same JVM.
     */
    @BeforeClass
    public static void remoteAsksForPolicy() {
        System.setProperty("brainypanda.remoteVersionPart3", "1");
    }

    @AfterClass
    public static void clearFlag() {
        System.clearProperty("brainypanda.remoteVersionPart3");
    }

    /** The consent prompt (107) comes over the menu; its button opens the policy page, back closes it, OK accepts. */
    @Test
    public void policyOverlayThenAccept() {
        runUntilScreen(100, 1500);
        frames(30);
        assertEquals(107, GameScene.pendingCommand);

        tap(240, 160);
        assertTrue(PrivacyPolicyOverlay.isShowing);
        ViewGroup root = (ViewGroup) activity.view.getParent();
        // The overlay is the newest child of the game view's parent.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        WebView page = findWebView(overlay);
        assertEquals("https://studio.example/fb/app_privacy_policy_noscores.html", shadowOf(page).getLastLoadedUrl());

        activity.onBackPressed();
        assertFalse(PrivacyPolicyOverlay.isShowing);
        assertNull(overlay.getParent());

        // The OK button, below the policy button at y 160.
        tap(240, 202);
        frames(60);
        assertTrue(PrivacyScreen.isPolicyAccepted());
        assertEquals(99, GameScene.pendingCommand);
    }
}
