/*
 * Drives the film list screen, started with a course in the "dis" extra. The tests cover fetching
 * the course's films from the content server or using the films it carries, eight films to a page,
 * D-pad moves and page turns, starting the player and returning home. They also cover the network
 * error dialog, saved state, a reply that arrives after the screen is gone, and title size.
 * Helpers read the films shown as cells of the page view, count the other children as page dots,
 * and wait for a page whose first film is the expected one.
 */
package com.pelrotix.demeng_babysee_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrotix.demengtvapp.mycomponts.MyViewForVideoList;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;
import devicehost.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListTest extends AppTest {

	/**
	 * Saves a user with no watched films, then builds and resumes the list for the course.
	 */
	private static ListActivity open(Discipline dis) {
		saveUser(Arrays.<String>asList());
		Intent i = new Intent(app(), ListActivity.class);
		i.putExtra("dis", dis);
		return Robolectric.buildActivity(ListActivity.class, i).setup().get();
	}

	private static List<Film> shown(ListActivity list) {
		List<Film> films = new ArrayList<Film>();
		ViewGroup page = list.findViewById(R.id.pageview_id);
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			// Only film cells are collected; the other children of the page view are the page
			// dots.
			if (v instanceof MyViewForVideoList) {
				films.add(((MyViewForVideoList) v).getFilm());
			}
		}
		return films;
	}

	private static int pageDots(ListActivity list) {
		ViewGroup page = list.findViewById(R.id.pageview_id);
		return page.getChildCount() - shown(list).size();
	}

	private static List<Film> showsFirst(ListActivity list, String fid) {
		// Loading is asynchronous, so this waits up to 8 s for a page that starts with fid.
		assertTrue(Device.runUntil(() -> !shown(list).isEmpty()
				&& fid.equals(shown(list).get(0).getId()), 8000));
		return shown(list);
	}

	private static Discipline carrying(String id, int count) {
		Discipline dis = course(id);
		List<Film> films = new ArrayList<Film>();
		for (int i = 1; i <= count; i++) {
			// Film ids are the course id, "0" and the index: carrying("73", 3) gives 7301, 7302
			// and 7303, and an index of 10 would give "73010".
			films.add(film(id + "0" + i, 0, 0));
		}
		dis.setFilms(films);
		return dis;
	}

	@Test
	public void theListFetchesTheCourseShowsAPageAndEnterPlaysTheFilm() {
		ListActivity list = open(course("71"));
		List<Film> films = showsFirst(list, "7101");

		// Course 71 has ten films on the server, so it fills two pages, (10 + 8 - 1) / 8 = 2:
		// eight films on page one and two dots.
		assertEquals(8, films.size());
		assertEquals(2, pageDots(list));
		assertTrue(ContentServer.mediaUrl("7101", false).equals(films.get(0).getFilmUrl()));
		// Right moves focus from 7101 to 7102, and Enter plays that film.
		untilExit(() -> keyUp(list, KeyEvent.KEYCODE_DPAD_RIGHT));
		untilExit(() -> keyUp(list, KeyEvent.KEYCODE_ENTER));
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(MyPlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("7102", ((Film) play.getSerializableExtra("film")).getId());
		assertEquals("71", ((Discipline) play.getSerializableExtra("dis")).getId());
		// The player gets the whole course, all ten films, not only the page.
		assertEquals(10, ((Discipline) play.getSerializableExtra("dis")).getFilms().size());
	}

	@Test
	public void aCourseThatCarriesItsFilmsIsNotFetchedAndHasNoPageDots() {
		// With the server stopped any fetch would fail and show the error dialog, so no dialog
		// proves the carried films were used; three films fit one page, which shows no dots.
		server.stop();
		ListActivity list = open(carrying("73", 3));
		assertEquals(3, showsFirst(list, "7301").size());
		assertEquals(0, pageDots(list));
		assertNull(shownDialog());
	}

	@Test
	public void aFilmWithADatabaseRowTakesItsStarsAndMedal() {
		// Film 7109 gets a row with three stars and one medal before the list opens.
		long rid = insertRow("7109", 3, 1);
		ListActivity list = open(course("71"));
		showsFirst(list, "7101");
		// Three rights move from 7101 to 7104, and the fourth turns to page two, which holds 7109
		// and 7110.
		keysUp(list, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		List<Film> page2 = showsFirst(list, "7109");
		assertEquals(2, page2.size());
		assertEquals(rid, page2.get(0).getRid());
		assertEquals(3, page2.get(0).getXingxing());
		assertEquals(1, page2.get(0).getXunZhang());
		// The film with a row is not new and carries the row's id; the one without a row stays new
		// with rid -1.
		assertFalse(page2.get(0).isNew());
		assertTrue(page2.get(1).isNew());
		assertEquals(-1, page2.get(1).getRid());
		ViewGroup cell = (ViewGroup) ((ViewGroup) list.findViewById(R.id.pageview_id)).getChildAt(0);
		View stars = cell.getChildAt(cell.getChildCount() - 1);
		// The last child of the first cell, the stars, must be shown within the cell's height.
		assertTrue(stars.isShown() && stars.getBottom() <= cell.getHeight());
	}

	@Test
	public void theEdgesTurnThePagesAndTheLastPageMovesFocusInstead() {
		ListActivity list = open(carrying("71", 9));
		showsFirst(list, "7101");
		// Down moves to 7105, three rights reach 7108, and the fourth turns to page two, where
		// 7109 is alone.
		keysUp(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, showsFirst(list, "7109").size());
		// On the last page right moves focus instead of turning, so 7109 stays first.
		keysUp(list, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("7109", shown(list).get(0).getId());
		// Left from the page's first cell turns back to page one, where Enter plays 7101.
		keyUp(list, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(8, showsFirst(list, "7101").size());
		untilExit(() -> keyUp(list, KeyEvent.KEYCODE_ENTER));
		assertEquals("7101", ((Film) shadowOf(list).getNextStartedActivity()
				.getSerializableExtra("film")).getId());
	}

	@Test
	public void theBackSlotAndTheBackKeyReturnHome() {
		ListActivity list = open(carrying("14", 2));
		showsFirst(list, "1401");
		// Up from the first row reaches the back slot, and Enter there starts the home screen.
		keyUp(list, KeyEvent.KEYCODE_DPAD_UP);
		keyUp(list, KeyEvent.KEYCODE_ENTER);
		assertEquals(MainActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		ListActivity again = open(carrying("14", 2));
		// The Back key also starts the home screen, is reported handled and finishes the list.
		assertTrue(keyUp(again, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aNetworkErrorShowsTheDialogAndClosingItFetchesAgain() throws Exception {
		server.stop();
		ListActivity list = open(course("15"));
		// With no server the fetch fails and the error dialog shows, while the screen's own dialog
		// field is not showing.
		assertTrue(Device.runUntil(() -> shownDialog() != null, 8000));
		assertFalse(((Dialog) ReflectionHelpers.getField(list, "dialog")).isShowing());
		// The server is started before continue is pressed, so the fetch that follows succeeds
		// with 1501 and 1502.
		server = ContentServer.start();
		clickContinue(shownDialog());
		assertEquals(Arrays.asList("1501", "1502"),
				Arrays.asList(showsFirst(list, "1501").get(0).getId(), shown(list).get(1).getId()));
	}

	@Test
	public void theCourseSurvivesSavedState() {
		Bundle saved = new Bundle();
		Robolectric.buildActivity(ListActivity.class,
				new Intent(app(), ListActivity.class).putExtra("dis", carrying("12", 2)))
				.setup().saveInstanceState(saved);
		// The course is written to the saved state under "dis".
		assertNotNull(saved.getSerializable("dis"));

		// Built without an intent, the restored list takes its course from the saved state alone.
		ListActivity restored = Robolectric.buildActivity(ListActivity.class).setup(saved).get();
		assertEquals(2, showsFirst(restored, "1201").size());
	}

	@Test
	public void anAnswerThatComesAfterLeavingIsDropped() throws Exception {
		// The slow server answers every request with an empty video list after 500 ms.
		HttpServer slow = answering("{\"video\":[]}", 500);
		try {
			saveUser(Arrays.<String>asList());
			ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class,
					new Intent(app(), ListActivity.class).putExtra("dis", course("13"))).setup();
			assertTrue(keyUp(list.get(), KeyEvent.KEYCODE_BACK));
			// The screen is gone before the answer arrives; running for 1200 ms lets the late
			// answer be delivered, and the test passes when nothing throws.
			list.pause().stop().destroy();
			Device.runUntil(() -> false, 1200);
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void aCellsTitleKeepsItsSizeOnADenseScreen() {
		RuntimeEnvironment.setQualifiers("xhdpi");
		ListActivity list = open(carrying("73", 1));
		showsFirst(list, "7301");
		ViewGroup cell = (ViewGroup) ((ViewGroup) list.findViewById(R.id.pageview_id)).getChildAt(0);
		// Child 3 of the cell is its title, and at xhdpi its size must still equal the dimension
		// within half a pixel.
		assertEquals(list.getResources().getDimension(R.dimen.list_myviewvideo_titlesize),
				((TextView) cell.getChildAt(3)).getTextSize(), 0.5f);
	}
}
