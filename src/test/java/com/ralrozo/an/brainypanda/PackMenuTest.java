/*
 * Drives the pack menu screen with taps and checks three things: its locked-pack notice, the sound
 * switch in settings, and the help and about panels. Private state is read through reflection: the
 * screen's boolean flags by name, and the sound player's static pool, whose shadow records which
 * sounds played. Each test opens the packs first and checks that screen 107 is still current where
 * it matters.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.PackMenuScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class PackMenuTest extends GameHarness {
    private PackMenuScreen packs() {
        return renderer.sceneController.mainScreen.packMenuScreen;
    }

    /**
     * Reads a private boolean field of the current pack menu screen; a wrong name fails the test
     * with an AssertionError rather than a checked exception.
     */
    private boolean flag(String name) {
        try {
            java.lang.reflect.Field f = PackMenuScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(packs());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the corner menu with the arrow and waits for its icons. */
    private void openCornerMenu() {
        tapButton(packs(), "arrowButton");
        frames(65);
    }

    @Test
    public void lockedPackShowsNoticeAndStays() {
        openPacks();
        assertTrue(PackMenu.packs[1].enabled);
        // The pack's startX plus the screen's scroll gives the on-screen x of the second pack.
        tap(PackMenu.packs[1].startX + packs().scrollX, 170);
        frames(25);
        assertTrue(flag("completePending"));
        assertEquals(0, PackMenuScreen.getCurrentPack());
        // it goes by itself after a hold of 5 s
        long shown = System.currentTimeMillis();
        // The 10 s bound makes a notice that never goes away fail at the asserts instead of
        // hanging; the 4500 below leaves slack under the 5 s hold.
        while (flag("completePending") && System.currentTimeMillis() - shown < 10000) {
            frame();
        }
        assertFalse(flag("completePending"));
        assertTrue(System.currentTimeMillis() - shown > 4500);
        assertEquals(107, GameScene.getCurrentScreen());
    }

    /** The sound switch in settings silences the game's sounds and brings them back (music: MusicTest). */
    @Test
    public void settingsSoundSwitch() throws ReflectiveOperationException {
        openPacks();
        java.lang.reflect.Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // The pool is static, so the field is read with a null owner.
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
        openCornerMenu();
        tapButton(packs(), "settingsIconButton");
        frames(45);
        tapButton(packs(), "soundToggle");
        assertFalse(GameProgress.isSoundOn());
        // Drops the sounds played so far, so only the close tap below is checked for the click.
        sounds.clearPlayed();
        tapButton(packs(), "closeAlertButton");
        frames(40);
        assertFalse(flag("settingsOpen"));
        assertFalse(sounds.wasResourcePlayed(R.raw.btn_click));

        openCornerMenu();
        tapButton(packs(), "settingsIconButton");
        frames(45);
        tapButton(packs(), "soundToggle");
        assertTrue(GameProgress.isSoundOn());
        tapButton(packs(), "closeAlertButton");
        assertTrue(sounds.wasResourcePlayed(R.raw.btn_click));
    }

    @Test
    public void helpAndAboutOpenAndBackClosesThem() {
        openPacks();
        openCornerMenu();
        tapButton(packs(), "helpButton");
        assertTrue(flag("helpOpen"));
        // Back closes the panel at once, with no frames run.
        activity.onBackPressed();
        assertFalse(flag("helpOpen"));
        frames(40);
        openCornerMenu();
        tapButton(packs(), "infoButton");
        assertTrue(flag("infoOpen"));
        activity.onBackPressed();
        assertFalse(flag("infoOpen"));
        assertEquals(107, GameScene.getCurrentScreen());
    }
}
