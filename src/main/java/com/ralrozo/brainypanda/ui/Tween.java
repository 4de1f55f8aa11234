package com.ralrozo.brainypanda.ui;

import com.ralrozo.an.brainypanda.GameRenderer;

/**
 * One animated value. Each call of animate (or its other names) advances the tween by the
 * last frame's delta and returns the value between from and to; the run takes
 * rate * speed * 5 ms (rate is almost always 10, so speed 10 is half a second; larger is slower).
 * Types: 0 and 9 ease in (exits), 1 eases out (slide-in), 3, 4 and 5 pop in with a small
 * overshoot, 12 goes to and back and loops, 30 (and any other) is linear.
 * A finished tween returns exactly its end value until it is reset.
 */
public class Tween {
    static final int LOOP = 12;
    static final float GRAVITY = 1000;

    float elapsed = 0;
    float value = 0;
    boolean finished = false;
    boolean looped = false;

    // bounce state
    boolean bouncing = false;
    float velocity = 0;

    public float animate(float rate, float from, float to, float speed, int type) {
        return interpolateEased(rate * speed * 5, rate, from, to, speed, type);
    }

    public float update(float rate, float from, float to, float speed, int type) {
        return animate(rate, from, to, speed, type);
    }

    public float step(float rate, float from, float to, float speed, int type) {
        return animate(rate, from, to, speed, type);
    }

    public float interpolate(float rate, float from, float to, float speed, int type) {
        return animate(rate, from, to, speed, type);
    }

    public float evaluate(float rate, float from, float to, float speed, int type) {
        return animate(rate, from, to, speed, type);
    }

    public float getValue(float rate, float from, float to, float speed, int type) {
        return animate(rate, from, to, speed, type);
    }

    /**
     * Advances by the frame delta over a run of duration ms and returns the eased value.
     */
    public float interpolateEased(float duration, float rate, float from, float to, float speed, int type) {
        if (finished) {
            value = to;
            return value;
        }
        elapsed += GameRenderer.getFrameDelta();
        float p = duration > 0 ? elapsed / duration : 1;
        if (type == LOOP) {
            if (p >= 1) {
                looped = true;
                elapsed = elapsed % Math.max(duration, 1);
                p = duration > 0 ? elapsed / duration : 0;
            }
            value = from + (to - from) * (float) Math.sin(Math.PI * p);
            return value;
        }
        if (p >= 1) {
            finished = true;
            value = to;
            return value;
        }
        value = from + (to - from) * ease(p, type);
        return value;
    }

    static float ease(float p, int type) {
        switch (type) {
            case 0:
            case 9:
                return p * p * p;
            case 1:
                return 1 - (1 - p) * (1 - p) * (1 - p);
            case 3:
            case 4:
            case 5:
                float s = 1.70158f;
                float q = p - 1;
                return q * q * ((s + 1) * q + s) + 1;
            default:
                return p;
        }
    }

    /**
     * Drops the value from height under gravity, dt seconds a call; each hit keeps damp of the
     * speed. Once a rebound would rise less than (1 - k) of height, it settles at exactly 0.
     */
    public float bounce(float dt, float height, float damp, float k) {
        if (finished) {
            value = 0;
            return value;
        }
        if (!bouncing) {
            // start at the top of an arc whose launch speed reaches height
            bouncing = true;
            velocity = (float) Math.sqrt(2 * GRAVITY * height);
            elapsed = velocity / GRAVITY;
        }
        elapsed += dt;
        while (elapsed >= 2 * velocity / GRAVITY) {
            elapsed -= 2 * velocity / GRAVITY;
            velocity *= damp;
            if (velocity * velocity / (2 * GRAVITY) <= height * (1 - k)) {
                finished = true;
                value = 0;
                return value;
            }
        }
        // above the ground until settled, so only the settled drop reads 0
        value = Math.max(velocity * elapsed - GRAVITY * elapsed * elapsed / 2, Float.MIN_VALUE);
        return value;
    }

    public float getValue() {
        return value;
    }

    public void reset() {
        elapsed = 0;
        value = 0;
        finished = false;
        looped = false;
        bouncing = false;
        velocity = 0;
    }

    public void restart() {
        reset();
    }

    public void start() {
        reset();
    }

    public void refresh() {
        reset();
    }

    public void animate() {
        reset();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDone() {
        return finished;
    }

    public boolean hasLooped() {
        return looped;
    }
}
