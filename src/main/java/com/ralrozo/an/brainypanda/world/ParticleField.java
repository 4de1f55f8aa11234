/*
 * Stores a rectangle given as position and size, and fills a fixed array with six Particle2
 * objects.
 */
package com.ralrozo.an.brainypanda.world;

import java.util.Random;

public class ParticleField {

	int count = 6;
	int filled;
	Particle2[] particles = new Particle2[count];
	Random random = new Random();
	int left, top, right, bottom;

	public ParticleField(final int x, final int y, final int w, final int h) {

		this.left = x;
		this.top = y;
		this.right = x + w;
		this.bottom = y + h;

		for (int i = 0; i < count; i++) {

			Particle2 p = new Particle2();

			// w and h must be positive, since Random.nextInt throws for a bound of zero or less.
			random.nextInt(right - left);
			random.nextInt(bottom - top);

			random.nextInt(5);

			int halfWidth = w / 2;
			int halfHeight = h / 2;

			this.particles[filled++] = p;

		}

	}
}
