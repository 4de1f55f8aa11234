package app.core.lib.gl.geometry;

/**
 * One corner of an outline or a triangle, in design units.
 */
public class PathPoint {
    public float x;
    public float y;

    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
