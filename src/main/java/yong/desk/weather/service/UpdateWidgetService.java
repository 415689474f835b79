/*
 * Keeps a runtime-registered receiver alive while the service runs. On every minute tick, clock
 * change or time zone change, the receiver redraws both widget sizes. The widget update code, not
 * this class, decides whether stale weather needs fetching.
 */
package yong.desk.weather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import yong.desk.weather.widget.WeatherWidget4x1;
import yong.desk.weather.widget.WeatherWidget4x2;

/**
 * 有widget时一直运行：每分钟（以及时间、时区改变时）重画widget的时钟，过期的天气也随之更新
 */
public class UpdateWidgetService extends Service {

	/**
	 * Each broadcast redraws the 4x2 widget first, then the 4x1 widget.
	 */
	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			WeatherWidget4x2.updateAppWidget(context, widgetManager);
			WeatherWidget4x1.updateAppWidget(context, widgetManager);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why
		// registration happens here and not in the manifest.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mTimeReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate, so the receiver does not leak once the
		// service is destroyed.
		unregisterReceiver(mTimeReceiver);
		super.onDestroy();
	}
}
