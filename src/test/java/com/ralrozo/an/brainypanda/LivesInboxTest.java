package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;

import com.facebook.FakeGraph;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;

import org.json.JSONObject;
import org.junit.Test;

public class LivesInboxTest extends GameHarness {
    @Test
    public void lifeButtonSendsLivesToFriends() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        runUntilScreen(100, 1500);
        logInFromMenu();
        // the life icon, once slid in: the friends' list (102), all ticked, sent
        frames(60);
        tap(72, 180);
        frames(60);
        tapButton(GameScene.friendsScreen, "checkAllButton");
        tapButton(GameScene.friendsScreen, "sendButton");
        frames(3);
        assertEquals(464, GameRenderer.getMessageCode());
        assertEquals(1, FakeGraph.sentRequests().size());
        JSONObject gift = FakeGraph.sentRequests().get(0);
        assertEquals("Life~1~1", gift.getString("data"));
        assertEquals("200000000000002", gift.getJSONObject("to").getString("id"));
    }

    @Test
    public void inboxAcceptsGiftsAndAnswersAsks() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        FakeGraph.friends.put("300000000000003", "Friend Three");
        FakeGraph.receiveRequest("200000000000002", "Friend Two", "Life~1~1");
        // a second gift from the same friend is a duplicate: deleted on load, not listed
        FakeGraph.receiveRequest("200000000000002", "Friend Two", "Life~1~1");
        FakeGraph.receiveRequest("300000000000003", "Friend Three", "Life~2~1");
        runUntilScreen(100, 1500);
        logInFromMenu();
        frames(60);
        int lives = GameRenderer.playerData.getLives();
        // the messages icon: the inbox (103), all ticked, accepted
        tap(408, 180);
        frames(60);
        Object inbox = field(GameScene.inviteScreen, "leftPanel");
        tapButton(inbox, "checkAllButton");
        tapButton(inbox, "acceptButton");
        frames(10);
        // both requests deleted; the gift gave 2 lives, the ask was answered with a life
        assertEquals(0, FakeGraph.receivedRequests().size());
        assertEquals(lives + 2, GameRenderer.playerData.getLives());
        assertEquals(1, FakeGraph.sentRequests().size());
        assertEquals("300000000000003", FakeGraph.sentRequests().get(0).getJSONObject("to").getString("id"));
    }

    @Test
    public void noLivesShopAsksFriendsForLives() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        runUntilScreen(100, 1500);
        logInFromMenu();
        // out of lives, a level on the map opens the no-lives shop; its ask button the friends' list
        GameRenderer.playerData.setLives(0);
        openMap();
        android.graphics.RectF level = PackMenu.packs[0].layers[0].bounds;
        tap(level.centerX(), level.centerY());
        frames(60);
        tapButton(GameScene.shopScreen, "askLivesButton");
        frames(60);
        Object ask = field(GameScene.shopScreen, "inviteScreen");
        tapButton(ask, "checkAllButton");
        tapButton(ask, "sendButton");
        frames(3);
        assertEquals(1, FakeGraph.sentRequests().size());
        assertEquals("Life~2~1", FakeGraph.sentRequests().get(0).getString("data"));
        assertEquals(464, GameRenderer.getMessageCode());
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
