// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. A body's bounding shape: a box in design pixels, used for drawing only.
package com.ralrozo.an.libigtworld2d;

public class IGT2DShape {
    final Box box = new Box();

    public Box getBox() {
        return box;
    }

    public static class Box {
        final Size size = new Size();

        public Size getBoxSize() {
            return size;
        }
    }

    public static class Size {
        float width;
        float height;

        public float getFWidth() {
            return width;
        }

        public float getFHeight() {
            return height;
        }
    }
}
