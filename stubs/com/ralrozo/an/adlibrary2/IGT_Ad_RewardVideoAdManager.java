// Stand-in for the studio's private ad library (can't be had): no reward video is ever available,
// so none shows and no reward is given.
package com.ralrozo.an.adlibrary2;

import com.google.android.gms.ads.a0.a_2;

public class IGT_Ad_RewardVideoAdManager {

    public interface VideoRewardListener {
        void rewardForVideoAd(a_2 reward);

        void rewardedVideoAdClosed();
    }

    public static boolean isRewardVideoAvailable() {
        return false;
    }

    public static void cacheRewardVideo() {
    }

    public static boolean getRewardVideoAdStatus() {
        return false;
    }

    public static String getRemainingTime() {
        return "00:00";
    }

    public static void ShowRewardVideo() {
    }

    public static void setVideoRewardListner(VideoRewardListener listener) {
    }
}
