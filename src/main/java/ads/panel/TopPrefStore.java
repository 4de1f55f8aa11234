/*
 * Opens the app-private preferences file for the top panel and reads its time, count and
 * last-shown values, each defaulting to zero when absent.
 */
package ads.panel;

import android.content.Context;
import android.content.SharedPreferences;

public class TopPrefStore {
    SharedPreferences prefs;

    public TopPrefStore(Context context) {
        // Uses a different file name from the bottom store, so the two panels' counters stay
        // separate.
        prefs = context.getSharedPreferences("timePrefTop", Context.MODE_PRIVATE);
        prefs.edit();
        prefs.getLong("TIME_PREF_KEY", 0);
        prefs.getInt("COUNT_PREF_KEY", 0);
        prefs.getLong("LAST_AD_SHOWN_TIME", 0);
    }
}
