/*
 * Mirrors saved game preferences to cloud storage. init must run first: it keeps the context,
 * registers an instance as the preference save listener, and reads the stored restore flag. After
 * each save, onSaved uploads the preferences with an image, but only when backupNeeded is set and
 * a connection exists.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.PreferenceStore;
import com.ralrozo.an.brainypanda.R;

import app.platform.services.cloud.CloudSync;

public class CloudBackup implements PreferenceStore.SaveListener {

	public static String restoreKey = "cloud_backup_restore";
	private static boolean restoreEnabled;
	public static boolean backupNeeded;
	private static Context appContext;

	public static void init(Context context) {
		appContext = context;
		PreferenceStore.setSaveListener(new CloudBackup());
		new PreferenceStore(appContext);
		restoreEnabled = GameProgress.getPrefs().getBoolean(restoreKey, false,
				false);
		// Pending is the inverse of the stored flag, so a restore stays pending until
		// restoreFromCloud has written the flag as true.
		CloudSync.getInstance().setRestorePending(!restoreEnabled);
	}

	public static boolean isRestoreEnabled() {
		return restoreEnabled;
	}

	public static void restoreFromCloud() {
		GameProgress.getPrefs().putBoolean(restoreKey, true, true);
		GameProgress.getPrefs().putBoolean("Restore Completed", false, true);
		GameProgress.getPrefs().commit();
		restoreEnabled = GameProgress.getPrefs()
				.getBoolean(restoreKey, false, false);
	}

	@Override
	public void onSaved(SharedPreferences preferences) {
		if (backupNeeded) {
			if (Ad_Handler.hasInternetConn(appContext)) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						appContext.getResources(), R.drawable.btn_empty);
				CloudSync.getInstance().uploadBackup(preferences, bitmap,
						new CloudSync.BackupListener() {
							@Override
							public void onBackupSuccess() {
								System.out.println("***** BackUp Success");
							}
						});
				// Cleared once the upload starts, not on success; with no connection the flag
				// stays set and the next save tries again.
				backupNeeded = false;
			}
		}
	}
}
