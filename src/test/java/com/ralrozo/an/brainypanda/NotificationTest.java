package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends GameHarness {
    /**
     * The lives-refilled reminder fires after its delay; it posts nothing while the game is in front,
     * and once the game is left it posts the notice that opens the game. (Its only caller in the game,
     * LevelScene.finishLevel, is called by nothing, so the test starts at GameActivity.)
     */
    @Test
    public void lifeNotificationPostsOnlyWhenGameIsLeft() {
        ShadowNotificationManager notices = shadowOf(
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

        GameActivity.scheduleLifeNotification(4140);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4141));
        assertEquals(0, notices.size());

        GameActivity.scheduleLifeNotification(4140);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4141));
        assertEquals(1, notices.size());
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("Brainypanda : Lives refilled", notice.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
    }
}
