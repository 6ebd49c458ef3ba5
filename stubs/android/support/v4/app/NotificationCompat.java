/*
 * Stand-in for the Android support library's NotificationCompat, which is not served here as a
 * jar. Only the builder members that the app calls, under the short names it calls them by; each
 * hands on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Title. */
        public Builder a(CharSequence title) { builder.setContentTitle(title); return this; }

        /** Text. */
        public Builder b(CharSequence text) { builder.setContentText(text); return this; }

        /** Ticker. */
        public Builder c(CharSequence ticker) { builder.setTicker(ticker); return this; }

        /** Small icon. */
        public Builder a(int icon) { builder.setSmallIcon(icon); return this; }

        /** Large icon. */
        public Builder a(Bitmap icon) { builder.setLargeIcon(icon); return this; }

        /** Defaults (sound, vibration, lights). */
        public Builder c(int defaults) { builder.setDefaults(defaults); return this; }

        /** Accent colour. */
        public Builder d(int argb) { builder.setColor(argb); return this; }

        /** Auto-cancel on tap. */
        public Builder b(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        /** Intent sent on tap. */
        public Builder a(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        /** Builds the notification. */
        public Notification a() { return builder.build(); }
    }
}
