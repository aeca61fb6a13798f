/*
 * Stand-in for the AdColony SDK's ad options (com.adcolony.sdk.AdColonyAdOptions): holds the two
 * dialog switches in memory.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {

	boolean confirmationDialog;
	boolean resultsDialog;

	public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
		confirmationDialog = enable;
		return this;
	}

	public AdColonyAdOptions enableResultsDialog(boolean enable) {
		resultsDialog = enable;
		return this;
	}
}
