/*
 * Touchable sprite button whose bounds setters store position, size and a touch rectangle in
 * design coordinates. onTouch converts screen touches into that space and fires the listener on a
 * down-then-up inside the rectangle. The draw methods render the layer's sprite at normal or
 * pressed size. The pressed flag links touch handling and drawing: while it is set, draws use
 * pressedWidth and pressedHeight, which the bounds setters derive by shrinking the size by 10 or
 * 5.
 */
package com.ralrozo.an.brainypanda.ui;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.gl.sprite.SpriteRenderer;

import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.world.TextStyles;

public class Button2 {
	/**
	 * The two-argument constructor does not store its mode argument, and every bounds setter
	 * resets mode to 0, so mode 1 takes effect only when assigned after the bounds are set.
	 */
	public int mode; // 0-plain single sprite, 1-sprite transformed
	public float x,y,width,height,rotation,alpha,tint,pivotX,pivotY;
	public float pressedWidth,pressedHeight;
	/**
	 * Position captured at the last bounds call; drawLabel's mode-0 sprite uses it instead of x,y
	 * in the scaled-down and pressed branches.
	 */
	public float originX,originY;
	public float scale; // scale setting for transformed sprites
	public boolean pressed; // true when touched
	/**
	 * Sprite layer id passed to every SpriteRenderer call and fixed at construction.
	 */
	int layer;
	/**
	 * Written only by setBoundsFitted, to size the touch rectangle's height.
	 */
	float aspectRatio,fittedHeight;
	/**
	 * Starts false, so a new button ignores touches and draws its disabled form until
	 * setEnabled(true).
	 */
	boolean enabled;
	/**
	 * Touch rectangle in design coordinates tested by onTouch.
	 */
	RectF bounds;
	ButtonListener listener;
	boolean mirrored = false;

	public Button2(int layer,int mode) {
		this.layer = layer;
		bounds = new RectF();
	}
	
	/**
	 * Converts the screen point to design coordinates, truncated to whole units, then runs a
	 * press/release cycle. ACTION_DOWN inside sets pressed; ACTION_UP inside while pressed clears
	 * it and calls the listener; any event outside or while disabled cancels the press. Example:
	 * with bounds 0,0..100,100, down at (50,50) and up at (60,40) fires once, while down inside
	 * and up at (120,40) fires nothing. A listener must be set before an enabled button is
	 * released.
	 */
	public void onTouch(float x,float y,int action) {
		float gx = (int)SpriteRenderer.screenToDesignX(x);
		float gy = (int)SpriteRenderer.screenToDesignY(y);
		if (bounds.contains(gx, gy) && enabled) {
			if (action==MotionEvent.ACTION_DOWN) {pressed = true;}
			if (action==MotionEvent.ACTION_UP && pressed) {pressed = false;listener.onClick(this);}
		} else
			pressed = false;
	}

	/**
	 * Mode 0 draws through drawSpriteTransformed with mirroring and pivot; mode 1 adds rotation,
	 * scale, tint and alpha; other modes draw nothing while enabled. A disabled button goes
	 * through drawAlpha(0).
	 */
	public void draw() {
		if (enabled) {
		if (mode==0) {
 			if (!pressed)
				SpriteRenderer.drawSpriteTransformed(layer,mirrored,x,y,width,height,pivotX,pivotY);
 			if (pressed) 
 				SpriteRenderer.drawSpriteTransformed(layer,mirrored,x,y,pressedWidth,pressedHeight,pivotX,pivotY);
		} else if (mode==1) {
			if (!pressed)
				SpriteRenderer.drawSprite(layer, x, y, width, height, rotation, scale, tint,alpha);
			if (pressed)
				SpriteRenderer.drawSprite(layer, x, y, pressedWidth, pressedHeight, rotation, scale, tint,alpha);
		}
		} else
			drawAlpha(0);
	}
	
	/**
	 * Like draw but multiplies y by yScale. In mode 0 a scale below 1 shrinks the unpressed size
	 * and a scale of 1 or more leaves it unchanged: on 100x50, 0.8 draws 80x40 and 1.5 draws
	 * 100x50. The pressed size ignores scale.
	 */
	public void drawStretched(float scale,float yScale) {
		if (enabled) {
			if (mode==0) {
	 			if (!pressed)
	 				if (scale<1f) {
	 					SpriteRenderer.drawSprite(layer,x,y*yScale,width*scale,height*scale,pivotX,pivotY);
	 				} else
	 					SpriteRenderer.drawSprite(layer,x,y*yScale,width,height,pivotX,pivotY);
	 			if (pressed) 
	 				SpriteRenderer.drawSprite(layer,x,y*yScale,pressedWidth,pressedHeight,pivotX,pivotY);
			} else if (mode==1) {
				if (!pressed)
					SpriteRenderer.drawSprite(layer, x, y*yScale, width, height, rotation, this.scale, tint,alpha);
				if (pressed)
					SpriteRenderer.drawSprite(layer, x, y*yScale, pressedWidth, pressedHeight, rotation, this.scale, tint,alpha);
			}
		} else
			drawAlpha(0);
	}
	
