/*
 * Allocates an array of count Particle objects in the constructor; the constructor argument always
 * replaces the field default of 50.
 */
package com.ralrozo.an.brainypanda.world;

import java.util.Random;

public class ParticlePool
{
	int count = 50;

	Particle particles[];

	public ParticlePool(int count)
	{
		this.count = count;
		float cache[][] = new float[this.count][2];
		Random r = new Random();
		particles = new Particle[this.count];

		for(int i=0; i<this.count; i++)
			particles[i] = new Particle();
	}
}
