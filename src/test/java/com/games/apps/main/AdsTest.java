/*
 * Drives the launched activity's ad calls under Robolectric and checks what they change on screen:
 * the banner's visibility and gravity after hideAds and setAdLayout, the self-served interstitial
 * dialog that replaces a progress dialog, and the reward-ad messages Unity receives. Each call is
 * followed by AppRun.idle so that work posted to the main looper runs before the asserts.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.games.unitygames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void hideAdsHidesAndShowsTheBannerAndSetAdLayoutMovesIt() throws Exception {
		// The controller is kept so that the same activity can be paused and resumed later in the
		// test.
		ActivityController<MainPanelActivity> run = AppRun.launcher().setup();
		MainPanelActivity a = run.get();
		AppRun.idle();
		View banner = a.findViewById(R.id.ad_banner);
		assertTrue(banner.isShown());
		a.hideAds(true);
		AppRun.idle();
		assertFalse(banner.isShown());
		// A pause and resume keep the banner hidden while Unity hides it.
		run.pause().resume();
		AppRun.idle();
		assertFalse(banner.isShown());
		a.hideAds(false);
		AppRun.idle();
		assertTrue(banner.isShown());
		// The asserts pin the mapping: (0, 2) gives TOP|RIGHT and (1, 1) gives
		// BOTTOM|CENTER_HORIZONTAL on the banner's FrameLayout params.
		a.setAdLayout(0, 2);
		AppRun.idle();
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		a.setAdLayout(1, 1);
		AppRun.idle();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// Moving the banner does not hide it again.
		assertTrue(banner.isShown());
	}

	@Test
	public void loadInterstitalShowsTheSelfInterstitialAfterThreeSeconds() throws Exception {
		MainPanelActivity a = AppRun.launch();
		// The interstitial is initialised before it is loaded, in this order.
		a.IntializeIntertital();
		a.loadInterstital(false);
		AppRun.idle();
		// The progress dialog is what shows while the delay is running.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// loadInterstital's delay runs on a java.util.Timer, in real time.
		Thread.sleep(3000);
		// After the 3-second sleep, this polls up to 50 times at 100 ms, about 5 s more, until the
		// latest dialog is no longer the progress dialog. It idles the looper each time so that
		// work the timer posts can run.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(100);
			AppRun.idle();
		}
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.interstitial_close).performClick();
		assertFalse(ad.isShowing());
		// Closing the interstitial also clears the shared load flag.
		assertFalse(AppStatic.isInterstitalLoad);
	}

	@Test
	public void rewardAdFillsOpensAndRewards() throws Exception {
		MainPanelActivity a = AppRun.launch();
		// The reward ad is already reported as filled during launch, before any show call.
		assertTrue(AppRun.unityGot("onAdcolonyAdFilled", "1"));
		a.showRewardAd();
		AppRun.idle();
		assertTrue(AppRun.unityGot("onAdcolonyAdOpened", "1"));
		assertTrue(AppRun.unityGot("onRewardRecieved", "1"));
	}

	@Test
	public void anExpiringRewardAdIsRequestedAgain() throws Exception {
		AppRun.launch();
		// Moving the main looper's clock forward an hour runs the delayed tasks. A second "filled"
		// message shows that the reward ad was requested and filled again.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.HOURS);
		assertEquals(2, Collections.frequency(AppRun.unity(), "Engine.onAdcolonyAdFilled: 1"));
	}
}
