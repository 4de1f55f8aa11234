/*
 * Holds a particle's size, angle and radius. The no-argument constructor sets 250 children, and
 * buildChildren creates that many, each with the given size as both size and radius and angle
 * zero.
 */
package com.ralrozo.brainypanda.ui;

import app.gl.sprite.SpriteRenderer;

public class ParticleSet {
	
	private float size;
	private float angle;
	private float radius;
	
	private ParticleSet[] children;
	
	private int childCount;
	
	public ParticleSet() {
		this.childCount = 250;
	}
	
	/*Child particles */
	public ParticleSet(float w) {
		this.size=w;
	}
	
	public void buildChildren(float size) {
		children = new ParticleSet[this.childCount];
		this.size=size;
		int iSize = children.length;
		for (int i=0;i<children.length;i++) {
			children[i]=new ParticleSet(size);
			children[i].radius=this.size;
			children[i].angle=0;
		}
		
		float w = SpriteRenderer.screenWidth;
		
	}
	
	
	

}
