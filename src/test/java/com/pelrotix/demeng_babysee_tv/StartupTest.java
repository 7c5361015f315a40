/*
 * Tests the launch path from LoadAssetActivity through the content server's answer to
 * MainActivity. The first test seeds database rows and a pending view count before launch. It then
 * checks the saved user, the rebuilt totals, the view count sent to the server and the first rest
 * alarm. The other tests cover a stopped server, a malformed answer and Back on the loading
 * screen. In the first two cases an error dialog appears and no user is saved until a later fetch
 * succeeds.
 */
package com.pelrotix.demeng_babysee_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.User;
import com.pelrotix.utils.DeviceUuidFactory;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;
import devicehost.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

public class StartupTest extends AppTest {

	@Test
	public void startUpSavesTheUserRebuildsTotalsSendsPlayCountsAndOpensHome() {
		// These two rows are where the rebuilt totals asserted below (7 and 2) and the local ids
		// 7101 and 7302 come from.
		insertRow("7101", 7, 1);
		insertRow("7302", 2, 1);
		Film played = film("7101", 7, 1);
		played.setClickCount(3);
		// Three pending views for 7101 must reach the server at start, after which the key holds
		// an empty string.
		data().edit().putString("TjFids", new Gson().toJson(Arrays.asList(played))).commit();
		long start = System.currentTimeMillis();

		Activity loading = Device.launchApp();
		assertTrue(loading instanceof LoadAssetActivity);
		Intent next = nextStarted();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The host's clock stands still while a message runs, so the wait that the app counts from
		// the wall clock can end early by as long as the answer took to handle.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		User user = app().getSavedUser();
		assertEquals(30, user.getTipsTime());
		assertEquals(new DeviceUuidFactory(app()).getDeviceUuid().toString(), user.getUid());
		assertEquals(Arrays.asList("7109", "7110"), user.getDisById("71").getFids());
		assertEquals(7, user.getXingxingTotal());
		assertEquals(2, user.getXunZhangTotal());
		assertEquals(Arrays.asList("7101", "7302"), user.getLocalFids());
		assertEquals(3, server.views("7101"));
		assertEquals("", data().getString("TjFids", null));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// The alarm is set from a clock read during start, so its remaining delay is under 30
		// minutes but more than 29.
		long delay = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(delay > 29 * 60 * 1000L && delay <= 30 * 60 * 1000L);
	}

	@Test
	public void anUnreachableServerShowsTheDialogAndClosingItFetchesAgain() throws Exception {
		// With the server stopped, a dialog appears within 8 s and no user is saved. After a
		// restart, continue fetches again, opens the next screen and saves course 13.
		server.stop();
		Device.launchApp();
		assertTrue(Device.runUntil(() -> shownDialog() != null, 8000));
		assertNull(app().getSavedUser());

		server = ContentServer.start();
		clickContinue(shownDialog());
		assertNotNull(nextStarted());
		assertNotNull(app().getSavedUser().getDisById("13"));
	}

	@Test
	public void aBadAnswerShowsTheDialog() throws Exception {
		// A tipstime that is not a number counts as a bad answer: a dialog shows and no user is
		// saved.
		HttpServer bad = answering("{\"tipstime\":\"soon\"}", 0);
		try {
			Device.launchApp();
			assertTrue(Device.runUntil(() -> shownDialog() != null, 8000));
			assertNull(app().getSavedUser());
		} finally {
			bad.stop(0);
		}
	}

	@Test
	public void backExitsToTheHomeScreen() {
		Activity loading = Device.launchApp();
		// Key code 4 is KEYCODE_BACK. It is consumed, starts a home-category intent and finishes
		// the loading screen.
		assertTrue(loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, 4)));
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(loading.isFinishing());
	}
}
