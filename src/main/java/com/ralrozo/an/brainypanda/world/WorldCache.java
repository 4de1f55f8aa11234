/*
 * Holds per-level data: a level name, an optional background, integer-keyed maps of bodies, joints
 * and images, and three counters that start at zero.
 */
package com.ralrozo.an.brainypanda.world;

import java.util.HashMap;

public class WorldCache {

	public String levelName;
	public HitBox background = null;
	public HashMap<Integer, LevelInfo> bodies = new HashMap<Integer, LevelInfo>();
	public HashMap<Integer, HitBox> joints = new HashMap<Integer, HitBox>();
	public HashMap<Integer, Badge> images = new HashMap<Integer, Badge>();
	
	public int bodyTotal = 0;
	public int fixtureTotal = 0;
	public int jointTotal = 0;

}
