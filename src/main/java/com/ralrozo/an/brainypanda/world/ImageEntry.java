/*
 * Holds one image's path, name, bitmap and z-order, and compares entries by z-order so sorting
 * puts lower values first.
 */
package com.ralrozo.an.brainypanda.world;

import android.graphics.Bitmap;

public class ImageEntry implements Comparable<ImageEntry> {
	String imagePath;
	String imageName;
	Bitmap bitmap;
	int zOrder;

	@Override
	public int compareTo(ImageEntry another) {
		if (this.zOrder == another.zOrder) {
			return 0;
		} else if (this.zOrder > another.zOrder) {
			return 1;
		} else {
			return -1;
		}
	}
}
