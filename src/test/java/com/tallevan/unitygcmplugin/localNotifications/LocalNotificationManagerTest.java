/*
 * Tests LocalNotificationManager.createNotification through Robolectric's shadow notification,
 * alarm and pending-intent managers, and provides the helpers the other tests share. Every call
 * posts under notification id 1: one distinct text shows alone with big text, and several texts
 * are grouped with inbox lines. A delayed call is kept as JSON and set on an RTC alarm.
 * Robolectric gives each test a fresh application, so stored texts and preferences don't carry
 * over between tests.
 */
package com.tallevan.unitygcmplugin.localNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Calls the plug-in as the game does, with empty small icon and header fields. */
	public static void create(Context context, String text, long delayInSecs) throws Exception {
		// The text also forms the tap data, so Hello gives data-Hello, and tests can tell which
		// call the tap intent came from.
		LocalNotificationManager.createNotification(context, "ic_launcher", "", "Title", text, "Ticker",
				"", "", "", "", "data-" + text, delayInSecs);
	}

	public static Notification shown(Context context) {
		// Reads notification id 1, the only id these tests check; it is null until something has
		// been shown.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	public static ScheduledAlarm alarm(Context context) {
		// Returns null when nothing is scheduled, which the reboot test relies on.
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private String string(String name) {
		// Looks the resource up by name in the app package, so the expected strings follow the
		// app's own resources instead of being copied here.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	@Test
	public void showsOneTextAtOnce() throws Exception {
		create(context, "Hello", 0);
		Notification n = shown(context);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("Ticker", n.tickerText.toString());
		assertEquals(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()),
				n.getSmallIcon().getResId());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.prime31.UnityPlayerProxyActivity", tap.getComponent().getClassName());
		assertEquals("data-Hello", tap.getStringExtra("Notification_Data"));
	}

	@Test
	public void groupsEveryStoredText() throws Exception {
		create(context, "One", 0);
		create(context, "Two", 0);
		Notification n = shown(context);
		// Compared as sets because the order of the stored texts isn't asserted.
		assertEquals(new HashSet<CharSequence>(Arrays.asList("One", "Two")),
				new HashSet<CharSequence>(Arrays.asList(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))));
		String appName = string("app_name");
		// The description is the default_description format filled with the count of stored texts,
		// here 2.
		String description = String.format(string("default_description"), 2);
		assertEquals(appName, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(description, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(appName, n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
		assertEquals(description, n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
	}

	@Test
	public void repeatedTextCountsOnce() throws Exception {
		create(context, "Same", 0);
		create(context, "Same", 0);
		Notification n = shown(context);
		// The second Same adds no text, so one text remains and the single big-text form is used
		// rather than inbox lines.
		assertNull(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals("Same", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}

	@Test
	public void keepsALaterNotificationOnAnAlarm() throws Exception {
		create(context, "Later", 60);
		assertNull(shown(context));
		JSONObject kept = NotificationAlarmReceiver.getNotificationJSON(context);
		assertEquals("Later", kept.getString("ctx"));
		ScheduledAlarm alarm = alarm(context);
		assertEquals(AlarmManager.RTC, alarm.getType());
		// A 60-second delay gives a trigger 60 × 1000 = 60,000 ms after the kept stamp.
		assertEquals(kept.getLong("stamp") + 60000, alarm.getTriggerAtMs());
		assertEquals(NotificationAlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// With Later already kept, a second delayed call is posted at once as a lone text rather
		// than scheduled.
		create(context, "Now", 30);
		assertEquals("Now", shown(context).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
