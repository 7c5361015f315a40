/*
 * Robolectric tests for the VideoView-based screen, whose view is the field vv. They reuse
 * MyPlayVideoTest's helpers to build the activity and read the database. Stream end and errors are
 * driven by calling the listeners the shadow VideoView holds. The MediaController is read from the
 * private field clr once the activity has attached it, and keys are sent straight to it. Counting
 * is checked on the film's database row, which is polled because it appears only after playback
 * has run.
 */
package com.pelrotix.demeng_babysee_tv;

import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.alarms;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.play;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.playing;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import com.pelrotix.demengtvapp.mycomponts.CustomDialog;

import contentserver.ContentServer;
import devicehost.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayVideoTest extends AppTest {

	/**
	 * The controller, which the player attaches once playback has passed 100 ms. The resumed view
	 * plays on from 10 s, as a device's does.
	 */
	private static MediaController controller(PlayVideoActivity activity) {
		activity.vv.start();
		activity.vv.seekTo(10000);
		// A null field means the controller is not attached yet; the poll fails the test after 5
		// s.
		assertTrue(Device.runUntil(() -> ReflectionHelpers.getField(activity, "clr") != null, 5000));
		return ReflectionHelpers.getField(activity, "clr");
	}

	/**
	 * Only a key-up event is sent, which is the event the controller reacts to here. The position
	 * is read right after, with no looper idling.
	 */
	private static int afterKey(PlayVideoActivity activity, MediaController clr, int keyCode) {
		clr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return activity.vv.getCurrentPosition();
	}

	/**
	 * Serves as a polled condition: true once the film has exactly one row and its count equals
	 * the given value.
	 */
	private static boolean hasRow(String fid, int xingxing) {
		Cursor c = row(fid);
		return c.getCount() == 1 && c.getInt(c.getColumnIndex("_filmxingxing")) == xingxing;
	}

	@Test
	public void aFilmPlaysIsCountedAndTheEndPanelLeadsBackToTheList() {
		// Wide screen, so the view must be given the full-size path (false).
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-mdpi");
		PlayVideoActivity activity = play(PlayVideoActivity.class, film("7101", 0, 0), 60000);
		assertEquals(ContentServer.mediaUrl("7101", false), shadowOf(activity.vv).getVideoPath());
		assertTrue(Device.runUntil(() -> hasRow("7101", 1), 5000));
		assertEquals(1, app().getSavedUser().getXingxingTotal());
		assertEquals(1, app().getSavedUser().getXunZhangTotal());

		// Calls the completion listener the activity set on the view, as when the stream ends; it
		// is passed null instead of a player.
		shadowOf(activity.vv).getOnCompletionListener().onCompletion(null);
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.adview_id).getVisibility() == View.VISIBLE, 3000));
		// Right then Enter picks the end panel's option that returns to course 71's list.
		keyUp(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		keyUp(activity, KeyEvent.KEYCODE_ENTER);
		assertEquals("71", listCourse(activity));
	}

	@Test
	public void replayOnTheEndPanelPlaysAndCountsAgain() {
		PlayVideoActivity activity = play(PlayVideoActivity.class, film("7102", 0, 0), 60000);
		assertTrue(Device.runUntil(() -> hasRow("7102", 1), 5000));
		shadowOf(activity.vv).getOnCompletionListener().onCompletion(null);
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.adview_id).getVisibility() == View.VISIBLE, 3000));
		// Two lefts then Enter pick replay. The replay plays the small path (true), and the row's
		// count then reaches 2.
		keyUp(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		keyUp(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		keyUp(activity, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.GONE, activity.findViewById(R.id.adview_id).getVisibility());
		assertEquals(ContentServer.mediaUrl("7102", true), shadowOf(activity.vv).getVideoPath());
		assertTrue(activity.vv.isPlaying());
		assertTrue(Device.runUntil(() -> hasRow("7102", 2), 5000));
		assertEquals(2, app().getSavedUser().getXingxingTotal());
		assertEquals(1, app().getSavedUser().getXunZhangTotal());
	}

	@Test
	public void theControllerSeeksBackFiveAndAheadFifteenAndEnterPausesWithTheTimer() {
		PlayVideoActivity activity = play(PlayVideoActivity.class, film("7103", 0, 0), 60000);
		MediaController clr = controller(activity);
		// From 10 s, left goes back 5 s to 5 s, and right then goes ahead 15 s to 20 s.
		assertEquals(5000, afterKey(activity, clr, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(20000, afterKey(activity, clr, KeyEvent.KEYCODE_DPAD_RIGHT));

		app().setAlarmTime(activity, System.currentTimeMillis());
		afterKey(activity, clr, KeyEvent.KEYCODE_ENTER);
		assertFalse(activity.vv.isPlaying());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		afterKey(activity, clr, KeyEvent.KEYCODE_ENTER);
		assertTrue(activity.vv.isPlaying());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void anErrorShowsOneDialogAndClosingItReloadsAndResumes() {
		PlayVideoActivity activity = play(PlayVideoActivity.class, film("7104", 0, 0), 60000);
		// Error code 1 is MEDIA_ERROR_UNKNOWN's value. Two calls still give one dialog and leave
		// the view paused. Continue then reloads the small path and plays.
		shadowOf(activity.vv).getOnErrorListener().onError(null, 1, 0);
		shadowOf(activity.vv).getOnErrorListener().onError(null, 1, 0);
		assertFalse(activity.vv.isPlaying());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).count());
		clickContinue(shownDialog());
		assertEquals(ContentServer.mediaUrl("7104", true), shadowOf(activity.vv).getVideoPath());
		assertTrue(activity.vv.isPlaying());
		assertNotNull(activity.vv);
	}

	@Test
	public void leavingWhileTheFilmLoadsEndsThePollWithoutACrash() {
		// A crash on another thread would not fail the test by itself. So for the 1.5 s after
		// destroy, the default handler collects such crashes, and finally restores the previous
		// handler.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			playing(PlayVideoActivity.class, film("7105", 0, 0), 60000).pause().stop().destroy();
			Device.runUntil(() -> false, 1500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(Arrays.<Throwable>asList(), crashes);
	}
}
