/*
 * Drives the home screen and checks the saved totals, the new-film marks on the course tabs, D-pad
 * moves over the tabs, the More dialog, leaving through Back, the update service each channel
 * uses, and text size on a dense screen. Each test saves a user, writes the channel into the
 * manifest meta-data, and builds and resumes the activity. Enter on a course tab is checked by the
 * course id carried to the list screen the tab starts.
 */
package com.pelrotix.demeng_babysee_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.demengtvapp.vo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class HomeTest extends AppTest {

	/**
	 * The channel is written into the package's meta-data before the activity is built, since the
	 * app reads it from there when asked.
	 */
	private MainActivity home(String channel) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static boolean showsNew(MainActivity home, int tab, int newImage) {
		ImageView v = home.findViewById(tab);
		// A tab shows its new state when its drawable was made from the given new image.
		return shadowOf(v.getDrawable()).getCreatedFromResId() == newImage;
	}

	/** Presses Enter on the focused tab and gives the course that the list was started with. */
	private static String enter(MainActivity home) {
		// Enter may end in System.exit, which untilExit absorbs before the started list is read.
		untilExit(() -> keyUp(home, KeyEvent.KEYCODE_ENTER));
		return listCourse(home);
	}

	@Test
	public void homeShowsTotalsNewTabsAndEnterOpensTheCourse() {
		// Course 71's new film 7109 is already watched and course 73's film 7303 is not, so only
		// the english tab shows new.
		User user = saveUser(Arrays.asList("7109"), "71", "7109", "73", "7303");
		// saveUser has already stored the user, so the totals are set and the user is stored
		// again.
		user.setXingxingTotal(12);
		user.setXunZhangTotal(4);
		data().edit().putString("User", new com.google.gson.Gson().toJson(user)).commit();

		MainActivity home = home("demo");

		assertEquals("12", ((TextView) home.findViewById(R.id.xingxingcound_id)).getText().toString());
		assertEquals("4", ((TextView) home.findViewById(R.id.jiangpaicound_id)).getText().toString());
		assertFalse(showsNew(home, R.id.reading_id, R.drawable.reading_new));
		assertTrue(showsNew(home, R.id.english_id, R.drawable.english_new));
		assertFalse(showsNew(home, R.id.safe_id, R.drawable.safe_new));
		assertFalse(showsNew(home, R.id.arts_id, R.drawable.arts_new));
		// Focus starts on the first tab, whose course is 71.
		assertEquals("71", enter(home));
	}

	private static int indexAfter(MainActivity home, int keyCode) {
		keyUp(home, keyCode);
		// The focused index is private and read by reflection.
		return (Integer) ReflectionHelpers.getField(home, "mCurrentIndex");
	}

	@Test
	public void theDpadMovesOverTheEightTabsFourARow() {
		saveUser(Arrays.<String>asList());
		MainActivity home = home("demo");
		// Starting from 0: right gives 1, down 5 (a row holds four), up 1, left 0, left wraps to
		// 7, right wraps to 0, up from 0 goes to 7 and down from 7 to 3; tab 3 opens course 14.
		assertEquals(1, indexAfter(home, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(5, indexAfter(home, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(1, indexAfter(home, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(0, indexAfter(home, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(7, indexAfter(home, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, indexAfter(home, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(7, indexAfter(home, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(3, indexAfter(home, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals("14", enter(home));
	}

	@Test
	public void enterOnMoreShowsTheMoreDialog() {
		saveUser(Arrays.<String>asList());
		MainActivity home = home("demo");
		// Left from the first tab wraps to the last, the More tab.
		keyUp(home, KeyEvent.KEYCODE_DPAD_LEFT);
		// Enter on More is handled, shows the dialog titled more_str and keeps the screen open.
		assertTrue(keyUp(home, KeyEvent.KEYCODE_ENTER));
		CustomDialog more = (CustomDialog) shownDialog();
		assertEquals(app().getString(R.string.more_str),
				((TextView) more.findViewById(R.id.nettxt)).getText().toString());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backAsksAndConfirmingExits() {
		saveUser(Arrays.<String>asList());
		MainActivity home = home("demo");
		// Back is handled but only asks; the positive button then starts the home screen and
		// finishes the activity.
		assertTrue(keyUp(home, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(home.isFinishing());
	}

	@Test
	public void theUpdateCheckGoesToTheChannelsService() {
		saveUser(Arrays.<String>asList());
		// ShadowLog keeps every log of the test, so the counts add up: xiaomi logs one Xiaomi
		// check and shows its view, tongfang hides the view and logs neither, and demo adds the
		// one Umeng check.
		MainActivity xiaomi = home("xiaomi");
		assertEquals(View.VISIBLE, xiaomi.findViewById(R.id.xiaomi_id).getVisibility());
		assertEquals(1, ShadowLog.getLogsForTag("XiaomiUpdateAgent").size());
		assertEquals(0, ShadowLog.getLogsForTag("UmengUpdateAgent").size());

		MainActivity tongfang = home("tongfang");
		assertEquals(View.GONE, tongfang.findViewById(R.id.xiaomi_id).getVisibility());
		assertEquals(1, ShadowLog.getLogsForTag("XiaomiUpdateAgent").size());
		assertEquals(0, ShadowLog.getLogsForTag("UmengUpdateAgent").size());

		home("demo");
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
	}

	@Test
	public void theTotalsKeepTheirSizeOnADenseScreen() {
		// At xhdpi the expected size is the dimension in pixels, matched within half a pixel.
		RuntimeEnvironment.setQualifiers("xhdpi");
		saveUser(Arrays.<String>asList());
		MainActivity home = home("demo");
		assertEquals(home.getResources().getDimension(R.dimen.activity_main_jifentxt_size),
				((TextView) home.findViewById(R.id.xingxingcound_id)).getTextSize(), 0.5f);
	}
}
