/*
 * Moves the widgets to the next stored city on each start. It reads the entry count from
 * WeatherData and advances the shared city index in GAPP by one, modulo that count. The new index
 * is stored in GAPP before the city name is looked up and the widgets are redrawn. The service
 * stops itself at the end of every start.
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

public class UpdateWidgetOneTimeService extends Service{

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("widget Service", "======ChangeWidgetCity OneTimeService=====");
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		
		int widgetCount = WeatherData.getInstance(this.getApplicationContext()).getWidgetEntityListCount();
		
		// With no entries there is nothing to switch to.
		if (widgetCount != 0) {
			// Wraps past the last entry; with 3 cities, index 2 becomes (2+1)%3 = 0.
			int nextIndex = (GAPP.getsCurrentCityIndex()+1)%widgetCount;
			// The next index equals the current one only when a single city is stored, for example
			// (0+1)%1 = 0. In that case the user gets a tip.
			if (nextIndex == GAPP.getsCurrentCityIndex()) {
				Toast.makeText(this.getApplicationContext(), R.string.widget_not_change_tips, Toast.LENGTH_LONG).show();
			}else {
				GAPP.setsCurrentCityIndex(nextIndex);
				String curCityName = WeatherData.getInstance(this.getApplicationContext()).queryCurCityName();
				
				// When the name is null or blank, no toast or redraw happens, yet the index has
				// already moved.
				if (null != curCityName && curCityName.trim().length() > 0) {
					Toast.makeText(this.getApplicationContext(), getApplicationContext().getResources().getString(R.string.switch_to) +" "+ 
							WeatherData.getInstance(this.getApplicationContext()).queryCurCityName() +
							this.getApplicationContext().getResources().getString(R.string.wait), Toast.LENGTH_LONG).show();
					WeatherWidget4x2.updateAppWidget(this, widgetManager);
					WeatherWidget4x1.updateAppWidget(this, widgetManager);
				}
			}
		}
		// Reached on every path, including an empty list or a single city, so each start request
		// ends the service.
		stopSelf();
	}
	
}
