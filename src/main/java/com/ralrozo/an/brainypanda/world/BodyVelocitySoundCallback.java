/*
 * Plays the wood sound for each body whose vertical velocity drops below -90, checking bodies
 * between two LevelScene static ids whenever the world triggers this callback.
 */
package com.ralrozo.an.brainypanda.world;

import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_SOUND_OP;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import com.ralrozo.an.libigtworld2d.SoundCallback;

public class BodyVelocitySoundCallback extends SoundCallback {
	IGTWorld2D world = null;

	public BodyVelocitySoundCallback(IGTWorld2D world) {
		super();
		this.world = world;
	}

	@Override
	public void play(IGT2D_SOUND_OP opType, int soundId, float soundImpulse) {
		// Play the wood sound for each body in the range that falls fast
		try {
			// The range is inclusive and the counter i reads array index i - 1; any exception ends
			// the loop silently.
			for (int i = LevelScene.bodyCount; i <= LevelScene.lastBodyId2; i++) {
				System.out.println("BODY VEL"
						+ world.getBodiesArray().length);
				IGT2DPoint linearVel = world.getBodiesArray()[i - 1]
						.getLinearVelocity();
				System.out.println("BODY VEL" + linearVel.getFX() + " "
						+ linearVel.getFY());
				if (linearVel.getFY() < -90) {

					SoundPlayer.playSoundWithVolume(SoundPlayer.woodSound, 1.0f);
				}
			}
		} catch (Exception ex) {
			;
		}
	}
}
