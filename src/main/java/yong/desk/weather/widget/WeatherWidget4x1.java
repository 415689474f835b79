/*
 * Keeps every 4x1 home-screen widget showing the selected city's weather and a four-digit clock.
 * onUpdate starts UpdateWidgetService and then calls updateAppWidget. That method builds a fresh
 * RemoteViews with tap handlers in getWeatherView, fills the weather fields in updateWeather and
 * the clock digits in updateTime, then pushes the result to all 4x1 instances. Weather is read
 * from the shared WeatherData singleton at the city index held by GAPP.
 */
package yong.desk.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.weather.entity.WeatherEntity;
import com.weather.utils.ForecastUtil;
import com.weather.utils.JsonKeyStatic;
import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

import java.util.Calendar;

import yong.desk.weather.GAPP;
import yong.desk.weather.MainActivity;
import yong.desk.weather.service.UpdateWeatherByWidgetService;
import yong.desk.weather.service.UpdateWidgetOneTimeService;
import yong.desk.weather.service.UpdateWidgetService;
import yong.weather.pro.R;

public class WeatherWidget4x1 extends AppWidgetProvider {
	
	/**
	 * One shared instance reused on every call; updateTime resets it with setToNow before reading
	 * hour and minute.
	 */
	private static Time TIME_WIDGET = new Time();

	
	public WeatherWidget4x1() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// The service is started before the first paint, and onDisabled stops it only once no
		// widget of either size is left.
		context.startService(new Intent(context, UpdateWidgetService.class));
		updateAppWidget(context, appWidgetManager);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Reached only when the last 4x1 instance is removed; the service keeps running while a 4x2
		// widget is still placed.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidget4x2.class)).length == 0) {
			context.stopService(new Intent(context, UpdateWidgetService.class));
		}
	}

	public static RemoteViews getWeatherView(Context context) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
		
		Intent enter = new Intent(context,
				MainActivity.class);
		// All three PendingIntents use request code 0 and flags 0, but each targets a different
		// component, so none replaces another.
		PendingIntent pendingInent1 = PendingIntent.getActivity(context, 0, enter,0);
		views.setOnClickPendingIntent(R.id.widget_rootlayout, pendingInent1);
		views.setOnClickPendingIntent(R.id.time_banner, pendingInent1);
		
		Intent cityChange = new Intent(context,	UpdateWidgetOneTimeService.class);
		PendingIntent pendingInent2 = PendingIntent.getService(context, 0, cityChange,0);
		views.setOnClickPendingIntent(R.id.widget_city_name, pendingInent2);
		views.setOnClickPendingIntent(R.id.widget_date_today, pendingInent2);
		// Tapping the city name, date or current temperature starts UpdateWidgetOneTimeService
		// rather than opening the app.
		views.setOnClickPendingIntent(R.id.weather_now_temp, pendingInent2);
		
		Intent weatherUpdate = new Intent(context,
				UpdateWeatherByWidgetService.class);
		PendingIntent pendingInent3 = PendingIntent.getService(context, 0, weatherUpdate,0);
		views.setOnClickPendingIntent(R.id.widget_refresh, pendingInent3);
		return views;
	}

	
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
		final RemoteViews views = getWeatherView(context);
		updateWeather(views, context);
		updateTime(views, context);
		// A single RemoteViews goes to every placed 4x1 instance, so they all show the same city
		// and time.
		final int[] appids = appWidgetManager.getAppWidgetIds(new ComponentName(context,	WeatherWidget4x1.class));
		appWidgetManager.updateAppWidget(appids, views);
	}
	

	public static void updateWeather(RemoteViews views, Context context) {		

		final int index = GAPP.getsCurrentCityIndex();
		WeatherData weatherTemp = WeatherData.getInstance(GAPP.sContext);
		// With no entity at the current index, every weather field is skipped and the layout keeps
		// its own text and icon.
		if (weatherTemp.getWidgetEntityListCount() !=0 && weatherTemp.getWidgetEntityListCount() >index) {
			long currentTimeMillis = System.currentTimeMillis();		
			// The preference is in hours; for example, 3 gives 3*60*60*1000 = 10,800,000 ms.
			final long updateInterval = new PreferenceService(GAPP.sContext).getUpdateInterval()*60*60*1000;	
			// The second test also forces a refresh when the stored time is more than one interval
			// ahead of now, as after the device clock moves back.
			if ((currentTimeMillis-weatherTemp.getWidgetEntity(index).getLastUpdateTime()) > updateInterval ||  
					(weatherTemp.getWidgetEntity(index).getLastUpdateTime()-currentTimeMillis) > updateInterval) {
				// The fetch is not awaited, so the lines below still draw the old entity and fresh
				// data appears on a later update.
				new Thread(new Runnable() {
					public void run() {					
						WeatherData.getInstance(GAPP.sContext).updateWidgetEntity(index);
					}
				}).start();
				Log.i("widget", "=======4x1 update  WEATHER======");
			}
			
			WeatherEntity updateEntity = weatherTemp.getWidgetEntity(index);
			
			views.setTextViewText(R.id.widget_city_name, updateEntity.getCityName());	
			
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this yields 0 to 6 with
			// Sunday as 0.
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
			views.setTextViewText(R.id.widget_date_today,
					updateEntity.getDate0().getDate()+" ("+ ForecastUtil.getWeekStringByIndex(today)+")");	
			
			views.setTextViewText(R.id.weather_now_temp,
					updateEntity.getCurrentTemp()+"°");
			
			views.setTextViewText(R.id.widget_weather_desp,
					updateEntity.getWeatherDesc_day0()
					+","+updateEntity.getTempRange_day0()+","+updateEntity.getWindDes_day0());
			
			views.setImageViewResource(R.id.widget_weather_icon,
					ForecastUtil.getWeatherBitMapResource(updateEntity.getWeatherCode_day0(),
							JsonKeyStatic.DAY0));	
		}
	}

	public static RemoteViews updateTime(RemoteViews views, Context context) {
		TIME_WIDGET.setToNow();
		// Time.hour runs 0 to 23, so the clock is 24-hour; 09:45 splits into the digits 0, 9, 4,
		// 5.
		int hour1 = TIME_WIDGET.hour/10;
		int hour2 = TIME_WIDGET.hour%10;
		int min1 = TIME_WIDGET.minute/10;
		int min2 = TIME_WIDGET.minute%10;
		
		Log.i("widget", "============4x1 update  time======");
		views.setImageViewResource(R.id.widget_time_num_1, ForecastUtil.getImageNumber(hour1));
		views.setImageViewResource(R.id.widget_time_num_2, ForecastUtil.getImageNumber(hour2));
		views.setImageViewResource(R.id.widget_time_num_3, ForecastUtil.getImageNumber(min1));
		views.setImageViewResource(R.id.widget_time_num_4, ForecastUtil.getImageNumber(min2));
		return views;
	}


}
