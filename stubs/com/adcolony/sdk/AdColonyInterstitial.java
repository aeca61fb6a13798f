/*
 * Stand-in for the AdColony SDK's filled ad (com.adcolony.sdk.AdColonyInterstitial). An ad plays
 * once: show opens it (onOpened) and, played through, rewards through the reward listener set
 * with AdColony.setRewardListener; after that it is used up (expired). An ad not shown within
 * EXPIRY_MS of its fill expires and its listener gets onExpiring.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {

	static final long EXPIRY_MS = 60 * 60 * 1000;

	private String zoneId;
	private AdColonyInterstitialListener listener;
	private boolean expired;

	AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
		this.zoneId = zoneId;
		this.listener = listener;
		AdColony.handler.postDelayed(new Runnable() {
			public void run() {
				if (expired)
					return;
				expired = true;
				AdColonyInterstitial.this.listener.onExpiring(AdColonyInterstitial.this);
			}
		}, EXPIRY_MS);
	}

	public boolean show() {
		if (expired)
			return false;
		expired = true;
		AdColony.handler.post(new Runnable() {
			public void run() {
				listener.onOpened(AdColonyInterstitial.this);
				// Rewards at once and always succeeds; the SDK rewards a watched ad.
				if (AdColony.rewardListener != null)
					AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
			}
		});
		return true;
	}

	public boolean isExpired() {
		return expired;
	}
}
