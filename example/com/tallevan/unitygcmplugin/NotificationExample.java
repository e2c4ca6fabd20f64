/*
 * Drives the plug-in the way the game's Unity code does and prints what Android then holds, so the
 * results can be read rather than asserted. The two immediate calls post one grouped notification
 * under id 1. The third call, delayed 3600 seconds, is kept and set on an alarm instead of being
 * shown.
 */
package com.tallevan.unitygcmplugin;

import static com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManagerTest.alarm;
import static com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManagerTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;

import com.tallevan.unitygcmplugin.localNotifications.LocalNotificationManager;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the game's part: Robolectric plays Android, and this calls the plug-in as the game's
 * Unity code does, then prints what Android holds. Run with: mvn test -Dtest=NotificationExample
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The two texts differ, so the second call groups them: the title becomes the app name and
		// the lines hold both texts.
		LocalNotificationManager.createNotification(context, "ic_launcher", "", "Daily reward",
				"Your daily reward is ready", "Reward!", "", "", "", "", "reward", 0);
		LocalNotificationManager.createNotification(context, "ic_launcher", "", "Energy",
				"Your energy is full", "Energy!", "", "", "", "", "energy", 0);
		LocalNotificationManager.createNotification(context, "ic_launcher", "", "Come back",
				"We miss you", "Come back!", "", "", "", "", "comeback", 3600);

		Notification n = shown(context);
		System.out.println("Notification 1 title: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
		System.out.println("Notification 1 text:  " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		System.out.println("Notification 1 lines: "
				+ Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		System.out.println("Tap Notification_Data: "
				+ shadowOf(n.contentIntent).getSavedIntent().getStringExtra("Notification_Data"));
		// The trigger is the kept stamp plus 3600 × 1000 = 3,600,000 ms, so the printed date is
		// one hour after that stamp.
		long due = alarm(context).getTriggerAtMs();
		System.out.println("Delayed notification's alarm: " + new Date(due) + " (" + due + " ms)");
	}
}