	/**
	 * Like drawStretched but also multiplies x by xScale; a disabled button draws at pressed size
	 * with alpha 0.5, between enableBlend and enableAlphaBlend calls.
	 */
	public void drawScaled(float scale,float xScale,float yScale) {
		if (enabled) {
			if (mode==0) {
	 			if (!pressed)
	 				if (scale<1f) {
	 					SpriteRenderer.drawSprite(layer,x*xScale,y*yScale,width*scale,height*scale,pivotX,pivotY);
	 				} else
	 					SpriteRenderer.drawSprite(layer,x*xScale,y*yScale,width,height,pivotX,pivotY);
	 			if (pressed) 
	 				SpriteRenderer.drawSprite(layer,x*xScale,y*yScale,pressedWidth,pressedHeight,pivotX,pivotY);
			} else if (mode==1) {
				if (!pressed)
					SpriteRenderer.drawSprite(layer, x*xScale, y*yScale, width, height, rotation, this.scale, tint,alpha);
				if (pressed)
					SpriteRenderer.drawSprite(layer, x*xScale, y*yScale, pressedWidth, pressedHeight, rotation, this.scale, tint,alpha);
			}
		} else {
			SpriteRenderer.enableBlend();
			SpriteRenderer.drawSprite(layer,x*xScale,y*yScale,pressedWidth,pressedHeight,0.5f,pivotX,pivotY);
			SpriteRenderer.enableAlphaBlend();
		}
	}
	
	/**
	 * textAlpha is 1 when enabled and 0.8 when disabled and is passed to the sprite. Type 1866
	 * selects font23Outline and any other value selects smallFont20. Enabled text is white and
	 * disabled text is drawn at alpha 0.5. When pressed, the text scale drops by 0.05, so
	 * labelScale 1 with scale 1 gives 0.95.
	 */
	public void drawLabel(String label,float labelX,float labelY,int alignment,float scale,float labelScale,int type,float green) {
		float textAlpha = enabled?1:0.8f;
		// Together with the +3 below, text is drawn at labelY-5.
		float lby = labelY - 8;
		if (this.mode==0) {
		if (!pressed) {
			// The scaled-down branch anchors at the origin from the last bounds call; the
			// full-size branch below uses the current x,y.
			if (scale<1f) {
					SpriteRenderer.drawSprite(layer, originX, originY, this.width*scale, this.height*scale, textAlpha,this.pivotX,this.pivotY);
					if (type==1866) {
						if (enabled)
							TextStyles.font23Outline.drawTextColored(label, labelX, lby+3, labelScale*scale, -3, 0xffffffff, alignment);
						else
							TextStyles.font23Outline.drawTextAlpha(label, labelX, lby+3, labelScale*scale, -3, alignment, 0.5f);
					} else {
						if (enabled)
							TextStyles.smallFont20.drawTextColored(label, labelX, lby+3, labelScale*scale, -3, 0xffffffff, alignment);
						else
							TextStyles.smallFont20.drawTextAlpha(label, labelX, lby+3, labelScale*scale, -3, alignment, 0.5f);
					}
			} else {
					SpriteRenderer.drawSprite(layer,x,y,this.width,this.height,textAlpha,pivotX,pivotY);
					if (type==1866) {
						if (enabled)
							TextStyles.font23Outline.drawTextColored(label, labelX, lby+3, labelScale*scale, -3, 0xffffffff, alignment);
						else
							TextStyles.font23Outline.drawTextAlpha(label, labelX, lby+3, labelScale*scale, -3, alignment, 0.5f);
					} else {
						if (enabled)
							TextStyles.smallFont20.drawTextColored(label, labelX, lby+3, labelScale*scale, -3, 0xffffffff, alignment);
						else
							TextStyles.smallFont20.drawTextAlpha(label, labelX, lby+3, labelScale*scale, -3, alignment, 0.5f);
					}
			}
		}
		// The pressed state draws at pressedWidth x pressedHeight regardless of scale.
		if (pressed) {
			SpriteRenderer.drawSprite(layer, originX, originY, this.pressedWidth, this.pressedHeight, textAlpha,this.pivotX,this.pivotY);
			if (type==1866) {
				if (enabled)
					TextStyles.font23Outline.drawTextColored(label, labelX, lby+3, labelScale*scale-0.05f, -3, 0xffffffff, alignment);
				else
					TextStyles.font23Outline.drawTextAlpha(label, labelX, lby+3, labelScale*scale-0.05f, -3, alignment, 0.5f);
			} else {
				if (enabled)
					TextStyles.smallFont20.drawTextColored(label, labelX, lby+3, labelScale*scale-0.05f, -3, 0xffffffff, alignment);
				else
					TextStyles.smallFont20.drawTextAlpha(label, labelX, lby+3, labelScale*scale-0.05f, -3, alignment, 0.5f);
			}
		}
		} else if (this.mode==1) {
			// Mode 1 draws only the sprite, passing textAlpha as an extra argument; no label text
			// is drawn.
			if (!pressed)
				SpriteRenderer.drawSprite(layer, x, y, width, height, rotation, this.scale, tint,alpha,textAlpha);
			if (pressed)
				SpriteRenderer.drawSprite(layer, x, y, this.pressedWidth, this.pressedHeight, rotation, this.scale, tint,alpha,textAlpha);
			
		}
	}
	
