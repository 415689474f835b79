/*
 * Drives SettingActivity through its clicks after one city is added, and checks where each setting
 * lands: the saved preference, the posted notification, the temperatures MainActivity shows, the
 * update-interval wheel dialog and the activities started. Each test opens a new SettingActivity
 * through create, start and resume.
 */
package yong.desk.weather;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weather.utils.PreferenceService;
import com.yong.gift.GiftActivity;

import cn.voilet.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import yong.weather.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends WeatherTestCase {

	private static SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void notificationSwitch() {
		addCities("London");
		SettingActivity settings = openSettings();
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		// The toggle starts selected once a city exists; its state is read from the drawable
		// resource the background was inflated from.
		assertEquals(R.drawable.toggle_button_selected, shadowOf(settings.findViewById(R.id.notify_weather).getBackground()).getCreatedFromResId());
		settings.findViewById(R.id.notify_weather).performClick();
		assertFalse(new PreferenceService(app()).getIsHaveNotityWeather());
		// The notification is looked up by the id R.string.app_name; switching off cancels it.
		assertNull(shadowOf(nm).getNotification(R.string.app_name));
		assertEquals(R.drawable.toggle_button_normal, shadowOf(settings.findViewById(R.id.notify_weather).getBackground()).getCreatedFromResId());
		settings.findViewById(R.id.notify_weather).performClick();
		// A second click turns it back on and posts the notification again.
		assertNotNull(shadowOf(nm).getNotification(R.string.app_name));
	}

	@Test
	public void fahrenheitSwitchChangesTheTemperaturesShown() {
		addCities("London");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		openSettings().findViewById(R.id.btn_temp_switch).performClick();
		// Pausing and resuming makes MainActivity pick up the changed unit, and settle waits for
		// the work that follows. 12 °C is 53.6 °F, asserted as 54°, and 8 to 13 °C becomes 46.4 to
		// 55.4, asserted as 46℉~55℉.
		main.pause().resume();
		settle();
		TextView temp = (TextView) main.get().findViewById(R.id.cityview_temp);
		TextView range = (TextView) main.get().findViewById(R.id.cityview_temp_range);
		assertEquals("54°", temp.getText().toString());
		assertEquals("46℉~55℉", range.getText().toString());
		// The switch toggles, so a second click brings back Celsius and 12°.
		openSettings().findViewById(R.id.btn_temp_switch).performClick();
		main.pause().resume();
		settle();
		assertEquals("12°", ((TextView) main.get().findViewById(R.id.cityview_temp)).getText().toString());
	}

	@Test
	public void updateIntervalIsPickedOnTheWheel() {
		addCities("London");
		SettingActivity settings = openSettings();
		assertEquals("6 hour(s)", ((TextView) settings.findViewById(R.id.tv_update_time)).getText().toString());
		settings.findViewById(R.id.rLayout_update_time).performClick();
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.update_time);
		// Item 5 is selected when the dialog opens, matching the 6 hour(s) label.
		assertEquals(5, wheel.getCurrentItem());
		// drag up by two rows: 6 h -> 8 h
		int row = wheel.getHeight() / 3;
		long down = SystemClock.uptimeMillis();
		// WheelView acts on DOWN and MOVE alone and steps once for each full row height the finger
		// rises, so no UP event is needed.
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, row, 0));
		// The neutral button confirms the wheel's item, which is then both saved and shown in the
		// row.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(8, new PreferenceService(app()).getUpdateInterval());
		assertEquals("8 hour(s)", ((TextView) settings.findViewById(R.id.tv_update_time)).getText().toString());
	}

	@Test
	public void helpAndGiftOpen() {
		addCities("London");
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rLayout_widgetHelp).performClick();
		// getNextStartedActivity removes the intent it returns, so each check sees only the
		// activity started by the click just before it.
		assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.rLayout_gift).performClick();
		assertEquals(GiftActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.btn_backImage).performClick();
		assertTrue(settings.isFinishing());
	}
}
