package yong.desk.weather;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import weatherfeed.WeatherFeedServer;
import yong.desk.weather.view.WorkspaceProxy;
import yong.weather.pro.R;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app with the weather feed stand-in behind the JVM's proxy setting; each test starts
 * with no city, as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeatherTestCase {
	// London: fog (143), Oslo: snow (338): backgrounds that do not depend on the time of day
	static final String PLACES = "London;51.51;-0.13;12;143;75;81;0.2;1012;10;SW;9;07:55 AM;03:52 PM;10:12 AM;06:30 PM;8/13/143,7/11/296,5/9/113,4/10/119,6/12/302\n"
			+ "Oslo;59.91;10.75;-3;338;90;85;1.1;1004;4;N;12;09:10 AM;03:15 PM;11:00 AM;08:00 PM;-6/-1/338,-8/-2/326,-9/-4/122,-7/-3/389,-5/0/113\n";
	static WeatherFeedServer sFeed;

	@BeforeClass
	public static void startFeed() throws Exception {
		File data = File.createTempFile("places", ".txt");
		FileWriter writer = new FileWriter(data);
		// The tests assert on these values. London's 12 and first forecast 8/13 appear as 12° and
		// 8℃~13℃, so editing PLACES breaks SettingTest and WidgetTest.
		writer.write(PLACES);
		writer.close();
		sFeed = WeatherFeedServer.start(0, data);
		// The properties stay set for the whole JVM after stopFeed, until the next class's
		// startFeed replaces them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sFeed.getPort()));
	}

	@AfterClass
	public static void stopFeed() {
		sFeed.stop();
	}

	// the app's singletons outlive a test; a new install starts without them
	@Before
	public void resetSingletons() throws Exception {
		// Lets threads left by the previous test finish first; otherwise they could fill the
		// singletons again after they are cleared.
		settle();
		setStatic(WeatherData.class, "mInstance", null);
		setStatic(PreferenceService.class, "instance", null);
		setStatic(WorkspaceProxy.class, "sInstance", null);
		// Field.set unboxes the Integer 0 into the int field.
		setStatic(GAPP.class, "sCurrentCityIndex", 0);
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// Throws NoSuchFieldException if the app renames the field, so every test fails in setup.
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static WeatherData data() {
		return WeatherData.getInstance(app());
	}

	/** Adds cities by name in city management, as a user would, and waits for their weather. */
	static ActivityController<SetCityActivity> addCities(String... names) {
		// Creates the WeatherData singleton before SetCityActivity, in the same order as the app's
		// start.
		data();// loaded at the app's start, before city management opens
		ActivityController<SetCityActivity> controller = Robolectric.buildActivity(SetCityActivity.class).setup();
		for (String name : names) {
			((EditText) controller.get().findViewById(R.id.manual_editText)).setText(name);
			controller.get().findViewById(R.id.manual_add_city_ok).performClick();
			settle();
		}
		return controller;
	}

	/** Runs the main looper until the app's own background threads are done. */
	static void settle() {
		int quiet = 0;
		// At most 500 passes of about 20 ms each, roughly 10 s. Three quiet passes in a row are
		// needed, so a thread starting just after one check still gets seen.
		for (int i = 0; i < 500 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = appThreadRunning() ? 0 : quiet + 1;
			sleep(20);
		}
		if (quiet < 3) {
			fail("the app's background threads did not finish");
		}
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			// The test's own thread is skipped because its stack always holds yong.desk.weather
			// frames from the test classes.
			if (entry.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement element : entry.getValue()) {
				String name = element.getClassName();
				// A thread parked anywhere inside app code counts as running, so a long-lived app
				// thread makes settle() fail.
				if (name.startsWith("yong.desk.") || name.startsWith("com.weather.")) {
					return true;
				}
			}
		}
		return false;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Wrapped as unchecked so callers need no throws clause; the thread's interrupt flag
			// is not set again.
			throw new RuntimeException(e);
		}
	}
}
