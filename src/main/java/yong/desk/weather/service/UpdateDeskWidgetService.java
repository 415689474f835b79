/*
 * Redraws the 4x2 and 4x1 widgets once, synchronously in onStart. It then stops itself, so each
 * start does exactly one pass.
 */
package yong.desk.weather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

import yong.desk.weather.widget.WeatherWidget4x1;
import yong.desk.weather.widget.WeatherWidget4x2;

/**
 * 主界面切换城市后，重画桌面上的两种widget
 */
public class UpdateDeskWidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		WeatherWidget4x2.updateAppWidget(this, widgetManager);
		WeatherWidget4x1.updateAppWidget(this, widgetManager);
		// The service stops right after the single redraw; it only runs again when started again.
		stopSelf();
	}
}
