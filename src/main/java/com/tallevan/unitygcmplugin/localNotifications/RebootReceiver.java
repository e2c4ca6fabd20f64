/*
 * Re-arms the alarm for any pending local notification after boot, using the saved time and delay
 * in shared preferences. If that moment has already passed, AlarmManager delivers it promptly.
 */
package com.tallevan.unitygcmplugin.localNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reboot receiver.
 * Fired when the device has finished booting.
 */
public class RebootReceiver extends BroadcastReceiver {

	 private static final String TAG = null;

	@Override
    public void onReceive(Context context, Intent intent) {
		Log.d(TAG,"RESETING ALARM");
		NotificationAlarmReceiver.setNotificationAlarm(context);
    }
}
