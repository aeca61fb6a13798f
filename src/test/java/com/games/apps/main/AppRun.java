package com.games.apps.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts the app the way Android does (the manifest's launcher activity) and reads
 * what Unity received (UnityPlayer logs each message under the tag "Unity").
 */
public class AppRun {

	/**
	 * Builds the activity but runs no lifecycle step. The class is the first MAIN/LAUNCHER match
	 * in this package, so the call throws if there is no match or the match is not a
	 * MainPanelActivity.
	 */
	public static ActivityController<MainPanelActivity> launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		main.setClassName(app, name);
		return Robolectric.buildActivity(Class.forName(name).asSubclass(MainPanelActivity.class), main);
	}

	/** The launched activity, through create, start and resume. */
	public static MainPanelActivity launch() throws Exception {
		MainPanelActivity activity = launcher().setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs the main-looper work due at the current looper time. Delayed messages stay queued.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each message Unity received, as "object.method: value". */
	public static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * The whole message must match, and only messages sent to the object "Engine" count.
	 */
	public static boolean unityGot(String method, String value) {
		return unity().contains("Engine." + method + ": " + value);
	}
}
