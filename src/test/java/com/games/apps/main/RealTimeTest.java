/*
 * Plays real-time multiplayer through the activity against the RealTimeMultiplayer held by
 * Games.get for it, which the tests also drive as the other players: joining, creating and leaving
 * rooms and sending data. Each test starts signed in with the listener started. Room screens are
 * started-for-result intents, checked by request code (10000 to select players, 10001 for the
 * invitation inbox, 10002 for the waiting room) and answered through GooglePlayTest's helpers. The
 * checked results are the Unity messages and the participant arrays.
 */
package com.games.apps.main;

import static com.games.apps.main.GooglePlayTest.ME;
import static com.games.apps.main.GooglePlayTest.answer;
import static com.games.apps.main.GooglePlayTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTest {

	MainPanelActivity a;
	RealTimeMultiplayer server;

	@Before
	public void signIn() throws Exception {
		a = GooglePlayTest.signedIn();
		a.startListen();
		// The same object the activity talks to, so the test can act as the other side of each
		// room.
		server = Games.get(a).realTime;
	}

	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	/** Quick play, with bob taking the open place. */
	Room startedRoom() {
		// The room id comes from the waiting-room intent's "room" extra, and a second player joins
		// it to fill the open place.
		a.quickPlay(1, 1);
		return server.join(started(a, 10002).getStringExtra("room"), "bob");
	}

	@Test
	public void quickPlayToStartedRoom() {
		a.quickPlay(1, 1);
		Intent waiting = started(a, 10002);
		assertTrue(AppRun.unityGot("onScreenWait", "1"));
		// The screen does not start until the second player joins.
		assertFalse(AppRun.unityGot("onScreenStart", "0"));
		server.join(waiting.getStringExtra("room"), "bob");
		assertTrue(AppRun.unityGot("onScreenStart", "0"));
		answer(a, waiting, Activity.RESULT_OK, null);
		assertTrue(AppRun.unityGot("onGameStart", "1"));
		// Participant ids follow join order, p1 for the local player and p2 for the joiner.
		assertArrayEquals(new String[] { "p1", "p2" }, a.getParticipantsIds());
		assertArrayEquals(new String[] { ME, "bob" }, a.getParticipants());
	}

	@Test
	public void inviteThroughSelectPlayers() {
		a.inviteMultiplayer(1, 3);
		// The chosen players come back in the "players" extra, and the activity then creates the
		// room and opens its waiting room.
		answer(a, started(a, 10000), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("players", list("bob")));
		server.join(started(a, 10002).getStringExtra("room"), "bob");
		assertTrue(AppRun.unityGot("onScreenStart", "0"));
		assertArrayEquals(new String[] { ME, "bob" }, a.getParticipants());
	}

	@Test
	public void selectPlayersCancelledMakesNoRoom() {
		a.inviteMultiplayer(1, 3);
		answer(a, started(a, 10000), Activity.RESULT_CANCELED, null);
		// Cancelling the selection starts no waiting room, and the participant ids stay null.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertNull(a.getParticipantsIds());
	}

	@Test
	public void acceptInvitationFromInbox() {
		// Another player creates a room that invites the local player; the first room created gets
		// the id "room1".
		server.create("bob", new RoomConfig(list(ME), null));
		assertTrue(AppRun.unityGot("onInvitationRecieved", "room1"));
		a.seeInvitation();
		answer(a, started(a, 10001), Activity.RESULT_OK, new Intent().putExtra("invitation", "room1"));
		started(a, 10002);
		assertTrue(AppRun.unityGot("onScreenStart", "0"));
		// Here the creator is listed first and the local player second.
		assertArrayEquals(new String[] { "bob", ME }, a.getParticipants());
	}

	@Test
	public void withdrawnInvitationCannotBeAccepted() {
		server.create("carol", new RoomConfig(list(ME), null));
		// The creator leaving withdraws the invitation, so accepting afterwards starts nothing.
		server.leave("room1", "carol");
		assertTrue(AppRun.unityGot("onInvitationRemoved", "1"));
		a.acceptInvitation("room1");
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertNull(a.getParticipantsIds());
	}

	@Test
	public void scoreBroadcastAndReceived() {
		Room room = startedRoom();
		a.startGame(true, "race");
		assertTrue(AppRun.unityGot("onDataReset", "1"));
		// A score goes out as "U" plus its text, and the receiver records it as "sender:payload".
		a.broadCastScore(false, true, "10");
		assertEquals(list("p1:U10"), room.getReceived("p2"));
		assertTrue(AppRun.unityGot("onUpdateSenderData", "10"));
		// The other player sends "U25" back, and getScore lists the local score first, then the
		// other player's.
		server.send(room.getRoomId(), "bob", "p1", "U25".getBytes());
		assertTrue(AppRun.unityGot("onUpdateData", "1"));
		assertArrayEquals(new String[] { "10", "25" }, a.getScore());
	}

	@Test
	public void disconnectThenLeave() {
		Room room = startedRoom();
		// The other player leaving drops p2 from the participants.
		server.leave(room.getRoomId(), "bob");
		assertTrue(AppRun.unityGot("onPlayerDisconnected", "p2"));
		assertArrayEquals(new String[] { "p1" }, a.getParticipantsIds());
		// Leaving empties the room on the server side and reports onScreenStart "1" to Unity.
		a.leaveRoom();
		assertTrue(AppRun.unityGot("onScreenStart", "1"));
		assertNull(a.getParticipantsIds());
		assertTrue(room.getParticipantIds().isEmpty());
	}

	@Test
	public void waitingRoomCancelledLeavesRoom() {
		a.quickPlay(1, 1);
		// Cancelling the waiting room also leaves the room.
		answer(a, started(a, 10002), Activity.RESULT_CANCELED, null);
		assertTrue(AppRun.unityGot("onScreenStart", "1"));
		assertNull(a.getParticipantsIds());
	}

	@Test
	public void signedOutInviteNeedsSignIn() {
		// Once signed out, inviting shows the sign-in toast and starts nothing.
		a.onSignOutButtonClicked();
		a.inviteMultiplayer(1, 1);
		assertEquals("Sign in required", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}
}
