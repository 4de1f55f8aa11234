/*
 * Orders FriendRecord values newest first: compare passes rhs's firstSeenTime, boxed as Float,
 * against lhs's.
 */
package app.social.facebook;

import java.util.Comparator;

public class ChallengeComparator implements Comparator<FriendRecord> {
    @Override
    public int compare(FriendRecord lhs, FriendRecord rhs) {
        Float left = (float)lhs.firstSeenTime;
        return Float.valueOf(rhs.firstSeenTime).compareTo(left);
    }
}
