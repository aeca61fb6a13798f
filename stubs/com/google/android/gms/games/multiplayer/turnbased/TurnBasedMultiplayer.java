/*
 * Stand-in for Play Games' turn-based multiplayer (com.google.android.gms.games.multiplayer.turnbased),
 * in memory: matches created with invitees or auto-match places (the creator plays first), joined,
 * turns taken, left in or out of turn, cancelled, finished. Another player's change to a match of
 * the local player reaches the local player's listener. Other players are those that call it with
 * their own player id.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.HashMap;

public class TurnBasedMultiplayer {

	public interface Listener {
		void onTurnBasedMatchReceived(TurnBasedMatch match);

		void onInvitationReceived(String invitationId);
	}

	private final HashMap<String, TurnBasedMatch> matches = new HashMap<String, TurnBasedMatch>();
	private String local;
	private Listener listener;

	public void register(String player, Listener listener) {
		this.local = player;
		this.listener = listener;
	}

	public Intent getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
				.putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
	}

	public Intent getInboxIntent() {
		return new Intent("com.google.android.gms.games.SHOW_MATCHES");
	}

	public TurnBasedMatch get(String matchId) {
		return matches.get(matchId);
	}

	public TurnBasedMatch create(String player, TurnBasedMatchConfig config) {
		int places = RoomConfig.autoMatchPlayers(config.autoMatchCriteria);
		if (config.invitees.isEmpty() && places == 0)
			throw new IllegalArgumentException("A match needs invitees or auto-match players");
		// Match ids here are numbered match1, match2 in order of creation, while Play Games
		// assigns its own ids.
		TurnBasedMatch match = new TurnBasedMatch("match" + (matches.size() + 1));
		matches.put(match.matchId, match);
		match.players.add(player);
		match.players.addAll(config.invitees);
		match.openPlaces = places;
		match.turnParticipantId = match.getParticipantId(player);
		if (config.invitees.contains(local) && listener != null)
			listener.onInvitationReceived(match.matchId);
		return match;
	}

	/** The player takes an open auto-match place; a match waiting for one gives the player the turn. */
	public TurnBasedMatch join(String matchId, String player) {
		TurnBasedMatch match = active(matchId);
		if (match.openPlaces == 0)
			throw new IllegalStateException("The match is full");
		match.openPlaces--;
		match.players.add(player);
		if (match.turnParticipantId == null)
			match.turnParticipantId = match.getParticipantId(player);
		changed(match, player);
		return match;
	}

	/** Ends the player's turn with the data; a null next participant waits for auto-match. */
	public TurnBasedMatch takeTurn(String matchId, String player, String data, String nextParticipantId) {
		TurnBasedMatch match = turn(matchId, player);
		next(match, nextParticipantId);
		match.data = data;
		changed(match, player);
		return match;
	}

	public void leave(String matchId, String player) {
		TurnBasedMatch match = active(matchId);
		if (match.getParticipantId(player).equals(match.turnParticipantId))
			throw new IllegalStateException("Leave during the turn with a next participant");
		match.left.add(player);
		changed(match, player);
	}

	public void leaveDuringTurn(String matchId, String player, String nextParticipantId) {
		TurnBasedMatch match = turn(matchId, player);
		next(match, nextParticipantId);
		match.left.add(player);
		changed(match, player);
	}

	public void cancel(String matchId, String player) {
		TurnBasedMatch match = active(matchId);
		match.status = TurnBasedMatch.STATUS_CANCELED;
		changed(match, player);
	}

	public TurnBasedMatch finish(String matchId, String player, String data) {
		TurnBasedMatch match = turn(matchId, player);
		match.data = data;
		match.status = TurnBasedMatch.STATUS_COMPLETE;
		match.turnParticipantId = null;
		changed(match, player);
		return match;
	}

	private TurnBasedMatch active(String matchId) {
		TurnBasedMatch match = matches.get(matchId);
		if (match == null || match.status != TurnBasedMatch.STATUS_ACTIVE)
			throw new IllegalStateException("No active match: " + matchId);
		return match;
	}

	private TurnBasedMatch turn(String matchId, String player) {
		TurnBasedMatch match = active(matchId);
		if (!match.getParticipantId(player).equals(match.turnParticipantId))
			throw new IllegalStateException("Not the turn of " + player);
		return match;
	}

	private void next(TurnBasedMatch match, String participantId) {
		if (participantId == null ? match.openPlaces == 0 : !match.getParticipantIds().contains(participantId))
			throw new IllegalArgumentException("No such participant: " + participantId);
		match.turnParticipantId = participantId;
	}

	/**
	 * This stub calls the listener synchronously and passes the server's own live match object, so
	 * later changes show through it; Play Games delivers updates later, as separate match objects.
	 */
	private void changed(TurnBasedMatch match, String player) {
		if (listener != null && !player.equals(local) && match.players.contains(local))
			listener.onTurnBasedMatchReceived(match);
	}
}
