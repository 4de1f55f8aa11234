/*
 * Copies the shape's points into one flat x,y array, lets Earcut return index triples into that
 * array, and wraps each triple as a Polygon holding the shape's own PathPoint objects, so the
 * triangles share corners with the outline.
 */
package app.core.lib.gl.geometry;

import java.util.ArrayList;
import java.util.List;

import earcut4j.Earcut;

/**
 * Cuts a closed outline into triangles (ear clipping by earcut4j).
 */
public class PathBuilder {

    public ArrayList<Polygon> build(PathShape shape) {
        ArrayList<PathPoint> points = shape.points;
        double[] coords = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            coords[i * 2] = points.get(i).x;
            coords[i * 2 + 1] = points.get(i).y;
        }
        // Three indices into points per triangle.
        List<Integer> indices = Earcut.earcut(coords);
        ArrayList<Polygon> triangles = new ArrayList<Polygon>();
        // The i + 2 bound stops at the last whole triple; a four-point square gives six indices
        // and so two triangles.
        for (int i = 0; i + 2 < indices.size(); i += 3) {
            triangles.add(new Polygon(points.get(indices.get(i)), points.get(indices.get(i + 1)), points.get(indices.get(i + 2))));
        }
        return triangles;
    }
}
