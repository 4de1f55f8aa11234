// Stand-in for the cloud-save service (a sign-in service, can't be had): always signed in unless a
// test clears signedIn. The backup is kept on this machine, as a copy of the game's preferences
// in the preferences file "cloud_backup"; restore copies it back into the game's preferences
// ("scrPref", PreferenceStore's file) and hands those on. Callbacks come on the main thread.
package app.platform.services.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;

public class CloudSync {

    public interface BackupListener {
        void onBackupSuccess();
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(SharedPreferences prefs);
    }

    public static boolean signedIn = true;

    private static CloudSync instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CloudSync getInstance() {
        if (instance == null) {
            instance = new CloudSync();
        }
        return instance;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setRestorePending(boolean restorePending) {
    }

    public void uploadBackup(SharedPreferences prefs, Bitmap coverImage, final BackupListener listener) {
        prefs("cloud_backup").edit().clear().commit();
        copy(prefs, prefs("cloud_backup"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBackupSuccess();
            }
        });
    }

    public void loadSavedPreferences(final OnLoginFinishedListener listener) {
        final SharedPreferences gamePrefs = prefs("scrPref");
        copy(prefs("cloud_backup"), gamePrefs);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFinished(gamePrefs);
            }
        });
    }

    private static SharedPreferences prefs(String name) {
        return application().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // The calls carry no Context, so the application's is taken from the running process.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void copy(SharedPreferences from, SharedPreferences to) {
        SharedPreferences.Editor editor = to.edit();
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Set) {
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
        editor.commit();
    }
}
