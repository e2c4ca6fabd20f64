/*
 * Tests NotificationAlarmReceiver. Firing the alarm set by a delayed call shows the kept
 * notification and clears the kept JSON, and kept JSON that fails to parse reads back as null
 * instead of throwing.
 */
package com.tallevan.unitygcmplugin.localNotifications;

import static com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManagerTest.alarm;
import static com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManagerTest.create;
import static com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManagerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void alarmShowsTheKeptNotificationAndForgetsIt() throws Exception {
		create(context, "Later", 60);
		// Sending the alarm's pending intent broadcasts to the receiver; idling the main looper
		// runs it before the checks.
		alarm(context).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Later", shown(context).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(NotificationAlarmReceiver.getNotificationJSON(context));
	}

	@Test
	public void keptJsonThatDoesNotParseReadsAsNull() {
		// commit writes synchronously, so the bad value is in place before the read. The prefs
		// file and key must match the ones the receiver reads.
		context.getSharedPreferences("NINJUMP_NOTIFICATION_PREFS", Context.MODE_PRIVATE).edit()
				.putString("NJDASH_LOCAL_NOTIFICATIONS", "{not json").commit();
		assertNull(NotificationAlarmReceiver.getNotificationJSON(context));
	}
}
