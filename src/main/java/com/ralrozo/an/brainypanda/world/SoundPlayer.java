/*
 * Keeps one static SoundPool and the sample ids it returns for the game's raw sound resources, and
 * plays them by id. loadSounds creates the pool on first use, then loads each resource; the play
 * methods check GameProgress.isSoundOn first, so GameProgress must have been constructed and
 * loadSounds called before any sound plays.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.ralrozo.an.brainypanda.R;

public class SoundPlayer {
	private static SoundPool soundPool;

	/**
	 * Each field holds the sample id SoundPool.load returned for its resource and stays 0 until
	 * loadSounds runs.
	 */
	public static int btnClickSound;
	public static int packClickSound;
	public static int purchaseSound;
	public static int alertSound;
	public static int pandaClickSound;
	public static int catchJumpSound;
	public static int levelFailedSound;
	public static int tarReachSound;
	public static int tarReachSound2;
	public static int tarReachSound3;
	public static int pandaBlinkSound;
	public static int woodSound;
	public static int pandaHeadHitSound;
	public static int fallInWaterSound;
	public static int waterTouchSound;
	public static int waterSinkSound;
	public static int screenshotSound;
	public static int tiredSound;
	public static int walkSound;
	public static int pandaShockSound;
	
	
	
	
	public static void createSoundPool() {
		// API 21 added SoundPool.Builder; older devices use the constructor with the music stream,
		// both capped at 10 simultaneous streams.
		if (Build.VERSION.SDK_INT >= 21) {
			AudioAttributes audioAttrib = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setUsage(AudioAttributes.USAGE_GAME).build();
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(10);
			builder.setAudioAttributes(audioAttrib);
			SoundPlayer.soundPool = builder.build();
		} else {
			SoundPlayer.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,
					1);
		}
	}
	
	public static void loadSounds(Context context) {
		// An existing pool is reused; a repeat call loads each resource again and replaces the
		// stored ids.
		if (SoundPlayer.soundPool == null) {
			SoundPlayer.createSoundPool();
		}	
		btnClickSound = soundPool.load(context, R.raw.btn_click, 1);
		packClickSound = soundPool.load(context, R.raw.pack_click_sound, 1);
		purchaseSound = soundPool.load(context, R.raw.purchase_btn_sound, 1);
		alertSound = soundPool.load(context, R.raw.alert_board_in_out, 1);
		pandaClickSound = soundPool.load(context, R.raw.panda_click, 1);
		catchJumpSound = soundPool.load(context, R.raw.catch_jump, 1);
		levelFailedSound = soundPool.load(context, R.raw.level_failed, 1);
		tarReachSound = soundPool.load(context, R.raw.tar_reach_sound, 1);
		tarReachSound2 = soundPool.load(context, R.raw.tar_reach_sound2, 1);
		tarReachSound3 = soundPool.load(context, R.raw.tar_reach_sound3, 1);
		soundPool.load(context, R.raw.game_win_sound, 1);
		pandaBlinkSound = soundPool.load(context, R.raw.panda_blink_sound, 1);
		woodSound = soundPool.load(context, R.raw.wood_sound, 1);
		soundPool.load(context, R.raw.panda_die_sound, 1);
		pandaHeadHitSound = soundPool.load(context, R.raw.panda_head_hit_sound, 1);
		fallInWaterSound = soundPool.load(context, R.raw.fall_inwater_sound, 1);
		waterTouchSound = soundPool.load(context, R.raw.water_sound_onbody_touch, 1);
		waterSinkSound = soundPool.load(context, R.raw.water_sound_onbody_sink, 1);
		screenshotSound = soundPool.load(context, R.raw.screenshot_sound, 1);
		tiredSound = soundPool.load(context, R.raw.tired_sound, 1);
		walkSound = soundPool.load(context, R.raw.walk_sound, 1);
		pandaShockSound = soundPool.load(context, R.raw.panda_shock_sound, 1);
		soundPool.load(context, R.raw.electric_sound, 1);
	}
	
	public static void playSound(int sfxId) {
		if (GameProgress.isSoundOn()) {
			// Plays once at full volume in both channels, priority 1, no loop, normal rate;
			// SoundPool loads asynchronously, so a sample played before its load finishes stays
			// silent.
			soundPool.play(sfxId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	
	public static void playSoundWithVolume(int sfxId, float volume) {
		if (GameProgress.isSoundOn()) {
			// The same volume goes to left and right, e.g. 0.5f plays both at half.
			soundPool.play(sfxId, volume, volume, 1, 0, 1.0f);
		}
	}
}
