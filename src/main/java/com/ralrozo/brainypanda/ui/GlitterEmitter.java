/*
 * Draws glitter sprites with additive blending, then restores alpha blending afterwards. The
 * rectangle constructor scatters particles with random start and target points for drawMoving,
 * where each particle slides toward its target while shrinking. The circle constructor places
 * particles around a centre for drawTwinkling, where each particle grows, shrinks, then respawns
 * at a new random spot with a new size and duration. Each particle's angle field holds its peak
 * size.
 */
package com.ralrozo.brainypanda.ui;

import com.ralrozo.an.brainypanda.R;

import app.gl.sprite.SpriteRenderer;

import java.util.ArrayList;

public class GlitterEmitter {
	
	/**
	 * The circle constructor stores its radius in radius when radial is true and in fixedRadius
	 * otherwise. drawTwinkling's useRadius flag must match, or respawns use the field left at 0
	 * and collapse onto the centre.
	 */
	float centerX,centerY,radius,fixedRadius;
		
	ArrayList < GlitterParticle> particles;
	boolean radial = false;
	/**
	 * The box is centred on (cX,cY); for example cX 240 and w 100 give x values from 190 up to
	 * 290. Because the loop compares i with a float, a count of 3.5 makes 4 particles.
	 */
	public GlitterEmitter(float cX, float cY, float w, float h, float max, float count)
	{
		particles = new ArrayList <GlitterParticle>();
		float x,y,dx,dy;
		x = cX - w/2;
		y = cY - h/2;
		dx = x + w;
		dy = y + h;
		
		for(int i=0;i<count;i++)
		{
			GlitterParticle p = new GlitterParticle();
			// Peak size is drawn from [5,max), and the int duration from 50 to 99.
			p.angle = randomFloat(5,max);
			p.duration = randomInt(50,100);
			p.position.value = randomFloat(x,dx);
			p.position.score = randomFloat(y,dy);
			p.target.value = randomFloat(x,dx);
			p.target.score = randomFloat(y,dy);
			particles.add(p);
		}
	}

	
	/**
	 * Peak sizes are 4 to 6 and durations are 1 to 3, because randomInt truncates and never
	 * reaches its max.
	 */
	public GlitterEmitter(float cX, float cY, float radius, float count, boolean radial)
	{
		particles = new ArrayList <GlitterParticle>();
		this.centerX = cX;
		this.centerY = cY;
		
		if(radial)
		{ this.radius = radius;
			
		}
		else
		fixedRadius = radius;
		
		for(int i=0;i<count;i++)
		{
			GlitterParticle p = new GlitterParticle();
			p.angle = randomInt(4,7);
			p.duration = randomInt(1,4);
			if(radial)
			{
				this.radius = radius;
				double angleInDegrees = randomFloat(0,360);
				double angleInRadians = Math.toRadians(angleInDegrees );
				p.position.value = (float) ( centerX + this.radius * Math.cos(angleInRadians));
				p.position.score = (float) ( centerY + this.radius * Math.sin(angleInRadians));
				
			}
			else
			{
				fixedRadius = radius;
				// x and y use two independent random angles, so points fall inside the square
				// around the circle rather than on it; cos 0 with sin 90 degrees gives the corner
				// (cX+r, cY+r).
				p.position.value = (float) ( centerX + fixedRadius * Math.cos(Math.toRadians(randomFloat(0,360))));
				p.position.score = (float) ( centerY + fixedRadius * Math.sin(Math.toRadians(randomFloat(0,360))));
			}
			System.out.println(" RANDOM XY " + p.position.value + " y " + p.position.score);
			particles.add(p);
		}
	}
	/**
	 * Uniform in [min,max) from Math.random.
	 */
	public float randomFloat(float min, float max)
	{
		float result = (float) (Math.random() * (max - min) + min);
		System.out.println(" RANDOM XY Angle " + result) ;

		return result;
	}
	
	/**
	 * The cast truncates toward zero, so randomInt(4,7) yields only 4, 5 or 6.
	 */
	public int randomInt(int min, int max)
	{
		int result = (int) (Math.random() * (max - min) + min);
		System.out.println(" RANDOM XY Angle " + result) ;
		return result;
	}
	
