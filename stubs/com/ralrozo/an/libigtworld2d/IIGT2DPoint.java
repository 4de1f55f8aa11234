// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. A fixed-size point array, handed to the engine through cast().
package com.ralrozo.an.libigtworld2d;

public class IIGT2DPoint {
    private final IGT2DPoint[] items;

    public IIGT2DPoint(int count) {
        items = new IGT2DPoint[count];
        for (int i = 0; i < count; i++) {
            items[i] = new IGT2DPoint();
        }
    }

    /** Copies the value of p into slot i, so the caller may reuse p. */
    public void setitem(int i, IGT2DPoint p) {
        items[i].x = p.x;
        items[i].y = p.y;
    }

    public IGT2DPoint getitem(int i) {
        return items[i];
    }

    /** The handle that addShapeAsPolygon, addShapeAsPolyline and rayCast read the points from. */
    public IGT2DPoint cast() {
        IGT2DPoint handle = new IGT2DPoint();
        handle.items = items;
        return handle;
    }
}
