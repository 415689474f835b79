/*
 * Handles a widget tap that asks for fresh weather. Each start launches a background thread that
 * refreshes the current city's widget entry in WeatherData. Then, if a non-blank current city name
 * exists, it shows a sync toast, redraws both widget sizes and stops itself. The redraw runs on
 * the main thread without waiting for that thread, so the widgets may be drawn before the refresh
 * ends.
 */
package yong.desk.weather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.weather.utils.WeatherData;

import yong.desk.weather.GAPP;
import yong.desk.weather.widget.WeatherWidget4x1;
import yong.desk.weather.widget.WeatherWidget4x2;
import yong.weather.pro.R;

public class UpdateWeatherByWidgetService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service works only through start requests.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("widget Service", "======Update Weather By Widget Click===========");
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		
		//update the data
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherData.getInstance(GAPP.sContext).updateWidgetEntity(GAPP.getsCurrentCityIndex());
			}
		}).start();
		
		String curCityName = WeatherData.getInstance(this.getApplicationContext()).queryCurCityName();
		if (null != curCityName && curCityName.trim().length() > 0) {
			Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.synchronization), Toast.LENGTH_LONG).show();
			WeatherWidget4x2.updateAppWidget(this, widgetManager);	
			WeatherWidget4x1.updateAppWidget(this, widgetManager);	
		}
		stopSelf();
	}
	
}