	/**
	 * Ignores mode. The height is passed through GameRenderer.toGameHeight from the scaled width
	 * and height; a disabled button draws unscaled with alpha 0.5.
	 */
	public void drawQuad(float scale) {
		if (enabled) {
			if (!pressed)
				SpriteRenderer.drawSprite(layer,x,y,width*scale, GameRenderer.toGameHeight(width*scale, height*scale),pivotX,pivotY);
			if (pressed) 
				SpriteRenderer.drawSprite(layer,x,y,pressedWidth,GameRenderer.toGameHeight(pressedWidth,pressedHeight),pivotX,pivotY);
		} else
			SpriteRenderer.drawSprite(layer,x,y,width,GameRenderer.toGameHeight(width,height),0.5f,pivotX,pivotY);
	}

	/**
	 * Draws at x,y and normal size with the given alpha; draw and drawStretched pass 0 for
	 * disabled buttons.
	 */
	public void drawAlpha(float _alpha) {
		SpriteRenderer.drawSprite(layer,x,y,width,height,_alpha);
	}
	
	/**
	 * Centered counterpart of draw; disabled buttons are drawn at alpha 0.5 instead of 0.
	 */
	public void drawOutline() {
		if (enabled) {
		if (mode==0) {
 			if (!pressed)
				SpriteRenderer.drawCenteredSprite(layer,x,y,width,height);
 			if (pressed) 
 				SpriteRenderer.drawCenteredSprite(layer,x,y,pressedWidth,pressedHeight);
		} else if (mode==1) {
			if (!pressed)
				SpriteRenderer.drawCenteredSprite(layer, x, y, width, height, rotation, scale, tint,alpha);
			if (pressed)
				SpriteRenderer.drawCenteredSprite(layer, x, y, pressedWidth, pressedHeight, rotation, scale, tint,alpha);
		}
		} else 
			SpriteRenderer.drawCenteredSprite(layer, x, y, width, height, 0.5f);
	}

	/**
	 * Centered, unmirrored transformed draw; in mode 0 rot multiplies the unpressed width and
	 * height, so rot 1 keeps the stored size.
	 */
	public void drawPlain(float rot) {
		if (enabled) {
		if (mode==0) {
 			if (!pressed) {
				SpriteRenderer.drawCenteredSpriteTransformed(layer,false,x,y,width*rot,height*rot,pivotX,pivotY);
 			}
 			if (pressed) 
 				SpriteRenderer.drawCenteredSpriteTransformed(layer,false,x,y,pressedWidth,pressedHeight,pivotX,pivotY);
		} else if (mode==1) {
			if (!pressed) 
				SpriteRenderer.drawCenteredSpriteTransformed(layer,false,x,y,width,height,rotation,scale,tint,alpha);
			if (pressed) {
				SpriteRenderer.drawCenteredSpriteTransformed(layer,false,x,y,pressedWidth,pressedHeight,rotation,scale,tint,alpha);
			}
		}
		} else 
			SpriteRenderer.drawCenteredSpriteTransformed(layer,false,x,y,width,height,0.5f);
	}

