/*
 * Runs an Android CountDownTimer and, on each tick, turns the remaining milliseconds into an "Hh
 * Mm" string that getTimeText returns. That string is empty until the first tick.
 */
package app.social.facebook;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class ChallengeTimer extends CountDownTimer {
    private String timeText = "";

    public String getTimeText() {
        return timeText;
    }


    /**
     * The context argument is not stored; both constructors only pass the duration and tick
     * interval to CountDownTimer.
     */
    public ChallengeTimer(long millisInFuture, long countDownInterval,
                          Context context) {
        super(millisInFuture, countDownInterval);
    }

    public ChallengeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 3 723 000 ms gives hours 1, minutes 62 − 60 = 2 and seconds 3 723 − 3 720 = 3,
        // so timeText is "1h 2m". Hours are not capped at 24: 90 000 000 ms gives "25h 0m".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        timeText = hours  + "h " + minutes + "m";
        String text = "";
        String textMin = "";
        String textHr = "";
        // The zero-padded strings built below stay local; only timeText leaves onTick.
        if (seconds <= 9) {
            text = "0" + seconds;
        } else {
            text = "" + seconds;
        }
        if (minutes <= 9) {
            textMin = "0" + minutes;
        } else {
            textMin = "" + minutes;
        }
        if (hours <= 9) {
            textHr = "0" + hours;
        } else {
            textHr = "" + hours;
        }

        String time = textMin + " " + ": " + text;
    }
}
