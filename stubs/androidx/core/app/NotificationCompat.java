/*
 * Stand-in for androidx.core's NotificationCompat, which no registry here serves: the builder
 * calls MPA makes, building a platform Notification.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;
        private int flags;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Notification flags to add, such as FLAG_NO_CLEAR. */
        public Builder i(int flag) {
            flags |= flag;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            Notification notification = builder.build();
            notification.flags |= flags;
            return notification;
        }

        /** Builds the notification, as build() does. */
        public Notification getNotification() {
            return build();
        }
    }
}
