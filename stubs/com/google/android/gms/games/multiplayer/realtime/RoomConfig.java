/*
 * Stand-in for Play Games' room settings (com.google.android.gms.games.multiplayer.realtime
 * .RoomConfig): who is invited, and how many players auto-match fills.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {

	public final ArrayList<String> invitees = new ArrayList<String>();
	public final Bundle autoMatchCriteria;

	public RoomConfig(ArrayList<String> invitees, Bundle autoMatchCriteria) {
		if (invitees != null)
			this.invitees.addAll(invitees);
		this.autoMatchCriteria = autoMatchCriteria;
	}

	/**
	 * Drops the bit mask; Play Games keeps it in the criteria.
	 */
	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
			long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		return criteria;
	}

	/** How many auto-matched players the criteria ask for at least; 0 without criteria. */
	public static int autoMatchPlayers(Bundle criteria) {
		return criteria == null ? 0 : criteria.getInt("min_automatch_players");
	}
}
