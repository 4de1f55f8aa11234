/*
 * Holds a drawable id with a position and a scaled size, and works out its top-left corner from a
 * pivot. After place, width and height hold the pivot point rather than a size.
 */
package com.ralrozo.brainypanda.ui;

import app.gl.sprite.SpriteRenderer;

public class Sprite {
	public float screenY, screenX;
	public int drawableId;
	public float left,top;
	
	public float width,height,scaleW,scaleH;
	
	
	public Sprite(int drawable, float x, float y, float w, float h, float spriteWidth, float spriteHeight){
		screenY = y;screenX = x;
		this.drawableId = drawable;height=h;width=w;
		float[] retDim = SpriteRenderer.toNativeCoords(spriteWidth, spriteHeight);
		this.scaleW = retDim[0];
		this.scaleH = retDim[1];
		// The corner is taken as the stored width or height minus half the native size, with 3
		// added to the top.
		this.left = width-scaleW/2;
		this.top = height-scaleH/2 +3;
		
	}
	
	public float xAt(float percent) {
		// Scales the fraction by the sprite width divided by screenX.
		return left + scaleW * percent/screenX; 
	}


	public float yAt(float percent) {
		return top +  scaleH * percent/screenY;
	}

	/**
	 * Example: place(240, 160, 180, 120, 0.5, 0.5) gives left 240 - 90 = 150 and top 160 - 60 + 3
	 * = 103.
	 */
	public void place(float screenX, float screenY, float targetW, float targetH, float percentW, float percentH) {
		this.scaleW = targetW;
		this.scaleH = targetH;
		this.left = screenX-targetW*(percentW);
		this.top = screenY-targetH*(percentH)+3;
		height=screenY;
		width =screenX;
		
	}	
		
		
}
