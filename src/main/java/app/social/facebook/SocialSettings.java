/*
 * SocialSettings holds per-user login and timing values plus a ChallengeTimer. The timer runs for
 * timerDays days and ticks every 1000 ms.
 */
package app.social.facebook;

import android.content.Context;

public class SocialSettings {

    public String userId = null;
    public String userName = null;
    public String userToken = null;
    public String userEmail = null;
    public int dayCount = 0;
    public int retryCount = 0;
    public int loginCount = 0;
    public boolean isEnabled = false;
    public boolean isReady = false;
    public long lastCheckTime = 0;
    public long lastInviteTime = 0;
    public ChallengeTimer timer = null;
    public float scaleX;
    public float scaleY;

    public SocialSettings(Context context, int timerDays){
        // The long type keeps timerDays * oneDayMillis from overflowing int. For example, 3 days
        // is 259,200,000 ms.
        long oneDayMillis = 24 * 60 * 60 * 1000;
        timer = new ChallengeTimer(timerDays * oneDayMillis, 1000, context);
    }
}
