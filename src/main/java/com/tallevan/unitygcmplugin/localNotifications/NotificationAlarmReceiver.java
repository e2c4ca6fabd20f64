/*
 * Schedules and delivers one deferred local notification. setNotificationJSON saves every argument
 * under short keys, along with the save time, as a single JSON string in shared preferences.
 * setNotificationAlarm reads it back and sets an alarm at save time plus delay. When the alarm
 * fires, onReceive rebuilds the arguments and calls createNotification with a delay of 0 so it
 * posts at once, then deletes the stored JSON. Only one pending notification is kept, so a later
 * save replaces the earlier one.
 */
package com.tallevan.unitygcmplugin.localNotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlarmReceiver extends BroadcastReceiver {
	private static final String NINJUMP_NOTIFICATION_PREFS = "NINJUMP_NOTIFICATION_PREFS";
	/**
	 * This is the single slot for the pending notification's JSON. It shares its preferences file
	 * with the list of posted texts.
	 */
	private static final String KEY_SHARED_PREFS = "NJDASH_LOCAL_NOTIFICATIONS";
	private static final String TAG = NotificationAlarmReceiver.class.getSimpleName();
	private static final int REQUEST_CODE = 1253;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d(TAG,"INSIDE ALARAM RECIEVER");
    	JSONObject obj = getNotificationJSON(context);
    	try {
			// A delay of 0 sends the call to the immediate-post branch, so it never schedules
			// another alarm.
			LocalNotificationManager.createNotification(context, obj.optString("li"), 
																				   obj.optString("si"), 
																				   obj.optString("ct"), 
																				   obj.optString("ctx"), 
																				   obj.optString("ttx"), 
																				   obj.optString("gh"), 
																				   obj.optString("gd"), 
																				   obj.optString("eh"), 
																				   obj.optString("es"), 
																				   obj.optString("data"), 
																				   0);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    	// Clears the saved JSON after posting, so a reboot does not schedule this notification
    	// again.
    	removeNotification(context, 0);
    }
    
    private void removeNotification(Context context, int id){
    	SharedPreferences pref = context.getSharedPreferences(NINJUMP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    	pref.edit().remove(KEY_SHARED_PREFS).commit();
    }
    
    public static void setNotificationAlarm(Context context){
    	final JSONObject obj = getNotificationJSON(context);
		// Nothing is scheduled when no JSON is stored.
		if(obj != null){
			final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			final Intent localNotificationIntent = new Intent(context.getApplicationContext(), NotificationAlarmReceiver.class);
			// The request code is fixed and FLAG_UPDATE_CURRENT is set, so a new call reuses the
			// same PendingIntent. Setting it again replaces the earlier alarm rather than adding
			// another.
			final PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REQUEST_CODE, localNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
			// The RTC type does not wake the device; the alarm is delivered the next time the
			// device is awake.
			alarmManager.set(AlarmManager.RTC, getNextAlarmTime(obj), alarmIntent);
		}
    }
    
    /**
     * For example, a stamp of 1,000,000 ms with a dl of 45 gives 1,045,000 ms, measured in
     * wall-clock time from when the JSON was saved.
     */
    private static long getNextAlarmTime(JSONObject obj){
    	final Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(obj.optLong("stamp"));
    	cal.add(Calendar.SECOND, (int)obj.optLong("dl"));
    	return cal.getTimeInMillis();
    }
    
    public static JSONObject getNotificationJSON(Context context){
    	final SharedPreferences pref = context.getSharedPreferences(NINJUMP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    	// A missing key yields null. Unparsable JSON also leads to null, because the exception is
    	// only printed.
    	final String json = pref.getString(KEY_SHARED_PREFS, null);
    	if (json == null) {
    		return null;
    	}
    	JSONObject object = null;
    	try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return object;
    }
    
    public static JSONObject setNotificationJSON(Context context, String largeIconName, String smallIconName, 
													  			 String contentTitle, String contentText, String tickerText,
													  			 String groupHeader, String groupDescription, String expandedHeader,
													  			 String expandedSummary, String data, long delayInSecs){
    	JSONObject obj = new JSONObject();
    	try {
			obj.put("li", largeIconName);
			obj.put("si", smallIconName);
			obj.put("ct", contentTitle);
			obj.put("ctx", contentText);
			obj.put("ttx", tickerText);
			obj.put("gh", groupHeader);
			obj.put("gd", groupDescription);
			obj.put("eh", expandedHeader);
			obj.put("es", expandedSummary);
			obj.put("data", data);
			obj.put("dl", delayInSecs);
			// The save time is stored so that rescheduling after a reboot still aims at the
			// original moment and does not restart the delay.
			obj.put("stamp", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	SharedPreferences pref = context.getSharedPreferences(NINJUMP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    	pref.edit().putString(KEY_SHARED_PREFS, obj.toString()).commit();
    	return obj;
    }
}
