/*
 * Stand-in for Play Games' real-time multiplayer service
 * (com.google.android.gms.games.multiplayer.realtime): one device's in-memory game server. It
 * holds rooms, created from invitees or auto-match criteria, joined from an invitation or into an
 * open auto-match place, and left; it delivers the messages sent in a room, and tells the local
 * player's listener about its rooms, peers, messages and invitations. Other players are those
 * that call it with their own player id.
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

	/** The local player and the listener that hears about its rooms and invitations. */
	public void register(String player, Listener listener) {
		this.local = player;
		this.listener = listener;
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_PLAYERS").putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers);
	}

	public Intent getInvitationInboxIntent() {
		return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
	}

	public Intent getWaitingRoomIntent(Room room, int minParticipantsToStart) {
		return new Intent("com.google.android.gms.games.SHOW_WAITING_ROOM").putExtra("room", room.roomId)
				.putExtra("min_participants_to_start", minParticipantsToStart);
	}

	/** A room made by the player: the invitees are invited, the auto-match places open. */
	public Room create(String player, RoomConfig config) {
		if (config.invitees.isEmpty() && RoomConfig.autoMatchPlayers(config.autoMatchCriteria) == 0)
			throw new IllegalArgumentException("A room needs invitees or auto-match players");
		Room room = new Room("room" + (rooms.size() + 1));
		rooms.put(room.roomId, room);
		room.openPlaces = RoomConfig.autoMatchPlayers(config.autoMatchCriteria);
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

	/** Delivers data from the player to a participant of the room. */
	public void send(String roomId, String player, String participantId, byte[] data) {
		Room room = rooms.get(roomId);
		String sender = room.getParticipantId(player);
		ArrayList<String> list = room.received.get(participantId);
		if (list == null)
			room.received.put(participantId, list = new ArrayList<String>());
		list.add(sender + ":" + new String(data));
		if (listener != null && participantId.equals(room.getParticipantId(local))
				&& "joined".equals(room.status.get(local)))
			listener.onMessageReceived(sender, data);
	}

	private void changed(Room room, String player) {
		if (listener == null || !"joined".equals(room.status.get(local)))
			return;
		if (player.equals(local))
			listener.onRoomConnecting(room);
		if (room.isConnected())
			listener.onRoomConnected(room);
	}
}
