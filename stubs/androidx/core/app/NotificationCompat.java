/*
 * Stand-in for androidx.core's NotificationCompat, which no registry here serves: the builder
 * calls MPA makes, under the names it uses, building a platform Notification.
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

        /** Small icon. */
        public Builder l(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Title. */
        public Builder h(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder g(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Notification flags to add, such as FLAG_NO_CLEAR. */
        public Builder i(int flag) {
            flags |= flag;
            return this;
        }

        /** Intent sent when the notification is tapped. */
        public Builder f(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            Notification notification = builder.build();
            notification.flags |= flags;
            return notification;
        }

        /** Builds the notification, as a() does. */
        public Notification c() {
            return a();
        }
    }
}
