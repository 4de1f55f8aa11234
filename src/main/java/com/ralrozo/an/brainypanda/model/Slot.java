package com.ralrozo.an.brainypanda.model;

public class Slot {
	/**
	 * Only active is public; the position and index are visible within this package only.
	 */
	public boolean active;
	float x,y;
	int index;
}
