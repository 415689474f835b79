/*
 * Translates numeric weather codes into background drawables, forecast icons and localized
 * descriptions, and also supplies weekday abbreviations, parsing of "min℃~max℃" range strings and
 * digit images for the widget. All methods are static and keep no state. The code-based ones ask
 * YongUtil.isDaytime() on every call, so the same code can give a day or a night result depending
 * on when it is called. WeatherData relies on getWeatherBitMapResource for the notification icon
 * and on getWeekStringByIndex for the weekday in its share text. The background takes the code as
 * an int, while the icon and description take it as a numeric string and parse it first.
 */
package com.weather.utils;

import android.content.Context;

import yong.desk.weather.GAPP;
import yong.weather.pro.R;

public class ForecastUtil {

	/**
	 * Returns a drawable id for the full-screen background. Rain and cloud codes pick a day or
	 * night variant. Fog codes always give bg_foggy_day, and the snow and ice codes always give
	 * bg_snow_day. For example, 302 in the evening gives bg_rain_night, while 335 gives
	 * bg_snow_day at any hour.
	 */
	public static int getCurWeatherBg(int weatherImageId){
		// Overwritten on every path because the switch has a default, so this initial value is
		// never returned as is.
		int imgBgResID = R.drawable.bg_sunny_day;
		// Read once up front so every branch uses the same day/night answer within one call.
		boolean isDayTime = YongUtil.isDaytime();
		switch(weatherImageId){
		case 113 :imgBgResID = isDayTime ? R.drawable.bg_sunny_day : R.drawable.bg_sunny_night;break;//晴天
		case 116 :imgBgResID = isDayTime ? R.drawable.bg_cloudy_day : R.drawable.bg_cloudy_night;break;//多云
		case 119 :imgBgResID = isDayTime ? R.drawable.bg_cloudy_day : R.drawable.bg_cloudy_night;break;//阴天
		case 122 :imgBgResID = isDayTime ? R.drawable.bg_cloudy_day : R.drawable.bg_cloudy_night;break;//阴
		case 143 :imgBgResID = R.drawable.bg_foggy_day;break;//雾
		case 248 :imgBgResID = R.drawable.bg_foggy_day;break;//大雾
		case 176 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//局部有雨
		case 179 :imgBgResID = R.drawable.bg_snow_day;break;//小雪
		case 182 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//雨夹雪
		case 185 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;
		case 200 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//雷阵雨
		case 227 :imgBgResID = R.drawable.bg_snow_day;break;
		case 230 :imgBgResID = R.drawable.bg_snow_day;break;//雨夹雪（风雹）
		case 260 :imgBgResID = R.drawable.bg_snow_day;break;
		case 263 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//毛毛雨
		case 266 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//绵绵细雨
		case 281 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;
		case 284 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;
		case 293 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//间断降雨
		case 296 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//细雨
		case 299 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//温和降雨
		case 302 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//中等降雨
		case 305 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//间断的大雨
		case 308 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//大雨
		case 311 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//冻雨 小雨 
		case 314 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//冻雨 中到大雨
		case 317 :imgBgResID = R.drawable.bg_snow_day;break;//小 雨 雨加雪
		case 320 :imgBgResID = R.drawable.bg_snow_day;break;//大的雨+雪
		case 323 :imgBgResID = R.drawable.bg_snow_day;break;//阵雪/湿
		case 325 :imgBgResID = R.drawable.bg_snow_day;break;
		case 326 :imgBgResID = R.drawable.bg_snow_day;break;//小阵雪
		case 329 :imgBgResID = R.drawable.bg_snow_day;break;//中等的阵雪
		case 332 :imgBgResID = R.drawable.bg_snow_day;break;//中到大的阵雪
		case 335 :imgBgResID = R.drawable.bg_snow_day;break;//大的阵雪
		case 338 :imgBgResID = R.drawable.bg_snow_day;break;
		case 350 :imgBgResID = R.drawable.bg_snow_day;break;//冰粒
		case 353 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//轻微 降雨的阵雨
		case 356 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//适度强降雨
		case 359 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//猛烈降雨
		case 362 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;
		case 365 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;
		case 368 :imgBgResID = R.drawable.bg_snow_day;break;//雪/间歇阵性小
		case 371 :imgBgResID = R.drawable.bg_snow_day;break;//大雪阵雪
		case 374 :imgBgResID = R.drawable.bg_snow_day;break;//冰雹小阵雨
		case 377 :imgBgResID = R.drawable.bg_snow_day;break;//阵雪中度或严重的冰雹
		case 386 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//雷雨 微小降雨
		case 389 :imgBgResID = isDayTime ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;break;//雷雨温和降雨
		case 392 :imgBgResID = R.drawable.bg_snow_day;break;//冻结间歇降雪
		case 395 :imgBgResID = R.drawable.bg_snow_day;break;//大阵雪
		// Any code without a case, for example 0 or 999, falls back to the sunny background for
		// the current time of day.
		default : imgBgResID = isDayTime ? R.drawable.bg_sunny_day : R.drawable.bg_sunny_night;break;//不知道
		}
		return imgBgResID;
	}
	/**
	 * Returns the icon id for a code given as a numeric string. whichDay decides whether night
	 * icons are possible. Only when it equals JsonKeyStatic.DAY0 do the clear, cloudy, fog,
	 * light-rain and 368/371 groups switch to their night variant at night. For any other string,
	 * such as JsonKeyStatic.DAY_NOT_FIRST, they stay on the day icon. All other groups have only a
	 * day icon.
	 */
	public static int getWeatherBitMapResource(String weather_img_code,String whichDay) {
		// Result for a null code and for any code with no case, for example 325 or 0.
		int imgResID = R.drawable.icon_weather_day_00;
		boolean isDayTime = YongUtil.isDaytime();
		if(weather_img_code != null){
			// Integer.parseInt throws NumberFormatException for a non-numeric or padded string
			// such as " 113", so the code must be a bare integer.
			int weatherImg = Integer.parseInt(weather_img_code);
			switch(weatherImg){
			case 113: {	//晴天 
					// whichDay is dereferenced here, so it must be non-null whenever the code
					// reaches one of these day-aware cases.
					if(whichDay.equals(JsonKeyStatic.DAY0)){
						imgResID = isDayTime ? R.drawable.icon_weather_day_00 :R.drawable.icon_weather_night_00;
					}else{
						imgResID = R.drawable.icon_weather_day_00;
					}break;}
			case 116: {
				//多云 
				if(whichDay.equals(JsonKeyStatic.DAY0)){
					imgResID = isDayTime ? R.drawable.icon_weather_day_01 :R.drawable.icon_weather_night_01;
				}else{
					imgResID = R.drawable.icon_weather_day_01;
				}break;
			}
			case 119: {
				// 阴天
				if(whichDay.equals(JsonKeyStatic.DAY0)){
					imgResID = isDayTime ? R.drawable.icon_weather_day_01 :R.drawable.icon_weather_night_01;
				}else{
					imgResID = R.drawable.icon_weather_day_01;
				}break;
			}
			// 122 has its own icon with no night variant, unlike 116 and 119, which share the icon
			// 01 pair.
			case 122: imgResID = R.drawable.icon_weather_day_02;break;//阴 
			// Stacked labels fall through to one shared body, so 143, 248 and 260 all give the
			// icon 18 pair.
			case 143: 
			case 248: 
			case 260: {
				//雾
				if(whichDay.equals(JsonKeyStatic.DAY0)){
					imgResID = isDayTime ? R.drawable.icon_weather_day_18 :R.drawable.icon_weather_night_18;
				}else{
					imgResID = R.drawable.icon_weather_day_18;
				}break;
			}
			case 176: 
			case 266: 
			case 296: imgResID = R.drawable.icon_weather_day_07;break;//局部有雨 
			case 179: 
			case 227: 
			case 323: 
			case 326: imgResID = R.drawable.icon_weather_day_14;break;//小雪 
			case 182: 
			case 317: 
			case 320: 
			case 362: 
			case 365:
			case 374:
			case 377: imgResID = R.drawable.icon_weather_day_06;break;//雨夹雪 
			case 185: 
			case 281: 
			case 284: 
			case 311: 
			case 314: imgResID = R.drawable.icon_weather_day_19;break;//冻雨 
			case 200: 
			case 386: 
			case 389: imgResID = R.drawable.icon_weather_day_04;break;//雷阵雨 
			case 230: 
			case 350: imgResID = R.drawable.icon_weather_day_17;break;//雨夹雪（风雹） 
			// Five codes share the icon 03 pair. For example, "299" with DAY0 at night gives
			// icon_weather_night_03, and with DAY_NOT_FIRST it gives icon_weather_day_03.
			case 263: 
			case 293: 
			case 299: 
			case 305: 
			case 353: {//毛毛雨 
				if(whichDay.equals(JsonKeyStatic.DAY0)){
					imgResID = isDayTime ? R.drawable.icon_weather_day_03 :R.drawable.icon_weather_night_03;
				}else{
					imgResID = R.drawable.icon_weather_day_03;
				}break;
			}
			case 302: 
			case 356: imgResID = R.drawable.icon_weather_day_09;break;//中等降雨 
			case 308:
			case 359: imgResID = R.drawable.icon_weather_day_11;break;//大雨 
			case 329: 
			case 332: imgResID = R.drawable.icon_weather_day_15;break;//中等的阵雪 
			case 335: 
			case 338: imgResID = R.drawable.icon_weather_day_16;break;//大的阵雪 
			case 368: 
			case 371: {
				//大雪阵雪
				if(whichDay.equals(JsonKeyStatic.DAY0)){
					imgResID = isDayTime ? R.drawable.icon_weather_day_13 :R.drawable.icon_weather_night_13;
				}else{
					imgResID = R.drawable.icon_weather_day_13;
				}break;
			}
			case 392: 
			case 395: imgResID = R.drawable.icon_weather_day_05;break;
			}
		}
		return imgResID;
	}
	/**
	 * Returns a label for the code read from string resources through the application-wide
	 * GAPP.sContext, so that context must be set before the first call with a non-null code.
	 * Several codes share one label; for example, 311 and 314 both give weather_freezingrain.
	 */
	public static String getWeatherDesc(String weather_img_code) {
		// Returned unchanged for a null code and for codes without a case, such as 325. It is a
		// fixed string rather than a string resource.
		String weatherDesc = "Clear";
		if(weather_img_code != null){
			Context m_Context = GAPP.sContext;
			boolean isDayTime = YongUtil.isDaytime();
			int weatherImg = Integer.parseInt(weather_img_code);
			switch(weatherImg){
			// 113 is the only code whose label depends on the time of day: weather_sunny by day
			// and weather_clear at night.
			case 113: weatherDesc = isDayTime ? m_Context.getString(R.string.weather_sunny) : m_Context.getString(R.string.weather_clear);break;//晴天
			case 116: weatherDesc = m_Context.getString(R.string.weather_PartlyCloudy);break;//多云 
			case 119: weatherDesc = m_Context.getString(R.string.weather_Cloudy);break;//阴天 
			case 122: weatherDesc = m_Context.getString(R.string.weather_Overcast);break;//阴 
			case 143: weatherDesc = m_Context.getString(R.string.weather_Mist);break;//雾 
			case 248: weatherDesc = m_Context.getString(R.string.weather_Mist);break;//大雾 
			case 176: weatherDesc = m_Context.getString(R.string.weather_Patchyrain);break;//局部有雨 
			case 179: weatherDesc = m_Context.getString(R.string.weather_Lightsnow);break;//小雪 
			case 182: weatherDesc = m_Context.getString(R.string.weather_sleet);break;//雨夹雪 
			case 185: weatherDesc = m_Context.getString(R.string.weather_freezingrain);break;
			case 200: weatherDesc = m_Context.getString(R.string.weather_thundershower);break;//雷阵雨 
			case 227: weatherDesc = m_Context.getString(R.string.weather_Lightsnow);break;
			case 230: weatherDesc = m_Context.getString(R.string.weather_Blizzard);break;//雨夹雪（风雹） 
			case 260: weatherDesc = m_Context.getString(R.string.weather_Mist);break;
			case 263: weatherDesc = m_Context.getString(R.string.weather_shower);break;//毛毛雨 
			case 266: weatherDesc = m_Context.getString(R.string.weather_Patchyrain);break;//绵绵细雨 
			case 281: weatherDesc = m_Context.getString(R.string.weather_freezingrain);break;
			case 284: weatherDesc = m_Context.getString(R.string.weather_freezingrain);break;
			case 293: weatherDesc = m_Context.getString(R.string.weather_shower);break;//间断降雨 
			case 296: weatherDesc = m_Context.getString(R.string.weather_Patchyrain);break;//细雨 
			case 299: weatherDesc = m_Context.getString(R.string.weather_shower);break;//温和降雨
			case 302: weatherDesc = m_Context.getString(R.string.weather_Moderaterain);break;//中等降雨
			case 305: weatherDesc = m_Context.getString(R.string.weather_shower);break;//间断的大雨
			case 308: weatherDesc = m_Context.getString(R.string.weahter_Heavyrain);break;//大雨
			case 311: weatherDesc = m_Context.getString(R.string.weather_freezingrain);break;//冻雨 小雨
			case 314: weatherDesc = m_Context.getString(R.string.weather_freezingrain);break;//冻雨 中到大雨
			case 317: weatherDesc = m_Context.getString(R.string.weather_sleet);break;//小雨 雨加雪
			case 320: weatherDesc = m_Context.getString(R.string.weather_sleet);break;//大的雨+雪
			case 323: weatherDesc = m_Context.getString(R.string.weather_Lightsnow);break;//阵雪/湿
			case 326: weatherDesc = m_Context.getString(R.string.weather_Lightsnow);break;//小阵雪
			case 329: weatherDesc = m_Context.getString(R.string.weather_Moderatesnow);break;//中等的阵雪
			case 332: weatherDesc = m_Context.getString(R.string.weather_Moderatesnow);break;//中到大的阵雪
			case 335: weatherDesc = m_Context.getString(R.string.weather_Heavysnow);break;//大的阵雪
			case 338: weatherDesc = m_Context.getString(R.string.weather_Heavysnow);break;
			case 350: weatherDesc = m_Context.getString(R.string.weather_Blizzard);break;//冰粒
			case 353: weatherDesc = m_Context.getString(R.string.weather_shower);break;//轻微 降雨的阵雨
			case 356: weatherDesc = m_Context.getString(R.string.weather_Moderaterain);break;//适度强降雨
			case 359: weatherDesc = m_Context.getString(R.string.weahter_Heavyrain);break;//猛烈降雨
			case 362: weatherDesc = m_Context.getString(R.string.weather_sleet);break;
			case 365: weatherDesc = m_Context.getString(R.string.weather_sleet);break;
			case 368: weatherDesc = m_Context.getString(R.string.weather_snowshowers);break;//雪/间歇阵性小
			case 371: weatherDesc = m_Context.getString(R.string.weather_snowshowers);break;//大雪阵雪
			case 374: weatherDesc = m_Context.getString(R.string.weather_sleet);break;//冰雹小阵雨
			case 377: weatherDesc = m_Context.getString(R.string.weather_sleet);break;//阵雪中度或严重的冰雹
			case 386: weatherDesc = m_Context.getString(R.string.weather_thundershower);break;//雷雨 微小降雨
			case 389: weatherDesc = m_Context.getString(R.string.weather_thundershower);break;//雷雨温和降雨
			case 392: weatherDesc = m_Context.getString(R.string.weather_thunderysnow);break;//冻结间歇降雪
			case 395: weatherDesc = m_Context.getString(R.string.weather_thunderysnow);break;//大阵雪
			}
		}
		return weatherDesc;
	}
	/**
	 * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one as computed in WeatherData.
	 * Any index outside 0..6, such as 7 or -1, keeps the initial "MON", so a computed index must
	 * be wrapped with % 7 first.
	 */
	public static String getWeekStringByIndex(int index) {
		String weekString = "MON";
		switch(index){
		case 0 : weekString = "SUN";break;
		case 1 : weekString = "MON";break;
		case 2 : weekString = "TUE";break;
		case 3 : weekString = "WED";break;
		case 4 : weekString = "THU";break;
		case 5 : weekString = "FRI";break;
		case 6 : weekString = "SAT";break;
		}
		return weekString;
	}


