/*
 * Stand-in for a Play Games real-time room (com.google.android.gms.games.multiplayer.realtime
 * .Room): its players in joining order (participant "p1" first), their state, the open places.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.HashMap;

public class Room {

	final String roomId;
	final ArrayList<String> players = new ArrayList<String>();
	final HashMap<String, String> status = new HashMap<String, String>();
	final HashMap<String, ArrayList<String>> received = new HashMap<String, ArrayList<String>>();
	int openPlaces;

	Room(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	/** The participants that have joined and not left. */
	public ArrayList<String> getParticipantIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String player : players)
			if ("joined".equals(status.get(player)))
				ids.add(getParticipantId(player));
		return ids;
	}

	public String getParticipantId(String player) {
		return "p" + (players.indexOf(player) + 1);
	}

	public String getPlayerName(String participantId) {
		return players.get(Integer.parseInt(participantId.substring(1)) - 1);
	}

	/** Every place is filled and every invited player has joined. */
	public boolean isConnected() {
		return openPlaces == 0 && !status.containsValue("invited");
	}

	/** The messages this participant received, each as "sender:data". */
	public ArrayList<String> getReceived(String participantId) {
		return received.get(participantId);
	}
}
