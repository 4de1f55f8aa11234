/*
 * Has no fields or methods; ParticleField only creates instances of it.
 */
package com.ralrozo.an.brainypanda.world;

public class Particle2 {
}
