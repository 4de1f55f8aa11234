// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Body kinds: ground and static bodies are held in place, dynamic ones fall.
package com.ralrozo.an.libigtworld2d;

public enum IGT2D_BODY_TYPE {
    IGT2D_BODY_TYPE_GROUND, IGT2D_BODY_TYPE_STATIC, IGT2D_BODY_TYPE_DYNAMIC
}
