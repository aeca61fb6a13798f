/*
 * Tests the activity's turn-based match flow under Robolectric against the in-memory Play Games
 * server from Games.get. Each test signs in and registers the activity's turn-based listener. It
 * then drives the activity's methods and plays the other players (bob, carol) by calling the
 * server directly under their names. Results are checked in the callbacks passed on to Unity, read
 * through AppRun.unityGot, and in the match's own state. In matches the activity starts, the
 * signed-in player is p1 and invitees follow in order as p2, p3.
 */
package com.games.apps.main;

import static com.games.apps.main.GooglePlayTest.ME;
import static com.games.apps.main.GooglePlayTest.answer;
import static com.games.apps.main.GooglePlayTest.started;
import static com.games.apps.main.RealTimeTest.list;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TurnBasedTest {

	MainPanelActivity a;
	TurnBasedMultiplayer server;

	@Before
	public void signIn() throws Exception {
		a = GooglePlayTest.signedIn();
		a.setTurnBaseListener();
		server = Games.get(a).turnBased;
	}

	/** A match with the invited players, started from the select-opponents screen. */
	TurnBasedMatch startWith(String... players) {
		a.StartMyTurn(1, 2);
		// Answers the select-opponents screen started for request 1000001 with the chosen players;
		// the match this creates is the server's first, so it is numbered match1.
		answer(a, started(a, 1000001), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("players", list(players)));
		return server.get("match1");
	}

	@Test
	public void startFromSelectedOpponentsAndTakeTurns() {
		TurnBasedMatch match = startWith("bob");
		assertTrue(AppRun.unityGot("onPlayeJoined", "p1,p2"));
		assertTrue(AppRun.unityGot("onTurnRecieved", ""));
		a.updateData("move1");
		assertTrue(AppRun.unityGot("onTurnWaiting", "1"));
		// updateData ended p1's turn and passed it to bob, p2; bob then hands it back to p1.
		assertEquals("p2", match.getPendingParticipantId());
		server.takeTurn("match1", "bob", "move2", "p1");
		assertTrue(AppRun.unityGot("onTurnRecieved", "move2"));
	}

	@Test
	public void quickMatchWaitsForAutoMatchedPlayer() {
		a.quickTurnBaseGame(1, 1, 2);
		assertTrue(AppRun.unityGot("onPlayeJoined", "p1"));
		a.updateData("m1");
		server.join("match1", "bob");
		assertTrue(AppRun.unityGot("onPlayeJoined", "p1,p2"));
		assertTrue(AppRun.unityGot("onDataRecieved", "m1"));
		// updateData left the turn to the open auto-match place (null), so when bob takes that
		// place as p2 the server gives him the turn.
		assertEquals("p2", server.get("match1").getPendingParticipantId());
	}

	@Test
	public void matchPickedInInbox() {
		server.create("bob", TurnBasedMatchConfig.builder().addInvitedPlayers(list(ME)).build());
		assertTrue(AppRun.unityGot("onInvitationRecieved", "match1"));
		// Here bob created the match, so bob is p1 and the signed-in player is p2.
		server.takeTurn("match1", "bob", "b1", "p2");
		a.checkMyGame();
		answer(a, started(a, 100002), Activity.RESULT_OK,
				new Intent().putExtra("turn_based_match", server.get("match1")));
		assertTrue(AppRun.unityGot("onTurnRecieved", "b1"));
		// Picking a match from the inbox reuses match1 and creates no second match.
		assertNull(server.get("match2"));
	}

	@Test
	public void skipToAPlayer() {
		TurnBasedMatch match = startWith("bob", "carol");
		a.updateData("d1");
		server.takeTurn("match1", "bob", "d2", "p1");
		a.onSkipClicked("p3");
		assertEquals("p3", match.getPendingParticipantId());
		// The skip moves the turn to carol but keeps bob's data d2.
		assertEquals("d2", match.getData());
	}

	@Test
	public void leaveOutOfTurn() {
		TurnBasedMatch match = startWith("bob");
		// Right after starting it is still p1's turn, and the server refuses a plain leave then,
		// so nobody leaves; once updateData has passed the turn, leaving removes p1.
		a.leaveTurnBaseGame();
		assertEquals(list("p1", "p2"), match.getParticipantIds());
		a.updateData("d1");
		a.leaveTurnBaseGame();
		assertEquals(list("p2"), match.getParticipantIds());
	}

	@Test
	public void leaveDuringTurn() {
		TurnBasedMatch match = startWith("bob", "carol");
		a.leaveTurnBaseGameOnTurn();
		assertEquals(list("p2", "p3"), match.getParticipantIds());
		assertEquals("p2", match.getPendingParticipantId());
	}

	@Test
	public void cancel() {
		TurnBasedMatch match = startWith("bob");
		a.cancelTurnBaseGame();
		assertTrue(AppRun.unityGot("onMatchFinished", "1"));
		assertEquals(TurnBasedMatch.STATUS_CANCELED, match.getStatus());
	}

	@Test
	public void finishOnlyOnOwnTurn() {
		TurnBasedMatch match = startWith("bob");
		a.updateData("d1");
		// It is bob's turn here, and the server finishes a match only on the caller's turn.
		a.finishTurnBaseGame();
		assertFalse(AppRun.unityGot("onMatchFinished", "1"));
		server.takeTurn("match1", "bob", "d2", "p1");
		a.finishTurnBaseGame();
		assertTrue(AppRun.unityGot("onMatchFinished", "1"));
		assertEquals(TurnBasedMatch.STATUS_COMPLETE, match.getStatus());
	}

	@Test
	public void signedOutQuickMatchNeedsSignIn() {
		a.onSignOutButtonClicked();
		a.quickTurnBaseGame(1, 1, 0);
		assertEquals("Sign in required", ShadowToast.getTextOfLatestToast());
		assertNull(server.get("match1"));
	}
}
