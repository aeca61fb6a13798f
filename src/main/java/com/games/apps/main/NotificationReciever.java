/*
 * Receives the app's alarm broadcasts and turns each into a status-bar notification, or into an
 * onNotificationResume Unity message while AppStatic.appForeground is set. Each alarm carries its
 * data as one "notifykey" string whose fields are joined by "=??=", and each alarm PendingIntent
 * uses the notification ID times 7 as its request code, so arming an ID again replaces its earlier
 * alarm. The direct action (package + "_NOTIFYME_GAME_" + AppId) shows the notification at once
 * and may re-arm a repeat or chain a follow-up alarm. The server-checked action (package +
 * "_NOTIFYME_GAME_1" + AppId) first fetches a server timestamp on a worker thread, then shows the
 * notification or reschedules it through setupNotification. onReceive must run first in each
 * instance, because it sets the context field that the notification, alarm and asset helpers read.
 */
package com.games.apps.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationReciever extends BroadcastReceiver {
	/**
	 * Server queried by checkServerTime; its reply is split on '#', and the first field is read as
	 * epoch seconds only when the reply has at least three fields.
	 */
	String timestampURL = "http://www.timeserver.example/android/timestamp.aspx";

	
	/**
	 * Set by each onReceive call; the builders, alarm helpers and asset loader read it, so they
	 * work only after onReceive has run in this instance.
	 */
	Context context;
	/**
	 * SharedPreferences file that holds AppId and the raw payloads saved after a notification is
	 * shown; it is separate from the data read and written through AppStatic.
	 */
	private String shared_PrefName = "AdsDataPrefs";
	
	 /**
	  * Created with the receiver, so it posts to the looper of the constructing thread; the
	  * checkServerTime worker uses it to build notifications and to finish the broadcast there.
	  */
	 Handler handle = new Handler();
		
	 /**
	  * Written by the server-checked branch of onReceive and read later by the checkServerTime
	  * worker thread; the direct branch uses locals of the same names instead.
	  */
	 String[] tokens;
	 String value;
	 
	 
	 
	/**
	 * Minimal notification with a title, text and the bundled small icon, which opens
	 * MainPanelActivity on tap; posting again with the same ID replaces the earlier one.
	 */
	private void BuildNotification(String dateTimeMessage,String text,int NotificationID) {

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setContentTitle(dateTimeMessage).setSmallIcon(R.drawable.small)
				.setContentText(text).setAutoCancel(true);

				Intent notificationIntent = new Intent(context, MainPanelActivity.class);

				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setContentIntent(contentIntent);
				
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				manager.notify(NotificationID, builder.build());
				
				
	}
	
	/**
	 * Builds the full notification from one payload, counts how often this ID has been shown, and
	 * picks the sound, light and vibration settings from the flags.
	 */
	@SuppressWarnings("deprecation")
	private void BuildNotification(String title,String description,Bitmap bitmap,int NotificationID,boolean sound,boolean light,boolean vibration,boolean defsound,String soundname) {
		
		String repeatTime = AppStatic.getAppNotificationDataFromPrefs(context,
				AppStatic.NOTIFICATION_REPEAT+NotificationID);
		Utility.logRC("RepeatTime:"+repeatTime);
		try {

			int count = 0;
			// A missing count reads as empty and starts at 0, so the first showing stores "1"; a
			// non-numeric stored value throws, the exception is swallowed, and the count stays
			// unchanged.
			if(!repeatTime.isEmpty())
				count = Integer.parseInt(repeatTime);
			AppStatic.setAppNotificationDataToPrefs(context, AppStatic.NOTIFICATION_REPEAT+NotificationID, String.valueOf(++count));
			
			Utility.logRC(" After set RepeatTime:"+AppStatic.getAppNotificationDataFromPrefs(context,
					AppStatic.NOTIFICATION_REPEAT+NotificationID));
			

		} catch (Exception e) {


		}
		// The icon is resolved by name at run time; getIdentifier returns 0 when no drawable is
		// named small.
		int smallIcon = context.getResources().getIdentifier("small", "drawable", context.getPackageName());
	
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setLargeIcon(bitmap).setContentTitle(title)				
				.setContentText(description).setColor(32768).setSmallIcon(smallIcon).setAutoCancel(true);

	
		Utility.logRC("sound:" + sound);
		
		// When sound is false the builder gets no sound at all; defsound chooses between the
		// system tone and a file in the app's files directory.
		if (sound) {
			
			if(defsound)
			{
				
				Utility.logRC("def sound:"+defsound);
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				builder.setSound(notification,
						AudioManager.STREAM_NOTIFICATION);
			}
			else
			{
			// custom sound stored in the app files directory
			Utility.logRC("def sound:"+defsound);
			Utility.logRC("name of sound:"+"/not_" + NotificationID + soundname);
			// The file name is plain concatenation: ID 3 with soundname "a.mp3" looks for
			// not_3a.mp3, and an empty soundname looks for not_3.
			File f = new File(context.getFilesDir(), "/not_" + NotificationID + soundname);
			
			if (f.exists()) {
				Utility.logRC("available sound");
				builder.setSound(
						Uri.fromFile(
								new File(context.getFilesDir(),"not_" + NotificationID + soundname).getAbsoluteFile()),
						AudioManager.STREAM_NOTIFICATION);
				
			}
			else
			{
				// When no such file exists, the default notification tone is used rather than
				// silence.
				Utility.logRC("not found sound");
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				builder.setSound(notification,
						AudioManager.STREAM_NOTIFICATION);
			}
			}
		}
		
		if (light) {
			// White light, 1000 ms on and 1000 ms off.
			builder.setLights(Color.WHITE, 1000, 1000);
		}

		if (vibration) {
			// The first value is a delay, so this waits 1 s, vibrates 1 s, pauses 1 s, vibrates 1
			// s, then pauses 1 s.
			long[] pattern = { 1000, 1000, 1000, 1000, 1000 };
			builder.setVibrate(pattern);
		}
		
		Intent notificationIntent = new Intent(context, MainPanelActivity.class);

		// SINGLE_TOP reuses MainPanelActivity when it is already on top instead of stacking a new
		// copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
		// tap PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);
		
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);


		Notification notification = builder.build();
		// These assignments replace the defaults and flags that the builder produced instead of
		// adding to them.
		if (light) {
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_SHOW_LIGHTS;
		}
		// A later notify with the same ID replaces the notification already shown instead of
		// adding a second one.
		manager.notify(NotificationID, notification);
		
	}
	
	/**
	 * Re-arms the direct alarm for a payload at a saved millisecond time, but only if that time is
	 * still ahead, and saves the payload under ID + "_value", where resetServerNotification reads
	 * it back. Any parse failure is swallowed and nothing is armed.
	 */
	private void TriggerOldAlarm(String timestamp,String value)
	{

		
		try {
		// The regex matches the literal separator =??=.
		String[] tokens = value.split("=\\?\\?=");
		
		String NotifyID = tokens[0];
		// Request code ID × 7 and the direct action match the alarm that onReceive re-arms for
		// this ID, so FLAG_UPDATE_CURRENT replaces it; ID 4 uses code 28.
		PendingIntent alarmIntentNotifyMe = PendingIntent.getBroadcast(
				context, Integer.parseInt(NotifyID) * 7,
				new Intent(context.getPackageName() + "_NOTIFYME_GAME_"+getDataFromSharedPrefs(context, "AppId")).putExtra(
						"notifykey", value),
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManagerNotifyMe = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		long currentMillis = System.currentTimeMillis();	

		

		
		// A time that has already passed is dropped: no alarm is set and no payload is saved.
		if(currentMillis < Long.parseLong(timestamp))
		{

		// From API 19 plain set() may be batched and delivered late, so setExact keeps the
		// trigger on time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManagerNotifyMe.setExact(AlarmManager.RTC_WAKEUP,
					Long.parseLong(timestamp), alarmIntentNotifyMe);

		} else {
			alarmManagerNotifyMe.set(AlarmManager.RTC_WAKEUP,
					Long.parseLong(timestamp), alarmIntentNotifyMe);
		}
		
		AppStatic.setAppNotificationDataToPrefs(context, NotifyID+"_value", value);
		}
		
		}catch (Exception e) {


		}
	}
	

	/**
	 * Runs the server-checked path. It fetches a reference time off the main thread and compares
	 * it with the trigger time saved for the payload's ID. It then shows the notification if it is
	 * due and not expired, or reschedules it for the remaining wait.
	 */
	@SuppressWarnings("deprecation")
	private void checkServerTime() {

		// The broadcast is held until the check below has shown or moved the notification.
		final PendingResult result = goAsync();
		new Thread(new Runnable() {

			@Override
			public void run() {

				// This is a network call, hence the worker thread; a null or empty reply falls
				// back to the device clock.
				String data = ConnectionHandler.getAppDataFrmUrl(timestampURL);

				String serverTime = null;
				if (data != null && !data.isEmpty()) {
					String[] tokens = data.split("#");
					// A reply with fewer than three '#'-separated fields is ignored; for "12#a#b",
					// serverTime is "12".
					if (tokens.length > 2) {
						serverTime = tokens[0];
					}
				}
				long timestamp;
				try {

					// get the server epoch time.
					if (serverTime != null) {
						if (!serverTime.isEmpty()) {
							// The value is held as seconds; the calendar below multiplies it by
							// 1000, so "12" becomes 12000 ms.
							timestamp = Long.parseLong(serverTime);
						} else {
							// if something is wrong with server time get utc
							// time.
							Calendar currentUTCTime = Calendar.getInstance(
									TimeZone.getTimeZone("UTC"));
							// Divided down to seconds so that both sources share the unit the
							// server reply uses.
							timestamp = currentUTCTime.getTimeInMillis() / 1000;
						}
					} else {
						// if something is wrong with server time get utc time.
						Calendar currentUTCTime = Calendar.getInstance(TimeZone
								.getTimeZone("UTC"));
						timestamp = currentUTCTime.getTimeInMillis() / 1000;
					}

					Calendar currentLocalTime = Calendar.getInstance(TimeZone
							.getTimeZone("LocalTimeZone"));

					Calendar currentUTCTime = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));

					currentUTCTime.clear();

					currentUTCTime.setTimeInMillis(timestamp * 1000);

					// "LocalTimeZone" is no zone ID, so this calendar is GMT and setTimeCal is the
					// server's own instant: the saved trigger time it is compared with was already
					// moved to local time when MainPanelActivity set the alarm.
					currentLocalTime.set(currentUTCTime.get(Calendar.YEAR),currentUTCTime.get(Calendar.MONTH),currentUTCTime.get(Calendar.DAY_OF_MONTH),
							currentUTCTime.get(Calendar.HOUR_OF_DAY),currentUTCTime.get(Calendar.MINUTE),currentUTCTime.get(Calendar.SECOND));

					// These indexes follow the 12-field payload built by setupNotification: ID,
					// title, description, four flags, sound name, start, trigger, expiry and
					// repeat.
					final int NotificationId =Integer.parseInt(tokens[0]);
					final String title = tokens[1];
					final String description = tokens[2];
					final boolean sound = Boolean.parseBoolean(tokens[3]);
					final boolean light = Boolean.parseBoolean(tokens[4]);
					final boolean vibration = Boolean.parseBoolean(tokens[5]);
					final boolean defsound = Boolean.parseBoolean(tokens[6]);
					final String soundname = tokens[7];
					String sRepeat = tokens[11];
					long setTimeCal = currentLocalTime.getTimeInMillis();
					// expiryTime is later compared with the device clock, not with the server
					// time.
					long expiryTime = Long.parseLong(tokens[10]);
					// get the selected time in seconds
					long timeInSeconds = Long.parseLong(tokens[8]);
					// get the time when the notification is to be triggered
					long savedNotificationData = Long.parseLong(AppStatic
							.getAppNotificationDataFromPrefs(context,
									tokens[0]));

					SimpleDateFormat parser = new SimpleDateFormat(
							"yyyy-MM-dd_HH-mm-ss");
					Date date = new Date();
					date.setTime(savedNotificationData);
					parser.format(date);
					parser.format(setTimeCal);

					// Worked example: a saved trigger of 600000 ms and a server now of 480000 ms
					// give a diff of 120000, so the alarm moves 2 minutes ahead of the device's
					// now; a diff of 0 or less means the notification is due.
					long diff = savedNotificationData - setTimeCal;

					long nowTime = System.currentTimeMillis();

					// a positive difference means the notification is still
					// due later, so it is rescheduled; otherwise it is shown now
					if (diff <= 0) {
						// After expiry the due notification is dropped and nothing is rescheduled.
						if (nowTime < expiryTime) {

							// The builder and Unity calls run on the handler's thread, not on the
							// worker.
							handle.post(new Runnable() {

								@Override
								public void run() {

									try {

										// While the app is in the foreground, Unity gets the ID
										// instead of a status-bar notification.
										if (!AppStatic.appForeground) {
											
											
											Bitmap bitmap = getBitmapFromAsset(tokens[0]+".png");
											
	
											
									
											// soundname is read only when defsound is false, so
											// the empty name passed in the second call makes no
											// difference there.
											if(!Boolean.valueOf(tokens[6]))
											{
												// sound and vibration
												BuildNotification(title,
														description,
														bitmap,
														NotificationId,
														sound,
														light,vibration,defsound,soundname);
											
											}
											else
											{
												
												// sound and vibration
												BuildNotification(tokens[1],
														tokens[2],
														bitmap,
														NotificationId,
														sound,
														light,vibration,defsound,"");
											
											}
											
											
											
											// Uses the field value, which holds the raw payload of
											// the broadcast that started this check.
											setAppDataToPrefs(context,
													tokens[0], value);

										} else {

											// in active app case send data to
											// unity with
											// only message argument
											UnityPlayer.UnitySendMessage(
													"Engine", "onNotificationResume",
													tokens[0]);

										}
									} catch (Exception e) {
									}
								}
							});

						}
					} else {

						long setSecondsNotification = 0;
						if (diff > 0) {

							// Maps the remaining server-side wait onto the device clock, since
							// AlarmManager fires on device time.
							setSecondsNotification = nowTime + diff;

						} else {

							setSecondsNotification = nowTime - diff;

						}

						Utility.logRC("set new time: " + parser.format(date));

						boolean repeat = sRepeat.equals("1");

						// Passing nowTime as the start makes any repeat interval equal to diff;
						// with the empty sound name, a custom sound is looked up as not_<ID> when
						// the alarm next fires.
						setupNotification(title, description, nowTime,
								setSecondsNotification, expiryTime,
								NotificationId, repeat, sound, light,
								vibration, defsound, "");

					}
				} catch (Exception e) {
				}

				// Posted after the notification above, so the broadcast ends once it is shown.
				handle.post(new Runnable() {

					@Override
					public void run() {
						result.finish();
					}
				});
			}
		}).start();

	}
	
	/**
	 * Returns "0" when the key was never stored, so an unset AppId makes the direct action end in
	 * _NOTIFYME_GAME_0.
	 */
	private String getDataFromSharedPrefs(Context context, String key) {
		String sTemp = "0";
		SharedPreferences sp = context.getSharedPreferences(shared_PrefName,
				Context.MODE_PRIVATE);
		if (sp.contains(key)) {
			sTemp = sp.getString(key, "");
		}
		return sTemp;
	}
	
	/**
	 * Re-arms server-checked alarms from saved data. The key is one ID or several joined by '#';
	 * each ID has its trigger time stored under the ID and its payload under ID + "_value" in
	 * AppStatic's data.
	 */
	private void resetServerNotification(String notificationKey)
	{
		
		if(notificationKey.contains("#"))
		{
			// Unlike the single-ID branch, this one has no try, so a non-numeric time or ID throws
			// to the caller.
			String tokens [] = notificationKey.split("#");
			for(String token:tokens)
			{
				// reset notifications

				
				String timestamp = AppStatic.getAppNotificationDataFromPrefs(context,
						token);
				
				
				
				String data = AppStatic.getAppNotificationDataFromPrefs(context,
						token+"_value");

				
				long time = System.currentTimeMillis();
				
				
				// An ID with no saved time is skipped.
				if(!timestamp.isEmpty())
				{

					// reschedule only notifications that are still pending
					if(time < Long.parseLong(timestamp))
					{
						
					// The server-checked action puts "1" before AppId: with AppId "7" the action
					// ends in _NOTIFYME_GAME_17, not _NOTIFYME_GAME_7, so it reaches
					// checkServerTime rather than the direct branch.
					PendingIntent alarmIntentNotifyMe = PendingIntent.getBroadcast(
							context, Integer.parseInt(token) * 7,
							new Intent(
									context.getPackageName() + "_NOTIFYME_GAME_1"+getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey",
											data),
											PendingIntent.FLAG_UPDATE_CURRENT);

					AlarmManager alarmManagerNotifyMe = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarmManagerNotifyMe.setExact(AlarmManager.RTC_WAKEUP,
								Long.parseLong(timestamp), alarmIntentNotifyMe);

					} else {
						alarmManagerNotifyMe.set(AlarmManager.RTC_WAKEUP,
								Long.parseLong(timestamp), alarmIntentNotifyMe);
					}
					}
				}
				
				
			}
		}
		else
		{
			
			
			// Same steps for a single ID; any failure here is swallowed.
			try {
			String timestamp = AppStatic.getAppNotificationDataFromPrefs(context,
					notificationKey);
			
			
			
			String data = AppStatic.getAppNotificationDataFromPrefs(context,
					notificationKey+"_value");

			
			long time = System.currentTimeMillis();
			
			
			if(!timestamp.isEmpty())
			{

				// reschedule only notifications that are still pending
				if(time < Long.parseLong(timestamp))
				{
					

				PendingIntent alarmIntentNotifyMe = PendingIntent.getBroadcast(
						context, Integer.parseInt(notificationKey) * 7,
						new Intent(
								context.getPackageName() + "_NOTIFYME_GAME_1"+getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey",
										data),
										PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManagerNotifyMe = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarmManagerNotifyMe.setExact(AlarmManager.RTC_WAKEUP,
							Long.parseLong(timestamp), alarmIntentNotifyMe);

				} else {
					alarmManagerNotifyMe.set(AlarmManager.RTC_WAKEUP,
							Long.parseLong(timestamp), alarmIntentNotifyMe);
				}
					
				}
			}
			} catch (Exception e) {}
		}
		
	}
	
	/**
	 * Loads an asset image such as "5.png" for ID 5; a missing or unreadable asset gives null.
	 */
	public Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = context.getAssets();
 
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }
 
        return bitmap;
    }


	@SuppressLint("NewApi") @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Stored before any helper runs, since the helpers read the field rather than this
		// parameter.
		this.context = context;
		
		//Broadcast from native timer for all Notifications
		if (action.equals(context.getPackageName() + "_NOTIFYME_GAME_"+getDataFromSharedPrefs(context, "AppId"))) {
			try {
				 // A local that shadows the field filled by the server-checked branch.
				 String value = intent.getExtras().getString(
						"notifykey");

				Utility.logRC("value:" + value);

				String[] tokens = value.split("=\\?\\?=");
				
				long repeatTime = 0;
				
				// The 10-field form: ID, title, description, sound, light, vibration, defsound,
				// sound name, repeat seconds and repeat flag.
				if(tokens.length == 10)
				{
				
					repeatTime =Long.parseLong(tokens[8]);
					
					// check if the notification is a repeat type
					if(tokens[9].equals("1"))
					{
						
						
						// Same request code and action as the alarm that just fired, so
						// FLAG_UPDATE_CURRENT re-arms it; a repeatTime of 3600 puts the next
						// firing at now + 3,600,000 ms.
						PendingIntent alarmIntentNotifyMe = PendingIntent.getBroadcast(
								context, Integer.parseInt(tokens[0]) * 7,
								new Intent(
										context.getPackageName() + "_NOTIFYME_GAME_"+getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey",
												value),
												PendingIntent.FLAG_UPDATE_CURRENT);
					
					AlarmManager alarmManagerNotifyMe = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);

					// set exact alarm for the notification
					long currentMillis = System.currentTimeMillis();	
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarmManagerNotifyMe.setExact(AlarmManager.RTC_WAKEUP,
								currentMillis + (repeatTime * 1000), alarmIntentNotifyMe);

					} else {
						alarmManagerNotifyMe.set(AlarmManager.RTC_WAKEUP,
								currentMillis + (repeatTime * 1000), alarmIntentNotifyMe);
					}
						
					
					}
				
				}
				else if (tokens.length > 10) {
					
					// The 14-field form is the 10 fields above plus a follow-up title,
					// description, delay in seconds and ID; other lengths above 10 schedule
					// nothing and only show the notification.
					if(tokens.length == 14)
					{
						repeatTime =Long.parseLong(tokens[8]);
						long currentTime = System.currentTimeMillis();
						
						String title = tokens[10];
						String description = tokens[11];
						int seconds =Integer.parseInt(tokens[12]);
						int NotifyID = Integer.parseInt(tokens[13]);
						
					// The follow-up payload takes the 10-field form with repeat flag "0", so it
					// fires once and is not re-armed by the repeat check above.
					String strData	= null;
					// only a non-default sound keeps its sound name
					if(!Boolean.valueOf(tokens[6]))
					{
						strData = NotifyID + "=??="+title+"=??="+description+"=??="+Boolean.valueOf(tokens[3])+"=??="+Boolean.valueOf(tokens[4])+"=??="+Boolean.valueOf(tokens[5])+"=??="+Boolean.valueOf(tokens[6])+"=??="+tokens[7]+"=??="+repeatTime+"=??="+ "0";
					}
					else
					{
						strData = NotifyID + "=??="+title+"=??="+description+"=??="+Boolean.valueOf(tokens[3])+"=??="+Boolean.valueOf(tokens[4])+"=??="+Boolean.valueOf(tokens[5])+"=??="+Boolean.valueOf(tokens[6])+"=??="+ "" +"=??="+repeatTime+"=??="+ "0";
					}
						
						
						// Keyed on the follow-up ID, so this alarm sits beside the original one
						// unless both IDs are equal.
						PendingIntent alarmIntentNotifyMe = PendingIntent.getBroadcast(
								context, Integer.parseInt(tokens[13]) * 7,
								new Intent(
										context.getPackageName() + "_NOTIFYME_GAME_"+getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey",
												strData),
												PendingIntent.FLAG_UPDATE_CURRENT);
					
					AlarmManager alarmManagerNotifyMe = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						
						// A repeating original is re-armed under its own ID with its unchanged
						// payload.
						if (tokens[9].equals("1")) {

							PendingIntent repeatAlarmIntent = PendingIntent.getBroadcast(
									context,
									Integer.parseInt(tokens[0]) * 7,
									new Intent(context.getPackageName()
											+ "_NOTIFYME_GAME_"+getDataFromSharedPrefs(context, "AppId")).putExtra(
											"notifykey", value),
									PendingIntent.FLAG_UPDATE_CURRENT);

							final AlarmManager repeatAlarmManager = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							repeatAlarmManager.setExact(AlarmManager.RTC_WAKEUP,
									currentTime + (repeatTime*1000), repeatAlarmIntent);
						}
						// start the new alarm manager
						alarmManagerNotifyMe.setExact(AlarmManager.RTC_WAKEUP,
						 currentTime + seconds * 1000L, alarmIntentNotifyMe);

					} else {
						if (tokens[9].equals("1")) {
							
							
							PendingIntent repeatAlarmIntent = PendingIntent.getBroadcast(
									context,
									Integer.parseInt(tokens[0]) * 7,
									new Intent(context.getPackageName()
											+ "_NOTIFYME_GAME_"+getDataFromSharedPrefs(context, "AppId")).putExtra(
											"notifykey", value),
									PendingIntent.FLAG_UPDATE_CURRENT);

							final AlarmManager repeatAlarmManager = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							repeatAlarmManager.set(AlarmManager.RTC_WAKEUP,
									currentTime + (repeatTime*1000), repeatAlarmIntent);
						}
						
						Utility.logEC("trigger kitkat and below :"+seconds);
						 alarmManagerNotifyMe.set(AlarmManager.RTC_WAKEUP,
						 currentTime + seconds * 1000L, alarmIntentNotifyMe);
						
					}
					
					
					// Records the next repeat time under the original ID even when the original
					// does not repeat.
					AppStatic.setAppNotificationDataToPrefs(context, tokens[0], String.valueOf(currentTime + (repeatTime * 1000)));
					
					}
				}

				// Whatever was scheduled above, the current payload is shown now, or passed to
				// Unity while the app is in the foreground.
				if (!AppStatic.appForeground) {

					if(tokens.length > 0)
					{
					
						Bitmap bitmap = getBitmapFromAsset(tokens[0]+".png");
					
					// Only the 10-field form passes its sound name; the 14-field form and other
					// lengths pass an empty one.
					if(tokens.length == 10)
					{
					
						
						
					// sound and vibration
					BuildNotification(tokens[1], tokens[2], bitmap,
							Integer.parseInt(tokens[0]),
							Boolean.valueOf(tokens[3]),
							Boolean.valueOf(tokens[4]),Boolean
							.valueOf(tokens[5]),Boolean.valueOf(tokens[6]),tokens[7]);
					
					}
					else
					{
						// sound and vibration
						BuildNotification(tokens[1], tokens[2], bitmap,
								Integer.parseInt(tokens[0]),
								Boolean.valueOf(tokens[3]),
								Boolean.valueOf(tokens[4]),Boolean
								.valueOf(tokens[5]),Boolean.valueOf(tokens[6]),"");
					}
					
					
					// Keeps the raw payload in AdsDataPrefs under its ID.
					setAppDataToPrefs(context, tokens[0], value);
					}
				} else {

					// in active app case send data to unity with only message
					// argument
					UnityPlayer.UnitySendMessage("Engine",
							"onNotificationResume", tokens[0]);

				}

			} catch (Exception e) {
			}
			
			
		}
		//Broadcast from native timer for all Rewards
		else if(action.equals(context.getPackageName() + "_NOTIFYME_ADS_"+getDataFromSharedPrefs(context, "AppId"))){
			
			try {
				String timestamp = intent.getExtras().getString(
						"notifykey");
			} catch (Exception e) {
			}
		}
		// server checked notifications; destroy and boot broadcasts are ignored
		else if(!action.equals(context.getPackageName() + "_NOTIFYME_GAME_destroy")
				&& !action.equals(Intent.ACTION_BOOT_COMPLETED)
				&& action.equals(context.getPackageName() + "_NOTIFYME_GAME_1"+getDataFromSharedPrefs(context, "AppId"))) {
			
			 // Fields, not locals, so the worker thread started by checkServerTime can read them.
			 value = intent.getExtras().getString(
					"notifykey");
			
			
			tokens = value.split("=\\?\\?=");
			 
			checkServerTime();
			
		}
	}
		 
	  /**
	   * commit() writes synchronously, so the value is on disk when this method returns.
	   */
	  public void setAppDataToPrefs(Context context,String key,String data) {
			    SharedPreferences sp = context.getSharedPreferences(shared_PrefName, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = sp.edit();
			    editor.putString(key, data);
			    editor.commit();
			    }

	/**
	 * Arms the server-checked alarm for an ID with a 12-field payload that checkServerTime reads
	 * back. A repeating alarm uses the gap between start and trigger as its interval: a start of
	 * 1000 and a trigger of 61000 repeat every 60000 ms.
	 */
	@SuppressLint("NewApi")
	public void setupNotification(String title, String description, long startTime, long triggerTime, long expiryTime,
			int NotificationId, boolean repeat, boolean sound, boolean light, boolean vibration, boolean defsound,
			String soundname) {
		String strData = NotificationId + "=??=" + title + "=??=" + description + "=??=" + sound + "=??=" + light
				+ "=??=" + vibration + "=??=" + defsound + "=??=" + soundname + "=??=" + startTime + "=??="
				+ triggerTime + "=??=" + expiryTime + "=??=" + (repeat ? "1" : "0");

		// FLAG_UPDATE_CURRENT puts this payload on an existing matching PendingIntent for this ID.
		PendingIntent alarmIntentNotifyMe = PendingIntent.getBroadcast(
				context, NotificationId * 7,
				new Intent(
						context.getPackageName() + "_NOTIFYME_GAME_1"+getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey",
								strData),
								PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManagerNotifyMe = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		long currentMillis = System.currentTimeMillis();
		Date date = new Date();
		date.setTime(currentMillis);
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		parser.format(date);

		Date triggerDate = new Date();
		triggerDate.setTime(triggerTime);
		Utility.logRC("set now  time: " + parser.format(triggerDate));

		if (!repeat) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManagerNotifyMe.setExact(AlarmManager.RTC_WAKEUP,
						triggerTime, alarmIntentNotifyMe);
			} else {
				alarmManagerNotifyMe.set(AlarmManager.RTC_WAKEUP,
						triggerTime, alarmIntentNotifyMe);
			}
		} else {
			// repeat with the interval between start and trigger time
			alarmManagerNotifyMe.setRepeating(AlarmManager.RTC_WAKEUP,
					triggerTime, triggerTime - startTime, alarmIntentNotifyMe);
		}
	}
}
