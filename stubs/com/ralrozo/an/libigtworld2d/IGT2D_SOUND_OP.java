// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. What a SoundCallback is asked to do.
package com.ralrozo.an.libigtworld2d;

public enum IGT2D_SOUND_OP {
    IGT2D_SOUND_OP_PLAY
}
