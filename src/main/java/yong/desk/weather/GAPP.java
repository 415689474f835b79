/*
 * Holds the application context and a private preferences store, opened in onCreate, plus the
 * index of the city currently shown, kept under "LastCityIndex". The static getter rereads storage
 * on each call. Both setters skip a value equal to the cached field and update that field only
 * after the commit succeeds. onCreate must run before any static method, since they all use
 * sSharedPreferences.
 */
package yong.desk.weather;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

public class GAPP extends Application {
	
	public static Context sContext;			
	private static SharedPreferences sSharedPreferences;
	
	private static int sCurrentCityIndex = 0;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    sContext = getApplicationContext();
	    
	    sSharedPreferences = sContext.getSharedPreferences("365WeatherInfo", Context.MODE_PRIVATE);
	}

	public static int getsCurrentCityIndex() {
		// The cached field is overwritten from storage here, so the setters' equality check
		// compares against the last value read or committed.
		sCurrentCityIndex = sSharedPreferences.getInt("LastCityIndex", 0);
		return sCurrentCityIndex;
	}

	public static void setsCurrentCityIndex(int currentCityIndex) {
		if(sCurrentCityIndex == currentCityIndex){
			return;
		}
		boolean isOk  = sSharedPreferences.edit().putInt("LastCityIndex", currentCityIndex).commit();
		// If the commit fails, the cache and the notification stay as they were.
		if(isOk == false){
			return;
		}
		sCurrentCityIndex = currentCityIndex;
		
		//如果在状态栏显示天气，则需要同步更新通知
		final PreferenceService mPrefService = new PreferenceService(sContext);
		boolean isHaveNotity = mPrefService.getIsHaveNotityWeather();
		if(isHaveNotity){
			WeatherData.getInstance(sContext).showTheNotify();
		}
	}
	
	/**
	 * Same as setsCurrentCityIndex, but it does not refresh the status-bar notification.
	 */
	public static void justSetsCurrentCityIndex(int currentCityIndex) {
		if(sCurrentCityIndex == currentCityIndex){
			return;
		}
		boolean isOk  = sSharedPreferences.edit().putInt("LastCityIndex", currentCityIndex).commit();
		if(isOk == false){
			return;
		}
		sCurrentCityIndex = currentCityIndex;
	}
	
}
