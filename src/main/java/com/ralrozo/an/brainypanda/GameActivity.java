/*
 * Builds the game at start: takes the screen size, reads remote flags, sets up a main-thread
 * handler, places the GL view in a layout, then starts the social, privacy, ad, share and billing
 * services and publishes them in static fields. Static helpers reach the current instance for
 * scene access and for scheduling a life reminder through WorkManager. onResume and onPause keep
 * the view, the running flag, saved progress and music in step with the activity's life.
 */
package com.ralrozo.an.brainypanda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import ads.util.MoreGamesAd;
import app.core.engine.share.ShareService;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import app.social.facebook.SocialInitializer;
import app.store.Billing;
import app.store.GameServices;

import com.ralrozo.an.brainypanda.layout.AndroidNotification;
import com.ralrozo.an.brainypanda.layout.PrivacyPolicyOverlay;
import com.ralrozo.an.brainypanda.world.CloudBackup;
import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.an.gllibrary.music.MusicPlayer;

/**
 * The program's start: holds the GL view and renderer and the services the game reaches through
 * its statics.
 */
public class GameActivity extends Activity {
    private static final String TAG = "BrainyPanda";

    public static int screenWidth;
    public static int screenHeight;
    public static Handler uiHandler;
    public static ShareService shareManager;
    public static Billing billing;
    public static GameServices labels;
    public static GameServices fbController;
    // Remote flags; read from the settings brainypanda.remoteVersionPart1..3 and brainypanda.updateRequired.
    public static int remoteVersionPart1;
    public static int remoteVersionPart2;
    public static int remoteVersionPart3;
    public static boolean updateRequired;
    public static boolean initialized;
    public static boolean running;

    /**
     * Set in onCreate; getMenuPanel and scheduleLifeNotification dereference it, so they can only
     * be called after onCreate has run.
     */
    private static GameActivity instance;
    public GameView view;
    GameRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The larger side becomes the width and the smaller the height, so the size is landscape
        // whatever the metrics report; 1080 by 2340 gives 2340 by 1080.
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The screens built in onSurfaceCreated already size their rows through these conversions.
        SpriteRenderer.setOrientation(screenWidth, screenHeight, 1f);
        // Integer.getInteger reads a JVM system property and falls back to 0 when it is absent or
        // not a number; Boolean.getBoolean is true only for the text true, in any case.
        remoteVersionPart1 = Integer.getInteger("brainypanda.remoteVersionPart1", 0);
        remoteVersionPart2 = Integer.getInteger("brainypanda.remoteVersionPart2", 0);
        remoteVersionPart3 = Integer.getInteger("brainypanda.remoteVersionPart3", 0);
        updateRequired = Boolean.getBoolean("brainypanda.updateRequired");
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread;
        // every code but 132 is ignored here.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // 130, 131 and 139 mark the loading stages; 132 asks for a friend and request sync.
                if (msg.what == 132) {
                    FacebookController.refreshRequests();
                }
            }
        };

        RelativeLayout root = new RelativeLayout(this);
        view = new GameView(this);
        renderer = new GameRenderer(this);
        renderer.scene = view;
        view.setRenderer(renderer);
        root.addView(view);
        setContentView(root);

        CloudBackup.init(this);
        SocialInitializer.init(this);
        FacebookController.initialize(this, "https://scores.example/fb/android/fbinfo_game/gamescore_get.php",
                "https://scores.example/fb/android/fbinfo_game/gamescore_set.php", root);
        FacebookController.setLogoutListener(new FacebookController.LogoutListener() {
            @Override
            public void onLogout(int flag) {
                GameRenderer.showMessage(flag);
            }
        });
        PrivacyPolicyOverlay.create(this, screenWidth, screenHeight, R.drawable.btn_alert_close, root);
        MoreGamesAd.show(this, screenWidth, screenHeight, R.drawable.btn_alert_close, R.drawable.btn_more_games, root,
                new MoreGamesAd.CloseListener() {
                    @Override
                    public void onClose() {
                    }
                });
        shareManager = new ShareService();
        labels = new GameServices();
        // Both fields name one GameServices object, so state set through either is seen through
        // the other.
        fbController = labels;
        // Purchases made before this start keep the ad-free offer hidden.
        PackMenuScreen.showAdFreeButton = !GameProgress.getPrefs().getBoolean("ANY_PURCHASE_MADE", false, true);
        billing = new Billing(new Billing.PurchaseListener() {
            @Override
            public void onPurchased(String sku) {
                // igtbp.1000coins gives 1000 coins.
                GameRenderer.playerData.addCoins(Integer.parseInt(sku.replaceAll("\\D", "")));
                // Stored so that the next start hides the ad-free offer as well; the next line
                // hides it for this run.
                GameProgress.getPrefs().putBoolean("ANY_PURCHASE_MADE", true, true);
                PackMenuScreen.showAdFreeButton = false;
            }
        });
    }

    public static LevelScene getSettings() {
        return PackMenu.getGameState();
    }

    public static GameScene getMenuPanel() {
        // Needs the renderer to have built its sceneController; before that this throws
        // NullPointerException.
        return instance.renderer.sceneController.mainScreen;
    }

    public static Config getGameData() {
        return PackMenu.scoreKeeper;
    }

    public static void scheduleLifeNotification(int seconds) {
        // REPLACE under one unique name means each call cancels any pending reminder; calling with
        // 3600 and then with 600 leaves a single reminder 600 seconds after the second call.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AndroidNotification.class)
                .setInitialDelay(seconds, TimeUnit.SECONDS).addTag("life_notification").build();
        WorkManager.getInstance(instance).enqueueUniqueWork("life_notification", ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * These helpers only write to the debug log under TAG.
     */
    public static void logShare(int channel) {
        Log.d(TAG, "share " + channel);
    }

    public static void logRateIt(int stars) {
        Log.d(TAG, "rate " + stars);
    }

    public static void logMission(int mission) {
        Log.d(TAG, "mission " + mission);
    }

    public static void logFpsGameOpen(int fps) {
        Log.d(TAG, "fps open " + fps);
    }

    public static void logFpsGameAverage(int fps) {
        Log.d(TAG, "fps average " + fps);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity; it only runs the
        // scene controller's draw when one exists.
        if (renderer.sceneController != null) {
            renderer.sceneController.draw();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        running = true;
        // Music comes back only when the player's music option is on; the pause path fades it out
        // regardless of that option.
        if (MusicPlayer.getInstance() != null && GameProgress.isMusicOn()) {
            MusicPlayer.getInstance().resumeMusic(10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        running = false;
        // Progress is written on every pause, as the process may be ended while the game is in the
        // background.
        GameProgress.getPrefs().commit();
        if (MusicPlayer.getInstance() != null) {
            MusicPlayer.getInstance().fadeOut(10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FacebookController receives every result, so the screens it opens get their answers.
        FacebookController.onActivityResult(requestCode, resultCode, data);
    }
}
