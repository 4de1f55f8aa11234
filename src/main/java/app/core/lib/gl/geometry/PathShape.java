package app.core.lib.gl.geometry;

import java.util.ArrayList;

/**
 * A closed outline: the last point joins back to the first.
 */
public class PathShape {
    public ArrayList<PathPoint> points;

    public PathShape(ArrayList<PathPoint> points) {
        this.points = points;
    }
}
