/*
 * Wraps the Games client for one activity and reports results either to Unity through
 * UnityPlayer.UnitySendMessage or to two Java listener interfaces. The constructor and a
 * successful sign-in register roomListener and matchListener for the current player, and signOut
 * detaches them. Screens open with startActivityForResult under the RC_ codes; the results that
 * are read come in through OnSuccessfullySignIn, handleSelectPlayersResult and
 * handleInvitationInboxResult. Real-time state is the current room and a map from participant id
 * to latest score. Turn-based state is the current match and the participant count last reported.
 */
package com.games.apps.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.games.unitygames.R;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Google Play Games for MainPanelActivity: sign-in, achievements, leaderboards, saved games, the
 * G+ button, real-time rooms and turn-based matches. Achievement and leaderboard ids are string
 * resources found by name ("achievement_<n>" for the numbered achievement calls).
 */
public class GooglePlay {

	/**
	 * Called only after setMultipartListener; each call site checks for null first.
	 */
	public interface MultiplayerListener {
		void onScreenWait();

		void onScreenStart(boolean isstart);

		void onFinalScoreRecieved(String finalScore);

		void onInvitationRemoved();

		void onInvitationRecieved(String inviteId);

		void onUpdateSenderData(String result);

		void onUpdateData(String[] score);

		void onDataReset();

		void onPlayerDisconnected(String message);
	}

	/**
	 * Receives match state from showMatch and turn-based invitations from matchListener.
	 */
	public interface TurnBaseListener {
		void onInvitationRecieved(String inviteId);

		void onPlayeJoined(String data);

		void onTurnRecieved(String data);

		void onMatchFinished();

		void onDataRecieved(String data);

		void onShowWaiting();
	}

	/**
	 * OnSuccessfullySignIn treats any other request code as a failed sign-in.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Used for the achievements and leaderboard screens, whose results are not read.
	 */
	private static final int RC_UNUSED = 5001;
	/**
	 * These multiplayer request codes are package-visible, so results can be matched against them
	 * within the package.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;
	static final int RC_SELECT_OPPONENTS = 1000001;
	static final int RC_LOOK_AT_MATCHES = 100002;
	/**
	 * Passed to PlusOneButton.initialize as its request code.
	 */
	private static final int RC_PLUS_ONE = 0;

	/**
	 * Holds the latest real-time invitation and is cleared only when that same id is removed.
	 */
	public String mIncomingInvitationId = null;

	private Activity activity;
	private Games games;
	/**
	 * Unity object and method that receive the sign-in result; until setDelegate sets them, no
	 * message is sent.
	 */
	private String delegateObject, delegateMethod;
	private MultiplayerListener mListener;
	private TurnBaseListener mTurnListener;

	private Room mRoom;
	/**
	 * Participant id to latest score string; cleared by startGame, leaveRoom and onRoomConnecting.
	 */
	private HashMap<String, String> mScores = new HashMap<String, String>();
	/**
	 * broadcastScore sends only while this is true.
	 */
	private boolean mMultiplayer;
	private TurnBasedMatch mMatch;
	/**
	 * The participant count showMatch last saw; it is reset to 0 for a new match so that the first
	 * report always fires onPlayeJoined.
	 */
	private int mMatchParticipants;

	public GooglePlay(Activity activity) {
		this.activity = activity;
		games = Games.get(activity);
		// An already signed-in player gets listeners at once; otherwise register waits for a
		// successful OnSuccessfullySignIn.
		if (isLogin())
			register();
	}

	// Sign in

	public void setDelegate(String objectName, String callbackName) {
		delegateObject = objectName;
		delegateMethod = callbackName;
	}

	public void signIn() {
		activity.startActivityForResult(Games.getSignInIntent(), RC_SIGN_IN);
	}

	/** The sign-in screen's result: signed in when it returned OK and the device has an account. */
	public void OnSuccessfullySignIn(int resultCode, int requestCode) {
		// Short-circuiting means games.signIn() runs only when the code and the result both match.
		boolean signedIn = requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK
				&& games.signIn() != null;
		Utility.logRC("sign in: " + signedIn);
		if (signedIn)
			register();
		// Unity hears both outcomes, "1" or "0", once a delegate is set.
		if (delegateObject != null)
			UnityPlayer.UnitySendMessage(delegateObject, delegateMethod, signedIn ? "1" : "0");
	}

	public void signOut() {
		// The room is left first, while getCurrentPlayer still returns the player that leaveRoom
		// passes to leave.
		leaveRoom();
		games.signOut();
		games.realTime.register(null, null);
		games.turnBased.register(null, null);
	}