	/**
	 * All three tweens of a particle share its duration, so it reaches its target just as its size
	 * reaches 0.
	 */
	public void drawMoving(){
		SpriteRenderer.enableBlend();
		for(int  i=0; i< particles.size();i++)
		{
			GlitterParticle p = particles.get(i);
			float ax = p.xTween.interpolate(10,(float)p.position.value,(float)p.target.value, p.duration,30);
			float ay = p.yTween.interpolate(10,(float)p.position.score,(float)p.target.score, p.duration,30);
			float size = p.scaleTween.interpolate(10,(float)p.angle,(float)0,(float)p.duration,30);
			SpriteRenderer.drawSprite(R.drawable.glit, ax,ay, size , size , 0.5f, 0.5f);
			// Resetting all three tweens together replays the same path from the same start point.
			if (p.scaleTween.isFinished()) { p.xTween.reset(); p.yTween.reset(); p.scaleTween.reset(); }
			
		}
		SpriteRenderer.enableAlphaBlend();
	}
	
	/**
	 * percentage is added to every x, shifting the whole field sideways; y is drawn unchanged.
	 */
	public void drawTwinkling(float percentage, boolean useRadius)
	{
		SpriteRenderer.enableBlend();
		for(int  i=0; i< particles.size();i++)
		{
			float size ;
			GlitterParticle p = particles.get(i);
			// Each particle alternates between a grow phase (scaleTween, 0 up to its peak size)
			// and a shrink phase (shrinkTween, peak size down to 0), chosen by fading.
			if(!p.fading)
				{
				size = p.scaleTween.interpolate(6,0,p.angle,p.duration,30);
				System.out.println(" GLITTER In Anim Changed false" + p.angle + "dur " + p.duration);
				}
				
			else
			{
				size = p.shrinkTween.interpolate(6,p.angle,0,p.duration,30);
				System.out.println(" GLITTER In Anim Finished" + p.angle + "dur " + p.duration);
			}
				// Layout passed to drawSprite: x, y, width, height, pivot x, pivot y.
				float next[] = new float[6];
				next[0] = (float)(p.position.value + percentage);
				next[1] = (float)p.position.score;
				next[2] = (float)size;
				next[3] = (float)size;
				next[4] = (float)0.5;
				next[5] = (float)0.5;
				SpriteRenderer.drawSprite(R.drawable.glit,next);
				if(!p.fading)
				{
					// Growth is done, so the particle switches to shrinking and its grow tween is
					// rewound for the next cycle.
					if (p.scaleTween.isFinished())
					{
						System.out.println(" GLITTER In Shrink");
						p.fading = true;
						p.xTween.reset();  p.yTween.reset();
						p.scaleTween.reset();
					}
				
				}
				else
				{
					// Shrinking is done, so the particle goes back to growing at a fresh position,
					// with a new peak size and a new duration.
					if(p.shrinkTween.isFinished())
					{
						System.out.println(" GLITTER In ShrinkRev");
						System.out.println(" ANIM " + radial);
						p.fading = false;
						p.growTween.reset();
						p.moveTween.reset();
						p.shrinkTween.reset();
						// respawn the particle at a new random point on the circle
						if(useRadius)
						{
						double angleInDegrees = randomFloat(0,360);
						double angleInRadians = Math.toRadians(angleInDegrees );
						p.position.value = (float) ( centerX + this.radius * Math.cos(angleInRadians ));
						p.position.score = (float) ( centerY + this.radius * Math.sin(angleInRadians));
						}
						else
						{
							p.position.value = (float) ( centerX + fixedRadius * Math.cos(Math.toRadians(randomFloat(0,360))));
							p.position.score = (float) ( centerY + fixedRadius * Math.sin(Math.toRadians(randomFloat(0,360))));
						}
						System.out.println(" RANDOM XY " + p.position.value + " y " + p.position.score);
						p.angle = randomInt(4,7);
						p.duration = randomInt(1,4);
					}
				}
		}
		
		
	
		SpriteRenderer.enableAlphaBlend();
	}
}
