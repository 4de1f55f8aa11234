/*
 * A plain mutable record: public fields with no methods, which other code reads and writes
 * directly. Only children gets an empty list at construction, while attributes, a raw HashMap,
 * starts null.
 */
package com.ralrozo.an.brainypanda.world;

import com.ralrozo.an.brainypanda.model.PathData;

import java.util.ArrayList;
import java.util.HashMap;

public class Entity 
{	
	public float posX;
	public float posY;
	public float width;	
	public float height;
	public float rotation;
	public float scale;
	public float alpha;
	public float speedX;
	public float speedY;
	public boolean visible;
	public boolean paused;
	public int frameIndex;
	public String title;
	public String message;
	public int lives;
	public int level;
	public int score;
	public int coins;
	public int combo;
	public HashMap attributes;
	public ArrayList<PathData> children=new ArrayList<PathData>();
}
