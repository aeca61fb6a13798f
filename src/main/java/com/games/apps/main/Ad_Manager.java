package com.games.apps.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.games.unitygames.R;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * The app's ads: the banner of the overlay (R.id.ad_banner in R.layout.game_main_left), the self
 * interstitial and the settings of res/values/ads.xml, read by name; a missing one is 0 ("0" for
 * the StartApp id). One instance per app, which works on the activity that asked last.
 */
public class Ad_Manager {

	/**
	 * Filled once from res/values/ads.xml by the first getAdInstance. Before that they keep these
	 * defaults.
	 */
	public static int int_ads_control = 0;
	public static int interstital_id = 0;
	public static int interstital_refresh_time = 0;
	public static String startappid = "0";

	private static Ad_Manager adManager;
	private Context context;
	private Bitmap selfInterstitial;

	private Ad_Manager(Context context) {
		this.context = context;
		startappid = getSetting("startappid", "0");
		// A setting that is not a whole number makes parseInt throw NumberFormatException, and
		// getAdInstance fails with it.
		int_ads_control = Integer.parseInt(getSetting("int_ads_control", "0"));
		interstital_id = Integer.parseInt(getSetting("interstital_id", "0"));
		interstital_refresh_time = Integer.parseInt(getSetting("interstital_refresh_time", "0"));
	}

	public static Ad_Manager getAdInstance(Context context) {
		if (adManager == null)
			adManager = new Ad_Manager(context);
		// The settings are read only on the first call, but the context is replaced on every call.
		// So getBanner and showSelfIntertital use the activity of the latest caller.
		adManager.context = context;
		return adManager;
	}

	private String getSetting(String name, String absent) {
		int id = new Utility().getIdentifier(context, name, "string");
		if (id == 0)
			return absent;
		return context.getResources().getString(id);
	}

	public String getStartAppID() {
		// Each call initialises StartApp again with the stored id.
		StartAppSDK.init(context, startappid);
		return startappid;
	}

	// The banner is looked up each time: the overlay is added after the first getAdInstance.
	private View getBanner() {
		// The context must be an Activity, or this cast throws ClassCastException.
		return ((Activity) context).findViewById(R.id.ad_banner);
	}

	public void start_Ads() {
		showAdsNow();
	}

	// Shows the banner unless Unity hid it (hideAds(true)).
	public void showAdsNow() {
		View banner = getBanner();
		if (banner != null && !AppStatic.hide)
			banner.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies hideAds and setAdLayout. hideAds sets AppStatic.hide and AppStatic.visibility
	 * together ("0" hidden, "1" shown); hide decides, so that a setAdLayout before any hideAds
	 * keeps the banner shown. Placement: AD_ALIGN 0 top, 1 bottom; GRAVITY 0 left, 1 centre,
	 * 2 right.
	 */
	public void showAdsVB() {
		View banner = getBanner();
		if (banner == null)
			return;
		int vertical = AppStatic.AD_ALIGN == 1 ? Gravity.BOTTOM : Gravity.TOP;
		int horizontal = Gravity.LEFT;
		if (AppStatic.GRAVITY == 1)
			horizontal = Gravity.CENTER_HORIZONTAL;
		else if (AppStatic.GRAVITY == 2)
			horizontal = Gravity.RIGHT;
		// The banner's parent must be a FrameLayout for this cast. Example: AD_ALIGN 1 and GRAVITY
		// 2 give BOTTOM|RIGHT.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		params.gravity = vertical | horizontal;
		banner.setLayoutParams(params);
		banner.setVisibility(AppStatic.hide ? View.GONE : View.VISIBLE);
	}

	/**
	 * Loads the self interstitial (a placeholder image); reload loads it again even when one
	 * is already loaded.
	 */
	public void loadSelfIntertital(boolean reload) {
		// isInterstitalLoad stays set until showSelfIntertital clears it, so without reload
		// nothing is decoded again.
		if (AppStatic.isInterstitalLoad && !reload)
			return;
		selfInterstitial = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.interstitial_ad);
		// The flag stays false when decodeResource returns null.
		AppStatic.isInterstitalLoad = selfInterstitial != null;
	}

	// Shows the loaded self interstitial full screen until Close is pressed; it is used up.
	public static void showSelfIntertital() {
		// Needs getAdInstance to have run. It shows the last loaded bitmap, whatever
		// isInterstitalLoad says.
		final Dialog dialog = new Dialog(adManager.context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.interstitial_view);
		((ImageView) dialog.findViewById(R.id.interstitial_image))
				.setImageBitmap(adManager.selfInterstitial);
		dialog.findViewById(R.id.interstitial_close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		// Cleared when the dialog is shown, not when it is closed, so the next
		// loadSelfIntertital(false) decodes again.
		AppStatic.isInterstitalLoad = false;
	}
}
