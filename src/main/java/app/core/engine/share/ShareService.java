package app.core.engine.share;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.social.facebook.FacebookController;

/**
 * Shares the game by Intent on one channel: 0 SMS, 1 Facebook, 3 WhatsApp, 5 mail, 6 any app (chooser).
 * Channels 0, 3 and 5 offer lives: a share there shows "Processing" until the player comes back to the
 * game (the game was paused and runs again), then update() grants the lives through the Callback and
 * the channel shows "Added".
 */
public class ShareService {

    public interface Callback {
        void addLives(int lives);
    }

    // Channel states as ShareAlertView draws them: 1 offer, 2 processing, 3 added, 4 hidden.
    private static final int STATE_OFFER = 1;
    private static final int STATE_PROCESSING = 2;
    private static final int STATE_ADDED = 3;
    private static final int STATE_HIDDEN = 4;
    // SMS, WhatsApp and mail each offer one life ("Get 1 Life").
    private static final int LIVES_PER_SHARE = 1;

    private static Callback callback;
    // Counts the game's pauses, so update() can tell that the player left for the share and came back.
    private static volatile int pauseCount;
    private static boolean watchingPauses;

    private final int[] states = new int[7];
    private int pauseCountAtShare;

    public ShareService() {
        for (int i = 0; i < states.length; i++) {
            states[i] = STATE_HIDDEN;
        }
        byte[] lifeChannels = { 0, 3, 5 };
        for (byte channel : lifeChannels) {
            states[channel] = STATE_OFFER;
        }
    }

    public static void setCallback(Callback listener) {
        callback = listener;
    }

    public int getShareState(byte channel) {
        return states[channel];
    }

    public int getShareCount(byte channel) {
        return LIVES_PER_SHARE;
    }

    public void share(Context context, String url, byte channel, String message) {
        if (channel == 1) {
            FacebookController.sendRequestIdsToServer(url, message);
            return;
        }
        String text = url.isEmpty() ? message : message + " " + url;
        Intent intent;
        switch (channel) {
            case 0:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", text);
                break;
            case 3:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                break;
            case 5:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                break;
            default:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                intent = Intent.createChooser(send, null);
                break;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        watchPauses(context);
        int previousState = states[channel];
        if (previousState != STATE_HIDDEN && previousState != STATE_ADDED) {
            states[channel] = STATE_PROCESSING;
            pauseCountAtShare = pauseCount;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for this channel (e.g. WhatsApp not installed): nothing was shared.
            e.printStackTrace();
            states[channel] = previousState;
        }
    }

    /**
     * Runs every frame: once the game has been left and resumed after a share, each processing channel
     * grants its lives.
     */
    public void update(Context context) {
        if (pauseCount == pauseCountAtShare) {
            return;
        }
        for (int i = 0; i < states.length; i++) {
            if (states[i] == STATE_PROCESSING) {
                states[i] = STATE_ADDED;
                if (callback != null) {
                    callback.addLives(LIVES_PER_SHARE);
                }
            }
        }
    }

    private static void watchPauses(Context context) {
        if (watchingPauses) {
            return;
        }
        watchingPauses = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity activity) {
                        pauseCount++;
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
