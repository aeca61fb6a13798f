/*
 * Stand-in for the StartApp SDK's entry point (com.startapp.android.publish.adsCommon.StartAppSDK):
 * the ad service is not part of this project. It keeps the app id it was initialised with and the
 * user's consents in memory.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StartAppSDK {

	static String appId;
	static Map<String, Boolean> consents = new HashMap<String, Boolean>();

	public static void init(Context context, String id) {
		appId = id;
	}

	public static void setUserConsent(Context context, String consentType, long timestamp,
			boolean enabled) {
		consents.put(consentType, enabled);
	}
}
