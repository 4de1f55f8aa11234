// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Balloon blast kinds.
package com.ralrozo.an.libigtworld2d;

public enum IGT2D_STAOBJ_BALOON_BLAST_TYPE {
    IGT2D_STAOBJ_BALLOON_BLAST_TYPE_BOMB
}
