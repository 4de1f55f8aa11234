/*
 * Plain data holder pairing a level number and label with x and y offsets.
 */
package com.ralrozo.an.brainypanda.world;

public class LevelInfo
{
	public int level;
	public String label;
	public float offsetX, offsetY;
}
