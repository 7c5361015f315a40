package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrotix.demeng_babysee_tv.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command's host (README): starts the content-server stand-in, starts the app from its
 * launcher activity on a 1280 x 720 TV screen under Robolectric, follows it to the home screen and
 * prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DeviceHost {
	private static final int[] TABS = { R.id.reading_id, R.id.english_id, R.id.safe_id,
			R.id.etiquette_id, R.id.science_id, R.id.word_id, R.id.arts_id };
	private static final int[] NEW = { R.drawable.reading_new, R.drawable.english_new,
			R.drawable.safe_new, R.drawable.etiquette_new, R.drawable.science_new,
			R.drawable.world_new, R.drawable.arts_new };
	private static final String[] NAMES = { "reading", "english", "safe", "etiquette", "science",
			"world", "arts" };

	@Test
	public void run() throws Exception {
		ContentServer server = ContentServer.start();
		Device.keepExitFromEndingTheJvm();
		Activity screen = Device.launchApp();
		System.out.println("started " + screen.getClass().getSimpleName());
		Intent next = Device.nextStarted(15000);
		if (next == null) {
			System.out.println("the app opened no next screen");
			server.stop();
			return;
		}
		screen = Device.launch(next);
		System.out.println("opened " + screen.getClass().getSimpleName());
		System.out.println("stars: " + ((TextView) screen.findViewById(R.id.xingxingcound_id)).getText());
		System.out.println("medals: " + ((TextView) screen.findViewById(R.id.jiangpaicound_id)).getText());
		StringBuilder fresh = new StringBuilder();
		for (int i = 0; i < TABS.length; i++) {
			ImageView tab = screen.findViewById(TABS[i]);
			if (shadowOf(tab.getDrawable()).getCreatedFromResId() == NEW[i]) {
				fresh.append(' ').append(NAMES[i]);
			}
		}
		System.out.println("tabs showing new:" + fresh);
		System.out.println("xiaomi badge shown: "
				+ (screen.findViewById(R.id.xiaomi_id).getVisibility() == View.VISIBLE));
		server.stop();
	}
}
