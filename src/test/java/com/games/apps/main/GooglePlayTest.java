/*
 * Exercises the activity's Google Play Games calls under Robolectric, where sign-in, achievements,
 * leaderboards and saves end in started activities or Unity messages. Sign-in runs in a fixed
 * order: add a Google account to the shadow AccountManager, click sign-in, take the started intent
 * with request code 9001, then return a result and idle the looper. Each started intent is taken
 * off the shadow's queue in turn and its request code is checked before it is answered.
 * RealTimeTest reuses the sign-in and intent helpers and the account name.
 */
package com.games.apps.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

	/**
	 * This account name is also what Unity receives as the player name and what RealTimeTest
	 * expects among the participants.
	 */
	static final String ME = "me@gmail.com";

	/** Launched, with the device's Google account signed in through the sign-in screen. */
	static MainPanelActivity signedIn() throws Exception {
		MainPanelActivity a = AppRun.launch();
		shadowOf(AccountManager.get(a)).addAccount(new Account(ME, "com.google"));
		a.onSignInButtonClicked();
		// Sign-in succeeds only when RESULT_OK comes back with the account present;
		// signInFailsWhenCancelledOrWithoutAccount covers both failing cases.
		answer(a, started(a, 9001), Activity.RESULT_OK, null);
		return a;
	}

	/** The Intent the activity started last, checked to be for this request code. */
	static Intent started(Activity a, int requestCode) {
		// Each call takes the next queued started-for-result intent. If nothing was started, it
		// returns null and the requestCode read throws a NullPointerException.
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	static void answer(Activity a, Intent request, int result, Intent data) {
		// receiveResult hands the result to the activity's onActivityResult, and the idle then
		// runs whatever that posts.
		shadowOf(a).receiveResult(request, result, data);
		AppRun.idle();
	}

	static void call(Object on, String name, Object... args) throws Exception {
		// Invokes every declared method whose name and argument count match, private ones
		// included, so an overload with the same count would also run. Inherited methods are not
		// searched.
		for (Method m : on.getClass().getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				m.invoke(on, args);
			}
	}

	static String[] achievements(MainPanelActivity a) throws Exception {
		a.getAllAcheievement();
		// Polls up to 500 times at 10 ms, about 5 s, for onAchievementLoaded, then reads the array
		// whether or not the message came.
		for (int i = 0; i < 500 && !AppRun.unity().toString().contains("onAchievementLoaded"); i++) {
			Thread.sleep(10);
			AppRun.idle();
		}
		return a.getAchievementsArray();
	}

	@Test
	public void signInThenOut() throws Exception {
		MainPanelActivity a = AppRun.launch();
		shadowOf(AccountManager.get(a)).addAccount(new Account(ME, "com.google"));
		// The login result goes to the delegate object and method set here, as "Menu.onLogin".
		a.setDelegate("Menu", "onLogin");
		a.onSignInButtonClicked();
		Intent screen = started(a, 9001);
		// The activity is not yet logged in while the sign-in screen is still open.
		assertFalse(a.isLogin());
		answer(a, screen, Activity.RESULT_OK, null);
		assertTrue(AppRun.unity().contains("Menu.onLogin: 1"));
		assertTrue(a.isLogin());
		a.onSignOutButtonClicked();
		assertFalse(a.isLogin());
	}

	@Test
	public void signInFailsWhenCancelledOrWithoutAccount() throws Exception {
		MainPanelActivity a = AppRun.launch();
		a.setDelegate("Menu", "onLogin");
		a.onSignInButtonClicked();
		// The first attempt has no account, so even RESULT_OK fails. The second attempt has the
		// account but is cancelled. Together they give the two "0" messages.
		answer(a, started(a, 9001), Activity.RESULT_OK, null);
		shadowOf(AccountManager.get(a)).addAccount(new Account(ME, "com.google"));
		a.onSignInButtonClicked();
		answer(a, started(a, 9001), Activity.RESULT_CANCELED, null);
		assertEquals(2, Collections.frequency(AppRun.unity(), "Menu.onLogin: 0"));
		assertFalse(a.isLogin());
	}

	@Test
	public void playerName() throws Exception {
		signedIn().getPlayerName();
		assertTrue(AppRun.unityGot("onNameRecieved", ME));
	}

	@Test
	public void unlockAndIncrementThenLoad() throws Exception {
		MainPanelActivity a = signedIn();
		a.unlockAchievement(1, "unlock");
		// Increments add up: 3 through the private method and 2 through the public one give
		// "achievement-2:5".
		call(a, "CallUnlockIncrementalAchievements", "achievement_2", 3);
		a.unlockIncrementalAchievement(2, 2);
		assertArrayEquals(new String[] { "achievement-1:unlocked", "achievement-2:5" }, achievements(a));
		assertTrue(AppRun.unityGot("onAchievementLoaded", "1"));
		a.onShowAchievementsRequested();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started(a, 5001).getAction());
	}

	@Test
	public void submitKeepsBestScoreAndShowsIt() throws Exception {
		MainPanelActivity a = signedIn();
		// The board keeps 50, the higher of the two submitted scores.
		call(a, "submitScoreOnGBoard", 50, "leaderboard_high_score");
		call(a, "submitScoreOnGBoard", 20, "leaderboard_high_score");
		a.onShowLeaderboardsRequested("leaderboard_high_score");
		Intent board = started(a, 5001);
		// The leaderboard name is sent on with hyphens in place of underscores.
		assertEquals("leaderboard-high-score", board.getStringExtra("leaderboard_id"));
		assertEquals(50, board.getLongExtra("score", 0));
		// Without a name, the activity opens the view of all leaderboards.
		a.onShowLeaderboardsRequested();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(a, 5001).getAction());
	}

	@Test
	public void saveThenLoad() throws Exception {
		MainPanelActivity a = signedIn();
		// Loading the saved slot returns its data, while an unknown slot reports onGameLoadFailed
		// with the slot name.
		a.saveGameState("slot", "level 3", null, "level=3");
		a.loadGameState("slot");
		a.loadGameState("other");
		assertTrue(AppRun.unityGot("onGameSaved", "1"));
		assertTrue(AppRun.unityGot("onGameLoaded", "level=3"));
		assertTrue(AppRun.unityGot("onGameLoadFailed", "other"));
	}

	@Test
	public void plusOneButtonReadyOnResumeShownHidden() throws Exception {
		MainPanelActivity a = AppRun.launch();
		View button = a.findViewById(com.games.unitygames.R.id.plus_one_button);
		// The button starts out GONE, yet a click still opens DEF_URL with request code 0.
		assertEquals(View.GONE, button.getVisibility());
		button.performClick();
		assertEquals(a.DEF_URL, started(a, 0).getDataString());
		a.intailizeGPlusButton(0, 2, 0);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("+1", ((android.widget.Button) button).getText().toString());
		a.hideplusOneButton(true);
		AppRun.idle();
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void signedOutCallsKeepNothing() throws Exception {
		MainPanelActivity a = AppRun.launch();
		// While signed out, StartMyTurn shows a toast. The unlock, save and show calls start
		// nothing, and the save reports "0".
		a.StartMyTurn(1, 1);
		assertEquals("Sign in required", ShadowToast.getTextOfLatestToast());
		a.unlockAchievement(1, "unlock");
		a.saveGameState("slot", "", null, "x");
		a.onShowAchievementsRequested();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(AppRun.unityGot("onGameSaved", "0"));
		shadowOf(AccountManager.get(a)).addAccount(new Account(ME, "com.google"));
		a.onSignInButtonClicked();
		answer(a, started(a, 9001), Activity.RESULT_OK, null);
		// The unlock made before sign-in is not kept, so no achievements load and Unity gets
		// onAchievementLoaded "0".
		assertEquals(0, achievements(a).length);
		assertTrue(AppRun.unityGot("onAchievementLoaded", "0"));
	}
}
