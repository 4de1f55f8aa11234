/*
 * Holds a list of scored segments, a point counter and a point array sized ten.
 */
package com.ralrozo.an.brainypanda.model;

import com.ralrozo.an.brainypanda.world.ScoredItem;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;

import java.util.ArrayList;

public class PathData {
	public ArrayList<ScoredItem> segments = new ArrayList<ScoredItem>();
	public int pointCount;
	public IGT2DPoint[] points = new IGT2DPoint[10];
}
