/*
 * Exercises the data layer under Robolectric: the persistent notification, per-city download
 * throttling, reading the cache file, unit switching, mapping weather codes by day and night,
 * forecast helpers, and the one-time copy of the bundled database. A cache file's presence under
 * weather_pro on external storage shows that a request was made, so tests delete the file and
 * check whether it comes back. A final check confirms that the packaged resource ids match R.
 */
package yong.desk.weather;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weather.dao.ReadDBUtil;
import com.weather.entity.WeatherEntity;
import com.weather.utils.FileUtil;
import com.weather.utils.ForecastUtil;
import com.weather.utils.JsonKeyStatic;
import com.weather.utils.PreferenceService;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

import yong.weather.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class DataTest extends WeatherTestCase {

	/**
	 * Cache files live at <external storage>/weather_pro/<city>.weather. Tests use their presence
	 * to tell whether a download happened.
	 */
	private static File cacheFile(String city) {
		return new File(Environment.getExternalStorageDirectory(), "weather_pro/" + city + ".weather");
	}

	@Test
	public void notificationShowsAndClears() {
		addCities("London");
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		// Clearing first means the later non-null lookup proves that showTheNotify created the
		// notification. The notification id is R.string.app_name.
		data().clearTheNotify();
		assertNull(shadowOf(nm).getNotification(R.string.app_name));
		data().showTheNotify();
		Notification notification = shadowOf(nm).getNotification(R.string.app_name);
		// FLAG_NO_CLEAR keeps the notification from being removed by "clear all".
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		FrameLayout parent = new FrameLayout(app());
		// Applying the RemoteViews into a throwaway parent inflates real views, so the city text
		// can be read.
		TextView city = (TextView) notification.contentView.apply(app(), parent).findViewById(R.id.tv_curr_city);
		assertEquals("London", city.getText().toString());
	}

	@Test
	public void downloadsAreThrottledPerCity() throws Exception {
		data();
		FileUtil.downLoadWeatherFile("London", null, null);
		// Deleting the file means only a new request can recreate it.
		assertTrue(cacheFile("London").delete());
		// the same city within 15 minutes: no request
		FileUtil.downLoadWeatherFile("London", null, null);
		assertFalse(cacheFile("London").exists());
		// another city passes at once
		FileUtil.downLoadWeatherFile("Oslo", null, null);
		assertTrue(cacheFile("Oslo").exists());
		// 15 minutes later the first city downloads again
		new PreferenceService(app()).saveLastUpdateCityName("London");
		// Stores London as the last city with a time exactly 15 minutes ago, so London's throttle
		// window has just ended.
		new PreferenceService(app()).saveLastUpdateTime(System.currentTimeMillis() - 15 * 60 * 1000);
		FileUtil.downLoadWeatherFile("London", null, null);
		assertTrue(cacheFile("London").exists());
	}

	@Test
	public void cachedWeatherIsReadWithoutARequest() throws Exception {
		data();
		FileUtil.downLoadWeatherFile("London", null, null);
		// a place the feed does not know: only the cache can answer
		Files.copy(cacheFile("London").toPath(), cacheFile("Nowhere").toPath());
		WeatherEntity we = FileUtil.getWeatherEntryfromFile("Nowhere", null, null);
		assertEquals("Nowhere", we.getCityName());
		assertEquals("12", we.getCurrentTemp());
		assertEquals("SW 9mph", we.getWindDes_day0());
		assertEquals("07:55 AM", we.getDate0().getSunrise());
		// Day 3's range comes out in Celsius because the Fahrenheit setting is off by default.
		assertEquals("4℃~10℃", we.getTempRange_day3());
	}

	@Test
	public void unknownPlaceGivesNoEntity() {
		data();
		assertNull(FileUtil.getWeatherEntryfromFile("Atlantis", null, null));
		// A file is still written for an unknown place, but parsing it yields no entity.
		assertTrue(cacheFile("Atlantis").exists());
	}

	@Test
	public void fahrenheitValuesFollowTheSetting() {
		data();
		WeatherEntity we = FileUtil.getWeatherEntryfromFile("Oslo", null, null);
		assertEquals("-3", we.getCurrentTemp());
		assertEquals("-6℃~-1℃", we.getTempRange_day0());
		new PreferenceService(app()).saveIsFahrenheit(true);
		// The setting changes after parsing, and the same entity now answers in Fahrenheit: -3
		// becomes 27, and the range becomes 21℉~30℉.
		assertEquals("27", we.getCurrentTemp());
		assertEquals("21℉~30℉", we.getTempRange_day0());
		assertNull(new WeatherEntity().getCurrentTemp());
	}

	/** Runs with the local clock at noon or at midnight. */
	private static void setLocalHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: for target hour 12 with UTC hour 20, (12-20)%24 = -8, and +24 then %24 gives
		// 16. Since 16 > 12, the zone is GMT-8, so the local time is 12:00. For target 0 with UTC
		// hour 5, the offset is 19, giving GMT-5.
		int offset = ((hour - utcHour) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
	}

	@Test
	public void weatherCodesMapByDayAndNight() {
		// The real default zone is saved and restored in finally, so later tests are not left at
		// noon or midnight.
		TimeZone zone = TimeZone.getDefault();
		try {
			setLocalHour(12);
			assertEquals(R.drawable.bg_sunny_day, ForecastUtil.getCurWeatherBg(113));
			assertEquals(R.drawable.bg_rain_day, ForecastUtil.getCurWeatherBg(176));
			assertEquals(R.drawable.icon_weather_day_00, ForecastUtil.getWeatherBitMapResource("113", JsonKeyStatic.DAY0));
			assertEquals("Sunny", ForecastUtil.getWeatherDesc("113"));
			setLocalHour(0);
			assertEquals(R.drawable.bg_sunny_night, ForecastUtil.getCurWeatherBg(113));
			assertEquals(R.drawable.bg_rain_night, ForecastUtil.getCurWeatherBg(176));
			// At midnight, an unlisted code (999) falls back to the sunny night background, while
			// code 338 keeps the snow day background.
			assertEquals(R.drawable.bg_sunny_night, ForecastUtil.getCurWeatherBg(999));
			assertEquals(R.drawable.bg_snow_day, ForecastUtil.getCurWeatherBg(338));
			assertEquals(R.drawable.icon_weather_night_00, ForecastUtil.getWeatherBitMapResource("113", JsonKeyStatic.DAY0));
			// Only DAY0 follows the hour. DAY_NOT_FIRST always returns the day icon, and code 308
			// maps to day_11 even at night.
			assertEquals(R.drawable.icon_weather_day_00, ForecastUtil.getWeatherBitMapResource("113", JsonKeyStatic.DAY_NOT_FIRST));
			assertEquals(R.drawable.icon_weather_day_11, ForecastUtil.getWeatherBitMapResource("308", JsonKeyStatic.DAY0));
			assertEquals("Clear", ForecastUtil.getWeatherDesc("113"));
			assertEquals("Heavy rain", ForecastUtil.getWeatherDesc("308"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void forecastHelpers() {
		assertEquals("SUN", ForecastUtil.getWeekStringByIndex(0));
		assertEquals("SAT", ForecastUtil.getWeekStringByIndex(6));
		assertEquals(R.drawable.widget_num_0, ForecastUtil.getImageNumber(0));
		assertEquals(R.drawable.widget_num_8, ForecastUtil.getImageNumber(8));
		assertEquals(R.drawable.widget_num_9, ForecastUtil.getImageNumber(9));
		// Checked over 50 calls; every result must lie within 12 to 20 inclusive.
		for (int i = 0; i < 50; i++) {
			int mid = ForecastUtil.getMidTemp("12℃~20℃");
			assertTrue(mid >= 12 && mid <= 20);
		}
		// A reversed range still accepts 12, while 21 lies outside 12..20 and is rejected.
		assertTrue(ForecastUtil.checkTempIsRight("20℃~12℃", "12"));
		assertFalse(ForecastUtil.checkTempIsRight("12℃~20℃", "21"));
	}

	@Test
	public void bundledDatabaseIsCopiedOnFirstUse() {
		// the storage fails after the first block: no partial copy is kept or opened
		Context failing = new ContextWrapper(app()) {
			@Override
			public Resources getResources() {
				Resources real = app().getResources();
				return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new FilterInputStream(app().getResources().openRawResource(id)) {
							private int mReads;

							@Override
							public int read(byte[] b) throws IOException {
								// The first call sees mReads at 0 and passes through; every later
								// call throws.
								if (mReads++ > 0) {
									throw new IOException("storage removed");
								}
								return super.read(b);
							}
						};
					}
				};
			}
		};
		try {
			// The failed copy must surface as a SQLiteException, and no partial file may be left
			// behind to open.
			new ReadDBUtil(failing).readDb();
			fail("a partial copy was opened");
		} catch (SQLiteException expected) {
		}
		assertFalse(new File(Environment.getExternalStorageDirectory(), "desk_weather/customresult.db").exists());
		SQLiteDatabase db = new ReadDBUtil(app()).readDb();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "desk_weather/customresult.db").exists());
		// Marks this copy with a row. A count of 1 on reopening shows that the file was kept, not
		// replaced by a fresh copy.
		db.execSQL("INSERT INTO cityname (city_name) VALUES ('Oslo')");
		db.close();
		// the stored copy is kept, not copied again
		db = new ReadDBUtil(app()).readDb();
		assertEquals(1, db.rawQuery("SELECT * FROM cityname", null).getCount());
		db.close();
	}

	@Test
	public void packagedResourcesHaveTheIdsOfRJava() throws Exception {
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				try {
					// Resolving each R field's id to its entry name and comparing it with the
					// field name catches packaged ids that disagree with R.
					String name = app().getResources().getResourceEntryName(field.getInt(null));
					assertEquals(field.getName(), name);
					found++;
				} catch (android.content.res.Resources.NotFoundException e) {
					// a resource R.java names but the app never uses is not packaged
				}
			}
		}
		assertTrue(found > 190);
	}
}
