package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the TV box under Robolectric: it does the device's part and no more. It runs the
 * main looper, creates the activities that the app starts, and keeps the app's System.exit (with
 * which the app restarts its process for the next screen) from ending the JVM.
 */
public final class Device {
	private static final String APP = "com.pelrotix.";

	private Device() {
	}

	/** Turns the app's own System.exit into a SecurityException; other callers exit as usual. */
	@SuppressWarnings("removal")
	public static void keepExitFromEndingTheJvm() {
		if (System.getSecurityManager() != null) {
			return;
		}
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().startsWith(APP)) {
						throw new SecurityException("the app's System.exit(" + status + ")");
					}
				}
			}
		});
	}

	/**
	 * Runs the main looper, its clock moving as real time passes, until the condition holds or the
	 * time is up.
	 */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long last = System.currentTimeMillis();
		long end = last + timeoutMs;
		while (true) {
			long now = System.currentTimeMillis();
			// The clock reaches the present before anything runs, so that what another thread
			// posted meanwhile sees the present time, as on a device.
			ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
			shadowOf(Looper.getMainLooper()).idle();
			last = now;
			if (condition.getAsBoolean()) {
				return true;
			}
			if (now > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** The next activity that the app started, or null when it started none in the time given. */
	public static Intent nextStarted(long timeoutMs) {
		Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null, timeoutMs);
		return next[0];
	}

	/** Creates, starts and resumes the activity that an intent names, as the system would. */
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes a media URL playable by the media player, as a stream of the given length. */
	public static void playable(String url, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** Creates a surface view's surface, as the window system does once the view is shown. */
	public static void createSurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** Starts the app from its launcher activity, as the manifest declares it. */
	public static Activity launchApp() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(pkg));
	}
}
