package com.ralrozo.an.brainypanda.world;

import com.ralrozo.an.libigtworld2d.IGT2DPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Copies input vertices into pathPoints and hands the whole path to QuadGenerator.
 */
public class PolygonQuadBuilder {

	// The array of all anchor points
	ArrayList<IGT2DPoint> pathPoints = new ArrayList<IGT2DPoint>();
	QuadGenerator quadGenerator = new QuadGenerator();
	IGT2DPoint scratchPoint;

	public LinkedHashMap<Integer, IGT2DPoint[]> generateQuads(
			IGT2DPoint[] vertices, float segmentThick) {
		// One or two vertices are copied as they are. An empty array throws
		// ArrayIndexOutOfBoundsException at vertices[0].
		if (vertices.length <= 2) {
			// Add the first point
			scratchPoint = new IGT2DPoint();
			scratchPoint.setFX(vertices[0].getFX());
			scratchPoint.setFY(vertices[0].getFY());
			pathPoints.add(scratchPoint);
			// Add a second point for a segment
			if (vertices.length == 2) {
				scratchPoint = new IGT2DPoint();
				scratchPoint.setFX(vertices[1].getFX());
				scratchPoint.setFY(vertices[1].getFY());
				pathPoints.add(scratchPoint);
			}
		} else {
			// More than two vertices: add each one in turn, logging the
			// angle to the next one
			for (int v = 0; v < vertices.length;) {
				// add the current point to the path
				scratchPoint = new IGT2DPoint();
				scratchPoint.setFX(vertices[v].getFX());
				scratchPoint.setFY(vertices[v].getFY());
				pathPoints.add(scratchPoint);
				if (v != vertices.length - 1) {
					for (int k = v + 1; k < vertices.length; k++) {
						// Check if the next point is the last
						if (k == vertices.length - 1) {
							// just add it to the path since it is the end
							scratchPoint = new IGT2DPoint();
							scratchPoint.setFX(vertices[k].getFX());
							scratchPoint.setFY(vertices[k].getFY());
							pathPoints.add(scratchPoint);
							v = k + 1;
						} else {
							// Compute angle
							double angle = Math
									.atan2(
											vertices[k].getFY()
													- vertices[v].getFY(),
											vertices[k].getFX()
													- vertices[v].getFX())
									* 180 / Math.PI;
							System.out.println("  +++ ANGLE " + angle);

							System.out.println("  +++ IN ADD " + angle);
							v = k;
							break;
						}
					}
				}
			}
		}

		for (int p = 0; p < pathPoints.size(); p++) {
			System.out.println(" +++++ quads " + pathPoints.get(p).getFX()
					+ " " + pathPoints.get(p).getFY());
		}
		return quadGenerator.buildQuads(pathPoints, segmentThick);

	}

}
