// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Kinds of game info that CreateFMGI makes.
package com.ralrozo.an.libigtworld2d;

public enum IGT2D_FMGI_TYPE {
    IGT2D_FMGI_TYPE_DYNOBJ, IGT2D_FMGI_TYPE_STAOBJ, IGT2D_FMGI_TYPE_GROUND
}
