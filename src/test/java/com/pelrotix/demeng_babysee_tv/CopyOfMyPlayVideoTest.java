/*
 * Runs the shared player checks of MyPlayVideoTest against CopyOfMyPlayVideoActivity: the replay
 * from the end panel, keys and a pause while preparing, and playing again after recreation. One
 * more test drives this screen's media controller with the keys. Every check runs on Robolectric's
 * media player shadow and idles the main looper so that posted work runs.
 */
package com.pelrotix.demeng_babysee_tv;

import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.counted;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.keysAndAPauseWhilePreparing;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.play;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.playsAgainWhenRecreated;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.replayFromTheEndPanel;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.MediaController;


import contentserver.ContentServer;
import devicehost.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class CopyOfMyPlayVideoTest extends AppTest {

	/**
	 * The controller must consume both the down and the up event; idling the main looper then runs
	 * what the key posted.
	 */
	private static void press(MediaController clr, int keyCode) {
		assertTrue(clr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		assertTrue(clr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theControllerHandlesTheKeysAndBackReturnsToTheList() {
		// A landscape screen of 1280 by 720 dp at mdpi.
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-mdpi");
		CopyOfMyPlayVideoActivity activity = play(CopyOfMyPlayVideoActivity.class, film("7105", 0, 0), 600000);
		MediaPlayer player = started(activity);
		// Playback uses the full URL, not the small one.
		assertEquals(DataSource.toDataSource(ContentServer.mediaUrl("7105", false)),
				shadowOf(player).getDataSource());
		assertTrue(Device.runUntil(() -> counted(1), 5000));
		// The controller field is private, so it is read by reflection.
		MediaController clr = ReflectionHelpers.getField(activity, "clr");

		// Enter pauses a playing film, and pressed again below it resumes.
		press(clr, KeyEvent.KEYCODE_ENTER);
		assertFalse(player.isPlaying());
		player.seekTo(100000);
		shadowOf(Looper.getMainLooper()).idle();
		// Right seeks 30 s forward and left 30 s back: 100000 + 30000 = 130000, then back to
		// 100000.
		press(clr, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(130000, player.getCurrentPosition());
		press(clr, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(100000, player.getCurrentPosition());
		press(clr, KeyEvent.KEYCODE_ENTER);
		assertTrue(player.isPlaying());

		// Back from the controller leaves the film for the list of course 71.
		press(clr, KeyEvent.KEYCODE_BACK);
		assertEquals("71", listCourse(activity));
	}

	@Test
	public void theEndPanelReplaysAndCountsAgain() {
		replayFromTheEndPanel(CopyOfMyPlayVideoActivity.class, "7106");
		// The first play and the replay each add to the saved star total, which reaches 2.
		assertEquals(2, app().getSavedUser().getXingxingTotal());
	}

	@Test
	public void thePlayerWaitsUntilItHasPreparedAndARecreatedOnePlaysAgain() {
		keysAndAPauseWhilePreparing(CopyOfMyPlayVideoActivity.class);
		playsAgainWhenRecreated(CopyOfMyPlayVideoActivity.class);
	}
}
