/*
 * Texture and shader ids start at -1 and flags at 0 until a caller sets them.
 */
package com.ralrozo.brainypanda.ui;

public class SpriteIndex {
	public int textureId;
	public int shaderId;
	public int flags;
	public SpriteIndex()
	{
		textureId = -1;
		shaderId = -1;
		flags = 0;
	}
}
