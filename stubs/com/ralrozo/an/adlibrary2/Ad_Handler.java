// Stand-in for the studio's private ad library (can't be had): no ad is ever ready, so nothing
// shows. hasInternetConn is a real connectivity check, since buttons other than ads depend on it.
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Ad_Handler {

    public static boolean hasInternetConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ad_ints_displayAd() {
    }

    public static void ad_ints_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener listener) {
    }
}
