/*
 * Runs as a WorkManager job that posts a single game-reminder notification while
 * GameActivity.running is false. doWork checks that flag and calls showNotification. On Android O
 * and later, showNotification first registers the notification channel. It then builds a tap
 * intent that reopens GameActivity in a fresh task, takes the text from the work tags or picks it
 * at random, and posts under a fixed ID.
 */
package com.ralrozo.an.brainypanda.layout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.R;

import java.util.Random;

public class AndroidNotification extends Worker {
	public AndroidNotification(Context appContext, WorkerParameters params) {
		super(appContext, params);
    }

	public void showNotification() {
		// Code here will run in background
		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Must match the channel id created below; on O and later a notification with an
		// unregistered channel id is not shown.
		String channelId = "brainypanda_Channel_01";
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);

		String title, desc;

		mBuilder.x("Brainypanda");
		mBuilder.s(Color.WHITE);

		Intent intent;
        PendingIntent pendingIntent;

			// The large icon is set only below Lollipop (API 21).
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(
						getApplicationContext().getResources(), R.drawable.icon));
			}

			intent = new Intent(getApplicationContext(), GameActivity.class);
			// NEW_TASK is needed because the activity is started from a non-activity context;
			// CLEAR_TASK drops any existing game task so a tap starts GameActivity fresh.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Request code 0 with no update flag means every run reuses the same PendingIntent;
			// FLAG_IMMUTABLE is required from API 31.
			pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

			// Channels exist only from O onward; creating a channel whose id already exists does
			// not duplicate it, so this can run on every call.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel(channelId, "Brainypanda", NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setDescription("Game Notification");
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.RED);
				notificationChannel.enableVibration(false);
				notificationManager.createNotificationChannel(notificationChannel);
			}

		// A tag set when the work was enqueued picks the text: work tagged "life_notification"
		// gets the fixed lives message, and any other work gets a random reminder.
		if (getTags().contains("life_notification")) {
			title = "Brainypanda : Lives refilled";
			desc = "Got all lives back, Play now!";
			mBuilder.k(title);
			mBuilder.j(desc);
		} else {

			Random rand = new Random();
			// nextInt(3) yields 0, 1 or 2, and 0 falls to the default case, so each of the three
			// titles has equal chance.
			int randInt = rand.nextInt(3);
			switch (randInt) {
				case 1:
					title = "New levels are waiting!";
					desc = "We haven't seen you for a while...";
					mBuilder.k(title);
					mBuilder.j(desc);
					break;
				case 2:
					title = "Panda is hungry, Feed it!";
					desc = "We haven't seen you for a while...";
					mBuilder.k(title);
					mBuilder.j(desc);
					break;
				default:
					title = "Am waiting for you!";
					desc = "We haven't seen you for a while...";
					mBuilder.k(title);
					mBuilder.j(desc);
			}
		}

		mBuilder.i(pendingIntent);
		mBuilder.setLights(Color.WHITE, 1000, 2000);
		mBuilder.f(true);
		mBuilder.l(1);
		mBuilder.u(R.drawable.notify_logo4_64x64);
		Notification n = mBuilder.b();
		// FLAG_SHOW_LIGHTS is added after the build so the LED set by setLights applies on
		// versions without channels; on O and later the channel's light settings apply.
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The fixed ID 0 makes each new notification replace any earlier one from this worker
		// instead of stacking.
		notificationManager.notify(0 /* ID of notification */, n);
	}

	@Override
	public ListenableWorker.Result doWork() {
		// The work reports success even when nothing is shown, so it is not retried.
		if (!GameActivity.running) {
			showNotification();
		}
		return ListenableWorker.Result.success();
	}
}
