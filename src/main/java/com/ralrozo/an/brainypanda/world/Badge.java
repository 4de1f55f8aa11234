/*
 * Holds a badge's size, position, text label and bounding rectangle.
 */
package com.ralrozo.an.brainypanda.world;

import android.graphics.RectF;

public class Badge
{
	public float height;
	public float width;
	public float posX;
	public float posY;
	
	public String label;
	
	public RectF bounds;
}
