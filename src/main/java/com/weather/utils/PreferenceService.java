/*
 * Persists user settings and the city and time of the last update in the private SharedPreferences
 * file "DeskWeather_Setting". Callers use either the lazily created getInstance singleton, built
 * from GAPP.sContext, or a fresh instance. Each save and get pair shares one key, and every save
 * commits before returning.
 */
package com.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

import yong.desk.weather.GAPP;

public class PreferenceService {
	// 储存设置
	public static String HAVE_NOTIFYWEATHER = "haveNotifyWeather";// 是否显示天气预报
	public static String UPDATE_INTERVAL = "updateInterval";//更新间隔
	public static String LAST_UPDATE_CITYNAME = "last_update_cityname";// 最后一次更新的城市名字
	public static String LAST_UPDATE_TIME = "last_update_time";//最后一次刷新的时间
	public static String IS_FAHRENHEIT = "isfahrenheit";// 是否采用华氏温度
	/**
	 * Static, so it is shared by every instance, while each instance keeps its own editor.
	 */
	private static SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	private static PreferenceService instance;
	
	/**
	 * Each construction reassigns the static sPreferences, and instances made with new bypass the
	 * cached singleton.
	 */
	public PreferenceService(Context context) {
		sPreferences = context.getSharedPreferences("DeskWeather_Setting",
				Context.MODE_PRIVATE);
		editor = sPreferences.edit();
	}
	public static PreferenceService getInstance(){
		if(instance == null){
			instance = new PreferenceService(GAPP.sContext);
		}
		return instance;
	}
	public void saveLastUpdateCityName(String cityname) {
		editor.putString(LAST_UPDATE_CITYNAME, cityname);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	public String getLastUpdateCityName() {
		// Returns the marker "null+", not a Java null, when no city was ever saved.
		return sPreferences.getString(LAST_UPDATE_CITYNAME, "null+");

	}
	public void saveLastUpdateTime(long lastUpdateTime) {
		editor.putLong(LAST_UPDATE_TIME, lastUpdateTime);
		editor.commit();
	}

	public long getLastUpdateTime() {
		// With nothing stored, the default is now minus 900,005 ms, so the last update looks just
		// over 15 minutes old. At now = 1,000,000 it yields 99,995.
		return sPreferences.getLong(LAST_UPDATE_TIME, System.currentTimeMillis() - (15 * 60 * 1000  + 5));

	}
	public void saveIsHaveNotityWeather(boolean notifyWeather) {
		editor.putBoolean(HAVE_NOTIFYWEATHER, notifyWeather);
		editor.commit();
	}

	public boolean getIsHaveNotityWeather() {
		// Notifications count as on until a false is saved.
		return sPreferences.getBoolean(HAVE_NOTIFYWEATHER, true);

	}
	public void saveIsFahrenheit(boolean isFahrenheit) {
		editor.putBoolean(IS_FAHRENHEIT, isFahrenheit);
		editor.commit();
	}
	public boolean getIsFahrenheit() {
		return sPreferences.getBoolean(IS_FAHRENHEIT, false);
	}

	public void saveUpdateInterval(int interval) {
		editor.putInt(UPDATE_INTERVAL, interval);
		editor.commit();
	}

	public int getUpdateInterval() {
		// Gives 6 when no interval was ever saved.
		return sPreferences.getInt(UPDATE_INTERVAL, 6);
	}

}