	public boolean isLogin() {
		return games.getCurrentPlayer() != null;
	}

	public String getPlayerName() {
		return isLogin() ? games.getCurrentPlayer() : "";
	}

	/**
	 * Logs why the call is skipped, then returns the same check.
	 */
	private boolean signedIn(String what) {
		if (!isLogin())
			Utility.logRC(what + ": sign in required");
		return isLogin();
	}

	private void register() {
		games.realTime.register(games.getCurrentPlayer(), roomListener);
		games.turnBased.register(games.getCurrentPlayer(), matchListener);
	}

	/** The id kept in the string resource of this name, or null. */
	private String resourceId(String name) {
		int res = new Utility().getIdentifier(activity, name, "string");
		if (res == 0) {
			Utility.logRC("no id for " + name);
			return null;
		}
		return activity.getString(res);
	}

	// Achievements

	public void CallUnlockAchievement(String name, Activity act) {
		// The id is resolved first, so a missing resource logs "no id" and the sign-in check is
		// skipped.
		String id = resourceId(name);
		if (id != null && signedIn("unlock " + name))
			games.unlock(id);
	}

	public void CallUnlockIncrementalAchievements(String name, int incremental, Activity act) {
		String id = resourceId(name);
		if (id != null && signedIn("increment " + name))
			games.increment(id, incremental);
	}

	public void unlockAchievement(int id, String types) {
		Utility.logRC("unlock achievement " + id + " " + types);
		// Example: id 3 looks up the resource "achievement_3"; types is only logged.
		CallUnlockAchievement("achievement_" + id, activity);
	}

	/**
	 * Here types is the number of steps to add.
	 */
	public void unlockIncrementalAchievement(int id, int types) {
		CallUnlockIncrementalAchievements("achievement_" + id, types, activity);
	}

	public void showAchievements() {
		if (signedIn("achievements"))
			activity.startActivityForResult(games.getAchievementsIntent(), RC_UNUSED);
	}

	/** Each achievement of the player as "id:unlocked" or "id:steps"; null signed out. */
	public String[] loadAchievements() {
		return signedIn("load achievements") ? games.loadAchievements() : null;
	}

	// Leaderboards

	public void submitScoreOnGBoard(int finalScore, String name, Activity act) {
		String id = resourceId(name);
		if (id != null && signedIn("submit score"))
			games.submitScore(id, finalScore);
	}

	public void showLeaderboard() {
		if (signedIn("leaderboards"))
			activity.startActivityForResult(games.getAllLeaderboardsIntent(), RC_UNUSED);
	}

	public void showLeaderboard(String name) {
		String id = resourceId(name);
		if (id != null && signedIn("leaderboard"))
			activity.startActivityForResult(games.getLeaderboardIntent(id), RC_UNUSED);
	}

	// Saved games: Unity gets onGameSaved "1"/"0", then onGameLoaded (data) or onGameLoadFailed.

	public void saveGameState(Activity act, String dataName, String description, Bitmap bitmap,
			String data) {
		// saved reflects only the sign-in check, so Unity gets "1" whenever the player is signed
		// in.
		boolean saved = signedIn("save game");
		if (saved)
			games.saveSnapshot(dataName, data);
		UnityPlayer.UnitySendMessage("Engine", "onGameSaved", saved ? "1" : "0");
	}

	public void loadGameState(Activity act, String dataName) {
		// Being signed out and finding no snapshot both lead to onGameLoadFailed with dataName.
		String data = signedIn("load game") ? games.loadSnapshot(dataName) : null;
		if (data != null)
			UnityPlayer.UnitySendMessage("Engine", "onGameLoaded", data);
		else
			UnityPlayer.UnitySendMessage("Engine", "onGameLoadFailed", dataName);
	}

	// G+ button, in the ad overlay

	private PlusOneButton plusOneButton() {
		return (PlusOneButton) activity.findViewById(R.id.plus_one_button);
	}

	public void intializeGButton(String url) {
		plusOneButton().initialize(url, RC_PLUS_ONE);
	}

	public void intailizeGPlusButton(int shape, int size, int colorscheme, String url) {
		PlusOneButton button = plusOneButton();
		// shape and colorscheme are not applied; the size is set before initialize, and the button
		// is then made visible.
		button.setSize(size);
		button.initialize(url, RC_PLUS_ONE);
		button.setVisibility(View.VISIBLE);
	}

