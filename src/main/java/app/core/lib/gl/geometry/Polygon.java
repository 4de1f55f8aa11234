/*
 * Holds references to three corners and hands back the same objects, so moving a returned point
 * also moves that corner in the outline it came from.
 */
package app.core.lib.gl.geometry;

/**
 * One triangle of a triangulated outline, as PathBuilder returns it.
 */
public class Polygon {
    private PathPoint first;
    private PathPoint second;
    private PathPoint third;

    public Polygon(PathPoint first, PathPoint second, PathPoint third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public PathPoint getFirst() {
        return first;
    }

    public PathPoint getSecond() {
        return second;
    }

    public PathPoint getThird() {
        return third;
    }
}
