/*
 * Posts a local notification, or defers it. If the delay is more than 30 seconds, the arguments
 * are saved as JSON and an alarm is set; when it fires, NotificationAlarmReceiver calls back here
 * with a delay of 0. Otherwise the content text is added to the stored set in
 * NotificationDeleteReceiver, and one notification is built from every stored text. It is always
 * posted under the same id, so it replaces the previous one. A delete intent clears the stored
 * texts when the user dismisses it.
 */
package com.tallevan.unitygcmplugin.localNotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tallevan.unitygcmplugin.NotificationDeleteReceiver;

public class LocalNotificationManager {
	private static final String TAG = LocalNotificationManager.class.getSimpleName();
	/**
	 * Reusing this single id means each notify call updates one visible notification instead of
	 * stacking new ones.
	 */
	private static final int ID_NOTIFICATION = 1;
	private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
	private static final String DEFAULT_SMALL_ICON_NAME = "ic_launcher";
	
	public static void createNotification(Context context, String largeIconName, String smallIconName, 
			String contentTitle, String contentText, String tickerText,
			String groupHeader, String groupDescription, String expandedHeader,
			String expandedSummary, String data, long delayInSecs) throws ClassNotFoundException{
		
		 // For example, a delay of 45 takes the alarm path, while a delay of 30 or 0 posts right
		 // away.
		 if(delayInSecs > 30){
			NotificationAlarmReceiver.setNotificationJSON(context, largeIconName, 
			 																 smallIconName, contentTitle,
			                        										 contentText, tickerText, groupHeader, 
			                        										 groupDescription, expandedHeader, 
			                        										 expandedSummary, data, 
			                        										 delayInSecs);
			NotificationAlarmReceiver.setNotificationAlarm(context);
		 }else{
			final Resources res = context.getResources();
			// The activity class is looked up by name at run time, and ClassNotFoundException is
			// passed on to the caller.
			final Intent intent = new Intent(context, Class.forName("com.prime31.UnityPlayerProxyActivity"));
			intent.putExtra("Notification_Data", data);
			final PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE_UNITY_ACTIVITY,
	             intent, PendingIntent.FLAG_UPDATE_CURRENT);
			final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			final Bitmap largeIcon = BitmapFactory.decodeResource(res, res.getIdentifier(largeIconName, "drawable", context.getPackageName()));
			
			
			// The text is stored before the array is read, so the array always includes the
			// current text and holds at least one element.
			NotificationDeleteReceiver.setNotification(context, contentText);
			final String [] arr = NotificationDeleteReceiver.getAllNotifications(context);
			
			
			// An empty argument means "use the default": the launcher icon, app_name for headers,
			// and default_description formatted with the message count.
			smallIconName = smallIconName.length() == 0 ? DEFAULT_SMALL_ICON_NAME : smallIconName;
			groupHeader = groupHeader.length() == 0 ? res.getString(res.getIdentifier("app_name", "string", context.getPackageName())) : groupHeader;
			groupDescription = groupDescription.length() == 0 ? String.format(res.getString(res.getIdentifier("default_description", "string", context.getPackageName())), arr.length) : groupDescription;
			expandedHeader = expandedHeader.length() == 0 ? res.getString(res.getIdentifier("app_name", "string", context.getPackageName())) : expandedHeader;

			Log.v(TAG,"TOTAL MESSAGE COUNT "+arr.length);

			NotificationCompat.Builder summaryNotification;
			// With three stored texts, arr.length is 3: the summary shows the group header and
			// description, and the inbox style lists all three lines.
			if(arr.length > 1){
				expandedSummary = expandedSummary.length() == 0 ? String.format(res.getString(res.getIdentifier("default_description", "string", context.getPackageName())), arr.length) : expandedSummary;
				summaryNotification = new NotificationCompat.Builder(context)
				.setContentTitle(groupHeader)
				.setContentText(groupDescription)
				.setSmallIcon(res.getIdentifier(smallIconName, "drawable", context.getPackageName()))
				.setTicker(tickerText);
				summaryNotification.setLargeIcon(largeIcon);
				
				final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
				for (int i=0; i < arr.length; i++)
				    // Will add lines to the grouped notification
					style.addLine(arr[i]);
				style.setBigContentTitle(expandedHeader).setSummaryText(expandedSummary);
				summaryNotification.setStyle(style);

			}else{
				// A single message uses big-text style with its own title and text. Its summary
				// falls back to app_name.
				expandedSummary = expandedSummary.length() == 0 ? res.getString(res.getIdentifier("app_name", "string", context.getPackageName())) : expandedSummary;
				summaryNotification = new NotificationCompat.Builder(context)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setSmallIcon(res.getIdentifier(smallIconName, "drawable", context.getPackageName()))
				.setTicker(tickerText)
				.setLargeIcon(largeIcon);
				
				final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				// Only one text is stored at this point, and it is the one just added.
				style.bigText(arr[0]);
				style.setBigContentTitle(contentTitle).setSummaryText(expandedSummary);
				summaryNotification.setStyle(style);
			}

			summaryNotification.setWhen(System.currentTimeMillis());
			summaryNotification.setAutoCancel(true);
			summaryNotification.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
			Notification notif = summaryNotification.build();
			// These intents are set on the built Notification, after build(). Dismissing the
			// notification broadcasts to NotificationDeleteReceiver, which empties the list.
			notif.deleteIntent = getDeleteIntent(context);
			notif.contentIntent = contentIntent;
			nm.notify(ID_NOTIFICATION, notif);
		}
	}
	
	private static PendingIntent getDeleteIntent(Context context) {  
		Intent intent = new Intent(context, NotificationDeleteReceiver.class);  
		// Uses a fixed request code and no flags, so every call resolves to the same broadcast
		// PendingIntent.
		return PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, 0);  
	}  
}
