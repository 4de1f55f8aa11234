// Stand-in for the game services (achievements and leaderboards behind a sign-in), which can't be
// had here: it keeps what the game unlocks and submits in memory.
package app.store;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameServices {
    public final Set<String> unlocked = new HashSet<String>();
    public final Map<String, Integer> scores = new HashMap<String, Integer>();
    public int screensShown;

    public void showNotice(String achievementId, boolean incremental, int steps) {
        unlocked.add(achievementId);
    }

    public void submitScore(String leaderboardId, int score) {
        scores.put(leaderboardId, score);
    }

    public void showLeaderboard() {
        screensShown++;
    }

    public void showAchievements() {
        screensShown++;
    }
}
