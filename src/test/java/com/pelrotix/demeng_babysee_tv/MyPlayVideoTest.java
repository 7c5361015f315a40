/*
 * Robolectric tests for the MediaPlayer-based video screen, plus static helpers that PlayVideoTest
 * and ReceiversTest import. playing registers the film's URLs as playable streams and builds the
 * activity around a one-film course. started then fires the surface callbacks and runs the main
 * looper until the private player plays. View counts only appear after playback has run a while.
 * So tests poll the "TjFids" list in the app's data preferences, or the film's database row,
 * through Device.runUntil instead of asserting at once. Key helpers idle the main looper so that
 * posted work has run before positions or views are read.
 */
package com.pelrotix.demeng_babysee_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.User;
import com.pelrotix.utils.DisciplineDBAdapter;

import contentserver.ContentServer;
import devicehost.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MyPlayVideoTest extends AppTest {

	/**
	 * Saves a user from an empty list and registers both the full and the small URL at the same
	 * length, so either stream choice can prepare. It then attaches course "71" holding only this
	 * film, and setup runs create, start and resume.
	 */
	static <T extends Activity> ActivityController<T> playing(Class<T> player, Film film, int durationMs) {
		saveUser(Arrays.<String>asList());
		Device.playable(film.getFilmUrl(), durationMs);
		Device.playable(film.getSmallFilmUrl(), durationMs);
		Discipline dis = course("71");
		dis.setFilms(Arrays.asList(film));
		Intent i = new Intent(app(), player).putExtra("film", film).putExtra("dis", dis);
		return Robolectric.buildActivity(player, i).setup();
	}

	/**
	 * Returns just the activity, for tests that do not drive the lifecycle any further.
	 */
	static <T extends Activity> T play(Class<T> player, Film film, int durationMs) {
		return playing(player, film, durationMs).get();
	}

	/**
	 * Fires the surface callbacks as the window system would, reads the private field "player" by
	 * reflection and runs the looper for up to 5 s until it plays; otherwise the test fails here.
	 */
	static MediaPlayer started(Activity activity) {
		Device.createSurface((SurfaceView) activity.findViewById(R.id.video_surface));
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		assertTrue(Device.runUntil(player::isPlaying, 5000));
		return player;
	}

	/**
	 * Reads the recorded views as JSON. A missing key gives "", and Gson turns empty input into
	 * null rather than an empty list.
	 */
	static List<Film> tjFids() {
		return new Gson().fromJson(data().getString("TjFids", ""), new TypeToken<List<Film>>() {
		}.getType());
	}

	/**
	 * Only the first entry is checked. A null list, meaning nothing recorded yet, reads as false,
	 * so the method can be polled as a condition.
	 */
	static boolean counted(int clicks) {
		List<Film> tj = tjFids();
		return tj != null && tj.get(0).getClickCount() == clicks;
	}

	/**
	 * Positions the cursor on the first row for this film id, so callers can read columns at once.
	 * With no row, getCount is 0 and callers must check it before reading.
	 */
	static Cursor row(String fid) {
		Cursor c = new DisciplineDBAdapter(app()).open().getConfigByFilmId(fid);
		c.moveToFirst();
		return c;
	}

	/**
	 * Used to count the scheduled rest alarms after pause, resume and dialog actions.
	 */
	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void aFilmPlaysIsCountedAndBackReturnsToTheListWithALogLine() throws Exception {
		// A 1280x720 landscape screen: the full stream is expected, and the surface is fitted to
		// 1152x720, which is 16:10 at the full 720 height.
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-mdpi");
		MyPlayVideoActivity activity = play(MyPlayVideoActivity.class, film("7101", 0, 0), 60000);
		MediaPlayer player = started(activity);
		// The second argument false names the full-size stream, chosen here because the screen is
		// wide.
		assertEquals(DataSource.toDataSource(ContentServer.mediaUrl("7101", false)),
				shadowOf(player).getDataSource());
		// The view is counted some time after playback starts, so it is polled for up to 5 s.
		assertTrue(Device.runUntil(() -> counted(1), 5000));
		ViewGroup.LayoutParams fitted = activity.findViewById(R.id.video_surface).getLayoutParams();
		assertEquals(1152, fitted.width);
		assertEquals(720, fitted.height);

		// A first view raises both user totals by one and adds the film id to the local ids.
		User user = app().getSavedUser();
		assertEquals(1, user.getXingxingTotal());
		assertEquals(1, user.getXunZhangTotal());
		assertEquals(Arrays.asList("7101"), user.getLocalFids());
		// The film gets exactly one row, with both per-film counters at 1.
		Cursor row = row("7101");
		assertEquals(1, row.getCount());
		assertEquals(1, row.getInt(row.getColumnIndex("_filmxingxing")));
		assertEquals(1, row.getInt(row.getColumnIndex("_filmxunzhang")));
		// The animation view goes away on its own; up to 3 s is allowed.
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.animationIV).getVisibility() == View.GONE, 3000));

		// Back is consumed and opens the list for course 71. The log then holds one CRLF-ended
		// line naming the film; split drops the trailing empty string, so one line gives length 1.
		assertTrue(keyUp(activity, KeyEvent.KEYCODE_BACK));
		assertEquals("71", listCourse(activity));
		String log = new String(Files.readAllBytes(new File(app().getFilesDir(), "userlog.log").toPath()), "UTF-8");
		assertTrue(log.contains("film 7101"));
		assertEquals(1, log.split("\r\n").length);
	}

	@Test
	public void aNarrowScreenGetsTheSmallStream() {
		MediaPlayer player = started(play(MyPlayVideoActivity.class, film("7302", 0, 0), 60000));
		assertEquals(DataSource.toDataSource(ContentServer.mediaUrl("7302", true)),
				shadowOf(player).getDataSource());
	}

	@Test
	public void starsStopAtFiveTheMedalCountsOnceAndTheRowIsUpdated() {
		// The row starts at 5 and 1, and the film carries the same values and the row id. The
		// totals then stay at 0 and no local id is added, while the row's count still rises from 5
		// to 6.
		long rid = insertRow("7303", 5, 1);
		Film film = film("7303", 5, 1);
		film.setRid(rid);
		MyPlayVideoActivity activity = play(MyPlayVideoActivity.class, film, 60000);
		assertTrue(Device.runUntil(() -> counted(1), 5000));
		User user = app().getSavedUser();
		assertEquals(0, user.getXingxingTotal());
		assertEquals(0, user.getXunZhangTotal());
		assertEquals(Arrays.<String>asList(), user.getLocalFids());
		Cursor row = row("7303");
		assertEquals(1, row.getCount());
		assertEquals(6, row.getInt(row.getColumnIndex("_filmxingxing")));
		activity.finish();
	}

	/** Plays a film to its end, then presses Enter on the end panel's replay and waits for the count. */
	static void replayFromTheEndPanel(Class<? extends Activity> playerClass, String fid) {
		Activity activity = play(playerClass, film(fid, 0, 0), 60000);
		MediaPlayer player = started(activity);
		assertTrue(Device.runUntil(() -> counted(1), 5000));
		// Calls the completion listener as if the stream ended; the end panel, adview_id, must
		// then appear within 3 s.
		shadowOf(player).invokeCompletionListener();
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.adview_id).getVisibility() == View.VISIBLE, 3000));
		// Enter hides the panel at once. A second count must follow, which shows that the replay
		// really played again.
		assertTrue(keyUp(activity, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.GONE, activity.findViewById(R.id.adview_id).getVisibility());
		assertTrue(Device.runUntil(() -> counted(2), 5000));
	}

	@Test
	public void theEndPanelReplaysAndAReplayCountsAgain() {
		// The replay keeps a single entry, now at 2 clicks. The first total and the row reach 2,
		// while the second total stays at 1.
		replayFromTheEndPanel(MyPlayVideoActivity.class, "1201");
		assertEquals(1, tjFids().size());
		assertEquals(2, app().getSavedUser().getXingxingTotal());
		assertEquals(1, app().getSavedUser().getXunZhangTotal());
		Cursor row = row("1201");
		assertEquals(1, row.getCount());
		assertEquals(2, row.getInt(row.getColumnIndex("_filmxingxing")));
	}

	/** Seeks the paused film to a position, presses a key and gives the position it moves to. */
	static int seekAfterKey(Activity activity, MediaPlayer player, int from, int keyCode) {
		// Idling after the seek lets the seek settle before the key. Idling after the key lets the
		// activity's own seek apply before the position is read.
		player.seekTo(from);
		shadowOf(Looper.getMainLooper()).idle();
		keyUp(activity, keyCode);
		shadowOf(Looper.getMainLooper()).idle();
		return player.getCurrentPosition();
	}

	@Test
	public void leftAndRightSeekByTheFilmsStepClampedAtBothEnds() {
		// A 600 s film, so the seek step is 30 s. Right from 100 s lands at 130 s, right from 590
		// s clamps at the 600 s end, and left from 10 s clamps at 0.
		MyPlayVideoActivity activity = play(MyPlayVideoActivity.class, film("1301", 0, 0), 600000);
		MediaPlayer player = started(activity);
		player.pause();
		assertEquals(130000, seekAfterKey(activity, player, 100000, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(600000, seekAfterKey(activity, player, 590000, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0, seekAfterKey(activity, player, 10000, KeyEvent.KEYCODE_DPAD_LEFT));

		// A 120 s film has a smaller step: left from 50 s lands at 35 s, a 15 s step.
		MyPlayVideoActivity shortFilm = play(MyPlayVideoActivity.class, film("1302", 0, 0), 120000);
		MediaPlayer shortPlayer = started(shortFilm);
		shortPlayer.pause();
		assertEquals(35000, seekAfterKey(shortFilm, shortPlayer, 50000, KeyEvent.KEYCODE_DPAD_LEFT));
	}

	@Test
	public void enterPausesAndResumesWithTheRestTimer() {
		MyPlayVideoActivity activity = play(MyPlayVideoActivity.class, film("7401", 0, 0), 60000);
		MediaPlayer player = started(activity);
		// An alarm is scheduled first so that the pause has one to cancel. Resuming must schedule
		// exactly one again.
		app().setAlarmTime(activity, System.currentTimeMillis());
		keyUp(activity, KeyEvent.KEYCODE_ENTER);
		assertFalse(player.isPlaying());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		keyUp(activity, KeyEvent.KEYCODE_ENTER);
		assertTrue(player.isPlaying());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void playerErrorsShowOneDialogAtATime() {
		MyPlayVideoActivity activity = play(MyPlayVideoActivity.class, film("7402", 0, 0), 60000);
		MediaPlayer player = started(activity);
		// Two errors in a row must still show only one CustomDialog, and the end panel stays
		// hidden.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).count());
		assertEquals(View.GONE, activity.findViewById(R.id.adview_id).getVisibility());
	}

	/**
	 * Presses Enter, left and right, and leaves the screen and comes back, while the film is still
	 * preparing, on a player that answers misuse with an error as a device's does.
	 */
	static void keysAndAPauseWhilePreparing(Class<? extends Activity> playerClass) {
		ActivityController<? extends Activity> controller = playing(playerClass, film("7107", 0, 0), 60000);
		Activity activity = controller.get();
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		// With EMULATE, the shadow player reports a call made in the wrong state through its error
		// listener instead of throwing. Any such misuse would therefore show a dialog, which the
		// final assertNull rules out.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Device.createSurface((SurfaceView) activity.findViewById(R.id.video_surface));
		keysUp(activity, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		// A pause and resume before preparation ends must not keep playback from starting.
		controller.pause().resume();
		assertTrue(Device.runUntil(player::isPlaying, 5000));
		assertNull(shownDialog());
	}

	/** Recreates a playing player from its saved state, as after a configuration change. */
	static void playsAgainWhenRecreated(Class<? extends Activity> playerClass) {
		ActivityController<? extends Activity> first = playing(playerClass, film("7108", 0, 0), 60000);
		started(first.get());
		Bundle saved = new Bundle();
		// The saved bundle is handed to setup of a new activity built from the same intent, and
		// that activity must reach playing too.
		first.saveInstanceState(saved);
		started(Robolectric.buildActivity(playerClass, first.get().getIntent()).setup(saved).get());
	}

	@Test
	public void thePlayerWaitsUntilItHasPreparedAndARecreatedOnePlaysAgain() {
		// Both helpers take the activity class, so they can drive any player screen that has the
		// same fields and views.
		keysAndAPauseWhilePreparing(MyPlayVideoActivity.class);
		playsAgainWhenRecreated(MyPlayVideoActivity.class);
	}

	@Test
	public void leavingBeforePlaybackMovesStopsTheStartPoll() throws Exception {
		ActivityController<MyPlayVideoActivity> controller = playing(MyPlayVideoActivity.class, film("7403", 0, 0), 60000);
		Device.createSurface((SurfaceView) controller.get().findViewById(R.id.video_surface));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the surface exists and the looper idles, the poll runnable aniHideRunalble must be
		// queued on aniHideHandler. Destroying the activity must remove it.
		Handler poll = ReflectionHelpers.getField(controller.get(), "aniHideHandler");
		Runnable check = ReflectionHelpers.getField(controller.get(), "aniHideRunalble");
		assertTrue(poll.hasCallbacks(check));
		controller.pause().stop().destroy();
		// Runs the looper for 300 ms and then sleeps, giving pending or re-posting work time to
		// run before the final check.
		Device.runUntil(() -> false, 300);
		Thread.sleep(100);
		assertFalse(poll.hasCallbacks(check));
	}
}
