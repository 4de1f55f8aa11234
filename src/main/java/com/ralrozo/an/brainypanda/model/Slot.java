package com.ralrozo.an.brainypanda.model;

public class Slot {
	/**
	 * Only isActive is public; the position and index are visible within this package only.
	 */
	public boolean isActive;
	float x,y;
	int index;
}
