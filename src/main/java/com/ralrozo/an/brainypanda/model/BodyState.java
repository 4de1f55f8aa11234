/*
 * Plain mutable holder grouping a physics body with speed, position and radius.
 */
package com.ralrozo.an.brainypanda.model;

import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;

public class BodyState {
	float speed;
	IGT2D_Body body;
	public IGT2DPoint position;
	float radius;
	
}
