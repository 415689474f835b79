/*
 * Keeps one in-memory WeatherEntity per saved city, in the order of the city rows from
 * ForecastProvider, and exposes the entries by index. The list is rebuilt from the provider and
 * FileUtil's cached files, and it is refreshed one entry at a time by downloading. Its positions
 * line up with GAPP's current city index, which both the share text and the ongoing notification
 * read. The context given to the first getInstance call is kept for all later provider, file and
 * notification work.
 */
package com.weather.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.weather.entity.WeatherEntity;

import java.util.ArrayList;
import java.util.Calendar;

import yong.desk.weather.ForecastProvider;
import yong.desk.weather.GAPP;
import yong.desk.weather.MainActivity;
import yong.weather.pro.R;

// 只负责向前台 提供 数据的修改和获取，不负责通知前台去 显示和修改
public class WeatherData {
	 
	private static WeatherData mInstance = null;
	/**
	 * Static and recreated by the constructor. Because it also holds placeholders, its size equals
	 * the number of city rows right after a reload.
	 */
	private static ArrayList<WeatherEntity> mCityWeatherEntityList = null;// 城市天气数据信息存储队列
	private Context mContext;
	private WeatherData(Context context) {
		mContext = context;
		mCityWeatherEntityList = new ArrayList<WeatherEntity>();
		// Filling the list here means the first getInstance call runs a provider query and file
		// reads on the calling thread.
		reLoadWeatherEntityList();
	}
	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static WeatherData getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WeatherData(context);
		}
		return mInstance;
	}
	/**
	 * Clears and refills the list from the city cursor. Columns are read by position, 1 as city
	 * name, 2 as latitude and 3 as longitude, so the provider's column order must stay that way.
	 */
	public void reLoadWeatherEntityList() {
		mCityWeatherEntityList.clear();
		ContentResolver res = mContext.getContentResolver();
		String cityName = null;
		String locLat = null;
		String locLon = null;
		Cursor cityCursor = res.query(ForecastProvider.CITYNAME_CONTENT_URI,
				null, null, null, null);
		if (cityCursor != null && cityCursor.getCount() > 0) {
			cityCursor.moveToFirst();
			while (!cityCursor.isAfterLast()) {
				cityName = cityCursor.getString(1);
				locLat = cityCursor.getString(2);
				locLon = cityCursor.getString(3);
				WeatherEntity we = FileUtil.getWeatherEntryfromFile(cityName, locLat, locLon);
				// When no cached file can be read, a placeholder with only the name and
				// coordinates is added, so every city row still gets a slot and indexes stay
				// aligned with the rows.
				if(we!=null){
					we.setLocLat(locLat);
					we.setLocLon(locLon);
					mCityWeatherEntityList.add(we);
				}else{
					WeatherEntity emptyEntity = new WeatherEntity();
					emptyEntity.setCityName(cityName);
					emptyEntity.setLocLat(locLat);
					emptyEntity.setLocLon(locLon);
					mCityWeatherEntityList.add(emptyEntity);
				}
				cityCursor.moveToNext();
			}
		}
		// Closed after the loop, and also when the cursor was empty.
		if (cityCursor != null) {
			cityCursor.close();
		}
	}

	/**
	 * Appends the new city, makes it current, downloads its weather at once and, if the
	 * notification setting is on, reposts the notification for it. A null entity is ignored.
	 */
	public void addWidgetEntityToList(WeatherEntity we) {
		if(we == null)
			return ;
		mCityWeatherEntityList.add(we);
		GAPP.justSetsCurrentCityIndex(mCityWeatherEntityList.size()-1);
		
		// Uses the new last index, so the download runs for the entry just added.
		updateWidgetEntity(mCityWeatherEntityList.size()-1);
		PreferenceService preference = new PreferenceService(mContext);
		boolean isHaveNotity = preference.getIsHaveNotityWeather();
		if(isHaveNotity)
		WeatherData.getInstance(mContext).showTheNotify();
	}
	/**
	 * Downloads fresh data for the city at index, re-reads it from file and puts the result back
	 * in the same slot. An index at or past the end returns without change. If the file still
	 * cannot be read, a placeholder carrying the old name is stored.
	 */
	public void updateWidgetEntity(int index) {
		if (mCityWeatherEntityList.size() <= index){
			return;}
		WeatherEntity  we = mCityWeatherEntityList.get(index);
		String cityName = we.getCityName();
		String locLat = we.getLocLat();
		String locLon = we.getLocLon();
		FileUtil.downLoadWeatherFile(cityName, locLat, locLon);
		we = FileUtil.getWeatherEntryfromFile(cityName,locLat,locLon);
		if(we==null){
			we = new WeatherEntity();
			we.setCityName(cityName);
		}
		// Coordinates are copied from the old entry onto the new one.
		we.setLocLat(locLat);
		we.setLocLon(locLon);
		// Removing and re-adding at the same index keeps the list order and the slot's position.
		mCityWeatherEntityList.remove(index);
		mCityWeatherEntityList.add(index, we);
	}
	public WeatherEntity getWidgetEntity(int index) {
		return mCityWeatherEntityList.get(index);
	}
	public int getWidgetEntityListCount() {
		return mCityWeatherEntityList.size();
	}
	

	/**
	 * Returns null when GAPP's current city index is at or past the end of the list, for example
	 * when the list is empty.
	 */
	public String queryCurCityName(){
		if(mCityWeatherEntityList.size() <= GAPP.getsCurrentCityIndex()){
			return null;
		}
		return mCityWeatherEntityList.get(GAPP.getsCurrentCityIndex()).getCityName();
	}
	/**
	 * Builds one line of share text: the current temperature and today's conditions, then tomorrow
	 * and the day after from date1 and date2, then date0's date. Returns null for an empty list.
	 */
	public String formatCurWeatherToStirng() {
		if (mCityWeatherEntityList.size() == 0)
			return null;
		String result = null;
		Calendar cal = Calendar.getInstance();// 当前日期
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 to 6. Adding 2 and wrapping names
		// the day after tomorrow: on Friday, 6 - 1 = 5 and (5 + 2) % 7 = 0, which gives "SUN".
		int weekIndex = cal.get(Calendar.DAY_OF_WEEK)-1;
		WeatherEntity we = mCityWeatherEntityList.get(GAPP.getsCurrentCityIndex());
		result = we.getCityName() + " ,current weather conditions："
				+ we.getCurrentTemp() + "°, " + we.getWeatherDesc_day0()+", "
				+ we.getTempRange_day0() + "; Tomorrow ："+ we.getDate1().getHourly().getWeatherDesc() + ", "
				+ we.getTempRange_day1() + ";  " + ForecastUtil.getWeekStringByIndex((weekIndex+2)%7) + ":"
				+ we.getDate2().getHourly().getWeatherDesc()+ ", "+ we.getTempRange_day2() + ";  "+ we.getDate0().getDate()
				+ "; Download address：https://play.google.com/store/apps/details?id=com.example.weatherapp";

		return result;
	}
	
	/**
	 * 通知栏消息
	 */

	public void clearTheNotify() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNM = (NotificationManager) mContext.getSystemService(ns);
		// R.string.app_name is the id showTheNotify posts with, so this removes that notification.
		mNM.cancel(R.string.app_name);
		}

