/*
 * Stand-in for a Play Games turn-based match (com.google.android.gms.games.multiplayer.turnbased
 * .TurnBasedMatch): players in joining order (participant "p1" first), open places, whose turn,
 * data, status. Parcelable: the match inbox hands it back in an Intent.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TurnBasedMatch implements Parcelable {

	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_COMPLETE = 2;
	public static final int STATUS_CANCELED = 4;

	final String matchId;
	final ArrayList<String> players = new ArrayList<String>();
	final ArrayList<String> left = new ArrayList<String>();
	int openPlaces;
	String turnParticipantId;
	String data;
	int status = STATUS_ACTIVE;

	TurnBasedMatch(String matchId) {
		this.matchId = matchId;
	}

	public String getMatchId() {
		return matchId;
	}

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	/** The participant whose turn it is; null when it waits for an auto-matched player. */
	public String getPendingParticipantId() {
		return turnParticipantId;
	}

	public String getParticipantId(String player) {
		return "p" + (players.indexOf(player) + 1);
	}

	/** The participants still in the match. */
	public ArrayList<String> getParticipantIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String player : players)
			if (!left.contains(player))
				ids.add(getParticipantId(player));
		return ids;
	}

	public int getAvailableAutoMatchSlots() {
		return openPlaces;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(matchId);
		out.writeStringList(players);
		out.writeStringList(left);
		out.writeInt(openPlaces);
		out.writeString(turnParticipantId);
		out.writeString(data);
		out.writeInt(status);
	}

	public static final Parcelable.Creator<TurnBasedMatch> CREATOR = new Parcelable.Creator<TurnBasedMatch>() {
		public TurnBasedMatch createFromParcel(Parcel in) {
			TurnBasedMatch match = new TurnBasedMatch(in.readString());
			in.readStringList(match.players);
			in.readStringList(match.left);
			match.openPlaces = in.readInt();
			match.turnParticipantId = in.readString();
			match.data = in.readString();
			match.status = in.readInt();
			return match;
		}

		public TurnBasedMatch[] newArray(int size) {
			return new TurnBasedMatch[size];
		}
	};
}
