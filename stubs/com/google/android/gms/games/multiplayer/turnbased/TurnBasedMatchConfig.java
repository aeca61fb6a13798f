/*
 * Stand-in for Play Games' turn-based match settings
 * (com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig): the invited players,
 * and the auto-match criteria, made with builder().
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public class TurnBasedMatchConfig {

	final ArrayList<String> invitees = new ArrayList<String>();
	Bundle autoMatchCriteria;

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

		public Builder addInvitedPlayers(ArrayList<String> playerIds) {
			if (playerIds != null)
				config.invitees.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria) {
			config.autoMatchCriteria = criteria;
			return this;
		}

		public TurnBasedMatchConfig build() {
			return config;
		}
	}
}
