/*
 * Tests that a boot broadcast sets the kept notification's alarm again, and sets none when nothing
 * is kept.
 */
package com.tallevan.unitygcmplugin.localNotifications;

import static com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManagerTest.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RebootReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void boot() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the queued broadcast, so the receiver has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootSetsTheKeptAlarmAgainAtItsFirstDueTime() throws Exception {
		boot();
		// Nothing is kept yet, so boot schedules no alarm.
		assertNull(alarm(context));

		NotificationAlarmReceiver.setNotificationJSON(context, "", "", "", "Later", "", "", "", "", "", "", 60);
		long due = NotificationAlarmReceiver.getNotificationJSON(context).getLong("stamp") + 60000;
		boot();
		// The alarm falls at the original stamp plus 60,000 ms, not 60 seconds after boot.
		assertEquals(due, alarm(context).getTriggerAtMs());
	}
}