	/**
	 * Expects "min℃~max℃" with a one-character separator and a one-character unit at the end. For
	 * example, "12℃~20℃" returns a random int in [12, 20]. The bounds are swapped if they are
	 * reversed. A string with no ℃ makes indexOf return -1 and substring throw.
	 */
	public static int getMidTemp(String tempString){
		int midTemp = 0;
		int firstTempEnd = tempString.indexOf("℃");
		String minTemp = tempString.substring(0, firstTempEnd);
		// firstTempEnd + 2 skips the ℃ and the separator, and length - 1 drops the trailing unit.
		// In "-3℃~5℃" the ℃ sits at 2, so min is "-3" from 0 to 2, and max is taken from 4 up to
		// 5, giving "5".
		String maxTemp = tempString.substring(firstTempEnd + 2, tempString.length() - 1);
		// Integer.valueOf throws NumberFormatException if a bound holds spaces or a decimal, for
		// example "12.5℃~20℃".
		int min = Integer.valueOf(minTemp);
		int max = Integer.valueOf(maxTemp);
		// Swapping keeps min <= max so the random span below stays positive; "20℃~12℃" becomes min
		// 12 and max 20.
		if(min > max){	
			int temp = min;
			min = max;
			max = temp;
		}
		// +1 and floor make max itself reachable, below zero too
		midTemp = (int) Math.floor(min + (max + 1 - min) * Math.random());
		return midTemp;
	}
	/**
	 * Parses tempString exactly as getMidTemp does and reports whether curtemp lies inside the
	 * range, both ends included. With "12℃~20℃", "20" gives true and "21" gives false. The
	 * reversed "20℃~12℃" is swapped first and gives the same answers.
	 */
	public static boolean checkTempIsRight(String tempString,String curtemp){
		boolean result = false;
		int firstTempEnd = tempString.indexOf("℃");
		String minTemp = tempString.substring(0, firstTempEnd);
		String maxTemp = tempString.substring(firstTempEnd + 2, tempString.length() - 1);
		int min = Integer.valueOf(minTemp);
		int max = Integer.valueOf(maxTemp);
		if(min > max){	
			int temp = min;
			min = max;
			max = temp;
		}
		// curtemp must be a bare integer string without the ℃ unit, or Integer.valueOf throws.
		int cur = Integer.valueOf(curtemp);
		if(cur >= min && cur <= max ){
			result = true;
		}
		return result;
	}
	/**
	 * Maps a single digit to its widget image. Only 0 to 8 have cases, so 9 and every other value,
	 * such as 10 or -1, keep the initial widget_num_9. A multi-digit number must therefore be
	 * split into digits before calling.
	 */
	public static int getImageNumber(int num){
		int imageResId = R.drawable.widget_num_9;
		switch (num) {
		case 0:
			imageResId = R.drawable.widget_num_0;
			break;
		case 1:
			imageResId = R.drawable.widget_num_1;
			break;
		case 2:
			imageResId = R.drawable.widget_num_2;
			break;
		case 3:
			imageResId = R.drawable.widget_num_3;
			break;
		case 4:
			imageResId = R.drawable.widget_num_4;
			break;
		case 5:
			imageResId = R.drawable.widget_num_5;
			break;
		case 6:
			imageResId = R.drawable.widget_num_6;
			break;
		case 7:
			imageResId = R.drawable.widget_num_7;
			break;
		case 8:
			imageResId = R.drawable.widget_num_8;
			break;
		}
		return imageResId;
	}
}
