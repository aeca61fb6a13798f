package com.games.apps.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the game's activity is destroyed: stops FGService, which only runs beside an
 * open game, then stops itself.
 */
public class Game_MainService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Has no effect if FGService is not running.
		stopService(new Intent(this, FGService.class));
		// Stops only if startId is the latest start request, so a newer request keeps the service
		// alive.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
