package com.games.apps.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.games.unitygames.R;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.savegame.SavesRestoringPortable;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.banner_2;

/**
 * Activity that bridges the Unity game to Google Play games services, ad networks, local
 * notifications and server time. Most public methods are called from Unity scripts, and results go
 * back through UnitySendMessage to the "Engine" object.
 */
public class MainPanelActivity extends UnityPlayerNativeActivity  {

	public static Context ctx;
	private ProgressDialog dialog;
	public String DEF_URL = "https://market.android.com/details?id=";
	public int scrwidth = 0;
	public int scrheight = 0;
	private GooglePlay gplay;
	private PhotoSelect select;
	public FrameLayout layout_1;
	public View view1;

	// //------------Ads Intigration ----------------Start---------------//
	private String APP_ID="";
	private String ZONE_ID="";
	private AdColonyInterstitial adcolonyinterstitial;
	StartAppAd startAppAd;
	private AdColonyAdOptions adOptions;
	// //------------Ads Intigration ----------------End---------------//
	public static boolean mobilecoreshowing = false;

	public String[] req_message;
	private String _callbackObject = null;
	private String _callbackMethod = null;

	/**
	 * Message what selects the interstitial path: 0 calls showInterstitialAds(false) and 1 calls
	 * showInterstitialAds(true). Any other value only dismisses the progress dialog.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The progress dialog shown by loadInterstital is dismissed before the ad is
				// shown, whatever the message is.
				if (dialog != null) {
					dialog.dismiss();
				}

				switch (msg.what) {
				case 0:
					showInterstitialAds(false);
					break;

				case 1:
					showInterstitialAds(true);
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	AdDisplayListener listen = new AdDisplayListener() {
		@Override
		public void adNotDisplayed(Ad ad) {
			Utility.logparam(" recieve ad :" + ad.getNotDisplayedReason());
		}

		@Override
		public void adHidden(Ad ad) {
		}

		@Override
		public void adDisplayed(Ad ad) {
		}

		@Override
		public void adClicked(Ad ad) {
		}
	};

	AdEventListener eventListen = new AdEventListener() {

		@Override
		public void onReceiveAd(Ad ad) {
			Utility.logparam(" recieve ad :" + ad.getNotDisplayedReason());
		}

		@Override
		public void onFailedToReceiveAd(Ad ad) {
			Utility.logparam("failed to recieve ad :" + ad.getErrorMessage());
		}
	};

	/**
	 * Keeps adcolonyinterstitial pointing at the latest filled ad. showRewardAd plays whatever
	 * this listener last stored.
	 */
	AdColonyInterstitialListener adcolonylistener = new AdColonyInterstitialListener() {

		@Override
		public void onOpened(AdColonyInterstitial ad) {
			UnityPlayer.UnitySendMessage("Engine", "onAdcolonyAdOpened", "1");
			Utility.logRC("onOpened");
		}

		// An expiring ad is re-requested at once with the same zone and options, so a fresh one
		// can replace it through onRequestFilled.
		@Override
		public void onExpiring(AdColonyInterstitial ad) {
			AdColony.requestInterstitial(ZONE_ID, this, adOptions);
			Utility.logRC("onExpiring");
		}

		@Override
		public void onRequestFilled(AdColonyInterstitial ad) {
			adcolonyinterstitial = ad;
			Utility.logRC("onRequestFilled");
			UnityPlayer.UnitySendMessage("Engine", "onAdcolonyAdFilled", "1");
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			UnityPlayer
					.UnitySendMessage("Engine", "onAdcolonyAdNotFilled", "1");
			Utility.logRC("onRequestNotFilled");
		}
	};

	Handler handle = new Handler();

	private String timestampURL = "http://www.timestamp-host.example/android/timestamp.aspx";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These two calls run before super.onCreate, so they must not depend on the Unity player
		// being set up.
		banner_2.showBanner(this);
		SavesRestoringPortable.DoSmth(this);

		super.onCreate(savedInstanceState);
		try {
			// The return value is ignored. Any failure here is only logged so that the rest of
			// onCreate still runs.
			Ad_Manager.getAdInstance(this).getStartAppID();
		} catch (Exception e) {
			Utility.logparam("Exception in startapp intialize :"
					+ e.getLocalizedMessage());
		}
		// Visibility starts at "0" on every launch. onResume may later restore the value that
		// onPause saved to prefs.
		AppStatic.deleteAppDataToPrefs(MainPanelActivity.this, "isVisible");
		AppStatic.visibility = "0";
		new Splash().onCreate(this);
		add_AdsView();
		Ad_Manager.getAdInstance(this).start_Ads();

		AppStatic.setAppDataToPrefs(this, AppStatic._isAppInForground, "true");

