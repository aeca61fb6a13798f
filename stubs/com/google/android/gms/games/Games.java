/*
 * Stand-in for Google Play Games services (com.google.android.gms.games), not served here: one
 * in-memory server per application, for the one device. The signed-in player is the device's
 * Google account; it keeps achievements, best scores, saved games, rooms and matches. Its screens
 * are Intents that the game starts for result.
 */
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Games {
	private static Games server;

	private final Context app;
	private String player;
	private final LinkedHashMap<String, String> achievements = new LinkedHashMap<String, String>();
	private final HashMap<String, Long> scores = new HashMap<String, Long>();
	private final HashMap<String, String> snapshots = new HashMap<String, String>();
	public final RealTimeMultiplayer realTime = new RealTimeMultiplayer();
	public final TurnBasedMultiplayer turnBased = new TurnBasedMultiplayer();

	private Games(Context app) {
		this.app = app;
	}

	public static Games get(Context context) {
		Context app = context.getApplicationContext();
		if (server == null || server.app != app)
			server = new Games(app);
		return server;
	}

	public static Intent getSignInIntent() {
		return new Intent("com.google.android.gms.games.SIGN_IN");
	}

	/** Signs the device's first Google account in; null when the device has none. */
	public String signIn() {
		Account[] accounts = AccountManager.get(app).getAccountsByType("com.google");
		player = accounts.length > 0 ? accounts[0].name : null;
		return player;
	}

	public void signOut() {
		player = null;
	}

	public String getCurrentPlayer() {
		return player;
	}

	public void unlock(String id) {
		achievements.put(id, "unlocked");
	}

	/**
	 * Steps never unlock here, unlike Play Games, which unlocks an incremental achievement at its
	 * total steps.
	 */
	public void increment(String id, int steps) {
		String now = achievements.get(id);
		if (!"unlocked".equals(now))
			achievements.put(id, String.valueOf((now == null ? 0 : Integer.parseInt(now)) + steps));
	}

	/** Each achievement the player has, as "id:unlocked" or "id:steps". */
	public String[] loadAchievements() {
		String[] list = new String[achievements.size()];
		int i = 0;
		for (String id : achievements.keySet())
			list[i++] = id + ":" + achievements.get(id);
		return list;
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	/** Keeps the player's best score on the leaderboard. */
	public void submitScore(String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		if (best == null || score > best)
			scores.put(leaderboardId, score);
	}

	/** The leaderboard's screen, showing the player's kept score. */
	public Intent getLeaderboardIntent(String leaderboardId) {
		Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra(
				"leaderboard_id", leaderboardId);
		if (scores.containsKey(leaderboardId))
			intent.putExtra("score", scores.get(leaderboardId).longValue());
		return intent;
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void saveSnapshot(String name, String data) {
		snapshots.put(name, data);
	}

	public String loadSnapshot(String name) {
		return snapshots.get(name);
	}
}
