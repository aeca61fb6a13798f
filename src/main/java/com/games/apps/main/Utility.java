package com.games.apps.main;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Utility {

	private static final String TAG = "UnityGames";

	/**
	 * All four log under the tag "UnityGames" and differ only in level.
	 */
	public static void logparam(String msg) {
		Log.d(TAG, msg);
	}

	public static void logRC(String msg) {
		Log.i(TAG, msg);
	}

	public static void logV(String msg) {
		Log.v(TAG, msg);
	}

	public static void logEC(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * The id of the app's resource with this name and type, or 0 when there is none.
	 */
	public int getIdentifier(Context context, String name, String type) {
		// Looks up the name in this app's package. No match gives 0, which the callers test.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Sets a WebView up to show a local page that fills it, with scripts on and no scroll bars.
	 */
	public static void configure_WebViews(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Together with setUseWideViewPort, lays the page out at its own width and zooms out to
		// fit.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Whether the system lets this app post notifications.
	 */
	public static boolean isNotificationEnabled(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Needs API 24, where areNotificationsEnabled was added.
		return manager.areNotificationsEnabled();
	}
}
