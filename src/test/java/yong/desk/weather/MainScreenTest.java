/*
 * Drives MainActivity under Robolectric. It checks the first start without cities, page content,
 * swiping between cities, the unknown-place page, refresh, share, the Back rating prompt and the
 * top-right menu. The main screen opens on the current city, which is the one added last, and
 * shows one workspace page per stored city. Cache files under weather_pro show whether a swipe or
 * refresh made a request.
 */
package yong.desk.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.weather.utils.PreferenceService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yong.desk.weather.service.UpdateDeskWidgetService;
import yong.desk.weather.view.WeatherWorkspace;
import yong.weather.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends WeatherTestCase {

	private static MainActivity startMain() {
		// setup() runs create, start, resume and makes the activity visible. settle() then
		// finishes the pending downloads and UI work.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int backgroundOf(MainActivity main) {
		// Compares backgrounds by the resource id the drawable was created from.
		return shadowOf(main.findViewById(R.id.frameLayout_main).getBackground()).getCreatedFromResId();
	}

	private static View page(MainActivity main, int index) {
		// Page index equals city index, so page 1 is the second city added.
		return ((ViewGroup) main.findViewById(R.id.workspace_weather_info)).getChildAt(index);
	}

	private static File cacheFile(String city) {
		return new File(Environment.getExternalStorageDirectory(), "weather_pro/" + city + ".weather");
	}

	@Test
	public void firstStartOpensCityManagement() {
		MainActivity main = startMain();
		// With no stored cities, the main screen immediately opens city management and leaves the
		// title empty.
		assertEquals(SetCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", text(main.getWindow().getDecorView(), R.id.title_city_name));
	}

	@Test
	public void mainScreenShowsTheCityPage() {
		addCities("London");
		MainActivity main = startMain();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("London", text(main.getWindow().getDecorView(), R.id.title_city_name));
		// London's "Mist" maps to the foggy day background.
		assertEquals(R.drawable.bg_foggy_day, backgroundOf(main));
		// A non-zero height shows that the page has been laid out and is not just attached.
		assertTrue(page(main, 0).getHeight() > 0);
		assertEquals("12°", text(page(main, 0), R.id.cityview_temp));
		assertEquals("Mist", text(page(main, 0), R.id.cityview_des));
		assertEquals("8℃~13℃", text(page(main, 0), R.id.cityview_temp_range));
		assertEquals("Sunrise 07:55 AM", text(page(main, 0), R.id.sunrise));
		// weather_layout_1 is the next day's forecast item, with 7℃~11℃ against today's 8℃~13℃.
		assertEquals("7℃~11℃", text(page(main, 0).findViewById(R.id.weather_layout_1), R.id.forecast_item_temp_range));
		assertTrue(((ViewGroup) main.findViewById(R.id.googlead)).getChildAt(0) instanceof AdView);
		// The persistent notification is posted when the main screen starts.
		assertNotNull(shadowOf(app().getSystemService(android.app.NotificationManager.class)).getNotification(R.string.app_name));
	}

	private static void swipeRight(MainActivity main) {
		WeatherWorkspace workspace = (WeatherWorkspace) main.findViewById(R.id.workspace_weather_info);
		// All four events share one down time. Drawn from x 20 to 290 over 90 ms, the gesture is a
		// fast rightward fling that goes back one page.
		long down = SystemClock.uptimeMillis();
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 200, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 150, 200, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_MOVE, 280, 200, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, 290, 200, 0));
		settle();
	}

	@Test
	public void unknownPlaceSaysTheConnectionFailed() {
		addCities("London", "Atlantis");
		MainActivity main = startMain();
		// Atlantis has an entity but no current temperature, so its page shows the
		// connection-failed text in the publish-time view.
		assertNull(data().getWidgetEntity(1).getCurrentTemp());
		assertEquals(app().getString(R.string.network_connection_fails), text(page(main, 1), R.id.cityview_public_time));
		// swiping away from the page without weather
		swipeRight(main);
		// The screen opens on Atlantis, the last city added, and the swipe goes back to London.
		assertEquals("London", text(main.getWindow().getDecorView(), R.id.title_city_name));
		assertEquals(R.drawable.bg_foggy_day, backgroundOf(main));
	}

	@Test
	public void swipeChangesTheCity() {
		addCities("London", "Oslo");
		MainActivity main = startMain();
		// The screen opens on Oslo, the last city added, at index 1.
		assertEquals("Oslo", text(main.getWindow().getDecorView(), R.id.title_city_name));
		assertEquals(R.drawable.bg_snow_day, backgroundOf(main));
		// London's weather is stale: the swipe refetches it
		data().getWidgetEntity(0).setLastUpdateTime(0);
		assertTrue(cacheFile("London").delete());
		swipeRight(main);
		assertEquals(0, GAPP.getsCurrentCityIndex());
		assertEquals("London", text(main.getWindow().getDecorView(), R.id.title_city_name));
		assertEquals(R.drawable.bg_foggy_day, backgroundOf(main));
		// Changing city starts UpdateDeskWidgetService so that the widgets redraw.
		assertEquals(UpdateDeskWidgetService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(cacheFile("London").exists());
	}

	@Test
	public void refreshDownloadsTheCurrentCity() {
		addCities("London");
		MainActivity main = startMain();
		assertTrue(cacheFile("London").delete());
		// Sixteen minutes is past the 15-minute throttle, so the refresh is not skipped.
		new PreferenceService(app()).saveLastUpdateTime(System.currentTimeMillis() - 16 * 60 * 1000);
		main.findViewById(R.id.title_update).performClick();
		settle();
		assertTrue(cacheFile("London").exists());
		assertTrue(text(page(main, 0), R.id.cityview_public_time).startsWith("Updated "));
	}

	@Test
	public void shareSendsTheWeatherText() {
		MainActivity empty = startMain();
		// Consumes the city-management start left by the empty first launch. The share tap that
		// follows then only shows a toast.
		shadowOf(empty).getNextStartedActivity();
		empty.findViewById(R.id.title_share).performClick();
		assertEquals(app().getString(R.string.not_set_city_tips), ShadowToast.getTextOfLatestToast());
		addCities("London");
		MainActivity main = startMain();
		main.findViewById(R.id.title_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the text is read from there.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertEquals(data().formatCurWeatherToStirng(), text);
		assertTrue(text.startsWith("London ,current weather conditions：12°, Mist, 8℃~13℃"));
	}

	private static void pressBack(MainActivity main) {
		// Both a down and an up event are sent, so the activity sees a complete Back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void backAsksForARatingUntilRated() {
		addCities("London");
		MainActivity main = startMain();
		pressBack(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The first Back press only shows the rating dialog; the activity stays open.
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("market://details?id=yong.weather.pro", shadowOf(main).getNextStartedActivity().getDataString());
		// Accepting opens the store page and saves the "rated" flag in the base-info preferences.
		assertTrue(app().getSharedPreferences(MainActivity.PREFERENCE_WEATHER_BASE_INFO, Context.MODE_PRIVATE)
				.getBoolean(MainActivity.PREFERENCE_KEY_RATE, false));
		// rated: Back exits
		MainActivity again = startMain();
		pressBack(again);
		assertTrue(again.isFinishing());
	}

	@Test
	public void cancelOnTheRatingExits() {
		MainActivity main = startMain();
		pressBack(main);
		// Declining the rating finishes the activity without saving anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void topRightMenuOpensStoreAndSettings() {
		MainActivity main = startMain();
		// Drains the city-management start from the empty launch, so the next intent is the one
		// from the menu.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.title_menu).performClick();
		Intent menuIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MainTopRightDialog.class.getName(), menuIntent.getComponent().getClassName());
		int[] entries = { R.id.menu_comment_layout, R.id.menu_premium_layout, R.id.menu_setting_layout };
		String[] opened = { "market://details?id=yong.weather.pro", "market://details?id=yong.weather.pro.pay", SettingActivity.class.getName() };
		for (int i = 0; i < entries.length; i++) {
			// A new menu activity is built for each entry because every click finishes the one it
			// was made on.
			MainTopRightDialog menu = Robolectric.buildActivity(MainTopRightDialog.class, menuIntent).setup().get();
			menu.findViewById(entries[i]).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			// The first two entries open store links, checked by data string; the third opens
			// SettingActivity, checked by component class.
			assertEquals(opened[i], i < 2 ? started.getDataString() : started.getComponent().getClassName());
			assertTrue(menu.isFinishing());
		}
	}
}
