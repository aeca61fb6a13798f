/*
 * Stand-in for the StartApp SDK's ad (com.startapp.android.publish.adsCommon.Ad): the reasons a
 * load failed or a show did not happen, as the listeners read them.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {

	String errorMessage;
	String notDisplayedReason;

	public String getNotDisplayedReason() {
		return notDisplayedReason;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
