/*
 * Starts the packs with the background track registered to the shadow media player, then flips the
 * music switch in the pack menu's settings off and on. A create listener catches each new player,
 * and the newest one is taken as the playing track, because the first one has reached END by the
 * time music is switched back on.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.brainypanda.ui.GameScene;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends GameHarness {
    /** The background track plays from the start; the pack menu's settings switch it off and on again. */
    @Test
    public void musicSwitchInPackSettings() {
        final List<ShadowMediaPlayer> tracks = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                tracks.add(shadow);
            }
        });
        // Gives the track's resource URI a 60 s length and no preparation delay, so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/"
                + R.raw.bg_sound), new ShadowMediaPlayer.MediaInfo(60000, 0));

        openPacks();
        frames(30);
        ShadowMediaPlayer track = tracks.get(tracks.size() - 1);
        assertEquals(State.STARTED, track.getState());

        tap(455, 25);           // menu arrow
        frames(40);
        tap(425, 62);           // settings
        frames(40);
        tap(275, 160);          // music off
        // Runs the main looper's posted work for a second, so the switch's stop takes effect
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(GameProgress.isMusicOn());
        assertEquals(State.END, track.getState());

        tap(275, 160);          // music on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(GameProgress.isMusicOn());
        assertEquals(State.STARTED, tracks.get(tracks.size() - 1).getState());
        assertEquals(107, GameScene.getCurrentScreen());
    }
}
