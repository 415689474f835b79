/*
 * Drives the 4x2 home-screen widget in the same way as the 4x1 one, with its own layout and a
 * smaller set of tap targets. onUpdate makes sure UpdateWidgetService is running, then
 * updateAppWidget inflates the views with getWeatherView, writes weather from the WeatherData
 * entry at GAPP's current city index through updateWeather, and writes the clock through
 * updateTime. The finished views are then applied to all 4x2 instances at once.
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

public class WeatherWidget4x2 extends AppWidgetProvider {
	
	/**
	 * Kept separate from the 4x1 clock object; setToNow refreshes it before each read.
	 */
	private static Time TIME_WIDGET = new Time();

	
	public WeatherWidget4x2() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Both widget sizes start the same service, so whichever size updates first starts it.
		context.startService(new Intent(context, UpdateWidgetService.class));
		updateAppWidget(context, appWidgetManager);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Reached only when the last 4x2 instance is removed; the service keeps running while a 4x1
		// widget is still placed.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidget4x1.class)).length == 0) {
			context.stopService(new Intent(context, UpdateWidgetService.class));
		}
	}

	
	public static RemoteViews getWeatherView(Context context) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
		
		Intent enter = new Intent(context,
				MainActivity.class);
		// Here only the root layout opens MainActivity; the 4x2 layout wires no time banner.
		PendingIntent pendingInent1 = PendingIntent.getActivity(context, 0, enter,0);
		views.setOnClickPendingIntent(R.id.widget_rootlayout, pendingInent1);
		
		Intent cityChange = new Intent(context,	UpdateWidgetOneTimeService.class);
		PendingIntent pendingInent2 = PendingIntent.getService(context, 0, cityChange,0);
		// The current temperature is not a tap target in this size; only the city name and date
		// start UpdateWidgetOneTimeService.
		views.setOnClickPendingIntent(R.id.widget_city_name, pendingInent2);
		views.setOnClickPendingIntent(R.id.widget_date_today, pendingInent2);
		
		Intent weatherUpdate = new Intent(context,
				UpdateWeatherByWidgetService.class);
		// Distinct from the other two PendingIntents despite sharing request code 0, because it
		// wraps a different service component.
		PendingIntent pendingInent3 = PendingIntent.getService(context, 0, weatherUpdate,0);
		views.setOnClickPendingIntent(R.id.widget_refresh, pendingInent3);
		return views;
	}

	
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
		final RemoteViews views = getWeatherView(context);
		updateWeather(views, context);
		updateTime(views, context);
		// Every placed 4x2 instance receives this one RemoteViews.
		final int[] appids = appWidgetManager.getAppWidgetIds(new ComponentName(context,	WeatherWidget4x2.class));
		appWidgetManager.updateAppWidget(appids, views);
	}

	public static void updateWeather(RemoteViews views, Context context) {		

		
		final int index = GAPP.getsCurrentCityIndex();
		WeatherData weatherTemp = WeatherData.getInstance(GAPP.sContext);
		// Requires an entity at the current index; otherwise nothing weather-related is set.
		if (weatherTemp.getWidgetEntityListCount() !=0 && weatherTemp.getWidgetEntityListCount() >index) {
		
			long currentTimeMillis = System.currentTimeMillis();		
			// Converts the hour-based setting to milliseconds; 1 hour becomes 3,600,000.
			final long updateInterval = new PreferenceService(GAPP.sContext).getUpdateInterval()*60*60*1000; 
			// The data counts as stale when it is older than one interval, or when its timestamp
			// is more than one interval in the future.
			if ((currentTimeMillis-weatherTemp.getWidgetEntity(index).getLastUpdateTime()) > updateInterval ||  
					(weatherTemp.getWidgetEntity(index).getLastUpdateTime()-currentTimeMillis) > updateInterval) {
				// The update runs on a new thread and is not waited on, so this paint uses the
				// previously stored entity.
				new Thread(new Runnable() {
					public void run() {					
						WeatherData.getInstance(GAPP.sContext).updateWidgetEntity(index);
					}
				}).start();
				Log.i("widget", "=======4x2 update  WEATHER======");
			}
			
			WeatherEntity updateEntity = weatherTemp.getWidgetEntity(index);
			
			views.setTextViewText(R.id.widget_city_name, updateEntity.getCityName());	
			
			// Gives 0 for Sunday through 6 for Saturday as the index passed to
			// getWeekStringByIndex.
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
		// Splits the 24-hour time into tens and units digits; 23:07 becomes 2, 3, 0, 7.
		int hour1 = TIME_WIDGET.hour/10;
		int hour2 = TIME_WIDGET.hour%10;
		int min1 = TIME_WIDGET.minute/10;
		int min2 = TIME_WIDGET.minute%10;
		
		Log.i("widget", "===========4x2 update  time======");
		views.setImageViewResource(R.id.widget_time_num_1, ForecastUtil.getImageNumber(hour1));
		views.setImageViewResource(R.id.widget_time_num_2, ForecastUtil.getImageNumber(hour2));
		views.setImageViewResource(R.id.widget_time_num_3, ForecastUtil.getImageNumber(min1));
		views.setImageViewResource(R.id.widget_time_num_4, ForecastUtil.getImageNumber(min2));
		return views;
	}

}
