/*
 * Stand-in for the AdColony SDK's reward (com.adcolony.sdk.AdColonyReward): whether the ad of a
 * zone was played through.
 */
package com.adcolony.sdk;

public class AdColonyReward {

	String zoneId;
	private boolean success;

	AdColonyReward(String zoneId, boolean success) {
		this.zoneId = zoneId;
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}
