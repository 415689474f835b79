/*
 * Launches MainActivity with a launcher intent, then follows each activity the app starts in turn,
 * printing its visible texts and saving a PNG screenshot under target. The JVM's HTTP proxy
 * properties point at a WeatherFeedServer serving the places file before launch, so the app's
 * weather requests reach it.
 */
package yong.desk.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import weatherfeed.WeatherFeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as the launcher would, under Robolectric, with the weather feed
 * stand-in serving stubs/weatherfeed/places.txt; prints the texts on screen and saves screenshots
 * to target/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WeatherFeedServer feed = WeatherFeedServer.start(0, new File("stubs/weatherfeed/places.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(feed.getPort()));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		show(activity, "main");
		// what the app itself opened at start (city management on a first start)
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The chain ends when an activity starts nothing; asSubclass throws ClassCastException if
		// the intent names a non-Activity class.
		while (next != null) {
			Activity started = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			show(started, started.getClass().getSimpleName());
			next = shadowOf(started).getNextStartedActivity();
		}
		feed.stop();
	}

	private static void show(Activity activity, String name) throws Exception {
		// Idling the main looper runs posted work before texts are read and the view is drawn.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if either is 0;
		// NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "start-" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png);
	}

	private static void printTexts(View view) {
		// A view that isn't VISIBLE is skipped with its whole subtree; other non-empty texts print
		// depth-first, buttons and edit fields included, since they are TextViews.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