		// gplay is created here. Every Google Play wrapper method below dereferences gplay, so
		// they all rely on onCreate having run first.
		setLogin();
		ctx = this;
		// DEF_URL becomes the base market URL followed by this package name, and it is passed to
		// the G+ button setup.
		DEF_URL = DEF_URL + this.getPackageName();
		AppStatic.appForeground = true;
		try {
			Utility utility = new Utility();
			int app_id = utility.getIdentifier(this, "adcolony_appid", "string");
			int zone_id = utility.getIdentifier(this, "adcolony_zoneid",
					"string");

			// getIdentifier returns 0 when the resource is missing, so AdColony is configured only
			// when both string resources exist and are non-empty.
			if (app_id != 0 && zone_id != 0) {
				try {
					Utility.logRC(app_id + " & " + zone_id);
					APP_ID = getResources().getString(app_id);
					ZONE_ID = getResources().getString(zone_id);
					if(!APP_ID.isEmpty() && !ZONE_ID.isEmpty()){
						AdColony.configure(this, new AdColonyAppOptions().setUserID("unique_user_id"), APP_ID, ZONE_ID);
						Utility.logRC("adconfigure:" + APP_ID + "   and   " + ZONE_ID);
						// The metadata object is built but never attached to the options or to
						// AdColony.
						new AdColonyUserMetadata().setUserAge(26).setUserEducation("bachelors_degree")
								.setUserGender("male");
						adOptions = new AdColonyAdOptions().enableConfirmationDialog(false)
								.enableResultsDialog(false);
						// A reward result reaches Unity as "1" on success and "0" otherwise.
						AdColony.setRewardListener(new AdColonyRewardListener() {
							@Override
							public void onReward(AdColonyReward reward) {
								Utility.logRC("onReward");
								if (reward.success())
									UnityPlayer.UnitySendMessage("Engine", "onRewardRecieved", "1");
								else
									UnityPlayer.UnitySendMessage("Engine", "onRewardRecieved", "0");
							}
						});
					}else
						Utility.logRC("NOT !APP_ID.isEmpty() && !ZONE_ID.isEmpty()");
				} catch (Exception e) {}
			}
			
			// The foreground service is started only when isOreo() reports a major version below
			// 8.
			if (!isOreo())
				startService(new Intent(UnityPlayer.currentActivity,
						FGService.class));
			
			StartAppSDK.setUserConsent(this, "ACCESS_FINE_LOCATION", System.currentTimeMillis(), true);

		} catch (Exception e) {
			Utility.logV("Exception into oncreate:" + e.getLocalizedMessage());
		}
	}

	// Add Delegate Functions

	public void StartMyTurn(final int min_player, final int max_player) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onStartMatchClicked(min_player, max_player);
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}

		});
	}

	private void CallUnlockAchievements(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.CallUnlockAchievement(name, MainPanelActivity.this);
			}
		});
	}

	private void CallUnlockIncrementalAchievements(final String name,
			final int incremental) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.CallUnlockIncrementalAchievements(name, incremental,
						MainPanelActivity.this);
			}
		});
	}

	public void onSignOutButtonClicked() {

		try {
			gplay.signOut();

		} catch (Exception e) {

		}

	}

	/**
	 * Always returns "done". The duration is in milliseconds.
	 */
	public String _Viberate(final int duration) {

		 Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE); 
		 v.vibrate(duration); 
		return "done";
	}

	public void _openSettings() {
		UnityPlayer.currentActivity.startActivity( new Intent(android.provider.Settings.ACTION_SETTINGS));
	}

	public void onSignInButtonClicked() {

		try {
			gplay.signIn();
		} catch (Exception e) {

		}
	}

	public void onShowAchievementsRequested() {
		gplay.showAchievements();
	}

	public void onShowLeaderboardsRequested() {
		try {
			gplay.showLeaderboard();
		} catch (Exception e) {

		}
	}

	public void checkMyGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onCheckGamesClicked();
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();

			}

		});
	}

	private void submitScoreOnGBoard(int finalScore, String id) {
		gplay.submitScoreOnGBoard(finalScore, id, this);
	}

	public void onShowLeaderboardsRequested(String id) {
		try {
			gplay.showLeaderboard(id);
		} catch (Exception e) {
		}
	}

	public void inviteMultiplayer(final int min_player, final int max_player) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.inviteFriends(MainPanelActivity.this, min_player,
							max_player);
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();

			}

		});
	}

	public void acceptInvitation(final String mIncomingInvitationId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The stored incoming invitation id is cleared after accepting, so the same
				// invitation is not accepted twice through that field.
				if (gplay.isLogin() == true) {
					gplay.acceptInviteToRoom(mIncomingInvitationId);
					gplay.mIncomingInvitationId = null;
				} else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	public void quickPlay(final int min_player, final int max_player,
			final int variant) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.startQuickGame(MainPanelActivity.this, min_player,
							max_player, variant);
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();

			}

		});
	}

	public void quickPlay(final int min_player, final int max_player) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.startQuickGame(MainPanelActivity.this, min_player,
							max_player);
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();

			}

		});
	}

	public void startGame(final boolean multiplayer, final String id) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Utility.logRC("start game multiplayer start");

					gplay.startGame(multiplayer, id);
				} catch (Exception e) {
					Utility.logRC("Exception :" + e.getLocalizedMessage());
				}
			}

		});

	}

	public void broadCastScore(final boolean finalScore, final String mScore) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.broadcastScore(finalScore, false, mScore);
			}
		});
	}

	public void broadCastScore(final boolean finalScore,
			final boolean reliable, final String mScore) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.broadcastScore(finalScore, reliable, mScore);
			}
		});
	}

	public void leaveRoom() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.leaveRoom();
			}
		});
	}

	public void seeInvitation() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.seeInvitation(MainPanelActivity.this);
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();

			}

		});
	}

	public void quickTurnBaseGame(final int min, final int max, final int variant) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onQuickMatchClicked(min, max, variant);
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();

			}

		});
	}

	public void leaveTurnBaseGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onLeaveClicked();
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	public void leaveTurnBaseGameOnTurn() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onLeaveClickedOnTurn();
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	public void cancelTurnBaseGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onCancelClicked();
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	public void updateData(final String data) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true) {
					gplay.onDoneClicked(data);
				} else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onSkipClicked(final String pid) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					gplay.onSkipClicked(pid);
				} catch (Exception e) {

				}
			}
		});
	}

	public void finishTurnBaseGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gplay.isLogin() == true)
					gplay.onFinishClicked();
				else
					Toast.makeText(MainPanelActivity.this, "Sign in required",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The value string has to be built exactly as setupNotification(header, message, afterSec,
	 * ...) built it, because FLAG_UPDATE_CURRENT stores it on the matching PendingIntent.
	 */
	public void cancleNotification(String header, String message,
			final long afterSec, final int notification_id,
			boolean repeatNotification, boolean playSound, boolean useLed,
			boolean vibrate, boolean default_sound, String tickerText) {
		String value = null;
		
		if (repeatNotification) {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ afterSec + "=??=" + 1 ;
		} else {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ afterSec + "=??=" + 0;
		}

		// The cancel only matches an alarm with the same action and the same request code (7 *
		// notification_id). This action has no "1" before the app id, which pairs it with the
		// afterSec overloads.
		Intent intent = new Intent(this.getPackageName() + "_NOTIFYME_GAME_"
				+ AppStatic._APP_ID);
		intent.putExtra("notifykey", value);
		// The request code is 7 times the id, e.g. id 3 gives 21. Every schedule and cancel path
		// must use the same multiplier.
		PendingIntent pIntent = PendingIntent.getBroadcast(this,
				7 * notification_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pIntent);
	}

	/**
	 * Cancels an alarm set by the absolute-time setupNotification. Both use the "_NOTIFYME_GAME_1"
	 * action prefix.
	 */
	public void cancleNotification(String header, String message,
			final long startTime, final long toTime, final long deadTime,
			final int notification_id, boolean repeatNotification,
			boolean playSound, boolean useLed, boolean vibrate,
			boolean default_sound, String tickerText) {
		try {
			Utility.logRC("cancle notification " + notification_id);

			String value = null;
			
			if (repeatNotification) {
				value = notification_id + "=??=" + header + "=??=" + message
						+ "=??=" + playSound + "=??=" + useLed + "=??="
						+ vibrate + "=??=" + default_sound + "=??=" + tickerText
						+ "=??=" + startTime + "=??=" + toTime + "=??="
						+ deadTime + "=??=" + 1;
			} else {
				value = notification_id + "=??=" + header + "=??=" + message
						+ "=??=" + playSound + "=??=" + useLed + "=??="
						+ vibrate + "=??=" + default_sound + "=??=" + tickerText
						+ "=??=" + startTime + "=??=" + toTime + "=??="
						+ deadTime + "=??=" + 0;
			}
			// This action has "1" before the app id and so never matches alarms set by the
			// afterSec overloads.
			Intent intent = new Intent(this.getPackageName() + "_NOTIFYME_GAME_1"
					+ AppStatic._APP_ID);
			intent.putExtra("notifykey", value);
			PendingIntent pIntent = PendingIntent.getBroadcast(this,
					7 * notification_id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pIntent);
			Utility.logRC("cancled notification " + notification_id);
		} catch (Exception e) {
			Utility.logRC("error cancle notification " + notification_id);
		}
	}

	/**
	 * Schedules a notification at absolute epoch milliseconds toTime. The payload carries fields
	 * separated by "=??=" in this order: id, header, message, playSound, useLed, vibrate,
	 * default_sound, tickerText, startTime, toTime, deadTime, repeat flag (1 or 0).
	 */
	public void setupNotification(String header, String message,
			final long startTime, final long toTime, final long deadTime,
			final int notification_id, boolean repeatNotification,
			boolean playSound, boolean useLed, boolean vibrate,
			boolean default_sound, String tickerText) {
		String value = null;
		if (repeatNotification) {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ startTime + "=??=" + toTime + "=??=" + deadTime + "=??="
					+ 1;
		} else {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ startTime + "=??=" + toTime + "=??=" + deadTime + "=??="
					+ 0;
		}

		Intent intent = new Intent(this.getPackageName() + "_NOTIFYME_GAME_1"
				+ AppStatic._APP_ID);
		intent.putExtra("notifykey", value);
		PendingIntent pIntent = PendingIntent.getBroadcast(this,
				7 * notification_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

		Date resultdate = new Date();
		resultdate.setTime(toTime);
		String to_time_s = sdf.format(resultdate);
		resultdate.setTime(deadTime);
		String dead_time_s = sdf.format(resultdate);
		Utility.logRC("TOTIME:" + to_time_s + " DeadTime:" + dead_time_s);
		// setExact is used from API 19 on so the alarm fires at toTime instead of in a batched
		// window. Older levels fall back to set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			am.setExact(AlarmManager.RTC_WAKEUP, toTime, pIntent);
		else
			am.set(AlarmManager.RTC_WAKEUP, toTime, pIntent);

		// The show time and payload are stored under the id and under id + "_value", so
		// getCallBackOfNotification can report the remaining time later.
		AppStatic.setAppNotificationDataToPrefs(this,
				String.valueOf(notification_id), String.valueOf(toTime));
		AppStatic.setAppNotificationDataToPrefs(this,
				String.valueOf(notification_id) + "_value", value);
	}

	/**
	 * Schedules a notification afterSec seconds from now, with an optional icon and big image
	 * appended to the payload. The ids already scheduled are kept in NOTIF_IDS as a string
	 * separated by "#".
	 */
	@SuppressLint("NewApi")
	public void setupNotification(String header, String message, long afterSec,
			final int notification_id, boolean repeatNotification,
			boolean playSound, boolean useLed, boolean vibrate,
			boolean default_sound, String tickerText,
			String notificationIcon, String notificationImg,
			long imageShowTime, int bigImgduration) {

		String notificationIds = AppStatic.getAppNotificationDataFromPrefs(
				this, AppStatic.NOTIF_IDS);

		if (notificationIds != null) {
			if (!TextUtils.isEmpty(notificationIds)) {
				// With a list such as "3#5", id 7 gives "3#5#7", while id 5 leaves the stored list
				// unchanged.
				if (notificationIds.contains("#")) {
					String idSelector[] = notificationIds.split("#");
					boolean isExist = false;
					for (String notificationIdtemp : idSelector) {
						if (notification_id == Integer
								.parseInt(notificationIdtemp)) {
							isExist = true;
						}
					}
					if (!isExist) {
						notificationIds = notificationIds + "#"
								+ String.valueOf(notification_id);
						AppStatic.setAppNotificationDataToPrefs(this,
								AppStatic.NOTIF_IDS, notificationIds);
					}
				} else {
					// A single stored id such as "3" gains a new id as "3#7". An equal id, or a
					// value that does not parse, leaves it as it is.
					try {
						if (notification_id != Integer
								.parseInt(notificationIds)) {
							notificationIds = notificationIds + "#"
									+ String.valueOf(notification_id);
							AppStatic.setAppNotificationDataToPrefs(this,
									AppStatic.NOTIF_IDS, notificationIds);
						}
					} catch (Exception e) {
					}
				}
			} else {
				// An empty stored list is replaced with this id alone. A null result from prefs
				// skips list tracking entirely.
				notificationIds = String.valueOf(notification_id);
				AppStatic.setAppNotificationDataToPrefs(this,
						AppStatic.NOTIF_IDS, notificationIds);
			}
		}

		String value = null;
		// Payload order here: id, header, message, playSound, useLed, vibrate, default_sound,
		// tickerText, afterSec, repeat flag, notificationIcon, notificationImg, imageShowTime,
		// bigImgduration.
		if (repeatNotification) {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ afterSec + "=??=" + 1 + "=??=" + notificationIcon
					+ "=??=" + notificationImg + "=??=" + imageShowTime
					+ "=??=" + bigImgduration;
		} else {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ afterSec + "=??=" + 0 + "=??=" + notificationIcon
					+ "=??=" + notificationImg + "=??=" + imageShowTime
					+ "=??=" + bigImgduration;
		}

		Intent intent = new Intent(this.getPackageName() + "_NOTIFYME_GAME_"
				+ AppStatic._APP_ID);
		intent.putExtra("notifykey", value);
		PendingIntent pIntent = PendingIntent.getBroadcast(this,
				7 * notification_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		Date fromDate = new Date();
		fromDate.setTime(now);
		String from_time_s = sdf.format(fromDate);
		Date toDate = new Date();
		// Trigger time is now + afterSec * 1000. For example, afterSec 60 with now
		// 1,000,000,000,000 gives 1,000,000,060,000.
		toDate.setTime(afterSec * 1000 + now);
		String to_time_s = sdf.format(toDate);
		Utility.logRC("hierarchy not :\nFrom:" + from_time_s + "\nTo" + to_time_s);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			am.setExact(AlarmManager.RTC_WAKEUP, afterSec * 1000 + now, pIntent);
		else
			am.set(AlarmManager.RTC_WAKEUP, afterSec * 1000 + now, pIntent);

		// With a custom sound, the asset "not_" + id + tickerText is copied into private storage
		// under the same name, for the receiver to play.
		if (!default_sound) {
			AssetManager assetManager = getAssets();
			try {
				InputStream in = assetManager.open("not_" + notification_id
						+ tickerText);
				if (in != null) {
					createFileFromInputStream(in, notification_id, tickerText);
				}
			} catch (IOException e) {
				Utility.logRC("null");
				e.printStackTrace();
			}
		}
		// Stores the absolute show time in ms, which getCallBackOfNotification compares against
		// the clock.
		long show_time = now + (afterSec * 1000);
		AppStatic.setAppNotificationDataToPrefs(this,
				String.valueOf(notification_id), String.valueOf(show_time));
		AppStatic.setAppNotificationDataToPrefs(this,
				String.valueOf(notification_id) + "_value", value);
	}

	@Override
	public void onPause() {
		// The current visibility is saved to prefs before it is reset to "0", so onResume can
		// restore it.
		AppStatic.bg = "1";
		AppStatic.setAppDataToPrefs(MainPanelActivity.this, AppStatic.KEY_VB,
				AppStatic.visibility);
		AppStatic.visibility = "0";
		AppStatic.appForeground = false;
		super.onPause();
		try {
			if (startAppAd != null)
				startAppAd.onPause();
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String savedVisibility = AppStatic.getAppDataFromPrefs(
				MainPanelActivity.this, AppStatic.KEY_VB);
		
		// An empty stored value keeps the "0" set in onPause.
		if (!savedVisibility.isEmpty())
			AppStatic.visibility = savedVisibility;
		AppStatic.bg = "0";
		AppStatic.appForeground = true;
		try {
			gplay.intializeGButton(DEF_URL);

		} catch (Exception e) {
		}

		try {
			Ad_Manager.getAdInstance(MainPanelActivity.this).showAdsNow();
		} catch (Exception e) {

		}
		try {
			if (startAppAd != null)
				startAppAd.onResume();
			// A new AdColony interstitial is requested only when none is held or the held one has
			// expired.
			if (adcolonyinterstitial == null
					|| adcolonyinterstitial.isExpired())
				AdColony.requestInterstitial(ZONE_ID, adcolonylistener,
						adOptions);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void startListen() {
		gplay.setMultipartListener(multiplayerListen);
	}

	GooglePlay.MultiplayerListener multiplayerListen = new GooglePlay.MultiplayerListener() {

		@Override
		public void onScreenWait() {
			Utility.logRC("onScreen wait called");
			showWaitingScreen();
			UnityPlayer.UnitySendMessage("Engine", "onScreenWait", "1");
		}

		@Override
		public void onScreenStart(boolean isstart) {

			Utility.logRC("on start called");
			startScreen();
			// The flag is inverted for Unity: isstart true sends "0" and false sends "1".
			if (isstart == true) {
				UnityPlayer.UnitySendMessage("Engine", "onScreenStart", "0");
			} else {
				UnityPlayer.UnitySendMessage("Engine", "onScreenStart", "1");
			}
		}

		@Override
		public void onFinalScoreRecieved(String finalScore) {
		}

		@Override
		public void onInvitationRemoved() {
			UnityPlayer.UnitySendMessage("Engine", "onInvitationRemoved", "1");
		}

		@Override
		public void onInvitationRecieved(String inviteId) {
			Utility.logRC("onInvitation recieved");
			if (inviteId != null) {
				UnityPlayer
						.UnitySendMessage("Engine", "onInvitationRecieved", inviteId);
			} else {
				UnityPlayer.UnitySendMessage("Engine", "onInvitationRecieved",
						"0");
			}
		}

		@Override
		public void onUpdateSenderData(String result) {
			if (result != null) {
				UnityPlayer.UnitySendMessage("Engine", "onUpdateSenderData",
						result);
			}
		}

		@Override
		public void onUpdateData(String[] score) {

			try {
				Utility.logparam("on data called" + score);
				// The array is kept for getScore(). Unity only receives "1" or "0" and has to pull
				// the data.
				if (score != null) {
					participantsData = score;
					UnityPlayer.UnitySendMessage("Engine", "onUpdateData", "1");
				} else {
					UnityPlayer.UnitySendMessage("Engine", "onUpdateData", "0");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onDataReset() {

			Utility.logRC("on data reset called");
			UnityPlayer.UnitySendMessage("Engine", "onDataReset", "1");
		}

		@Override
		public void onPlayerDisconnected(String message) {
			UnityPlayer.UnitySendMessage("Engine", "onPlayerDisconnected",
					message);
		}
	};

	public void setDelegate(String objectName, String callbackName) {
		gplay.setDelegate(objectName, callbackName);
	}

	void unlockAchievement(final int id, final String types) {
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					gplay.unlockAchievement(id, types);
				}
			});
		} catch (Exception e) {
			Utility.logV("unlockAchievement() exception ");
		}

	}

	void unlockIncrementalAchievement(final int id, final int types) {
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					gplay.unlockIncrementalAchievement(id, types);
				}
			});
		} catch (Exception e) {
			Utility.logV("unlockAchievement() exception ");
		}

	}

	public void getPlayerName() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				UnityPlayer.UnitySendMessage("Engine", "onNameRecieved",
						gplay.getPlayerName());
			}
		});
	}

	public void hideAds(final boolean status) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AppStatic.hide = status;
				if (status == true) {
					AppStatic.visibility = "0";
					Ad_Manager.getAdInstance(UnityPlayer.currentActivity)
							.showAdsVB();
				} else {
					AppStatic.visibility = "1";
					Ad_Manager.getAdInstance(UnityPlayer.currentActivity)
							.showAdsVB();
				}
			}
		});
	}

	/**
	 * Loads interstitials, then shows a blank progress dialog and, 3000 ms later, messages
	 * mHandler. mobile_core picks message 1 over message 0.
	 */
	public void loadInterstital(final boolean mobile_core) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Ad_Manager.getAdInstance(MainPanelActivity.this)
							.loadSelfIntertital(true);

					if (dialog != null)
						dialog = null;
					// When Ad_Manager.interstital_id is 0 there is no dialog and no delayed show.
					if (Ad_Manager.interstital_id == 0)
						return;
					if (startAppAd != null)
						startAppAd.loadAd(eventListen);
					if (dialog != null)
						return;
					if (MainPanelActivity.this == null)
						return;
				} catch (Exception e) {
					dialog = null;
					return;
				}
				try {
					dialog = ProgressDialog.show(MainPanelActivity.this, "",
							"", false);
					if (dialog != null) {
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (mobile_core) {
									mHandler.sendEmptyMessage(1);
								} else {
									mHandler.sendEmptyMessage(0);
								}
								timer.cancel();
							}
						}, 3000);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * int_ads_control overrides the caller: 1 forces mobile_core false and 2 forces it true.
	 * interstital_id 1 shows StartApp, unless its id is "0", and 2 shows the self interstitial
	 * once loaded.
	 */
	public void showInterstitialAds(boolean mobile_core) {
		try {

			int ads_control_s = Ad_Manager.int_ads_control;
			int interstital_id = Ad_Manager.interstital_id;
			Utility.logparam("interstitial ad control:" + interstital_id);
			try {
				if (ads_control_s == 1) {
					mobile_core = false;
				} else if (ads_control_s == 2)
					mobile_core = true;

				if (interstital_id == 1) {
					if (Ad_Manager.startappid.equals("0"))
						return;

					if (mobile_core) {
						if (startAppAd.isReady())
							startAppAd.showAd(listen);
					} else {
						if (startAppAd.isReady())
							startAppAd.showAd(listen);
					}

				} else if (interstital_id == 2) {
					if (AppStatic.isInterstitalLoad)
						Ad_Manager.showSelfIntertital();
				}
			} catch (Exception e) {
				Utility.logparam("exception into interstitial :"
						+ e.getLocalizedMessage());
			}
		} catch (Exception e) {

		}
	}

	public void loadGameState(String dataName) {
		gplay.loadGameState(this, dataName);
	}

	public void saveGameState(String dataName, String description,
			Bitmap bitmap, String data) {
		gplay.saveGameState(this, dataName, description, bitmap, data);
	}

	public void fetchImagePath(final String title) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				select = new PhotoSelect();
				select.photoSelect(MainPanelActivity.this, title,
						new PhotoSelect.PhotoListener() {

							@Override
							public void onPhotoSuccessfullyGet(String result) {
								UnityPlayer.UnitySendMessage("Engine", "onLoadPhoto",
										result);
							}

							@Override
							public void onPhotoError(String result) {
								UnityPlayer.UnitySendMessage("Engine", "onPhotoError",
										result);
							}
						});
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive mode is re-applied each time the window regains focus, because dialogs and
		// other activities can bring the system bars back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_URL:
			try {
				if (resultCode == RESULT_OK) {
					if (select != null)
						select.grabImage(this, "", true);
				}
			} catch (Exception e) {
			}
			break;

		case RESULT_LOAD:
			try {
				grabImage(resultCode, data);
			} catch (Exception e) {
			}
			break;
		case RC_SIGN_IN:
			try {
				gplay.OnSuccessfullySignIn(resultCode, requestCode);
			} catch (Exception e) {
			}
			break;

		case GooglePlay.RC_SELECT_PLAYERS:
			try {
				gplay.handleSelectPlayersResult(resultCode, data);
			} catch (Exception e) {
			}
			break;

		case GooglePlay.RC_INVITATION_INBOX:
			try {
				gplay.handleInvitationInboxResult(resultCode, data);
			} catch (Exception e) {
			}
			break;

		case GooglePlay.RC_WAITING_ROOM:
			try {
				if (resultCode == RESULT_OK) {
					Utility.logRC("Starting game (waiting room returned OK).");
					UnityPlayer.UnitySendMessage("Engine", "onGameStart", "1");
				} else if (resultCode == 10005) {
					// player left the room from the waiting room
					Utility.logRC("leaving room game (waiting room returned OK).");
					gplay.leaveRoom();
				} else if (resultCode == RESULT_CANCELED) {
					Utility.logRC("result canceled leaving room game (waiting room returned OK).");
					gplay.leaveRoom();
				}
			} catch (Exception e) {
			}
			break;

		// A selected turn-based match. On RESULT_OK there is no break, so it runs the
		// RC_SELECT_OPPONENTS block with the same data.
		case GooglePlay.RC_LOOK_AT_MATCHES:
			try {
				if (resultCode == RESULT_OK) {
					TurnBasedMatch match = data
							.getParcelableExtra("turn_based_match");
					Utility.logRC("select match id :"+match.getMatchId());
					if(match!=null)
						gplay.updateMatch(match);
					Utility.logRC("Match = " + match);
				} else {
					break;
				}
			} catch (Exception e) {
				break;
			}
			// a selected match continues into the player-selection handling below

		case GooglePlay.RC_SELECT_OPPONENTS:
			try {

				if (resultCode == RESULT_OK) {
					Utility.logRC("Check select player turn");
					final ArrayList<String> invitees = data
							.getStringArrayListExtra("players");
					// Get auto-match criteria
					Bundle autoMatchCriteria = null;
					int minAutoMatchPlayers = data.getIntExtra(
							"min_automatch_players", 0);
					int maxAutoMatchPlayers = data.getIntExtra(
							"max_automatch_players", 0);

					// Auto-match criteria are added only when at least one auto-match player was
					// requested. Otherwise the match holds only the invitees.
					if (minAutoMatchPlayers > 0) {
						autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
								minAutoMatchPlayers, maxAutoMatchPlayers, 0);
					} else {
						autoMatchCriteria = null;
					}

					Utility.logRC("Check select player turn criteria");

					TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
							.addInvitedPlayers(invitees)
							.setAutoMatchCriteria(autoMatchCriteria).build();
					// Start the match
					gplay.startGameNow(tbmc);

				}
			} catch (Exception e) {
			}
			break;

		}
	}

	/**
	 * Resolves the picked image URI to a file path through the MediaStore DATA column, and hands
	 * it to PhotoSelect only when both the path and select are non-null.
	 */
	public void grabImage(int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);

			String imgDecodableString;
			try {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imgDecodableString = cursor.getString(columnIndex);
			} finally {
				cursor.close();
			}

			if (imgDecodableString == null || select == null)
				return;

			select.grabImage(this, imgDecodableString, false);
		}

	}

	// Ads Related Codes

	public void showRewardAd() {

		// Shows the interstitial last stored by onRequestFilled.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				adcolonyinterstitial.show();
			}
		});
	}

	public int getInterval() {

		return Ad_Manager.interstital_refresh_time;
	}

	public void IntializeIntertital() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				startAppAd = new StartAppAd(MainPanelActivity.this);
				Ad_Manager.getAdInstance(MainPanelActivity.this)
						.loadSelfIntertital(false);
			}
		});
	}

	// Ads Related Codes

	public String getAccount() {
		// Returns the name of the last Google account listed, or null when there is none or the
		// lookup throws.
		String possibleEmail = null;
		try {
			Account[] accounts = AccountManager.get(MainPanelActivity.this).getAccountsByType("com.google");
			for (Account account : accounts) {
				possibleEmail = account.name;
			}
		} catch (Exception e) {
			Log.i("Exception", "Exception:" + e);
		}
		return possibleEmail;
	}

	@Override
	public void onBackPressed() {
		try {
			if (startAppAd != null)
				startAppAd.onBackPressed();
		} catch (Exception e) {
		}
		super.onBackPressed();
	}

	public void setAdLayout(final int ad_align, final int ad_gravity) {

		AppStatic.AD_ALIGN = ad_align;
		AppStatic.GRAVITY = ad_gravity;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Ad_Manager.getAdInstance(UnityPlayer.currentActivity).showAdsVB();
			}
		});
	}

	public String getAvailableSpaceInBytes() {

		// Both values are widened to long before multiplying. For example, 4096 bytes times
		// 1,000,000 blocks is 4,096,000,000, which exceeds the int range.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long bytesAvailable = (long) stat.getBlockSize()
				* stat.getAvailableBlocks();
		return String.valueOf(bytesAvailable);

	}

	public void createGifSplash() {
		WebView mWebView = (WebView) findViewById(R.id.splash_webview);
		Utility.configure_WebViews(mWebView);
		mWebView.setClickable(false);
		mWebView.loadUrl("file:///android_asset/splash.html");
	}

	public String getSDdir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public void setBuildForGplay(String Buildforgplay) {

		AppStatic.gp = Buildforgplay;

		AppStatic.setAppDataToPrefs(MainPanelActivity.this, AppStatic.PARAM_GP,
				Buildforgplay);

	}

	public boolean isNetworkFast() {
		return Connectivity.isConnectedFast(UnityPlayer.currentActivity);
	}

	/**
	 * Returns "0" when the key is absent, so callers cannot tell a missing key from a stored "0".
	 * A stored empty string comes back as "".
	 */
	public String getDataFromSharedPrefs(String key) {

		String data = "";
		SharedPreferences prefs = MainPanelActivity.this.getSharedPreferences(
				"AdsDataPrefs", MODE_PRIVATE);
		if (prefs.contains(key)) {
			data = prefs.getString(key, "");
		} else {
			data = "0";
		}
		return data;
	}

	public void deleteAppDataFromPrefs(String key) {
		try {
			SharedPreferences settingsPrefs = this.getSharedPreferences(
					"AdsDataPrefs", MODE_PRIVATE);
			SharedPreferences.Editor editor = settingsPrefs.edit();

			editor.remove(key);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public void setResult_Delegate(String object, String method) {

		_callbackObject = object;
		_callbackMethod = method;
	}

	/**
	 * Messages are dropped until setResult_Delegate has set both the object and the method.
	 */
	private void send_Message(String msg) {

		if (_callbackObject != null && _callbackMethod != null) {
			UnityPlayer.UnitySendMessage(_callbackObject, _callbackMethod, msg);
		}
	}

	/**
	 * The timestamp response is split on "#" and needs at least 3 fields. Index 0 is the server
	 * time in seconds, 1 is the event start and 2 is the event interval. The network call runs off
	 * the UI thread and the result is posted back through handle.
	 */
	public void getServerTimestamp() {

		Thread bThread = new Thread(new Runnable() {
			public void run() {

				long millisec = 0;
				String value = ConnectionHandler
						.getAppDataFrmUrl(timestampURL);

				String server_time = null;
				if (value != null && !value.isEmpty()) {

					String[] values = value.split("#");
					if (values.length > 2)
						server_time = values[0];
				}

				try {

					if (server_time != null) {
						if (!server_time.isEmpty()) {
							millisec = Long.parseLong(server_time);
						} else {
							// Falls back to the device's current time in seconds, to match the
							// unit of the server value.
							Calendar cal = Calendar.getInstance(TimeZone
									.getTimeZone("UTC"));
							millisec = cal.getTimeInMillis() / 1000;
						}
					} else {
						Calendar cal = Calendar.getInstance(TimeZone
								.getTimeZone("UTC"));
						millisec = cal.getTimeInMillis() / 1000;
					}

					// convert server time to local timezone
					final Calendar tz_local = Calendar.getInstance(TimeZone
							.getDefault());

					Calendar cal = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					cal.clear();
					// The value is in seconds, so it is multiplied by 1000 before becoming
					// milliseconds.
					cal.setTimeInMillis(millisec * 1000);

					// Copies the UTC calendar fields into tz_local, so the same wall-clock time is
					// read in tz_local's zone instead of UTC.
					tz_local.set(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH),
							cal.get(Calendar.HOUR_OF_DAY),
							cal.get(Calendar.MINUTE),
							cal.get(Calendar.SECOND));

					final long starttime = tz_local.getTimeInMillis();
					handle.post(new Runnable() {

						@Override
						public void run() {
							UnityPlayer.UnitySendMessage("Engine",
									"onServerTime", "" + starttime);
						}
					});
				} catch (Exception e) {

				}
			}
		});
		bThread.start();

	}

	public String ShareOption(String text) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(share, "Share using"));
		return text;
	}

	public void setTurnBaseListener() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.setTurnBaseListener(new GooglePlay.TurnBaseListener() {
					@Override
					public void onInvitationRecieved(String inviteId) {
						UnityPlayer.UnitySendMessage("Engine", "onInvitationRecieved",
								inviteId);
					}

					@Override
					public void onPlayeJoined(String data) {
						UnityPlayer
								.UnitySendMessage("Engine", "onPlayeJoined", data);
					}

					@Override
					public void onTurnRecieved(String data) {
						UnityPlayer.UnitySendMessage("Engine", "onTurnRecieved",
								data);
					}

					@Override
					public void onMatchFinished() {
						UnityPlayer.UnitySendMessage("Engine", "onMatchFinished",
								"1");
					}

					@Override
					public void onDataRecieved(String data) {
						UnityPlayer.UnitySendMessage("Engine", "onDataRecieved",
								data);
					}

					@Override
					public void onShowWaiting() {
						UnityPlayer
								.UnitySendMessage("Engine", "onTurnWaiting", "1");
					}
				});
			}
		});
	}

	public void set_ADID(String ADID) {

		AppStatic._ADID = ADID;
		AppStatic.setAppDataToPrefs(MainPanelActivity.this, AppStatic.PARAM_ADID,
				ADID);

	}

	public void set_AppId(String APPID) {

		AppStatic._APP_ID = APPID;

		AppStatic.setAppDataToPrefs(MainPanelActivity.this, AppStatic.KEY_APPID,
				APPID);
	}

	/**
	 * Returns the seconds left until the stored show time, or "0" when nothing is stored or it
	 * does not parse. For example, stored 1,000,060,000 with now 1,000,000,000 gives "60". A past
	 * time is deleted from prefs but still returned as a negative number.
	 */
	public String getCallBackOfNotification(int notificationID) {
		String notficationId = String.valueOf(notificationID);
		String showTime = AppStatic.getAppNotificationDataFromPrefs(this,
				notficationId);
		long timecall = 0;
		if (showTime != null) {
			try {
				timecall = Long.parseLong(showTime.trim());
				timecall = timecall - System.currentTimeMillis();
				timecall = timecall / 1000;

				if (timecall < 0)

					AppStatic.deleteAppNotificationDataFromPrefs(this,
							notficationId);
			} catch (Exception e) {
			}

		}
		return String.valueOf(timecall);
	}

	/**
	 * The same payload and action as the first cancleNotification, so that method cancels what
	 * this one schedules. Unlike the image overload, it does not store the payload or track
	 * NOTIF_IDS.
	 */
	@SuppressLint("NewApi")
	public void setupNotification(String header, String message, long afterSec,
			final int notification_id, boolean repeatNotification,
			boolean playSound, boolean useLed, boolean vibrate,
			boolean default_sound, String tickerText) {
		String value = null;
		if (repeatNotification) {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ afterSec + "=??=" + 1;
		} else {
			value = notification_id + "=??=" + header + "=??=" + message
					+ "=??=" + playSound + "=??=" + useLed + "=??=" + vibrate
					+ "=??=" + default_sound + "=??=" + tickerText + "=??="
					+ afterSec + "=??=" + 0;
		}

		Intent intent = new Intent(this.getPackageName() + "_NOTIFYME_GAME_"
				+ AppStatic._APP_ID);
		intent.putExtra("notifykey", value);
		PendingIntent pIntent = PendingIntent.getBroadcast(this,
				7 * notification_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Trigger time is afterSec * 1000 + now, e.g. 30 s gives now + 30,000 ms.
		long milliSecondsAfter = afterSec * 1000;

		milliSecondsAfter += System.currentTimeMillis();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			am.setExact(AlarmManager.RTC_WAKEUP, milliSecondsAfter, pIntent);
		else
			am.set(AlarmManager.RTC_WAKEUP, milliSecondsAfter, pIntent);

		Utility.logRC("Value:" + value);
		if (!default_sound) {
			AssetManager assetManager = getAssets();
			try {
				Utility.logRC("not_" + notification_id + tickerText);

				InputStream in = assetManager.open("not_" + notification_id
						+ tickerText);
				if (in != null) {
					Utility.logRC("available into assets");
					createFileFromInputStream(in, notification_id, tickerText);
				}

			} catch (IOException e) {
				Utility.logRC("Exception " + e.getLocalizedMessage());

				e.printStackTrace();
			}
		}
		AppStatic.setAppNotificationDataToPrefs(this,
				String.valueOf(notification_id), String.valueOf(milliSecondsAfter));
	}

	/**
	 * Copies the stream in 4096-byte chunks into private app storage. Returns null if an
	 * IOException occurs.
	 */
	private File createFileFromInputStream(InputStream inputStream,
			int notification_id, String tickerText) {
		try {
			Utility.logRC("create file inside");
			File f = new File(getFilesDir(), "not_" + notification_id
					+ tickerText);
			OutputStream tempOut = openFileOutput(
					("not_" + notification_id + tickerText),
					Context.MODE_PRIVATE);
			byte[] buf = new byte[4096];
			int len;
			Utility.logRC("creating start file");

			while ((len = inputStream.read(buf)) > 0) {
				tempOut.write(buf, 0, len);
			}
			tempOut.close();
			inputStream.close();
			return f;
		} catch (IOException e) {
			Utility.logRC("write time exception"
					+ e.getLocalizedMessage());
		}
		return null;

	}

	public int getVersionCode() {

		int ver = 0;
		try {
			ver = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ver;
	}

	public void updateScore() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				gplay.updatePeerScoresDisplay();
			}
		});
	}

	public void startScreen() {
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					Utility.logRC("start screen dismiss");
					iswaitingdialog = false;
				}
			});
		} catch (Exception e) {

		}
	}

	String[] participantsData = null;

	public String[] getScore() {

		return participantsData;
	}

	public String[] getParticipantsIds() {

		String[] participantsId = null;
		try {
			participantsId = gplay.getParticipantsIds();
		} catch (Exception e) {

		}
		return participantsId;

	}

	public String[] getParticipants() {

		String[] participants = null;
		try {
			participants = gplay.getRealTimeParticipants();
		} catch (Exception e) {

		}
		return participants;

	}

	/**
	 * Schedules from server data. showTime and lifetime are in seconds, and the ids are tracked in
	 * NOTIF_IDS_1 with the same "#" rules as NOTIF_IDS.
	 */
	public void setNotificationfromserver(final String header,
			final String message, final long showTime, final long lifetime,
			final int notification_id, final boolean repeatNotification,
			final boolean playSound, final boolean useLed,
			final boolean vibrate, final boolean default_sound,
			final String tickerText) {

		String notificationIds = AppStatic.getAppNotificationDataFromPrefs(
				this, AppStatic.NOTIF_IDS_1);

		if (notificationIds != null) {
			if (!TextUtils.isEmpty(notificationIds)) {
				if (notificationIds.contains("#")) {
					String idSelector[] = notificationIds.split("#");
					boolean isExist = false;
					for (String notificationIdtemp : idSelector) {
						if (notification_id == Integer
								.parseInt(notificationIdtemp)) {
							isExist = true;
						}
					}
					if (!isExist) {
						notificationIds = notificationIds + "#"
								+ String.valueOf(notification_id);
						AppStatic.setAppNotificationDataToPrefs(this,
								AppStatic.NOTIF_IDS_1, notificationIds);
					}
				} else {
					try {
						if (notification_id != Integer
								.parseInt(notificationIds)) {
							notificationIds = notificationIds + "#"
									+ String.valueOf(notification_id);
							AppStatic.setAppNotificationDataToPrefs(this,
									AppStatic.NOTIF_IDS_1, notificationIds);
						}
					} catch (Exception e) {
					}
				}
			} else {
				notificationIds = notification_id + "";
				AppStatic.setAppNotificationDataToPrefs(this,
						AppStatic.NOTIF_IDS_1, notificationIds);
			}

		}

		Thread bThread = new Thread(new Runnable() {
			public void run() {

				long millisec = 0;
				String value = ConnectionHandler
						.getAppDataFrmUrl(timestampURL);
				String server_time = null;
				if (value != null && !value.isEmpty()) {

					String[] values = value.split("#");
					if (values.length > 2)
						server_time = values[0];
				}

				try {

					if (server_time != null) {
						if (!server_time.isEmpty()) {
							millisec = Long.parseLong(server_time);
						} else {
							Calendar cal = Calendar.getInstance(TimeZone
									.getTimeZone("UTC"));
							millisec = cal.getTimeInMillis() / 1000;
						}
					} else {
						Calendar cal = Calendar.getInstance(TimeZone
								.getTimeZone("UTC"));
						millisec = cal.getTimeInMillis() / 1000;
					}

					// convert server time to local timezone
					TimeZone tz_local_zone = TimeZone.getDefault();
					final Calendar tz_local = Calendar.getInstance(tz_local_zone);

					TimeZone tz_server = TimeZone.getTimeZone("UTC");
					Calendar cal = Calendar.getInstance(tz_server);
					cal.clear();
					cal.setTimeInMillis(millisec * 1000);

					tz_local.set(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH),
							cal.get(Calendar.HOUR_OF_DAY),
							cal.get(Calendar.MINUTE),
							cal.get(Calendar.SECOND));

					final long starttime = tz_local.getTimeInMillis();
					Utility.logRC("start time :" + starttime);
					Utility.logRC("fetched show time :" + showTime);

					cal.clear();
					// showTime is in seconds and gets the same UTC-fields-to-local
					// reinterpretation as the server time.
					cal.setTimeInMillis(showTime * 1000);
					Calendar tz_show = Calendar.getInstance(tz_local_zone);
					tz_show.set(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH),
							cal.get(Calendar.HOUR_OF_DAY),
							cal.get(Calendar.MINUTE),
							cal.get(Calendar.SECOND));
					final long timestamp_new = tz_show.getTimeInMillis();
					Utility.logRC("time stamp new :" + timestamp_new);
					handle.post(new Runnable() {

						@Override
						public void run() {
							// Posted through handle so the alarm is set on the main looper. The
							// dead time is the show time + lifetime * 1000, e.g. lifetime 3600
							// adds 3,600,000 ms.
							setupNotification(header, message, starttime,
									timestamp_new, (timestamp_new + lifetime
											* 1000), notification_id,
									repeatNotification, playSound, useLed,
									vibrate, default_sound, tickerText);
						}
					});
				} catch (Exception e) {

				}
			}
		});
		bThread.start();

	}

	/**
	 * Reads the major version from Build.VERSION.RELEASE and reports true for 8 or higher. With a
	 * dot, "8.1.0" gives 8. Without a dot, only the first character is parsed. A parse failure
	 * counts as true.
	 */
	public boolean isOreo() {

		String version = null;
		boolean isOreo = false;

		version = String.valueOf(Build.VERSION.RELEASE);
		if (version == null || version.isEmpty()
				|| version.contains("null")) {
			isOreo = false;
			return isOreo;
		}

		if (version.contains(".")) {

			try {
				int version_value = Integer.parseInt(version.split("\\.")[0]);
				if (version_value >= 8)
					isOreo = true;
				else
					isOreo = false;
			} catch (Exception e) {

				Utility.logV("contains . exception :" + e.getLocalizedMessage());
				isOreo = true;
			}
		} else {
			try {

				if (version.length() > 0) {
					version = version.substring(0, 1);
					int version_value = Integer.parseInt(version);
					if (version_value >= 8) {
						isOreo = true;
					} else {
						isOreo = false;
					}
				}
			} catch (Exception e) {
				Utility.logV("exception :" + e.getLocalizedMessage());
				isOreo = true;
			}
		}
		return isOreo;
	}

	public boolean isAppNotificationEnabled() {
		boolean isEnabled = false;
		// Reports false below API 19 without asking Utility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				isEnabled = Utility.isNotificationEnabled(this);
			} catch (Exception e) {
			}

		}
		return isEnabled;
	}

	public void openNotificationSetting() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					MainPanelActivity.this.startActivity(new Intent(
							"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				} else {
					MainPanelActivity.this.startActivity(new Intent(
							"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				}

			}
		});

	}

	/**
	 * Negative counts are ignored, so the stored count stays as it was.
	 */
	public void setNotificationRepeatTime(int notificationid, int repeatCount) {
		if (repeatCount >= 0) {
			AppStatic.setAppNotificationDataToPrefs(this,
					AppStatic.NOTIFICATION_REPEAT + notificationid,
					String.valueOf(repeatCount));
		}
	}

	/**
	 * Returns -1 when nothing is stored, 0 for an empty value, and the parsed number otherwise.
	 */
	public int getNotificationRepeatTime(int notificationid) {
		int repeatCount = -1;
		String requestCount = AppStatic.getAppNotificationDataFromPrefs(this,
				AppStatic.NOTIFICATION_REPEAT + notificationid);
		if (requestCount != null) {
			if (requestCount.isEmpty())
				repeatCount = 0;
			else {
				repeatCount = Integer.parseInt(requestCount);
			}
		}

		return repeatCount;
	}

	public void hideSplashView() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout layout = (FrameLayout) UnityPlayer.currentActivity.findViewById(R.id.splashlayout);
				layout.setVisibility(View.GONE);

			}

		});
	}

	public void intailizeGPlusButton(final int shape, final int size,
			final int colorscheme) {

		try {
			gplay.intailizeGPlusButton(shape, size, colorscheme, DEF_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void intailizeGPlusText(final String token, final String url,
			final int type) {

		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void hideplusOneButton(final boolean hide) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gplay.hideGButton(hide);
			}
		});

	}

	public boolean isLogin() {
		boolean islogin = false;
		try {
			islogin = gplay.isLogin();
		} catch (Exception e) {

		}

		return islogin;
	}

	/**
	 * Loads achievements in the background behind a blank progress dialog. Unity receives "1" only
	 * when the array is non-null and non-empty.
	 */
	class AchievementLoader extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(MainPanelActivity.this, "", "");
		}

		@Override
		protected Void doInBackground(Void... params) {
			acheievement = gplay.loadAchievements();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (acheievement != null) {
				if (acheievement.length > 0)
					UnityPlayer.UnitySendMessage("Engine", "onAchievementLoaded",
							"1");
				else
					UnityPlayer.UnitySendMessage("Engine", "onAchievementLoaded",
							"0");
			} else {
				UnityPlayer.UnitySendMessage("Engine", "onAchievementLoaded", "0");
			}
		}

	}

	public String[] acheievement;
	public final int PHOTO_URL = 1001;
	public final int RESULT_LOAD = 1002;
	private static final int RC_SIGN_IN = 9001;
	private boolean iswaitingdialog = false;

	public void getAllAcheievement() {
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					AchievementLoader loader = new AchievementLoader();
					loader.execute();
				}
			});
		} catch (Exception e) {

		}
	}

	public String[] getAchievementsArray() {

		return acheievement;
	}

	/**
	 * Sends field 2 of the timestamp response, or "0" when it has fewer than 3 fields.
	 */
	public void getEventInterval() {

		Thread bThread = new Thread(new Runnable() {
			public void run() {
				try {
					String value = ConnectionHandler
							.getAppDataFrmUrl(timestampURL);

					String time = "0";
					if (value != null && !value.isEmpty()) {

						String[] values = value.split("#");
						if (values.length > 2)
							time = values[2];

					}
					final String stime = time;
					handle.post(new Runnable() {

						@Override
						public void run() {
							UnityPlayer.UnitySendMessage("Engine", "onEventInterval", stime);
						}
					});
				} catch (Exception e) {

				}
			}
		});
		bThread.start();

	}

	/**
	 * Sends field 1 of the timestamp response, or "0" when it has fewer than 3 fields.
	 */
	public void getStartEventTime() {

		Thread bThread = new Thread(new Runnable() {
			public void run() {
				try {
					String value = ConnectionHandler
							.getAppDataFrmUrl(timestampURL);

					String time = "0";
					if (value != null && !value.isEmpty()) {

						String[] values = value.split("#");
						if (values.length > 2)
							time = values[1];

					}
					final String stime = time;
					handle.post(new Runnable() {

						@Override
						public void run() {
							UnityPlayer.UnitySendMessage("Engine", "onEventTime", stime);
						}
					});
				} catch (Exception e) {

				}
			}
		});
		bThread.start();

	}

	/**
	 * Overlays the ad layout on top of the Unity content, with focus and clicks disabled so
	 * touches still reach the game.
	 */
	@SuppressLint("NewApi")
	public void add_AdsView() {
		try {
			this.view1 = UnityPlayer.currentActivity.getLayoutInflater().inflate(R.layout.game_main_left, null);
			this.layout_1 = new FrameLayout(this);
			view1.setFocusable(false);
			view1.setClickable(false);
			layout_1.setFocusable(false);
			layout_1.setClickable(false);
			layout_1.addView(view1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT, 0));
			UnityPlayer.currentActivity.addContentView(layout_1,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				final View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int i) {

								// When the fullscreen bit is cleared, the system bars are showing
								// again, so the immersive flags are set again.
								if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
									// system bars came back: re-enter immersive mode
									decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
													| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
													| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
													| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
													| View.SYSTEM_UI_FLAG_FULLSCREEN);

								} else {
									getWindow().setFlags(
											WindowManager.LayoutParams.FLAG_FULLSCREEN,
											WindowManager.LayoutParams.FLAG_FULLSCREEN);
								}

							}
						});
			}
		} catch (Exception e) {
			Utility.logV("Exception into  Mainpanelactivity:"	+ e.getLocalizedMessage());
		}
	}

	/**
	 * Sets an alarm that relaunches this activity 100 ms later, then ends the process.
	 * FLAG_CANCEL_CURRENT replaces any pending relaunch with the same request code.
	 */
	public void recallActivity() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent mStartActivity = new Intent(UnityPlayer.currentActivity,
						MainPanelActivity.class);
				int mPendingIntentId = 12345699;
				PendingIntent mPendingIntent = PendingIntent.getActivity(
						UnityPlayer.currentActivity, mPendingIntentId, 
						mStartActivity,	PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager) UnityPlayer.currentActivity
						.getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
						mPendingIntent);
				System.exit(0);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unity is told before teardown. Then Game_MainService is started through the UI thread.
		UnityPlayer.UnitySendMessage("Engine", "onDestroyCalled", "done");
		AppStatic.appForeground = false;
		AppStatic.visibility = "0";
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					startService(new Intent(UnityPlayer.currentActivity,
							Game_MainService.class));
				} catch (Exception e) {

				}
			}
		});
		super.onDestroy();
	}

	public void setLogin() {

		try {
			gplay = new GooglePlay(this);

		} catch (Exception e) {

		}

	}

	public void showWaitingScreen() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// iswaitingdialog stops repeated waits from logging again. startScreen clears it.
				if (iswaitingdialog)
					return;
				Utility.logRC("waiting dialog start");

				iswaitingdialog = true;

			}
		});

	}

	public void exit_Activity() {

		// The foreground flag is written as "false" before finish, since onDestroy does not reset
		// it.
		AppStatic.setAppDataToPrefs(MainPanelActivity.this,
				AppStatic._isAppInForground, "false");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				UnityPlayer.currentActivity.finish();
			}
		});
	}

	public void onMyTurn() {
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					gplay.updateMatch();
				}
			});
		} catch (Exception e) {

		}
	}

}
