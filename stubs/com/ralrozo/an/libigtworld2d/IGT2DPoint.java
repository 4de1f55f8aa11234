// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. A point in design pixels (480x320 screen, y up).
package com.ralrozo.an.libigtworld2d;

public class IGT2DPoint {
    float x;
    float y;

    /** Set only on the handle that IIGT2DPoint.cast() returns: all points of that array. */
    IGT2DPoint[] items;

    public float getFX() {
        return x;
    }

    public void setFX(float x) {
        this.x = x;
    }

    public float getFY() {
        return y;
    }

    public void setFY(float y) {
        this.y = y;
    }
}
