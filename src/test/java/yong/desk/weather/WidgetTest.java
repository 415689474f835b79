/*
 * Places the app's 4x1 and 4x2 widgets through Robolectric's AppWidgetManager shadow and checks
 * what they show, what each click starts, and the services behind them: the one-time service that
 * cycles the current city, the refresh service that downloads weather, and the clock and desk
 * services that redraw. The current city index is kept in GAPP and reset before each test, so
 * tests set it themselves or use the city it ends on after adding.
 */
package yong.desk.weather;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.weather.utils.PreferenceService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import yong.desk.weather.service.UpdateDeskWidgetService;
import yong.desk.weather.service.UpdateWeatherByWidgetService;
import yong.desk.weather.service.UpdateWidgetOneTimeService;
import yong.desk.weather.service.UpdateWidgetService;
import yong.desk.weather.widget.WeatherWidget4x1;
import yong.desk.weather.widget.WeatherWidget4x2;
import yong.weather.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends WeatherTestCase {

	private static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * The intent is removed as it is read, so each call sees the next service started; with none
	 * started, getComponent on null throws.
	 */
	private static String nextStartedService() {
		return shadowOf(app()).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void widget4x1ShowsTheWeatherAndHandsOnClicks() {
		addCities("London");
		int id = widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
		// Placing a widget starts UpdateWidgetService, which onDisabled stops further down.
		assertEquals(UpdateWidgetService.class.getName(), nextStartedService());
		View widget = widgets().getViewFor(id);
		assertEquals("London", text(widget, R.id.widget_city_name));
		assertEquals("12°", text(widget, R.id.weather_now_temp));
		// The description joins the condition, London's low and high for today and the wind from
		// the feed data.
		assertEquals("Mist,8℃~13℃,SW 9mph", text(widget, R.id.widget_weather_desp));
		// Only the prefix up to " (" is compared with the first forecast entry's date.
		assertTrue(text(widget, R.id.widget_date_today).startsWith(data().getWidgetEntity(0).getDate0().getDate() + " ("));
		// Each click fires the pending intent set on that view, starting a different component.
		widget.findViewById(R.id.widget_city_name).performClick();
		assertEquals(UpdateWidgetOneTimeService.class.getName(), nextStartedService());
		widget.findViewById(R.id.widget_refresh).performClick();
		assertEquals(UpdateWeatherByWidgetService.class.getName(), nextStartedService());
		widget.findViewById(R.id.time_banner).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// With no other widget placed, onDisabled stops UpdateWidgetService.
		widgets().getAppWidgetProviderFor(id).onDisabled(app());
		assertEquals(UpdateWidgetService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// a 4x2 widget still placed keeps the clock service running
		widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
		widgets().getAppWidgetProviderFor(id).onDisabled(app());
		assertNull(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void widget4x2ShowsTheWeatherAndHandsOnClicks() {
		addCities("Oslo");
		int id = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
		assertEquals(UpdateWidgetService.class.getName(), nextStartedService());
		View widget = widgets().getViewFor(id);
		assertEquals("Oslo", text(widget, R.id.widget_city_name));
		assertEquals("-3°", text(widget, R.id.weather_now_temp));
		// On the 4x2 layout the date starts the one-time service and the root opens MainActivity.
		widget.findViewById(R.id.widget_date_today).performClick();
		assertEquals(UpdateWidgetOneTimeService.class.getName(), nextStartedService());
		widget.findViewById(R.id.widget_rootlayout).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		widgets().getAppWidgetProviderFor(id).onDisabled(app());
		assertEquals(UpdateWidgetService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// a 4x1 widget still placed keeps the clock service running
		widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
		widgets().getAppWidgetProviderFor(id).onDisabled(app());
		assertNull(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void oneTimeServiceSwitchesToTheNextCityAndWraps() {
		addCities("London", "Oslo");
		int id = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
		// After adding London then Oslo, Oslo at index 1 is current.
		assertEquals("Oslo", text(widgets().getViewFor(id), R.id.widget_city_name));
		Robolectric.buildService(UpdateWidgetOneTimeService.class).create().startCommand(0, 1);
		// Stepping past the last of two cities wraps to 0, redrawing with London and toasting its
		// name; the next run goes to 1.
		assertEquals(0, GAPP.getsCurrentCityIndex());
		assertEquals("London", text(widgets().getViewFor(id), R.id.widget_city_name));
		assertEquals("Switching to London, please wait…", ShadowToast.getTextOfLatestToast());
		Robolectric.buildService(UpdateWidgetOneTimeService.class).create().startCommand(0, 1);
		assertEquals(1, GAPP.getsCurrentCityIndex());
	}

	@Test
	public void oneTimeServiceWithOneCityGivesATip() {
		addCities("London");
		Robolectric.buildService(UpdateWidgetOneTimeService.class).create().startCommand(0, 1);
		// With one city the index stays 0 and a tip is toasted instead.
		assertEquals(0, GAPP.getsCurrentCityIndex());
		assertEquals(app().getString(R.string.widget_not_change_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetRefreshDownloadsTheCurrentCity() {
		addCities("London");
		File cache = new File(Environment.getExternalStorageDirectory(), "weather_pro/London.weather");
		// Deleting the cache proves addCities wrote it there and lets the later exists check prove
		// a new download.
		assertTrue(cache.delete());
		// Backdates the last update by 16 * 60 * 1000 = 960000 ms.
		new PreferenceService(app()).saveLastUpdateTime(System.currentTimeMillis() - 16 * 60 * 1000);
		UpdateWeatherByWidgetService service = Robolectric.buildService(UpdateWeatherByWidgetService.class).create().startCommand(0, 1).get();
		settle();
		assertEquals(app().getString(R.string.synchronization), ShadowToast.getTextOfLatestToast());
		assertTrue(cache.exists());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void clockServiceRedrawsTheWidgetsOnEachTick() {
		addCities("London", "Oslo");
		int id = widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
		ServiceController<UpdateWidgetService> service = Robolectric.buildService(UpdateWidgetService.class).create();
		GAPP.justSetsCurrentCityIndex(0);
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		settle();
		// While the service lives, a tick redraws from index 0, London.
		assertEquals("London", text(widgets().getViewFor(id), R.id.widget_city_name));
		service.destroy();
		GAPP.justSetsCurrentCityIndex(1);
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		settle();
		// After destroy, a tick with index 1 still leaves London: no Oslo redraw happens without
		// the service.
		assertEquals("London", text(widgets().getViewFor(id), R.id.widget_city_name));
	}

	@Test
	public void deskWidgetServiceRedrawsTheWidgetsAndStops() {
		addCities("London", "Oslo");
		int id = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
		GAPP.justSetsCurrentCityIndex(0);
		UpdateDeskWidgetService service = Robolectric.buildService(UpdateDeskWidgetService.class).create().startCommand(0, 1).get();
		// No settle is needed: the redraw is already done, and the service stopped itself, when
		// startCommand returns.
		assertEquals("London", text(widgets().getViewFor(id), R.id.widget_city_name));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
