/*
 * Tests whether a point lies in a rectangle or in copies of it shifted to the right.
 */
package com.ralrozo.an.brainypanda.world;

import android.graphics.RectF;

public class HitBox {

	public float x, y;

	public int level, kind;

	public String label;

	public float width, height;

	public HitBox() {

	}

	public boolean hitTest(ScoredItem item) {

		RectF tmpRect = new RectF(x, y, x + width, y + height);

		// item.value serves as x and item.score as y. With x 100 and width 20 the four tests span
		// 100 to 156, so x 130 misses this box but hits the 12-pixel shift.
		if (tmpRect.contains(item.value, item.score))
			return true;

		RectF tmpRect1 = new RectF(x + 12, y, x + width + 12, y + height);

		if (tmpRect1.contains(item.value, item.score))
			return true;

		RectF tmpRect2 = new RectF(x + 24, y, x + width + 24, y + height);

		if (tmpRect2.contains(item.value, item.score))
			return true;

		RectF tmpRect3 = new RectF(x + 36, y, x + width + 36, y + height);

		if (tmpRect3.contains(item.value, item.score))
			return true;

		return false;
	}
}
