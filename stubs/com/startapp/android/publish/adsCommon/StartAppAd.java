/*
 * Stand-in for the StartApp SDK's interstitial (com.startapp.android.publish.adsCommon.StartAppAd):
 * a load succeeds once StartAppSDK.init was given an app id other than "0"; a loaded ad can be shown
 * once, and the back key closes a shown ad. Listener callbacks are delivered through a Handler post
 * on the main looper.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;
	private boolean showing;
	private AdDisplayListener displayListener;

	public StartAppAd(Context context) {
	}

	public void loadAd(final AdEventListener listener) {
		// The result depends only on the app id here, unlike the real SDK, which requests an ad
		// over the network.
		ready = StartAppSDK.appId != null && !StartAppSDK.appId.equals("0");
		errorMessage = ready ? null : "StartApp SDK not initialised with an app id";
		handler.post(new Runnable() {
			public void run() {
				if (ready)
					listener.onReceiveAd(StartAppAd.this);
				else
					listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public boolean showAd(final AdDisplayListener listener) {
		final boolean shown = ready;
		notDisplayedReason = shown ? null : "AD_NOT_READY";
		if (shown) {
			ready = false;
			showing = true;
			displayListener = listener;
		}
		handler.post(new Runnable() {
			public void run() {
				if (shown)
					listener.adDisplayed(StartAppAd.this);
				else
					listener.adNotDisplayed(StartAppAd.this);
			}
		});
		return shown;
	}

	// Nothing of the ad is tied to the activity's pause and resume here.
	public void onPause() {
	}

	public void onResume() {
	}

	public boolean onBackPressed() {
		if (!showing)
			return false;
		showing = false;
		displayListener.adHidden(this);
		return true;
	}
}
