/*
 * Stand-in for the AdColony SDK's app options (com.adcolony.sdk.AdColonyAppOptions): holds the
 * user id in memory.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {

	String userId;

	public AdColonyAppOptions setUserID(String id) {
		userId = id;
		return this;
	}
}
