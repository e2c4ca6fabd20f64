/*
 * Checks that dismissing the grouped notification clears the stored texts, so the next call starts
 * a single-text notification again.
 */
package com.tallevan.unitygcmplugin;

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
public class NotificationDeleteReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dismissingStartsANewSingleNotification() throws Exception {
		create(context, "One", 0);
		create(context, "Two", 0);
		// Sending the delete intent only queues a broadcast; idling the main looper delivers it,
		// and without that the receiver would not run before Three is created.
		shown(context).deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		create(context, "Three", 0);
		Notification n = shown(context);
		// No inbox lines, and a big text of only Three, show that One and Two were forgotten.
		assertNull(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals("Three", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}
}
