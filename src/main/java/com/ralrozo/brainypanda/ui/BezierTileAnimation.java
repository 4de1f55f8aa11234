/*
 * Moves a row of tiles along one quadratic Bezier curve from (startX,startY) through
 * (controlX,controlY) to (endX,endY), starting each tile 100 ms after the one before it and
 * growing or shrinking its size from startSize toward endSize. The caller runs one of the four
 * update methods once per frame. Each one draws the tiles, advances them, and hides a tile once it
 * arrives. When the last tile arrives, it calls reset() and returns false for that frame. The
 * tiles share elapsed, speed, angle, prevX and deltaX, so the order of tiles within a frame
 * affects rotation.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;

import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameRenderer;

public class BezierTileAnimation {

	public Context context;
	
	/**
	 * TweenState fields are used for other things here: mode is the sprite id, current is x, speed
	 * is y, time is the current size, and delay is the height passed to drawSprite by the arc,
	 * rotating and slow updates.
	 */
	TweenState tiles[];
	/**
	 * Per-tile position along the curve, from 0 at the start point to 1 at the end point; done
	 * hides a tile once it has arrived.
	 */
	float progress[];
	float elapsed;
	int startSize,endSize;
	/**
	 * Step added to or taken from a tile's size each frame; it grows by frameDelta*0.00025 for
	 * every started tile on every frame, and reset() leaves it as it is.
	 */
	float speed;
	
	float startX,startY,endX,endY;
	/**
	 * Static, so one eased tween is shared by every instance; updateArc reads its progress from
	 * here.
	 */
	public static Tween ease;
	int controlX,controlY;
	float angle,prevX,deltaX;
	boolean done[];
	boolean finished;
	/**
	 * Leaves delay, angle and prevX at zero and does not create the static ease tween, which
	 * updateArc needs.
	 */
	public BezierTileAnimation(int length, int mode,int startSize,int endSize, float startX, float startY, float endX, float endY, int controlX, int controlY)
	{
		this.context = context;
		tiles = new TweenState[length];
		progress = new float[length];
		done = new boolean[length];
		for(int i=0;i<length;i++)
		{
			tiles[i] = new TweenState();
			tiles[i].mode = mode;
			tiles[i].time = startSize;
			done[i]=false;
		}
		this.startX =startX;
		this.startY =startY;
		this.endX = endX;
		this.endY = endY;
		elapsed = 0;
		this.startSize = startSize;
		this.endSize = endSize;
		speed = 1;
		this.controlX = controlX;
		this.controlY = controlY;
	}	
	/**
	 * Sets every tile's delay, which the arc, rotating and slow updates draw as the tile height,
	 * and starts the arc rotation at -90 degrees.
	 */
	public BezierTileAnimation(int length, int mode,int startSize,int endSize,int delay, float startX, float startY, float endX, float endY, int controlX, int controlY)
	{
		this.context = context;
		tiles = new TweenState[length];
		progress = new float[length];
		done = new boolean[length];
		for(int i=0;i<length;i++)
		{
			tiles[i] = new TweenState();
			tiles[i].mode = mode;
			tiles[i].time = startSize;
			tiles[i].delay = delay;
			done[i]=false;
		}
		this.startX =startX;
		this.startY =startY;
		this.endX = endX;
		this.endY = endY;
		elapsed = 0;
		this.startSize = startSize;
		this.endSize = endSize;
		angle = -90.0f;
		prevX = 0;
		deltaX = 0;
		speed = 1;
		// Replaces the shared static tween, so building any instance restarts easing for all of
		// them.
		ease = new Tween();
		this.controlX = controlX;
		this.controlY = controlY;
	}
	
	/**
	 * Arc mode: progress comes from the shared ease tween rather than from frame time, and each
	 * tile turns from -90 to 0 degrees as it travels.
	 */
	public boolean updateArc()
	{
		GameRenderer.getFrameDelta();
		elapsed += GameRenderer.getFrameDelta();
		
		for(int i=0;i<tiles.length;i++)
		{
		// Angle follows progress: 0 gives -90, 0.5 gives -45 and 1 gives 0 degrees.
		angle = -90+ (90 * progress[i]);
		// quadratic Bezier from the start point through the control point to the end point
		tiles[i].current = (1-progress[i])*(1-progress[i])*startX 
				+ 2*(1-progress[i])* progress[i]*controlX+
				progress[i]* progress[i]* endX;
		
		// Same Bezier formula for y, stored in the speed field; at progress 0.5, y = 0.25*startY +
		// 0.5*controlY + 0.25*endY.
		tiles[i].speed = (1-progress[i])*(1-progress[i])*startY 
				+ 2*(1-progress[i])* progress[i]*controlY+
				progress[i]* progress[i]* endY;
		
		// prevX carries over between tiles, so deltaX is the x gap from the tile handled just
		// before this one.
		deltaX = prevX - tiles[i].current;
		prevX = tiles[i].current;
		if(!done [i])
		{
			SpriteRenderer.beginDrawing();
			// Rotates around the sprite's centre (x plus half the size, y plus half the delay
			// height) so the draw below spins in place.
			SceneRenderer.rotateAroundPoint(tiles[i].current + (tiles[i].time/2),
					tiles[i].speed + (tiles[i].delay)/2.0f,
					0,angle,0,0,1);
			System.out.println(" ANGLE ++++ " + angle + " y " + tiles[i].speed + " ff " + progress[i]);
			SpriteRenderer.drawSprite(tiles[i].mode, (float) tiles[i].current+(tiles[i].time/2),
					(float) tiles[i].speed + (tiles[i].delay)/2.0f,
					tiles[i].time,tiles[i].delay,0.5f,0.5f);
			SpriteRenderer.endDrawing();
		}
		// tiles start one after another, 100 ms apart
		if(elapsed >= i * 100 && !done[i])
		{
			progress[i] = BezierTileAnimation.ease.interpolateEased(400.0f, 1.0f, 0.0f, 1.0f, 1.0f, 30);
			
			// Growing sizes follow progress directly; for example startSize 20, endSize 60 and
			// progress 0.5 give 40, clamped to endSize. Shrinking sizes instead lose the
			// accumulated speed each frame.
			if (endSize >= startSize)
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
 		
				tiles[i].time = startSize + (progress[i] * (endSize - startSize));
				if (tiles[i].time >= endSize) tiles[i].time = endSize;
			}
			else
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				
				tiles[i].time -= speed;
				if (tiles[i].time <= endSize) tiles[i].time = endSize;
			}
		}
		// An arrived tile is hidden and restored to startSize, and its progress is set back to 0.
		// Only when the last tile has also arrived does the loop go on to restart everything;
		// otherwise it moves to the next tile.
		if (progress[i] >= 1.0f)
		{
			done[i] = true;
			// Set on the first arrival; reset() does not clear it.
			finished = true;
			tiles[i].time = startSize;
			if(progress[progress.length-1] >= 1)
			{
				progress[i] = 0;
			}
			else
			{
				progress[i] = 0;
				continue;
			}
			// the last tile has arrived: restart the whole animation
			BezierTileAnimation.ease.reset();
			elapsed = 0;
			reset();
			// Returns false only on the restart frame; every other frame returns true.
			return false;
		}
		}
		
		return true;
	}
	
	/**
	 * Rotating mode: progress rises by frame seconds, so each tile crosses the curve in about one
	 * second, and the sizes change by the accumulated speed instead of by progress.
	 */
	public boolean updateRotating()
	{
		float frameS;
		frameS = GameRenderer.getFrameDelta() / 1000.0f;
		elapsed += GameRenderer.getFrameDelta();
		
		for(int i=0;i<tiles.length;i++)
		{
			// The shared angle is 0 while this tile's y is below 20; beyond that it adds deltaX
			// plus half the size on every tile and every frame, so the tiles spin faster as they
			// grow.
			if(tiles[i].speed <20)
			{
				 angle = 0; 
			}
			else
			{
				angle += deltaX + tiles[i].time/2;
			}
		
		tiles[i].current = (1-progress[i])*(1-progress[i])*startX 
				+ 2*(1-progress[i])* progress[i]*controlX+
				progress[i]* progress[i]* endX;
		
		tiles[i].speed = (1-progress[i])*(1-progress[i])*startY 
				+ 2*(1-progress[i])* progress[i]*controlY+
				progress[i]* progress[i]* endY;
		
		deltaX = prevX - tiles[i].current;
		prevX = tiles[i].current;
		if(!done[i])
		{
			SpriteRenderer.beginDrawing();
			SceneRenderer.rotateAroundPoint(tiles[i].current + (tiles[i].time/2),
					tiles[i].speed + (tiles[i].time )/2,
					0,angle,0,0,1);
			
			System.out.println(" ANGLE ++++ " + angle);
			
			SpriteRenderer.drawSprite(tiles[i].mode, (float) tiles[i].current+(tiles[i].time/2),
					(float) tiles[i].speed + (tiles[i].time)/2,
					tiles[i].time,tiles[i].delay,0.5f,0.5f);

			SpriteRenderer.endDrawing();
			
		}
		if(elapsed >= i * 100 && !done[i])
		{
			// Linear progress: with 16 ms frames each step adds 0.016, so a tile arrives after
			// about 63 frames.
			progress[i] = progress[i] + frameS;
			
			if (endSize >= startSize)
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				tiles[i].time += speed;
				if (tiles[i].time >= endSize) tiles[i].time = endSize;
			}
			else
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				tiles[i].time -= speed;
				if (tiles[i].time <= endSize) tiles[i].time = endSize;
			}
		}
		
		if (progress[i] >= 1.0f)
		{
			done[i] = true;
			finished = true;
			tiles[i].time = startSize;
			if(progress[progress.length-1] >= 1)
			{
				progress[i] = 0;
			}
			else
			{
				progress[i] = 0;
				continue;
			}
			// the last tile has arrived: restart the whole animation
			elapsed = 0;
			reset();
			return false;
		}
		}
		
		return true;
	}
	
	/**
	 * Pulse mode: like rotating mode, but without rotation or a begin/end drawing pair, and each
	 * tile is drawn as a square of side time.
	 */
	public boolean updatePulse()
	{
		float frameS;
		frameS = GameRenderer.getFrameDelta() / 1000.0f;
		elapsed += GameRenderer.getFrameDelta();
		for(int i=0;i<tiles.length;i++)
		{
		tiles[i].current = (1-progress[i])*(1-progress[i])*startX 
				+ 2*(1-progress[i])* progress[i]*controlX+
				progress[i]* progress[i]* endX;
		
		tiles[i].speed = (1-progress[i])*(1-progress[i])*startY 
				+ 2*(1-progress[i])* progress[i]*controlY+
				progress[i]* progress[i]* endY;

		if(!done[i])
		SpriteRenderer.drawSprite(tiles[i].mode, (float) tiles[i].current+(tiles[i].time/2),
				(float) tiles[i].speed +(tiles[i].time/2),
				tiles[i].time,tiles[i].time,0.5f,0.5f);

		if(elapsed >= i * 100 && !done[i])
		{
			progress[i] = progress[i] + frameS;
			
			if (endSize >= startSize)
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				tiles[i].time += speed;
				if (tiles[i].time >= endSize) tiles[i].time = endSize;
			}
			else
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				tiles[i].time -= speed;
				if (tiles[i].time <= endSize) tiles[i].time = endSize;
			}
		}
		
		if (progress[i] >= 1.0f)
		{
			done[i] = true;
			finished = true;
			tiles[i].time = startSize;
			if(progress[progress.length-1] >= 1)
			{
				progress[i] = 0;
			}
			else
			{
				progress[i] = 0;
				continue;
			}
			// the last tile has arrived: restart the whole animation
			elapsed = 0;
			reset();
			return false;
		}
		}
		
		return true;
	}
	
	/**
	 * Dividing the frame delta by 700 makes each tile's trip last about 700 ms; the tiles are
	 * drawn unrotated at size time by delay.
	 */
	public boolean updateSlow()
	{
		float frameS;
		frameS = GameRenderer.getFrameDelta() / 700.0f;
		elapsed += GameRenderer.getFrameDelta();
		for(int i=0;i<tiles.length;i++)
		{
		tiles[i].current = (1-progress[i])*(1-progress[i])*startX 
				+ 2*(1-progress[i])* progress[i]*controlX+
				progress[i]* progress[i]* endX;
		tiles[i].speed = (1-progress[i])*(1-progress[i])*startY 
				+ 2*(1-progress[i])* progress[i]*controlY+
				progress[i]* progress[i]* endY;
			
		if(!done[i])
		SpriteRenderer.drawSprite(tiles[i].mode, (float) tiles[i].current+(tiles[i].time/2),
				(float) tiles[i].speed +(tiles[i].time/2),
				tiles[i].time,tiles[i].delay,0.5f,0.5f);
		
		if(elapsed >= i * 100 && !done[i])
		{	
			progress[i] = progress[i] + frameS;
			if (endSize >= startSize)
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				tiles[i].time += speed;
				if (tiles[i].time >= endSize) tiles[i].time = endSize;
			}
			else
			{
				speed += GameRenderer.getFrameDelta() * 0.00025f;
				tiles[i].time -= speed;
				if (tiles[i].time <= endSize) tiles[i].time = endSize;
			}
		}
		
		if (progress[i] >= 1.0f)
		{
			done[i] = true;
			finished = true;
			tiles[i].time = startSize;
			if(progress[progress.length-1] >= 1)
			{
				progress[i] = 0;
			}
			else
			{
				progress[i] = 0;
				continue;
			}
			// the last tile has arrived: restart the whole animation
			elapsed = 0;
			reset();
		
			return false;
		}
		
		}
		
		return true;
	}
	
	/**
	 * Puts every tile back at the curve start, visible and at startSize; elapsed, speed, finished
	 * and the ease tween are left alone, so the update methods zero elapsed themselves.
	 */
	public void reset()
	{
		for(int i=0;i<tiles.length;i++)
		{
			progress[i]=0;
			done[i]=false;
			tiles[i].time = startSize;
			
		}		
	}
}