	public void hideGButton(boolean hide) {
		plusOneButton().setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	// Real-time multiplayer

	public void setMultipartListener(MultiplayerListener listener) {
		mListener = listener;
	}

	public void inviteFriends(Activity act, int min_player, int max_player) {
		act.startActivityForResult(games.realTime.getSelectPlayersIntent(min_player, max_player),
				RC_SELECT_PLAYERS);
	}

	public void handleSelectPlayersResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			Utility.logRC("select players canceled: " + resultCode);
			return;
		}
		// A positive minimum asks for auto-match slots. Example: min 1 and max 2 give criteria (1,
		// 2, 0), while min 0 gives null, so the room has only the invited players.
		int min = data.getIntExtra("min_automatch_players", 0);
		Bundle criteria = min > 0 ? RoomConfig.createAutoMatchCriteria(min,
				data.getIntExtra("max_automatch_players", 0), 0) : null;
		createRoom(new RoomConfig(data.getStringArrayListExtra("players"), criteria));
	}

	public void seeInvitation(Activity act) {
		act.startActivityForResult(games.realTime.getInvitationInboxIntent(), RC_INVITATION_INBOX);
	}

	public void handleInvitationInboxResult(int resultCode, Intent data) {
		// A cancelled inbox does nothing.
		if (resultCode == Activity.RESULT_OK)
			acceptInviteToRoom(data.getStringExtra("invitation"));
	}

	public void acceptInviteToRoom(String invitationId) {
		try {
			// Failures are only logged, so no listener hears of them.
			games.realTime.join(invitationId, games.getCurrentPlayer());
		} catch (Exception e) {
			Utility.logRC("accept invitation: " + e.getMessage());
		}
	}

	public void startQuickGame(Activity act, int min_player, int max_player, int variant) {
		Utility.logRC("quick game, variant " + variant);
		// With a null invitee list the room fills only by auto-match; variant is only logged, and
		// 0 is passed instead.
		createRoom(new RoomConfig(null,
				RoomConfig.createAutoMatchCriteria(min_player, max_player, 0)));
	}

	public void startQuickGame(Activity act, int min_player, int max_player) {
		startQuickGame(act, min_player, max_player, 0);
	}

	private void createRoom(RoomConfig config) {
		try {
			// Progress arrives later through roomListener.onRoomConnecting and onRoomConnected.
			games.realTime.create(games.getCurrentPlayer(), config);
		} catch (Exception e) {
			Utility.logRC("create room: " + e.getMessage());
		}
	}

	/** Starts a game in the room: every participant's score goes back to "0". */
	public void startGame(boolean multiplayer, String id) {
		Utility.logRC("start game " + id);
		mMultiplayer = multiplayer;
		// id is only logged; every score is cleared before listeners reset.
		mScores.clear();
		if (mListener != null)
			mListener.onDataReset();
	}

	/** Sends the score to the others in the room ("F" before a final one, "U" before others). */
	public void broadcastScore(boolean finalScore, boolean reliable, String score) {
		// Does nothing when there is no room or the game is not multiplayer.
		if (mRoom == null || !mMultiplayer)
			return;
		String me = mRoom.getParticipantId(games.getCurrentPlayer());
		// The sender's own score is stored too, so updatePeerScoresDisplay includes it.
		mScores.put(me, score);
		// Example: a final score "120" is sent as "F120"; onMessageReceived strips the first
		// character. Both sides use the platform default charset.
		byte[] message = ((finalScore ? "F" : "U") + score).getBytes();
		// The message goes to each participant except the sender.
		for (String id : mRoom.getParticipantIds())
			if (!id.equals(me))
				games.realTime.send(mRoom.getRoomId(), games.getCurrentPlayer(), id, message);
		// only a reliable message is confirmed to the sender
		if (reliable && mListener != null)
			mListener.onUpdateSenderData(score);
	}

	/** Each participant's latest score, in the order of getParticipantsIds ("0" before any). */
	public void updatePeerScoresDisplay() {
		if (mRoom == null || mListener == null)
			return;
		ArrayList<String> ids = mRoom.getParticipantIds();
		String[] scores = new String[ids.size()];
		for (int i = 0; i < scores.length; i++)
			scores[i] = mScores.containsKey(ids.get(i)) ? mScores.get(ids.get(i)) : "0";
		mListener.onUpdateData(scores);
	}

	public String[] getParticipantsIds() {
		// Null while no room is current.
		return mRoom == null ? null : mRoom.getParticipantIds().toArray(new String[0]);
	}

	/** The players' names, in the order of getParticipantsIds. */
	public String[] getRealTimeParticipants() {
		if (mRoom == null)
			return null;
		ArrayList<String> ids = mRoom.getParticipantIds();
		String[] names = new String[ids.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = mRoom.getPlayerName(ids.get(i));
		return names;
	}

	public void leaveRoom() {
		if (mRoom == null)
			return;
		games.realTime.leave(mRoom.getRoomId(), games.getCurrentPlayer());
		// The room is forgotten after leave, so later broadcasts and displays return early.
		mRoom = null;
		mScores.clear();
		if (mListener != null)
			mListener.onScreenStart(false);
	}

	private RealTimeMultiplayer.Listener roomListener = new RealTimeMultiplayer.Listener() {

		@Override
		public void onRoomConnecting(Room room) {
			// The room is stored while still connecting, so leaveRoom can leave it before it
			// connects.
			mRoom = room;
			mScores.clear();
			activity.startActivityForResult(games.realTime.getWaitingRoomIntent(room),
					RC_WAITING_ROOM);
			if (mListener != null)
				mListener.onScreenWait();
		}

		@Override
		public void onRoomConnected(Room room) {
			// Replaces the connecting room with the connected one.
			mRoom = room;
			if (mListener != null)
				mListener.onScreenStart(true);
		}

		@Override
		public void onPeerLeft(Room room, String participantId) {
			// The id stays in mRoom, so updatePeerScoresDisplay shows "0" for this player
			// afterwards.
			mScores.remove(participantId);
			if (mListener != null)
				mListener.onPlayerDisconnected(participantId);
		}

		@Override
		public void onMessageReceived(String senderParticipantId, byte[] data) {
			String message = new String(data);
			// The first character is the flag; the rest is the score, stored even when there is no
			// listener.
			String score = message.substring(1);
			mScores.put(senderParticipantId, score);
			if (mListener == null)
				return;
			// Only 'F' triggers the final-score callback; every message refreshes the display.
			if (message.charAt(0) == 'F')
				mListener.onFinalScoreRecieved(score);
			updatePeerScoresDisplay();
		}

		@Override
		public void onInvitationReceived(String invitationId) {
			mIncomingInvitationId = invitationId;
			if (mListener != null)
				mListener.onInvitationRecieved(invitationId);
		}

		@Override
		public void onInvitationRemoved(String invitationId) {
			// Another invitation's removal leaves the stored id unchanged.
			if (invitationId.equals(mIncomingInvitationId))
				mIncomingInvitationId = null;
			if (mListener != null)
				mListener.onInvitationRemoved();
		}
	};

	// Turn-based multiplayer

	public void setTurnBaseListener(TurnBaseListener listener) {
		mTurnListener = listener;
	}

	public void onStartMatchClicked(int min_player, int max_player) {
		activity.startActivityForResult(games.turnBased.getSelectOpponentsIntent(min_player,
				max_player), RC_SELECT_OPPONENTS);
	}

	public void onQuickMatchClicked(int min, int max, int variant) {
		Utility.logRC("quick match, variant " + variant);
		// variant is only logged.
		startGameNow(TurnBasedMatchConfig.builder()
				.setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(min, max, 0)).build());
	}

	/** Creates the match; the local player takes the first turn. */
	public void startGameNow(TurnBasedMatchConfig config) {
		try {
			// The created match becomes current, and the count is reset so showMatch reports its
			// players.
			mMatch = games.turnBased.create(games.getCurrentPlayer(), config);
			mMatchParticipants = 0;
			showMatch(false);
		} catch (Exception e) {
			Utility.logRC("start match: " + e.getMessage());
		}
	}

	public void onCheckGamesClicked() {
		activity.startActivityForResult(games.turnBased.getInboxIntent(), RC_LOOK_AT_MATCHES);
	}

	/** The match picked in the inbox becomes the current one. */
	public void updateMatch(TurnBasedMatch match) {
		// The match is fetched again by id, so the latest state is used instead of the object
		// passed in.
		mMatch = games.turnBased.get(match.getMatchId());
		mMatchParticipants = 0;
		showMatch(false);
	}

	public void updateMatch() {
		// Does nothing when no match is current.
		if (mMatch != null)
			showMatch(false);
	}

	/** Ends the local player's turn with the data; the next participant plays. */
	public void onDoneClicked(String data) {
		try {
			// A null next participant while slots are open lets auto-match fill the next turn.
			games.turnBased.takeTurn(mMatch.getMatchId(), games.getCurrentPlayer(), data,
					nextParticipant());
			showMatch(false);
		} catch (Exception e) {
			Utility.logRC("take turn: " + e.getMessage());
		}
	}

	/** Passes the turn, with the match data unchanged, to the participant given. */
	public void onSkipClicked(String pid) {
		try {
			// The match data is sent again unchanged; only the turn moves.
			games.turnBased.takeTurn(mMatch.getMatchId(), games.getCurrentPlayer(),
					mMatch.getData(), pid);
			showMatch(false);
		} catch (Exception e) {
			Utility.logRC("skip: " + e.getMessage());
		}
	}

	public void onLeaveClicked() {
		try {
			games.turnBased.leave(mMatch.getMatchId(), games.getCurrentPlayer());
			// The match is dropped only after leave succeeds; an exception keeps it.
			mMatch = null;
		} catch (Exception e) {
			Utility.logRC("leave match: " + e.getMessage());
		}
	}

	public void onLeaveClickedOnTurn() {
		try {
			games.turnBased.leaveDuringTurn(mMatch.getMatchId(), games.getCurrentPlayer(),
					nextParticipant());
			mMatch = null;
		} catch (Exception e) {
			Utility.logRC("leave match on turn: " + e.getMessage());
		}
	}

	public void onCancelClicked() {
		try {
			games.turnBased.cancel(mMatch.getMatchId(), games.getCurrentPlayer());
			// showMatch runs before mMatch is cleared, because it reads the match.
			showMatch(false);
			mMatch = null;
		} catch (Exception e) {
			Utility.logRC("cancel match: " + e.getMessage());
		}
	}

	public void onFinishClicked() {
		try {
			games.turnBased.finish(mMatch.getMatchId(), games.getCurrentPlayer(), mMatch.getData());
			showMatch(false);
			mMatch = null;
		} catch (Exception e) {
			Utility.logRC("finish match: " + e.getMessage());
		}
	}

	/** After the local player: the next participant, or null (auto-match) while a place is open. */
	private String nextParticipant() {
		// Example: ids [p1, p2, p3] with the local player p3 give index (2 + 1) % 3 = 0, so p1. An
		// id that is not found gives -1 + 1 = 0, the first id.
		if (mMatch.getAvailableAutoMatchSlots() > 0)
			return null;
		ArrayList<String> ids = mMatch.getParticipantIds();
		return ids.get((ids.indexOf(mMatch.getParticipantId(games.getCurrentPlayer())) + 1)
				% ids.size());
	}

	/**
	 * Tells Unity the current match's state: players who joined, then finished, the local
	 * player's turn with its data, or waiting (with the data when another player changed it).
	 */
	private void showMatch(boolean incoming) {
		if (mTurnListener == null)
			return;
		ArrayList<String> ids = mMatch.getParticipantIds();
		// Example: a growth from 1 to 2 ids sends "p1,p2"; a shrinking count sends nothing.
		if (ids.size() > mMatchParticipants)
			mTurnListener.onPlayeJoined(TextUtils.join(",", ids));
		mMatchParticipants = ids.size();
		// Null data is passed on as "".
		String data = mMatch.getData() == null ? "" : mMatch.getData();
		// A match that is not active reports finished before the turn is checked.
		if (mMatch.getStatus() != TurnBasedMatch.STATUS_ACTIVE)
			mTurnListener.onMatchFinished();
		else if (mMatch.getParticipantId(games.getCurrentPlayer()).equals(
				mMatch.getPendingParticipantId()))
			mTurnListener.onTurnRecieved(data);
		else if (incoming)
			mTurnListener.onDataRecieved(data);
		else
			mTurnListener.onShowWaiting();
	}

	private TurnBasedMultiplayer.Listener matchListener = new TurnBasedMultiplayer.Listener() {

		@Override
		public void onTurnBasedMatchReceived(TurnBasedMatch match) {
			// Updates to any other match are only logged, and the current match is kept.
			if (mMatch == null || !mMatch.getMatchId().equals(match.getMatchId())) {
				Utility.logRC("match updated: " + match.getMatchId());
				return;
			}
			mMatch = match;
			// With incoming set to true, another player's change reaches onDataRecieved instead of
			// onShowWaiting.
			showMatch(true);
		}

		@Override
		public void onInvitationReceived(String invitationId) {
			// Turn-based invitations are forwarded but not stored, unlike mIncomingInvitationId.
			if (mTurnListener != null)
				mTurnListener.onInvitationRecieved(invitationId);
		}
	};
}
