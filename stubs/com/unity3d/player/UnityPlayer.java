/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not
 * part of this project: this view only holds the activity that created it, and each message sent
 * to a Unity object is written to the Android log under the tag "Unity", so a run and a test can
 * read what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setBackgroundColor(Color.BLACK);
	}

	public static void UnitySendMessage(String object, String method, String value) {
		Log.i("Unity", object + "." + method + ": " + value);
	}
}
