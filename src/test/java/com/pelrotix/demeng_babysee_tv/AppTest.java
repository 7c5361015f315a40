/*
 * Sets up what the app's Robolectric tests share: a content server started before each test and
 * stopped after it. Helpers write the saved user, build courses and films, add database rows, send
 * key-up events, find the showing dialog and read which course a started list screen received.
 * answering puts a local HTTP server that replies late in the content server's place, and
 * untilExit lets a test drive an action that ends in the app's System.exit.
 */
package com.pelrotix.demeng_babysee_tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.User;
import com.pelrotix.utils.DisciplineDBAdapter;
import com.pelrotix.utils.MyApplicationBabySeeTv;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;
import devicehost.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What every test of the app shares: the stand-in server, the device host and the app's data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
		// Needed before any action that reaches System.exit; untilExit expects the refusal to
		// arrive as a SecurityException.
		Device.keepExitFromEndingTheJvm();
	}

	@After
	public void stopServer() {
		server.stop();
		// ImageLoader is one per process, while each test gets a new application whose onCreate
		// initialises it, so it is destroyed between tests.
		ImageLoader.getInstance().destroy();
	}

	protected static MyApplicationBabySeeTv app() {
		return (MyApplicationBabySeeTv) RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences data() {
		// Mode 0 is MODE_PRIVATE, and this is the same file getSavedUser reads.
		return app().getSharedPreferences("data", 0);
	}

	/** Saves a user whose courses list the given new film ids, as start-up would. */
	protected static User saveUser(List<String> watched, String... courseAndNewFid) {
		User user = new User();
		user.setUid("uid-1");
		user.setTipsTime(30);
		List<Discipline> dis = new ArrayList<Discipline>();
		for (String id : new String[] { "71", "73", "15", "14", "12", "74", "13" }) {
			dis.add(course(id));
		}
		// Arguments come in pairs of course id and new film id: ("71", "7109", "73", "7303") gives
		// course 71 the list [7109] and course 73 the list [7303]. An odd count, or a course id
		// not among the seven, throws.
		for (int i = 0; i < courseAndNewFid.length; i += 2) {
			// getDisById finds nothing while the list is unset, so the list is set before each
			// lookup.
			user.setDis(dis);
			user.getDisById(courseAndNewFid[i]).setFids(Arrays.asList(courseAndNewFid[i + 1]));
		}
		user.setDis(dis);
		// Copied so the stored list can grow even when the caller passes a fixed-size
		// Arrays.asList.
		user.setLocalFids(new ArrayList<String>(watched));
		// commit writes at once, so an activity built next reads this user.
		data().edit().putString("User", new Gson().toJson(user)).commit();
		return user;
	}

	protected static Discipline course(String id) {
		Discipline d = new Discipline();
		d.setId(id);
		d.setDisName("course " + id);
		return d;
	}

	protected static Film film(String id, int xingxing, int xunZhang) {
		Film f = new Film();
		f.setId(id);
		f.setFilmName("film " + id);
		// The full and small URLs point at the content server, so playback reads from it.
		f.setFilmUrl(ContentServer.mediaUrl(id, false));
		f.setSmallFilmUrl(ContentServer.mediaUrl(id, true));
		f.setXingxing(xingxing);
		f.setXunZhang(xunZhang);
		return f;
	}

	protected static long insertRow(String fid, int xingxing, int xunZhang) {
		DisciplineDBAdapter db = new DisciplineDBAdapter(app()).open();
		// Same uid as saveUser; "-1" is the no-course value.
		long rid = db.insertConfig("uid-1", "-1", fid, xingxing, xunZhang);
		db.close();
		return rid;
	}

	protected static boolean keyUp(Activity activity, int keyCode) {
		// Calls onKeyUp directly, skipping key dispatch and the down event, and returns whether
		// the activity handled it.
		return activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	protected static void keysUp(Activity activity, int... keyCodes) {
		for (int keyCode : keyCodes) {
			keyUp(activity, keyCode);
		}
	}

	/** Runs an action that ends in the app's System.exit, which the device host turns away. */
	protected static void untilExit(Runnable action) {
		try {
			action.run();
		} catch (SecurityException expected) {
		}
	}

	protected static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only one still showing counts.
		return d != null && d.isShowing() ? d : null;
	}

	protected static void clickContinue(Dialog dialog) {
		// jixiu_id is the dialog's continue button.
		dialog.findViewById(R.id.jixiu_id).performClick();
	}

	/** Asserts that the activity started the film list, and gives the course it was started with. */
	protected static String listCourse(Activity from) {
		Intent list = shadowOf(from).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
		return ((Discipline) list.getSerializableExtra("dis")).getId();
	}

	/** A server that, in the content server's place, answers every request with the body after a delay. */
	protected static HttpServer answering(String body, long delayMs) throws IOException {
		// Port 0 asks the system for a free port on the loopback address.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			try {
				// The delay comes before any header, so the whole reply is late.
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		s.start();
		// The port is known only after binding, and it is handed on through the http.proxyPort
		// property.
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		return s;
	}

	protected static Intent nextStarted() {
		return Device.nextStarted(8000);
	}
}
