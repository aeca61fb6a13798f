/*
 * Stand-in for the AdColony SDK's zone (com.adcolony.sdk.AdColonyZone): the zone a request that
 * did not fill was made for.
 */
package com.adcolony.sdk;

public class AdColonyZone {

	String zoneId;

	AdColonyZone(String zoneId) {
		this.zoneId = zoneId;
	}
}
