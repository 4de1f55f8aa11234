package com.ralrozo.brainypanda.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One level button of a pack (AnimationState.layers): its place on the map, its state and the
 * press tweens. locked is true while the level cannot be played. A locked level's lock swings
 * between -maxAngle and maxAngle.
 */
public class Layer {
    public RectF bounds = new RectF();
    public boolean locked;
    public boolean completed;
    public boolean current;
    public boolean pressed;
    public boolean released;
    public boolean clicked;
    public boolean skipped;
    public Bitmap bitmap;
    public Tween widthTween = new Tween();
    public Tween heightTween = new Tween();
    public float angle = 0;
    public float maxAngle = 15;
    public boolean forward = true;
}
