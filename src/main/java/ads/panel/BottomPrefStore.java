/*
 * Opens the app-private preferences file for the bottom panel and reads its time, count and
 * last-shown values, each defaulting to zero when absent.
 */
package ads.panel;

import android.content.Context;
import android.content.SharedPreferences;

public class BottomPrefStore {
    SharedPreferences prefs;

    public BottomPrefStore(Context context) {
        // The file name differs from the top panel's store, so the two panels keep separate
        // counters under the same keys.
        prefs = context.getSharedPreferences("timePrefBottom", Context.MODE_PRIVATE);
        prefs.edit();
        prefs.getLong("TIME_PREF_KEY", 0);
        prefs.getInt("COUNT_PREF_KEY", 0);
        prefs.getLong("LAST_AD_SHOWN_TIME", 0);
    }
}
