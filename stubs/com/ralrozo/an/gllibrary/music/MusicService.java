// Stand-in for the studio's private music library (can't be had): start() sets up the MusicPlayer
// and prepares the track without playing it; loop 1 makes it loop.
package com.ralrozo.an.gllibrary.music;

import android.content.Context;

public class MusicService {

    public static void start(Context context, int resId, int loop) {
        MusicPlayer.start(context, resId, loop == 1);
    }
}
