package com.games.apps.main;

import android.view.View;

import com.games.unitygames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app, with Robolectric doing Android's part, and prints what Unity received and
 * which of the app's views are on screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		// There are no assertions, so this fails only if the launch itself throws.
		MainPanelActivity activity = AppRun.launch();
		System.out.println("Launched " + activity.getComponentName().flattenToShortString());
		System.out.println("Splash on screen: " + shown(activity.findViewById(R.id.splashlayout)));
		System.out.println("Ad overlay on screen: " + shown(activity.view1));
		System.out.println("Banner on screen: " + shown(activity.findViewById(R.id.ad_banner)));
		for (String message : AppRun.unity())
			System.out.println("Unity got " + message);
	}

	/**
	 * findViewById returns null for an id the layout lacks. That prints false instead of throwing.
	 */
	private static boolean shown(View view) {
		return view != null && view.isShown();
	}
}
