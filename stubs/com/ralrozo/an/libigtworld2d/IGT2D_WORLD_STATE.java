// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. World states: only a running world steps.
package com.ralrozo.an.libigtworld2d;

public enum IGT2D_WORLD_STATE {
    IGT2D_WORLD_STATE_BUILDING, IGT2D_WORLD_STATE_RUNNING
}
