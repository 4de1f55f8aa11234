// Stand-in for AndroidX Core's NotificationCompat (not on a registry here): the Builder under the
// shrunk setter names the game calls, handing on to android.app.Notification.Builder.
// x = ticker, s = color, k = title, j = text, i = content intent, f = auto cancel,
// l = priority, u = small icon, b = build.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder x(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder s(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Builder k(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder l(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder u(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
