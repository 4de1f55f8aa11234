/*
 * Holds one board's path points, hit points and polygon layers, along with scale factors, a level
 * number and a finished flag, all as public fields written by callers.
 */
package com.ralrozo.brainypanda.ui;

import android.graphics.PointF;

import app.core.lib.gl.geometry.Polygon;

import com.ralrozo.an.libigtworld2d.IGT2DPoint;

import java.util.ArrayList;
import java.util.List;

public class BoardData {

	public List<PointF[]> pathPoints = new ArrayList<PointF[]>();
	public List<IGT2DPoint[]> hitPoints = new ArrayList<IGT2DPoint[]>();
	public List<ArrayList<Polygon>> layers = new ArrayList<ArrayList<Polygon>>();
	public float scaleX, scaleY;
	public int level;
	public boolean finished;

}
