package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;

import com.facebook.FakeGraph;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.brainypanda.ui.GameScene;

import org.json.JSONObject;
import org.junit.Test;

public class InviteTest extends GameHarness {
    @Test
    public void inviteButtonSendsInvite() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        FakeGraph.picked.add("300000000000003");
        runUntilScreen(100, 1500);
        logInFromMenu();
        // logged in, the menu's Facebook button invites: the friend picked in the dialog gets it
        tap(240, 270);
        frames(3);
        assertEquals(1, FakeGraph.sentRequests().size());
        JSONObject invite = FakeGraph.sentRequests().get(0);
        assertEquals("1~3~1", invite.getString("data"));
        assertEquals(1, GameProgress.getPrefs().getInt(GameScene.inviteFriendsCountKey, 0, true));
        // its id is kept, to ask the server later who took it (each one pays the inviter lives)
        String requestId = invite.getString("id").split("_")[0];
        assertEquals(requestId + "~", activity.getSharedPreferences("facebook_preference", 0).getString("requestIdDetailsPrefKey", ""));
    }
}
