/*
 * Tests the mail share from the main menu. The share button raises command 100 with the share
 * overlay, and the mail button starts an ACTION_SENDTO "mailto:" Intent. The reward life is
 * granted only after the activity is stopped and restarted. Share state 5 moves 1, 2, 3 and stays
 * at 3 when the player shares again.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

public class ShareTest extends GameHarness {
    /** Menu share button → share overlay → mail: the mail Intent goes out, and a life comes once the player is back. */
    @Test
    public void mailShareGrantsLifeAfterReturn() {
        runUntilScreen(100, 1500);
        frames(60);
        tapButton(renderer.sceneController.mainScreen, "shareButton");
        frames(40);
        assertTrue(GameScene.commandActive);
        assertEquals(100, GameScene.pendingCommand);
        int lives = GameRenderer.playerData.getLives();
        // State 1 before mailing, 2 once the mail went out, 3 after the reward; the life comes
        // only with the step to 3.
        assertEquals(1, GameActivity.shareManager.getShareState((byte) 5));

        tapButton(GameScene.shareScreen, "mailButton");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        frames(5);
        assertEquals(2, GameActivity.shareManager.getShareState((byte) 5));
        assertEquals(lives, GameRenderer.playerData.getLives());

        // Stopping and restarting the activity imitates leaving for the mail app and coming back,
        // which is when the life is granted.
        controller.pause().stop();
        controller.restart().resume();
        frames(5);
        assertEquals(lives + 1, GameRenderer.playerData.getLives());
        assertEquals(3, GameActivity.shareManager.getShareState((byte) 5));

        // sharing again by mail goes out, but gives no second life
        tapButton(GameScene.shareScreen, "mailButton");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().stop();
        controller.restart().resume();
        frames(5);
        // With the state already at 3, the second round trip leaves lives at lives + 1.
        assertEquals(lives + 1, GameRenderer.playerData.getLives());
        assertEquals(3, GameActivity.shareManager.getShareState((byte) 5));
    }
}
