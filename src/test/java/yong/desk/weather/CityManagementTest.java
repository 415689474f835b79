/*
 * Drives SetCityActivity under Robolectric. It covers adding cities by name, rejecting short or
 * repeated names, deleting a city, adding a city from the network location, location failures,
 * help, and the result returned for widget configuration. Stored cities are read back through
 * ForecastProvider, and fetched weather through data(). Network and location answers come from the
 * test setup; for example, London gives 12 and Mist.
 */
package yong.desk.weather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import yong.weather.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityManagementTest extends WeatherTestCase {

	/** The platform's geocoding service: every location is in Frogner, a part of Oslo the feed knows no name for. */
	@Implements(Geocoder.class)
	public static class FrognerGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setLocality("Frogner");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Reads column 1 because ForecastProvider returns _id, city_name, city_lat, city_lon in that
	 * order. Rows come back sorted by _id, so index 0 is the first city added.
	 */
	private static String[] storedCities() {
		Cursor cursor = app().getContentResolver().query(ForecastProvider.CITYNAME_CONTENT_URI, null, null, null, null);
		String[] names = new String[cursor.getCount()];
		// The cursor starts before the first row. Each successful moveToNext fills the next slot,
		// so the array ends up exactly full.
		for (int i = 0; cursor.moveToNext(); i++) {
			names[i] = cursor.getString(1);
		}
		cursor.close();
		return names;
	}

	@Test
	public void addCityByNameFetchesItsWeather() {
		ActivityController<SetCityActivity> controller = addCities("London");
		assertEquals("London", storedCities()[0]);
		assertEquals("12", data().getWidgetEntity(0).getCurrentTemp());
		assertEquals("Mist", data().getWidgetEntity(0).getWeatherDesc_day0());
		ListView list = (ListView) controller.get().findViewById(R.id.act_set_city_listview);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void shortAndRepeatedNamesAreIgnored() {
		// "Os" has only two letters and the second "London" is a duplicate. Both are dropped, so
		// the store and the widget list each keep one entry.
		addCities("London", "Os", "London");
		assertEquals(1, storedCities().length);
		assertEquals(1, data().getWidgetEntityListCount());
	}

	@Test
	public void deleteButtonRemovesTheCity() {
		ActivityController<SetCityActivity> controller = addCities("London", "Oslo");
		ListView list = (ListView) controller.get().findViewById(R.id.act_set_city_listview);
		// Builds the row view for position 0 (London) straight from the adapter, then clicks its
		// delete button.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.listitem_link_city_del).performClick();
		settle();
		assertEquals(1, storedCities().length);
		assertEquals("Oslo", storedCities()[0]);
		assertEquals("Oslo", data().getWidgetEntity(0).getCityName());
		// After London is deleted, Oslo moves from index 1 to index 0, and the current index
		// follows it.
		assertEquals(0, GAPP.getsCurrentCityIndex());
	}

	/**
	 * Sets the shadowed network provider's enabled flag and its last known location, then taps the
	 * GPS icon. settle() lets the lookup and the download finish before the test asserts.
	 */
	private static void locate(ActivityController<SetCityActivity> controller, boolean enabled, Location location) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		controller.get().findViewById(R.id.gpsImageView).performClick();
		settle();
	}

	@Test
	@Config(shadows = FrognerGeocoder.class)
	public void networkLocationAddsTheNearestPlace() {
		data();
		ActivityController<SetCityActivity> controller = Robolectric.buildActivity(SetCityActivity.class).setup();
		// The shadow Geocoder ignores these coordinates, but they are what gets stored as the
		// city's latitude and longitude.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(59.9);
		location.setLongitude(10.7);
		locate(controller, true, location);
		assertEquals("Frogner", ((TextView) controller.get().findViewById(R.id.gpsCityInfo)).getText().toString());
		// fetched by coordinates: the nearest place's weather, and the next refresh asks the same way
		assertEquals("-3", data().getWidgetEntity(0).getCurrentTemp());
		// The latitude is stored as String.valueOf(59.9), so later refreshes query by these
		// coordinates and not by the name "Frogner".
		assertEquals("59.9", data().getWidgetEntity(0).getLocLat());
	}

	@Test
	public void locationFailures() {
		data();
		ActivityController<SetCityActivity> controller = Robolectric.buildActivity(SetCityActivity.class).setup();
		// no location known: the lookup fails
		locate(controller, true, null);
		assertEquals(app().getString(R.string.gps_failure), ((TextView) controller.get().findViewById(R.id.gpsCityInfo)).getText().toString());
		assertEquals(app().getString(R.string.gps_failure_tips), ShadowToast.getTextOfLatestToast());
		// network location off: the tip and the location settings
		locate(controller, false, null);
		assertEquals(app().getString(R.string.open_gps_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		// Neither failed attempt adds a city.
		assertEquals(0, data().getWidgetEntityListCount());
	}

	@Test
	public void helpOpensAndCloses() {
		SetCityActivity activity = Robolectric.buildActivity(SetCityActivity.class).setup().get();
		activity.findViewById(R.id.help).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		helpActivity.findViewById(R.id.act_help_back).performClick();
		assertTrue(helpActivity.isFinishing());
	}

	private static Intent configureIntent() {
		// Widget id 7 is only a marker; the result intent must echo it back.
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
	}

	@Test
	public void widgetConfigureAnswersAtOnceWhenACityIsStored() {
		addCities("London");
		// Only create() runs. With a city already stored, the activity finishes during onCreate
		// with RESULT_OK.
		SetCityActivity activity = Robolectric.buildActivity(SetCityActivity.class, configureIntent()).create().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void widgetConfigureAnswersAfterOkWithoutACity() {
		SetCityActivity activity = Robolectric.buildActivity(SetCityActivity.class, configureIntent()).setup().get();
		// Until a city exists, the result stays RESULT_CANCELED, and the host does not place the
		// widget.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		((EditText) activity.findViewById(R.id.manual_editText)).setText("London");
		activity.findViewById(R.id.manual_add_city_ok).performClick();
		settle();
		// The OK button sets RESULT_OK and finishes only after a city has been added.
		activity.findViewById(R.id.btnOK).performClick();
		settle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
