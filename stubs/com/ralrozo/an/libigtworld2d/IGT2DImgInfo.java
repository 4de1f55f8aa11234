// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. One image of a game info; image id 0 means none.
package com.ralrozo.an.libigtworld2d;

public class IGT2DImgInfo {
    int imgId;

    public int getImgId() {
        return imgId;
    }
}
