/*
 * Replacement for the support library's android.support.v4.app.NotificationCompat.Builder: the
 * only support-v4 that the registry serves (r6, r7) lacks setColor and build. It holds only the
 * members NotificationReciever calls and hands each on to android.app.Notification.Builder; from
 * Android 8 on, notifications go to one default channel, created on first use.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

	public static class Builder {

		private static final String CHANNEL_ID = "default";
		private final Notification.Builder builder;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			// Unlike the support library's NotificationCompat.Builder(Context), which creates no
			// channel and leaves the channel id unset, this stub creates the default channel when
			// it is missing and builds every notification on it.
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager.getNotificationChannel(CHANNEL_ID) == null)
					manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
							"Notifications", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setColor(int argb) {
			builder.setColor(argb);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setSound(Uri sound, int streamType) {
			builder.setSound(sound, streamType);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setLights(int argb, int onMs, int offMs) {
			builder.setLights(argb, onMs, offMs);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setVibrate(long[] pattern) {
			builder.setVibrate(pattern);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
