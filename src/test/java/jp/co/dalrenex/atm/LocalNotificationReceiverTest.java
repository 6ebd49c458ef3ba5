/*
 * Calls LocalNotificationReceiver.onReceive directly with an explicit intent and inspects what the
 * notification manager's shadow recorded. The notification_id and message extras decide the
 * notification's id and its text.
 */
package jp.co.dalrenex.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A broadcast to LocalNotificationReceiver posts a notification. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

	/** Delivers the broadcast as Android does to a receiver declared in the manifest. */
	private void broadcast(Intent intent) {
		// setClass makes the intent explicit, as a receiver declared in the manifest would get it.
		// A new receiver is created for every call.
		new LocalNotificationReceiver().onReceive(app, intent.setClass(app, LocalNotificationReceiver.class));
	}

	@Test
	public void postsTheMessageUnderItsId() {
		broadcast(new Intent().putExtra("notification_id", 7).putExtra("message", "ready"));

		Notification n = notifications.getNotification(7);
		assertNotNull(n);
		// The title is the app name, while the text and the ticker both carry the message.
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("ready", n.tickerText.toString());
		assertEquals(R.drawable.notify_icon, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertEquals(app.getColor(R.color.notiicon_background), n.color);
		// Tapping the notification opens AppActivity.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void missingIdPostsUnderZero() {
		// With no notification_id both posts use id 0, so the second replaces the first.
		broadcast(new Intent().putExtra("message", "first"));
		broadcast(new Intent().putExtra("message", "second"));

		assertEquals(1, notifications.size());
		assertEquals("second", notifications.getNotification(0).tickerText.toString());
	}
}
