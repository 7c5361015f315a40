/*
 * Tests for the rest reminder alarm and for the app's reactions to system broadcasts: screen off,
 * user present, system dialogs closing and connectivity changes. device() sets the shadow power,
 * keyguard and activity services that the reminder consults. fireAlarm sends the scheduled
 * PendingIntent as the alarm service would. Each check counts the shadow's scheduled alarms, where
 * empty means the timer is stopped and one means it was rescheduled. Dialogs are found through
 * shownDialog and read through their nettxt view.
 */
package com.pelrotix.demeng_babysee_tv;

import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.alarms;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.play;
import static com.pelrotix.demeng_babysee_tv.MyPlayVideoTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReceiversTest extends AppTest {

	/** Sets the screen, the lock and the task in front (none for null), as the device reports them. */
	private static void device(boolean screenOn, boolean locked, String topPackage) {
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
		shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(locked);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (topPackage != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(topPackage, topPackage + ".Screen");
			tasks.add(task);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/** Fires the scheduled rest reminder, as the alarm service does when its time comes. */
	private static void fireAlarm() throws Exception {
		// getNextScheduledAlarm removes the alarm from the shadow's list, unlike peek. So if the
		// receiver reschedules, the count afterwards is exactly one again.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling lets the registered receivers run before the caller checks alarms or dialogs.
	 */
	private static void broadcast(String action) {
		app().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog d) {
		return ((TextView) d.findViewById(R.id.nettxt)).getText().toString();
	}

	@Test
	public void setAlarmTimeSchedulesTheTipsTimeAheadAndCancelRemovesIt() {
		saveUser(Arrays.<String>asList());
		// Scheduled from 1000 ms, the alarm lands 30 minutes later, at 1,801,000 ms.
		app().setAlarmTime(app(), 1000L);
		assertEquals(1000L + 30 * 60 * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime);
		app().cancelAlarmTime(app());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void theRestDialogPausesTheVideoAndClosingItResumesAndRestartsTheTimer() throws Exception {
		MyPlayVideoActivity activity = play(MyPlayVideoActivity.class, film("7101", 0, 0), 600000);
		MediaPlayer player = started(activity);
		// Screen on, unlocked, with the app's own package in front: the case in which the reminder
		// shows its dialog.
		device(true, false, app().getPackageName());
		app().setAlarmTime(app(), System.currentTimeMillis());
		fireAlarm();

		Dialog rest = shownDialog();
		assertEquals(app().getString(R.string.xiuxi_str), text(rest));
		// The dialog must be built on the playing activity, not on the application context.
		assertEquals(activity, ((ContextWrapper) rest.getContext()).getBaseContext());
		assertFalse(player.isPlaying());
		// While the dialog shows, the video is paused and no alarm remains. Continue resumes play
		// and schedules exactly one alarm.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		clickContinue(rest);
		assertTrue(player.isPlaying());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void withTheAppNotInFrontTheTimerRestartsAndWithTheScreenOffItStops() throws Exception {
		saveUser(Arrays.<String>asList());
		Robolectric.buildActivity(MainActivity.class).setup();
		// Another package in front, and then an empty task list: no dialog shows, and the timer is
		// rescheduled each time.
		device(true, false, "com.example.other");
		app().setAlarmTime(app(), System.currentTimeMillis());
		fireAlarm();
		assertNull(shownDialog());
		assertEquals(1, alarms().getScheduledAlarms().size());

		device(true, false, null);
		fireAlarm();
		assertNull(shownDialog());
		assertEquals(1, alarms().getScheduledAlarms().size());

		// With the screen off, the reminder neither shows nor reschedules, so no alarm remains.
		device(false, false, app().getPackageName());
		fireAlarm();
		assertNull(shownDialog());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void screenOffAndTheHomeKeyCancelTheTimerAndUnlockingRestartsIt() {
		saveUser(Arrays.<String>asList());
		app().setAlarmTime(app(), System.currentTimeMillis());
		// Screen off cancels the timer and user present schedules it again. Closing system
		// dialogs, as the Home key does, cancels it again.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(1, alarms().getScheduledAlarms().size());
		broadcast(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	private static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// DetailedState has constants with the same names as State, so valueOf(state.name()) maps
		// CONNECTED and DISCONNECTED across.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
				ConnectivityManager.TYPE_WIFI, 0, connected, state);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Mobile is cleared, and the active network is null when disconnected, so wifi is the only
		// network the app can find.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Test
	public void losingTheNetworkShowsTheDialogAndStopsTheTimerUntilItCloses() {
		saveUser(Arrays.<String>asList());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		app().setAlarmTime(app(), System.currentTimeMillis());
		network(true);
		// While connected, no dialog shows.
		assertNull(shownDialog());

		network(false);
		Dialog dialog = shownDialog();
		assertEquals(app().getString(R.string.net_no), text(dialog));
		// The no-network dialog is built on the home activity. It stops the timer until continue
		// closes it, and then exactly one alarm is scheduled.
		assertEquals(home, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		clickContinue(dialog);
		assertFalse(dialog.isShowing());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}
}
