// Stand-in for the studio's private music library (can't be had): a small working replacement on
// android.media.MediaPlayer. One background track, looping; volume fades run on a main-thread
// Handler, and every call is handed to that thread, so the GL thread may call it too. fadeOut
// pauses at the end of the fade and resumeMusic picks up from there; stopMusic releases the track
// and the next play starts it anew. getInstance() is null until MusicService.start.
package com.ralrozo.an.gllibrary.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class MusicPlayer {

    private static final int STEP_MS = 50;
    private static final int NONE = 0, PAUSE = 1, STOP = 2;

    private static MusicPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private int trackId;
    private boolean looping;
    private boolean paused;
    private float volume;
    private float target;
    private float step;
    private int endAction = NONE;

    private final Runnable fader = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            volume += step;
            if ((step >= 0 && volume >= target) || (step < 0 && volume <= target)) {
                volume = target;
            } else {
                handler.postDelayed(this, STEP_MS);
            }
            player.setVolume(volume, volume);
            if (volume == target && endAction == PAUSE) {
                player.pause();
                paused = true;
                endAction = NONE;
            } else if (volume == target && endAction == STOP) {
                release();
            }
        }
    };

    public static MusicPlayer getInstance() {
        return instance;
    }

    static synchronized void start(final Context context, final int resId, final boolean looping) {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                instance.looping = looping;
                instance.prepare(context, resId);
            }
        });
    }

    public void play(final Context context, final int resId, final int fadeMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepare(context, resId);
                if (player == null) {
                    return;
                }
                if (!player.isPlaying()) {
                    player.start();
                }
                paused = false;
                fadeTo(1f, fadeMs, NONE);
            }
        });
    }

    public void playMusic(Context context, int resId, int fadeMs) {
        play(context, resId, fadeMs);
    }

    public void fadeOut(final int fadeMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    fadeTo(0f, fadeMs, PAUSE);
                }
            }
        });
    }

    public void resumeMusic(final int fadeMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == null || (!paused && endAction == NONE)) {
                    return;
                }
                if (paused) {
                    player.start();
                    paused = false;
                }
                fadeTo(1f, fadeMs, NONE);
            }
        });
    }

    public void stopMusic(final int fadeMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    fadeTo(0f, fadeMs, STOP);
                }
            }
        });
    }

    private void prepare(Context context, int resId) {
        if (player != null && trackId == resId) {
            return;
        }
        release();
        // MediaPlayer.create gives null when the track cannot be read; then nothing plays.
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            trackId = resId;
            player.setLooping(looping);
            volume = 0f;
            player.setVolume(0f, 0f);
        }
    }

    private void fadeTo(float to, int fadeMs, int action) {
        handler.removeCallbacks(fader);
        target = to;
        endAction = action;
        step = (to - volume) / Math.max(1, fadeMs / STEP_MS);
        fader.run();
    }

    private void release() {
        handler.removeCallbacks(fader);
        if (player != null) {
            player.release();
        }
        player = null;
        trackId = 0;
        paused = false;
        endAction = NONE;
    }
}
