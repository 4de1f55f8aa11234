// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Joint kinds.
package com.ralrozo.an.libigtworld2d;

public enum IGT2D_JOINT_TYPE {
    IGT2D_JOINT_TYPE_REVOLUTE, IGT2D_JOINT_TYPE_ROPE
}
