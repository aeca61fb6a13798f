/*
 * Stand-in for Play Games' real-time multiplayer (com.google.android.gms.games.multiplayer.realtime),
 * in memory: rooms created from invitees or auto-match criteria, joined, left; messages delivered;
 * the local player's listener hears of its rooms, peers, messages and invitations. Other players
 * are those that call it with their own player id.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public class RealTimeMultiplayer {

	public interface Listener {
		void onRoomConnecting(Room room);

		void onRoomConnected(Room room);

		void onPeerLeft(Room room, String participantId);

		void onMessageReceived(String senderParticipantId, byte[] data);

		void onInvitationReceived(String invitationId);

		void onInvitationRemoved(String invitationId);
	}

	private final HashMap<String, Room> rooms = new HashMap<String, Room>();
	private String local;
	private Listener listener;

	public void register(String player, Listener listener) {
		this.local = player;
		this.listener = listener;
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_PLAYERS")
				.putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
	}

	public Intent getInvitationInboxIntent() {
		return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
	}

	public Intent getWaitingRoomIntent(Room room) {
		return new Intent("com.google.android.gms.games.SHOW_WAITING_ROOM")
				.putExtra("room", room.roomId);
	}

	/** A room made by the player: the invitees are invited, the auto-match places open. */
	public Room create(String player, RoomConfig config) {
		// Room ids here are numbered room1, room2 in order of creation, while Play Games assigns
		// its own ids.
		Room room = new Room("room" + (rooms.size() + 1));
		room.openPlaces = RoomConfig.autoMatchPlayers(config.autoMatchCriteria);
		if (config.invitees.isEmpty() && room.openPlaces == 0)
			throw new IllegalArgumentException("A room needs invitees or auto-match players");
		rooms.put(room.roomId, room);
		room.players.add(player);
		room.status.put(player, "joined");
		for (String invitee : config.invitees) {
			room.players.add(invitee);
			room.status.put(invitee, "invited");
			if (invitee.equals(local) && listener != null)
				listener.onInvitationReceived(room.roomId);
		}
		changed(room, player);
		return room;
	}

	/** The player joins the room: an invitation (the invitation id is the room id) or an open place. */
	public Room join(String roomId, String player) {
		Room room = rooms.get(roomId);
		if (room == null || "left".equals(room.status.get(player)))
			throw new IllegalStateException("No such room: " + roomId);
		if (!room.players.contains(player)) {
			if (room.openPlaces == 0)
				throw new IllegalStateException("The room is full");
			room.openPlaces--;
			room.players.add(player);
		}
		room.status.put(player, "joined");
		changed(room, player);
		return room;
	}

	public void leave(String roomId, String player) {
		Room room = rooms.get(roomId);
		boolean invitedLocal = "invited".equals(room.status.get(local));
		room.status.put(player, "left");
		if (listener == null || player.equals(local))
			return;
		if (invitedLocal && room.getParticipantIds().isEmpty()) {
			room.status.put(local, "left");
			listener.onInvitationRemoved(roomId);
		} else if ("joined".equals(room.status.get(local)))
			listener.onPeerLeft(room, room.getParticipantId(player));
	}

	public void send(String roomId, String player, String participantId, byte[] data) {
		Room room = rooms.get(roomId);
		String sender = room.getParticipantId(player);
		if (!room.received.containsKey(participantId))
			room.received.put(participantId, new ArrayList<String>());
		room.received.get(participantId).add(sender + ":" + new String(data));
		if (listener != null && participantId.equals(room.getParticipantId(local))
				&& "joined".equals(room.status.get(local)))
			listener.onMessageReceived(sender, data);
	}

	/**
	 * This stub calls the listener synchronously from inside create and join, while Play Games
	 * delivers room callbacks later, from its own connection.
	 */
	private void changed(Room room, String player) {
		if (listener == null || !"joined".equals(room.status.get(local)))
			return;
		if (player.equals(local))
			listener.onRoomConnecting(room);
		if (room.isConnected())
			listener.onRoomConnected(room);
	}
}
