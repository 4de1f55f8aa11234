// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. The game overrides play(); the world calls it after a step for each new
// contact of a body whose game info has sounds.
package com.ralrozo.an.libigtworld2d;

public class SoundCallback {
    public SoundCallback() {
    }

    /** soundId is one of the body's added sounds, impulse the contact's normal impulse (kg px/s). */
    public void play(IGT2D_SOUND_OP opType, int soundId, float impulse) {
    }
}
