// Stand-in for the studio's private ad library (can't be had): the interstitial listener type;
// no interstitial ever shows, so it is never called.
package com.ralrozo.an.adlibrary2;

public class IGT_Ad_IntsDataHelper {

    public interface IGT_IntsAdListener {
        void IntsAdDisplayed();
    }
}
