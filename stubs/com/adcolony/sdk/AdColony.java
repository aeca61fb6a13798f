/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk): the ad service itself is not part of this
 * project. It keeps the configured app id and zones in memory; a request for a configured zone
 * fills with a fresh ad, any other zone (or a request before configure) does not fill. Listener
 * callbacks are delivered through a Handler post on the main looper.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {

	static Handler handler = new Handler(Looper.getMainLooper());
	static AdColonyRewardListener rewardListener;
	private static List<String> zones = new ArrayList<String>();

	public static boolean configure(Activity activity, AdColonyAppOptions options, String appId,
			String... zoneIds) {
		zones = new ArrayList<String>(Arrays.asList(zoneIds));
		return true;
	}

	public static boolean requestInterstitial(final String zoneId,
			final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
		// Fills only zones given to configure; the real SDK asks its ad server.
		final boolean fills = zones.contains(zoneId);
		handler.post(new Runnable() {
			public void run() {
				if (fills)
					listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
				else
					listener.onRequestNotFilled(new AdColonyZone(zoneId));
			}
		});
		return fills;
	}

	public static boolean setRewardListener(AdColonyRewardListener listener) {
		rewardListener = listener;
		return true;
	}
}
