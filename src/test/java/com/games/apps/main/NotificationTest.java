/*
 * Schedules notifications through the activity, fires the shadow AlarmManager's next alarm by
 * sending its PendingIntent, and checks what follows: a posted notification, a Unity message, a
 * new alarm, or a broadcast held while a server check runs. One local TimestampServer serves the
 * whole class. Before each test the JVM's HTTP proxy properties point at it, and useServer(false)
 * points them at a closed port so requests fail. Each test gets a fresh activity and shadows of
 * the alarm and notification managers, and polls the main looper where results arrive from other
 * threads.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowNotificationManager;

import server.TimestampServer;

/** Jobs J10 to J17: Unity schedules, Android fires the alarm, the receiver shows or tells Unity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Started once before all tests and stopped after them, so every test shares its port.
	 */
	private static TimestampServer server;
	private ActivityController<MainPanelActivity> controller;
	private MainPanelActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager shown;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back. The two strings are
		// what Unity later receives as the event time and the interval.
		server = new TimestampServer(0, "1700000000", "86400");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void launch() throws Exception {
		useServer(true);
		controller = AppRun.launcher().setup();
		AppRun.idle();
		activity = controller.get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	// The app's URLs stay as written: the JVM's HTTP proxy leads them to the stand-in, or nowhere.
	private static void useServer(boolean up) throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		int port = server.getPort();
		// A port taken from a socket that is closed again at once has nothing listening, so the
		// app's requests to it are refused.
		if (!up) {
			java.net.ServerSocket closed = new java.net.ServerSocket(0);
			port = closed.getLocalPort();
			closed.close();
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private ShadowAlarmManager.ScheduledAlarm fire() throws Exception {
		// getNextScheduledAlarm removes the alarm from the shadow's list, unlike
		// peekNextScheduledAlarm, so any alarm seen afterwards was scheduled by the firing.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		alarm.operation.send();
		AppRun.idle();
		return alarm;
	}

	// The server checks run on their own threads and post back to the main looper.
	private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time so that
		// posted results run. The final assert fails if the condition never became true.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			AppRun.idle();
		}
		assertTrue(done.call());
	}

	// A server-checked broadcast is held (goAsync) until its check has shown or moved the notification.
	private void awaitFinished(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Finds the first receiver registered for the alarm's saved intent.
		ShadowBroadcastReceiver receiver = shadowOf(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(shadowOf(alarm.operation).getSavedIntent()).get(0));
		assertTrue(receiver.wentAsync());
		ShadowBroadcastPendingResult result = Shadow.extract(receiver.getOriginalPendingResult());
		// The held broadcast is done once its pending result's future completes.
		await(() -> result.getFuture().isDone());
	}

	private String title(int id) {
		// Reads the title from the posted notification's extras; a missing id gives null and
		// throws here.
		return shown.getNotification(id).extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void afterSecNotificationShowsInBackgroundRepeatsAndCancels() throws Exception {
		// The alarm is set 60 s ahead of now, within a 2 s tolerance.
		activity.setupNotification("Title", "Text", 60, 3, true, true, true, true, true, "");
		assertEquals(System.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 2000);
		// Right after scheduling, the callback gives the seconds left, so a value between 55 and
		// 60 is expected.
		long left = Long.parseLong(activity.getCallBackOfNotification(3));
		assertTrue(left > 55 && left <= 60);
		// Pausing and stopping put the app in the background, which is what makes the firing post
		// a notification instead of telling Unity.
		controller.pause().stop();

		fire();
		assertEquals("Title", title(3));
		assertEquals(1, activity.getNotificationRepeatTime(3));
		// After one firing the repeat count is 1, and the stored entry for id 3 starts with the
		// id, title and text joined by "=??=".
		assertTrue(activity.getDataFromSharedPrefs("3").startsWith("3=??=Title=??=Text"));
		// Because the notification repeats, firing arms a new alarm 60 s out.
		assertEquals(System.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 2000);

		// Cancelling with the same arguments removes the pending alarm.
		activity.cancleNotification("Title", "Text", 60, 3, true, true, true, true, true, "");
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void foregroundNotificationGoesToUnity() throws Exception {
		// The activity is still resumed here, so the firing goes to Unity as onNotificationResume
		// with the id. Nothing is posted, and no alarm is re-armed because the repeat flag is
		// false.
		activity.setupNotification("Title", "Text", 5, 4, false, false, false, false, true, "");
		fire();
		assertTrue(AppRun.unityGot("onNotificationResume", "4"));
		assertEquals(0, shown.size());
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void imageNotificationKeepsIdsAndArmsItsFollowUp() throws Exception {
		// The trailing arguments give a follow-up: title "Next", 120 s after this one fires, with
		// id 6.
		activity.setupNotification("Title", "Text", 30, 5, false, false, false, false, true, "", "Next", "Later", 120, 6);
		activity.setupNotification("Other", "Text", 600, 7, false, false, false, false, true, "", "", "", 0, 0);
		activity.setupNotification("Title", "Text", 30, 5, false, false, false, false, true, "", "Next", "Later", 120, 6);
		// Scheduling id 5 twice still stores it once, and ids are joined with '#'.
		assertEquals("5#7", AppStatic.getAppNotificationDataFromPrefs(activity, AppStatic.NOTIF_IDS));
		controller.pause().stop();

		fire();
		assertEquals("Title", title(5));
		// The second firing is the follow-up, due 120 s after the first one fired.
		assertEquals(System.currentTimeMillis() + 120000, fire().triggerAtTime, 2000);
		assertEquals("Next", title(6));
	}

	@Test
	public void serverCheckedNotificationShowsWhenDueWithoutServer() throws Exception {
		useServer(false);
		long now = System.currentTimeMillis();
		// The window began a minute ago, the show time was a second ago and the end is a minute
		// ahead. With the server unreachable, the due notification is still shown.
		activity.setupNotification("Due", "Text", now - 60000, now - 1000, now + 60000, 8, false, false, false, false, true, "");
		controller.pause().stop();
		awaitFinished(fire());
		assertEquals("Due", title(8));
	}

	@Test
	public void serverCheckedRepeatingNotificationIsMovedAsRepeating() throws Exception {
		long now = System.currentTimeMillis();
		// This time the server is reachable, the show time is a minute ahead and the app stays in
		// the foreground. The check moves the alarm as a repeating one instead of showing
		// anything.
		activity.setupNotification("Later", "Text", now, now + 60000, now + 600000, 9, true, false, false, false, true, "");
		awaitFinished(fire());
		assertTrue(alarms.peekNextScheduledAlarm().interval > 0);
		assertEquals(0, shown.size());

		activity.cancleNotification("Later", "Text", now, now + 60000, now + 600000, 9, true, false, false, false, true, "");
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void serverNotificationIsScheduledAtShowTime() throws Exception {
		// showTime is in seconds, an hour ahead, and the alarm is expected at showTime * 1000 ms,
		// within 1 s. The alarm is polled for because it appears only after the server call.
		final long showTime = System.currentTimeMillis() / 1000 + 3600;
		activity.setNotificationfromserver("Event", "Text", showTime, 600, 11, false, false, false, false, true, "");
		await(() -> alarms.peekNextScheduledAlarm() != null);
		assertEquals(showTime * 1000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		assertEquals("11", AppStatic.getAppNotificationDataFromPrefs(activity, AppStatic.NOTIF_IDS_1));
	}

	@Test
	public void repeatTimeAndNotificationSettings() throws Exception {
		activity.setNotificationRepeatTime(12, 3);
		// A negative repeat time leaves the stored 3 unchanged.
		activity.setNotificationRepeatTime(12, -1);
		assertEquals(3, activity.getNotificationRepeatTime(12));

		assertTrue(activity.isAppNotificationEnabled());
		// Turning notifications off in the shadow manager is enough to flip
		// isAppNotificationEnabled.
		shown.setNotificationsEnabled(false);
		assertTrue(!activity.isAppNotificationEnabled());
		activity.openNotificationSetting();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void serverTimeAndEventsReachUnity() throws Exception {
		// The start is cut down to a whole second in milliseconds, so that 1234567 ms becomes
		// 1234000, and a server time with no sub-second part still counts as not earlier.
		final long before = System.currentTimeMillis() / 1000 * 1000;
		activity.getServerTimestamp();
		activity.getStartEventTime();
		activity.getEventInterval();
		await(() -> {
			String got = AppRun.unity().toString();
			return got.contains("onServerTime") && got.contains("onEventTime") && got.contains("onEventInterval");
		});
		assertTrue(AppRun.unityGot("onEventTime", "1700000000"));
		assertTrue(AppRun.unityGot("onEventInterval", "86400"));
		// Pulls the digits that follow onServerTime out of the joined message list.
		long serverTime = Long.parseLong(AppRun.unity().toString().replaceAll(".*onServerTime: (\\d+).*", "$1"));
		assertTrue(serverTime >= before && serverTime <= System.currentTimeMillis());

		// With the server down, the event time reaches Unity as "0".
		useServer(false);
		activity.getStartEventTime();
		await(() -> AppRun.unityGot("onEventTime", "0"));
	}
}