	/**
	 * Centered draw with y multiplied by yScale; in mode 0 the rotation argument scales the
	 * unpressed size, while mode 1 uses the stored rotation field instead.
	 */
	public void drawSquashed(float rotation,float yScale) {
		if (enabled) {
			if (mode==0) {
	 			if (!pressed)
	 				SpriteRenderer.drawCenteredSprite(layer,x,y*yScale,width*rotation,height*rotation);
	 			if (pressed) 
	 				SpriteRenderer.drawCenteredSprite(layer,x,y*yScale,pressedWidth,pressedHeight);
			} else if (mode==1) {
				if (!pressed)
					SpriteRenderer.drawCenteredSprite(layer, x, y*yScale, width, height, this.rotation, this.scale, tint,alpha);
				if (pressed)
					SpriteRenderer.drawCenteredSprite(layer, x, y*yScale, pressedWidth, pressedHeight, this.rotation, this.scale, tint,alpha);
			}
		} else
			SpriteRenderer.drawCenteredSprite(layer, x, y*yScale,width, height, 0.5f);
	}
	
	public boolean isEnabled() {return enabled;}
	public void setListener(ButtonListener listener) {this.listener = listener;}
	public void setMirrored(boolean mirrored) {this.mirrored = mirrored;}
	/**
	 * Treats x,y as the top-left corner: (10,20,100,60) gives bounds 10,20..110,80 and a pressed
	 * size of 90x50. Also loads the layer's texture at that size.
	 */
	public void setBounds(float x,float y,float width,float height) {
		this.x = x;this.y = y;this.width = width;this.height = height;
		originX = x;originY = y;
		pressedWidth = width-10;
		pressedHeight = height-10;
		bounds.left = x;bounds.top = y;
		bounds.right = x+width;bounds.bottom = y+height;
		mode = 0;
		SpriteRenderer.loadResourceTexture(layer, width, height);
	}
	
	/**
	 * Pivot fractions place x,y at the pivot point, so left = x - pivotX*width. With pivot 0.5,0.5
	 * at (100,100) and size 40x20, bounds are 80,90..120,110 and the pressed size is 35x15.
	 */
	public void setBoundsWithPivot(float x,float y,float width,float height, float pivotX, float pivotY) {
		this.x = x;this.y = y;this.width = width;this.height = height;
		originX = x;originY = y;
		pressedWidth = width - 5;
		pressedHeight = height - 5;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		bounds.left = x - pivotX*width;
		bounds.top = y - pivotY*height;
		bounds.right = x-pivotX*width+width;
		bounds.bottom = y-pivotY*height+height;
		mode = 0;
        SpriteRenderer.loadResourceTexture(layer, width, height);
	}

	/**
	 * Same as setBounds but does not load a texture.
	 */
	public void setBoundsQuiet(float x,float y,float width,float height) {
		this.x = x;this.y = y;this.width = width;this.height = height;
		originX = x;originY = y;
		pressedWidth = width - 10;
		pressedHeight = height - 10;
		bounds.left = x;bounds.top = y;
		bounds.right = x+width;bounds.bottom = y+height;
		mode = 0;
	}
	
	/**
	 * Same as setBoundsWithPivot but does not load a texture.
	 */
	public void setBoundsPivotQuiet(float x,float y,float width,float height, float pivotX, float pivotY) {
		this.x = x;this.y = y;this.width = width;this.height = height;
		originX = x;originY = y;
		pressedWidth = width - 5;
		pressedHeight = height - 5;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		bounds.left = x - pivotX*width;
		bounds.top = y - pivotY*height;
		bounds.right = x-pivotX*width+width;
		bounds.bottom = y-pivotY*height+height;
		mode = 0;
	}

	/* set bounds, and adjust the touch height to the screen aspect of the width
	 */
	public void setBoundsFitted(float x,float y,float width,float height) {
		this.x = x;this.y = y;this.width = width;this.height = height;
		originX = x;originY = y;
		pressedWidth = width - 5;
		pressedHeight = height - 5;
		// height*aspectRatio/width is the height scaled by the x design-to-screen factor and then
		// converted back with the y factor; the rectangle is centered on x,y. Pivots are left
		// unchanged and no texture is loaded.
		aspectRatio = SpriteRenderer.designToScreenX(width);
		fittedHeight = SpriteRenderer.screenToDesignY(height * aspectRatio / width);
		bounds.left = x - this.width/2;
		bounds.top = y - fittedHeight/2;
		bounds.right = x + this.width/2;
		bounds.bottom = y + fittedHeight/2;
		mode = 0;
	}

	public void setEnabled(boolean enabled) {this.enabled = enabled;}

	/**
	 * mode keeps its default of 0 here.
	 */
	public Button2(int layer) {
		this.layer = layer;
		bounds = new RectF();
	}

}
