/*
 * Declares no fields or methods; ParticlePool allocates instances of it.
 */
package com.ralrozo.an.brainypanda.world;

public class Particle
{
}
