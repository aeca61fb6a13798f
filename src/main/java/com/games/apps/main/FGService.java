package com.games.apps.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs beside the game while it is open (MainPanelActivity starts it below Android 8). When the
 * game's task is swiped away, the app is stored as no longer in the foreground.
 */
public class FGService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not restart it after its process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		AppStatic.appForeground = false;
		// Stored as well as kept in memory, so a later process reads the game as closed.
		AppStatic.setAppDataToPrefs(this, AppStatic._isAppInForground, "false");
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
