package com.games.apps.main;

import android.app.Activity;
import android.widget.FrameLayout;

import com.games.unitygames.R;

public class Splash {

	/**
	 * Lays the splash (root R.id.splashlayout) over the activity's content, until
	 * MainPanelActivity.hideSplashView hides it.
	 */
	public void onCreate(Activity activity) {
		// Added on top of the existing content, filling the window. These params are used instead
		// of the layout root's own.
		activity.addContentView(activity.getLayoutInflater().inflate(R.layout.splash, null),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
