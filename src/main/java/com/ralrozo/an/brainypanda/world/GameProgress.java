/*
 * Stores player progress and settings as keyed values in one static PreferenceStore: sound and
 * music switches, coins, lives, a last-life time, a login alert time and count, and per-level
 * completion and unlock flags. The constructor replaces that store, so an instance must be built
 * before any static method here or SoundPlayer's play methods run, or they find a null store. Each
 * construction also marks pack 0 level 0 complete and pack 0 unlocked. Coin and life changes set
 * CloudBackup.backupNeeded and commit at once.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;

import com.ralrozo.an.brainypanda.PreferenceStore;

public class GameProgress {
	private static PreferenceStore prefs;

	private String firstLaunchKey = "First Launch  - 1836";
	String packUnlockedKey, levelCompleteKey, lastLevelKey;

	private static String lastLifeTimeKey = "lastLifeAddedTime";
	private String fbAlertTimeKey = "Enable FB Login Alert";
	private String lifeCountKey = "buildItUpLife";
	public static String coinCountKey = "COIN_COUNT";

	public GameProgress(Context activity) {
		prefs = new PreferenceStore(activity);
		initLevelState(0, 0, true, true);
		setPackUnlocked(0, true, true);
	}

	public static void enableSounds() {
		prefs.putBoolean("sounds_key", true, true);
	}

	public static void disableSounds() {
		prefs.putBoolean("sounds_key", false, true);
	}

	public static void enableMusic() {
		prefs.putBoolean("music_key", true, true);
	}

	public static void disableMusic() {
		prefs.putBoolean("music_key", false, true);
	}

	/**
	 * Both switches read as on until something stores false.
	 */
	public static boolean isSoundOn() {
		return prefs.getBoolean("sounds_key", true, true);
	}

	public static boolean isMusicOn() {
		return prefs.getBoolean("music_key", true, true);
	}

	/** Coin count management **/
	public void addCoins(int count) {
		// Example: with nothing stored, getCoins returns 50, so addCoins(10) stores 60.
		int coinCount = getCoins() + count;
		CloudBackup.backupNeeded = true;
		setCoins(coinCount);
		getPrefs().commit();
	}

	public void setCoins(int count) {
		prefs.putInt(coinCountKey, count, true);
	}

	public int getCoins() {
		return getPrefs().getInt(coinCountKey, 50, true);

	}

	public void saveAll() {
		prefs.commit();
	}

	public static PreferenceStore getPrefs() {
		return prefs;
	}

	public int getLives() {
		// Defaults to 9 lives when no count was stored.
		return prefs.getInt(lifeCountKey, 9, true);
	}

	public void setLives(int count) {
		prefs.putInt(lifeCountKey, count, true);
		CloudBackup.backupNeeded = true;
		getPrefs().commit();
	}

	public void setLastLifeTime(long timeInMillis) {
		// Passes false as the store's third argument, unlike the other setters here.
		prefs.putLong(lastLifeTimeKey, timeInMillis, false);
	}

	public long getLastLifeTime() {
		// With nothing stored the default is the current time, so the time elapsed since the last
		// life reads as zero.
		return prefs.getLong(lastLifeTimeKey, System.currentTimeMillis(), true);
	}

	public long getFbAlertTime() {
		return prefs.getLong(fbAlertTimeKey, System.currentTimeMillis(), true);
	}

	public void incrementFbAlertCount() {
		int count = prefs.getInt("FB_ALERT_COUNT", 0, true);
		count += 1;
		prefs.putInt("FB_ALERT_COUNT", count, true);
	}

	public void resetFbAlertTime() {
		prefs.putLong(fbAlertTimeKey, System.currentTimeMillis(), true);
	}

	/** The login request has not been shown yet. */
	public boolean shouldShowRequest() {
		// incrementFbAlertCount makes this false until clearRequests resets the count to 0.
		return prefs.getInt("FB_ALERT_COUNT", 0, true) == 0;
	}

	public void clearRequests() {
		prefs.putInt("FB_ALERT_COUNT", 0, true);
	}

	public boolean isFirstLaunch() {
		return prefs.getBoolean(firstLaunchKey, true, true);
	}

	public void clearFirstLaunch() {
		prefs.putBoolean(firstLaunchKey, false, true);
	}

	public boolean isLevelComplete(int packId, int lvlId) {
		// Key example: pack 2, level 5 gives "pack2level5lvlComplete"; initLevelState and
		// setLevelComplete build the same key.
		lastLevelKey = "pack" + packId + "level" + lvlId + "lvlComplete";
		return prefs.getBoolean(lastLevelKey, false, true);
	}

	public void setLevelComplete(int packId, int lvlId, boolean complete,
			boolean commit) {
		lastLevelKey = "pack" + packId + "level" + lvlId + "lvlComplete";
		prefs.putBoolean(lastLevelKey, complete, commit);
	}

	public void initLevelState(int packId, int lvlId, boolean complete,
			boolean commit) {
		levelCompleteKey = "pack" + packId + "level" + lvlId + "lvlComplete";
		prefs.putBoolean(levelCompleteKey, complete, commit);
	}

	public boolean isLastLevel(int packId, int lvlId) {
		// False when the pack has no layers; otherwise the last level is the final layer index,
		// e.g. 4 for 5 layers.
		return PackMenu.packs[packId].layers != null
				&& lvlId == PackMenu.packs[packId].layers.length - 1;
	}

	/** Same key as PackMenu.readLevels, which stores true for a locked level. */
	public void setLevelUnlocked(int packId, int lvlId, boolean unlocked,
			boolean commit) {
		// Example: unlocking pack 1 level 3 stores false under
		// "pack_unlocked_status_1_level_unlocked_status3".
		prefs.putBoolean("pack_unlocked_status_" + packId
				+ "_level_unlocked_status" + lvlId, !unlocked, commit);
	}

	public void setPackUnlocked(int packId, boolean complete, boolean commit) {
		packUnlockedKey = "pack" + packId + "packUnlocked";
		prefs.putBoolean(packUnlockedKey, complete, commit);
	}
}
