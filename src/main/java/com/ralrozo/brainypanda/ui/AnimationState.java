/*
 * Plain mutable record for one animated element that callers read and write directly; the
 * constructor seeds position, layer, the active and dirty flags and two fresh tweens.
 */
package com.ralrozo.brainypanda.ui;

public class AnimationState {
	public int startX;
	public int startY;
	public int width;
	public int height;
	public int layer;
	public float alpha;
	public int frame;
	public int count;
	public boolean active;
	public boolean dirty;
	public boolean selected;
	public boolean visible;
	public boolean enabled;
	public boolean pressed;
	public Tween[] tweens;
	public Layer[] layers;
	public boolean purchased;
	public AnimationState(int x, int y, int z, int aspect)
	{
		startX = x;
		startY = y;
		layer = z;
		dirty = false;
		active = true;
		
		// Exactly two tweens are built here, so callers can use tweens[0] and tweens[1] without
		// null checks.
		tweens = new Tween[2];
		for(int i=0;i<tweens.length;i++)
			tweens[i] = new Tween();
	
	}
}
