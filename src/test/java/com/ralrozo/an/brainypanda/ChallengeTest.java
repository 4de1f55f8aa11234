package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;

import com.facebook.FakeGraph;
import com.google.firebase.perf.network.ExampleServer;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.ChallengeListPanel;
import com.ralrozo.brainypanda.ui.GameScene;

import app.social.facebook.FacebookController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ChallengeTest extends LevelHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
    }

    @Test
    public void resultsChallengeButtonSendsChallenge() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        FakeGraph.friends.put("200000000000003", "Friend Three");
        FakeGraph.friends.put("200000000000004", "Friend Four");
        runUntilScreen(100, 1500);
        logInFromMenu();
        openMap();
        // a won level's results (the first level offers no challenge)
        openLevel(1);
        takeItemsAndFinish();
        frames(200);
        tapButton(PackMenu.scoreKeeper, "challengeButton");
        frames(60);
        Object screen = field(PackMenu.scoreKeeper, "challengeScreen");
        // the second and third friends of the list, ticked one by one
        List<String> friends = new ArrayList<String>(FacebookController.getAllFriendNames());
        tapFriendRow(screen, 1);
        tapFriendRow(screen, 2);
        assertEquals(friends.subList(1, 3), field(screen, "selectedIds"));
        tapButton(screen, "sendButton");
        frames(10);
        // a game request to each, and the challenge on the server (method 2)
        assertEquals(2, FakeGraph.sentRequests().size());
        JSONObject sent = FakeGraph.sentRequests().get(0);
        assertEquals("Challenge~4~0~1", sent.getString("data"));
        assertEquals(friends.get(1), sent.getJSONObject("to").getString("id"));
        ExampleServer.Challenge challenge = ExampleServer.challenges.get(sent.getString("id").split("_")[0]);
        assertEquals(FakeGraph.userId, challenge.from);
        assertEquals(Integer.valueOf(0), challenge.status.get(friends.get(1)));
    }

    /** Taps the tick of row n (0-based) of the challenge list: rows start 5 below its scrollY, rowHeight apart. */
    private void tapFriendRow(Object list, int n) {
        tap(237, (Float) field(list, "scrollY") + 5 + n * (Float) field(list, "rowHeight"));
        frames(20);
    }

    @Test
    public void inboxChallengeIsAcceptedPlayedAndClaimed() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        // Friend Two challenged the player to pack 0, level 0 (method 2 on the server, a type 4 app request).
        String request = FakeGraph.receiveRequest("200000000000002", "Friend Two", "Challenge~4~0~0");
        String postId = request.split("_")[0];
        ExampleServer.Challenge challenge = new ExampleServer.Challenge();
        challenge.from = "200000000000002";
        challenge.detail = "Challenge~4~0~0";
        challenge.status.put(FakeGraph.userId, 0);
        challenge.statusTime.put(FakeGraph.userId, System.currentTimeMillis());
        ExampleServer.challenges.put(postId, challenge);
        runUntilScreen(100, 1500);
        logInFromMenu();
        frames(60);
        int coins = GameRenderer.playerData.getCoins();
        tap(408, 180);
        frames(60);
        // the inbox opens on its Challenges tab: accept (method 4), then play
        ChallengeDialog row = ChallengeListPanel.challengeCache.get(postId);
        tapButton(row, "acceptButton");
        frames(30);
        assertEquals(Integer.valueOf(1), challenge.status.get(FakeGraph.userId));

        tapButton(row, "playButton");
        waitForPanda();
        // won as the first level is: the chalk piece, one stroke over the spikes, the panda
        tap(430, 170);
        drawStroke(280, 360, 210);
        startPanda();
        for (int i = 0; i < 1500 && challenge.status.get(FakeGraph.userId) != 2; i++) {
            frame();
        }
        frames(10);
        // claimed (method 3) within the 24 h: the win credits are paid and counted, the request is gone
        assertEquals(Integer.valueOf(2), challenge.status.get(FakeGraph.userId));
        assertEquals(0, FakeGraph.receivedRequests().size());
        assertEquals(coins + row.challenge.dayCount, GameRenderer.playerData.getCoins());
        assertEquals(row.challenge.dayCount, FacebookController.getChallengeCoinsWon());
        assertEquals(1, FacebookController.getTotalChallengeCount());
        assertEquals(1, activity.getSharedPreferences("facebook_preference", 0).getInt("challengeWinWithinTimeCredits", 0));
        // back on the menu, over the inbox it was started from
        assertEquals(100, GameScene.getCurrentScreen());
        assertEquals(103, GameScene.pendingCommand);
        tapButton(GameScene.inviteScreen, "closeButton");
        frames(40);
        assertEquals(99, GameScene.pendingCommand);
    }
}
