/*
 * Checks the activity's lifecycle and device helpers under Robolectric. The tests cover what
 * launch shows and stores, and how pause, resume and a fresh launch set the static AppStatic
 * visibility and foreground fields. They also cover what exit and destroy report to Unity and
 * which services they start, along with the splash page, vibration, sharing, settings, account,
 * network and stored-value calls. Many asserts read shadow state, such as started intents, started
 * services and the vibrator's last duration, so each call is judged by its effect on Android and
 * not only by its return value.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Jobs J1 to J6: launch, pause and resume, exit and destroy, splash, device helpers, stored values. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launchShowsSplashAndAdOverlay() throws Exception {
		MainPanelActivity activity = AppRun.launch();
		// Launch registers this exact instance as Unity's current activity.
		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue(activity.findViewById(R.id.splashlayout).isShown());
		assertTrue(activity.view1.isShown());
		assertEquals("true", AppStatic.getAppDataFromPrefs(activity, AppStatic._isAppInForground));
		// The assert holds both ways: on Oreo FGService must not be among the started services,
		// and below Oreo it must be.
		assertEquals(activity.isOreo(), !startedServices(activity).contains(FGService.class.getName()));
	}

	@Test
	public void visibilityIsKeptAcrossPauseAndResumeButNotAcrossLaunches() throws Exception {
		ActivityController<MainPanelActivity> controller = AppRun.launcher().setup();
		// Ads are shown first, so that the pause and resume below start from a known visibility.
		controller.get().hideAds(false);
		AppRun.idle();
		controller.pause();
		// Pause sets visibility to "0" and the foreground flag to false, and resume brings back
		// "1" and true.
		assertEquals("0", AppStatic.visibility);
		assertFalse(AppStatic.appForeground);
		controller.resume();
		assertEquals("1", AppStatic.visibility);
		assertTrue(AppStatic.appForeground);

		// A new launch after a pause starts again at "0", so the "1" kept across resume does not
		// carry into a new activity.
		controller.pause();
		AppRun.launch();
		assertEquals("0", AppStatic.visibility);
	}

	@Test
	public void exitAndDestroy() throws Exception {
		ActivityController<MainPanelActivity> controller = AppRun.launcher().setup();
		MainPanelActivity activity = controller.get();
		// exit_Activity finishes the activity and writes "false" to the foreground preference
		// before any lifecycle callback runs.
		activity.exit_Activity();
		AppRun.idle();
		assertTrue(activity.isFinishing());
		assertEquals("false", AppStatic.getAppDataFromPrefs(activity, AppStatic._isAppInForground));

		// Destroy is the step that sends onDestroyCalled "done" to Unity and starts
		// Game_MainService.
		controller.pause().stop().destroy();
		AppRun.idle();
		assertTrue(AppRun.unityGot("onDestroyCalled", "done"));
		assertTrue(startedServices(activity).contains(Game_MainService.class.getName()));
	}

	@Test
	public void splashShowsItsPageAndHides() throws Exception {
		MainPanelActivity activity = AppRun.launch();
		// The splash page comes from the packaged assets through the android_asset file URL.
		activity.createGifSplash();
		WebView page = (WebView) activity.findViewById(R.id.splash_webview);
		assertEquals("file:///android_asset/splash.html", shadowOf(page).getLastLoadedUrl());
		activity.hideSplashView();
		AppRun.idle();
		// Hiding uses GONE, so the layout takes no space, and this only shows after the looper
		// idles.
		assertEquals(View.GONE, activity.findViewById(R.id.splashlayout).getVisibility());
	}

	@Test
	public void deviceHelpers() throws Exception {
		MainPanelActivity activity = AppRun.launch();
		// _Viberate returns "done", and the shadow vibrator records the 300 ms it was given.
		assertEquals("done", activity._Viberate(300));
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		activity.ShareOption("Play with me");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The shared text travels inside the chooser as the wrapped intent's EXTRA_TEXT.
		assertEquals("Play with me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		activity._openSettings();
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// getAccount returns the name of the Google-type account added here to the shadow
		// AccountManager.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("player@example.com", activity.getAccount());
		assertEquals(1, activity.getVersionCode());
		// Free space comes back as a decimal string of bytes, so it must parse as a long.
		assertTrue(Long.parseLong(activity.getAvailableSpaceInBytes()) >= 0);
		assertTrue(activity.getSDdir().length() > 0);
	}

	@Test
	public void networkIsFastOnWifiAnd3GButNotOn2GOrOffline() throws Exception {
		MainPanelActivity activity = AppRun.launch();
		// The network counts as fast on Wi-Fi and on LTE, but not on EDGE, and not when
		// disconnected even on Wi-Fi.
		assertEquals(true, fastOn(activity, ConnectivityManager.TYPE_WIFI, 0, true));
		assertEquals(true, fastOn(activity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
		assertEquals(false, fastOn(activity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true));
		assertEquals(false, fastOn(activity, ConnectivityManager.TYPE_WIFI, 0, false));
	}

	@Test
	public void storedValues() throws Exception {
		MainPanelActivity activity = AppRun.launch();
		activity.set_AppId("10");
		// The static _APP_ID is set to "0" after storing "10". The stored value still reads "10",
		// but once the key is deleted the getter returns "0" while both raw preference readers
		// return an empty string.
		AppStatic._APP_ID = "0";
		activity.set_ADID("ad-1");
		activity.setBuildForGplay("1");
		assertEquals("10", activity.getDataFromSharedPrefs("AppId"));
		assertEquals("ad-1", activity.getDataFromSharedPrefs(AppStatic.PARAM_ADID));
		assertEquals("1", activity.getDataFromSharedPrefs(AppStatic.PARAM_GP));
		activity.deleteAppDataFromPrefs("AppId");
		assertEquals("0", activity.getDataFromSharedPrefs("AppId"));
		assertEquals("", AppStatic.getAppDataFromPrefs(activity, "AppId"));
		assertEquals("", AppStatic.getAppNotificationDataFromPrefs(activity, "AppId"));
	}

	private static boolean fastOn(MainPanelActivity activity, int type, int subType, boolean connected) {
		// Each call replaces the active network with a new NetworkInfo. It is always marked
		// available, and its state and connected flag follow the connected argument.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, type, subType, true, connected));
		return activity.isNetworkFast();
	}

	private static List<String> startedServices(MainPanelActivity activity) {
		// Collects the component class names of every service started on the application, so a
		// service can be checked by its class name.
		List<String> names = new ArrayList<String>();
		for (Intent service : shadowOf(activity.getApplication()).getAllStartedServices())
			names.add(service.getComponent().getClassName());
		return names;
	}
}
