/*
 * Tests the scores features. The main menu's leaderboard icon shows one screen on
 * GameActivity.fbController. A won level posts the player's stars to ExampleServer and fills the
 * results leaderboard with friends. After login, each friend's score and levels come from
 * ExampleServer.scores and set the friend order. Each test runs harness frames and polls static
 * game state until a condition holds or a frame cap runs out, and only then asserts.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FakeGraph;
import com.google.firebase.perf.network.ExampleServer;
import com.ralrozo.an.brainypanda.world.PackMenu;

import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;

import java.util.List;

import org.junit.Test;

public class ScoresTest extends GameHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
    }

    @Test
    public void leaderboardButtonOpensGameServicesLeaderboard() {
        runUntilScreen(100, 1500);
        // the bottom icons slide in after the play button
        frames(120);
        // The tap hits the leaderboard icon by fixed screen position, so moving that icon makes
        // the tap miss.
        tap(156, 180);
        // Exactly 1 means the single tap showed a single screen.
        assertEquals(1, GameActivity.fbController.screensShown);
    }

    @Test
    public void wonLevelPostsStarsAndLeaderboardListsFriends() throws Exception {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        ExampleServer.stars.put("200000000000002", 12);
        // Starting the player at 0 lets the loop below tell when the win has posted its 3 stars.
        ExampleServer.stars.put(FakeGraph.userId, 0);
        runUntilScreen(100, 1500);
        logInFromMenu();
        openMap();
        openLevel(1);
        frames(60);
        takeItemsAndFinish();
        // the win posts the player's stars; the results' leaderboard asks for the friends' ones
        List<?> rows = (List<?>) field(PackMenu.scoreKeeper, "friendEntries");
        // The loop waits for both results, at most 200 frames: two leaderboard rows and the posted
        // 3 stars.
        for (int i = 0; i < 200 && (rows.size() < 2 || ExampleServer.stars.get(FakeGraph.userId) != 3); i++) {
            frame();
        }
        assertEquals(Integer.valueOf(3), ExampleServer.stars.get(FakeGraph.userId));
        assertEquals(2, rows.size());
        // Each row keeps the name in imageName and the stars in zOrder; the friend with 12 comes
        // ahead of the player ("Me") with 3.
        assertEquals("Friend Two", field(rows.get(0), "imageName"));
        assertEquals(12, field(rows.get(0), "zOrder"));
        assertEquals("Me", field(rows.get(1), "imageName"));
        assertEquals(3, field(rows.get(1), "zOrder"));
    }

    /** After login each friend's score and completed levels are those the game server holds, and the friends are ordered by them. */
    @Test
    public void friendsScoresComeFromTheGameServer() {
        FakeGraph.friends.put("200000000000002", "Friend Two");
        FakeGraph.friends.put("200000000000003", "Friend Three");
        // The value "7 5" ends up as firstSeenTime 7 and friendPicUrl "5", as asserted below.
        ExampleServer.scores.put("200000000000002", "7 5");
        ExampleServer.scores.put("200000000000003", "20 12");
        runUntilScreen(100, 1500);
        logInFromMenu();
        FriendRecord two = FacebookController.getFriendById("200000000000002");
        FriendRecord three = FacebookController.getFriendById("200000000000003");
        for (int i = 0; i < 300 && three.firstSeenTime != 20; i++) {
            frame();
        }
        frames(5);
        assertEquals(7, two.firstSeenTime);
        assertEquals("5", two.friendPicUrl);
        assertEquals(20, three.firstSeenTime);
        assertEquals("12", three.friendPicUrl);
        List<FriendRecord> order = FacebookController.getSortedFriends();
        // Friend Three's 20 places it ahead of Friend Two's 7.
        assertTrue(order.indexOf(three) < order.indexOf(two));
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones,
     * and throws NoSuchFieldException otherwise.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