/**
 * Posts an ongoing, non-clearable notification for the current city showing the icon, description,
 * temperatures, humidity and observation time. Tapping it opens MainActivity. Does nothing when
 * the list is empty.
 */
public void showTheNotify() {
	WeatherData tempData = WeatherData.getInstance(mContext);
	if (tempData.getWidgetEntityListCount() == 0){
		return;}
	WeatherEntity wEntity = tempData.getWidgetEntity(GAPP.getsCurrentCityIndex());

	String ns = Context.NOTIFICATION_SERVICE;
	NotificationManager mNM = (NotificationManager) mContext
			.getSystemService(ns);
	CharSequence text = mContext.getText(R.string.app_name);
	// Passing DAY0 lets the icon switch to its night variant for today's code.
	int weather_icon = ForecastUtil.getWeatherBitMapResource(
			wEntity.getWeatherCode_day0(), JsonKeyStatic.DAY0);
	Notification notification = new Notification(weather_icon, text,
			System.currentTimeMillis());
	notification.flags |= Notification.FLAG_ONGOING_EVENT;//只要用户看到了，就一直显示在通知栏上
	notification.flags |= Notification.FLAG_NO_CLEAR;//设定不能清除通知
	RemoteViews notify_layout = new RemoteViews(mContext.getPackageName(),
			R.layout.notification_view);
	notify_layout.setTextViewText(R.id.tv_curr_city, wEntity.getCityName());
	notify_layout.setTextViewText(R.id.tv_curr_info,
			mContext.getString(R.string.humidity) + wEntity.getHumidity()+"%");
	notify_layout.setTextViewText(R.id.tv_tmp_publish_time,
			mContext.getString(R.string.public_time) + wEntity.getObservation_time());
	notify_layout.setTextViewText(R.id.tv_curr_describe,
			wEntity.getWeatherDesc_day0());
	notify_layout.setTextViewText(R.id.tv_curr_tmp_range, wEntity.getTempRange_day0());
	notify_layout.setImageViewResource(R.id.iv_curr_icon, weather_icon);
	notify_layout.setTextViewText(R.id.tv_curr_tmp,
			wEntity.getCurrentTemp() + "°");
	notification.contentView = notify_layout;
	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
			new Intent(mContext, MainActivity.class), 0);
	notification.contentIntent = contentIntent;
	// Posting again with the same id replaces the existing notification instead of adding another.
	mNM.notify(R.string.app_name, notification);
	}
}
