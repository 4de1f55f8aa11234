/*
 * Per-sparkle state: ScoredItem value and score hold x and y for the start and target points,
 * angle holds the peak size, fading picks the grow or shrink phase, and each phase uses its own
 * tween.
 */
package com.ralrozo.brainypanda.ui;

import com.ralrozo.an.brainypanda.world.ScoredItem;

public class GlitterParticle {
	public boolean fading;
	public float duration;
	public float angle;
	public ScoredItem position,target;
	public Tween scaleTween,xTween,yTween,growTween,shrinkTween,moveTween;
	public GlitterParticle()
	{
		position = new ScoredItem();
		target = new ScoredItem();
		fading = false;
		scaleTween = new Tween();
		xTween = new Tween();
		yTween = new Tween();
		new Tween();
		shrinkTween = new Tween();
		growTween = new Tween();
		moveTween = new Tween();
	}
}
