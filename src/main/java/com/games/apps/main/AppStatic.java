/*
 * Static fields here are shared process-wide and last only as long as the process, so only what
 * goes through the prefs methods survives a restart. Each public get, set or delete method is
 * bound to one of the two files, and every write goes through setToPrefs. Example:
 * deleteAppDataToPrefs(ctx, KEY_APPID) removes "AppId" from "AdsDataPrefs", after which
 * getAppDataFromPrefs returns "".
 */
package com.games.apps.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State shared by the activity, the ad manager and the notification receiver, and the two
 * preference stores: app data in "AdsDataPrefs" (the file NotificationReciever reads "AppId"
 * from) and notification data in a file of its own. A missing key reads as "".
 */
public class AppStatic {

	/**
	 * Kept in step with hide by Unity's hideAds; Ad_Manager decides visibility from hide alone.
	 */
	public static String visibility = "0";
	public static String bg = "0";
	public static boolean appForeground = false;
	public static boolean hide = false;
	/**
	 * Set by Ad_Manager.loadSelfIntertital when the bitmap decodes, and cleared once
	 * showSelfIntertital shows it.
	 */
	public static boolean isInterstitalLoad = false;
	/**
	 * Ad_Manager treats 1 as bottom and any other value as top.
	 */
	public static int AD_ALIGN = 0;
	/**
	 * Ad_Manager treats 1 as centre, 2 as right and any other value as left.
	 */
	public static int GRAVITY = 0;
	public static String gp = "";
	public static String _ADID = "";
	public static String _APP_ID = "0";

	public static final String KEY_VB = "isVisible";
	public static final String KEY_APPID = "AppId";
	public static final String PARAM_ADID = "ADID";
	public static final String PARAM_GP = "BuildForGplay";
	public static final String _isAppInForground = "isAppInForground";
	public static final String NOTIF_IDS = "NotificationIds";
	public static final String NOTIF_IDS_1 = "ServerNotificationIds";
	public static final String NOTIFICATION_REPEAT = "NotificationRepeat";

	private static final String APP_PREFS = "AdsDataPrefs";
	private static final String NOTIFICATION_PREFS = "NotificationDataPrefs";

	public static void setAppDataToPrefs(Context context, String key, String value) {
		setToPrefs(context, APP_PREFS, key, value);
	}

	public static String getAppDataFromPrefs(Context context, String key) {
		return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void deleteAppDataToPrefs(Context context, String key) {
		setToPrefs(context, APP_PREFS, key, null);
	}

	public static void setAppNotificationDataToPrefs(Context context, String key, String value) {
		setToPrefs(context, NOTIFICATION_PREFS, key, value);
	}

	public static String getAppNotificationDataFromPrefs(Context context, String key) {
		return context.getSharedPreferences(NOTIFICATION_PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void deleteAppNotificationDataFromPrefs(Context context, String key) {
		setToPrefs(context, NOTIFICATION_PREFS, key, null);
	}

	// A null value removes the key.
	private static void setToPrefs(Context context, String prefsName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();
		if (value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		// commit blocks until the file is written, which matters where the process may end right
		// after, as in FGService.onTaskRemoved.
		editor.commit();
	}
}
