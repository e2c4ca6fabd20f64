/*
 * Keeps the texts of posted notifications as one string set in private shared preferences, so that
 * each new notification can list every earlier one. setNotification adds a text and
 * getAllNotifications reads the set back. When the receiver gets a broadcast, it removes the whole
 * key so that the next notification starts a fresh list.
 */
package com.tallevan.unitygcmplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class NotificationDeleteReceiver extends BroadcastReceiver {

	private static final String NINJUMP_NOTIFICATION_PREFS = "NINJUMP_NOTIFICATION_PREFS";
	/**
	 * This key differs from the alarm receiver's key in the same preferences file, so the two
	 * stored values stay apart.
	 */
	private static final String KEY_SHARED_PREFS = "NJDASH_NOTIFICATIONS";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        deleteAllNotifications(context);
    }
    
    public static void deleteAllNotifications(Context context){
    	SharedPreferences pref = context.getSharedPreferences(NINJUMP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    	pref.edit().remove(KEY_SHARED_PREFS).commit();
    }
    
    public static String[] getAllNotifications(Context context){
    	SharedPreferences pref = context.getSharedPreferences(NINJUMP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    	Set<String> myStrings = pref.getStringSet(KEY_SHARED_PREFS, new HashSet<String>());
    	// If nothing is stored, the empty default gives a zero-length array. Element order follows
    	// the HashSet, not the order in which texts were added.
    	return myStrings.toArray(new String[myStrings.size()]);
    }
    
    public static void setNotification(Context context, String notificationText){
    	SharedPreferences pref = context.getSharedPreferences(NINJUMP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    	// Copy the stored set; the instance returned by getStringSet must not be modified
    	Set<String> myStrings = new HashSet<String>(pref.getStringSet(KEY_SHARED_PREFS, new HashSet<String>()));
    	// Because it is a set, posting the same text twice still leaves only one entry.
    	myStrings.add(notificationText);
    	pref.edit().putStringSet(KEY_SHARED_PREFS, myStrings).commit();
    }
}
