/*
 * Keeps one cached weather response per city on external storage and turns it into a
 * WeatherEntity. getWeatherEntryfromFile builds the cache path, calls downLoadWeatherFile only
 * when that file is absent, then reads it back through readWeatherFromFile and
 * convertStringWidgetEntity. downLoadWeatherFile picks a query by coordinates or by name, fetches
 * at most once per 15 minutes for the same city using the last time and city kept in
 * PreferenceService, and overwrites the file via writeFileToSD. Parsing fills current conditions
 * plus five daily entries, each with one hourly record.
 */
package com.weather.utils;

import android.os.Environment;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.weather.entity.DateForecastEntity;
import com.weather.entity.HourlyForecastEntity;
import com.weather.entity.WeatherEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yong.desk.weather.GAPP;

public class FileUtil {
	/**
	 * Folder under the external storage root; each city gets a file named <city>.weather in it.
	 */
	private static final String WEATHER_FILEDIR = "/weather_pro";  //weather_pro为文件夹名称
	/**
	 * Query templates for the forecast feed: this one fills its two %s slots with latitude and
	 * longitude, the next one takes a single URL-encoded city name.
	 */
	private static final String USE_BY_LOC_URL = "http://www.worldweatheronline.com/feed/premium-weather-v2.ashx?key=YOUR_API_KEY&feedkey=YOUR_FEED_KEY&format=json&q=%s,%s&tp=24";
	private static final String USE_BY_NAME_URL = "http://www.worldweatheronline.com/feed/premium-weather-v2.ashx?key=YOUR_API_KEY&feedkey=YOUR_FEED_KEY&format=json&q=%s&tp=24";
	/**
	 * Builds the path from cityName exactly as given, so a null name yields null.weather. Once the
	 * file exists this method never downloads; only a direct call to downLoadWeatherFile replaces
	 * it. If the download is skipped or returns nothing, the read below finds no file and the
	 * result is null.
	 */
	public static WeatherEntity getWeatherEntryfromFile(String cityName,String locLat,String locLon){
		String dirPath = Environment.getExternalStorageDirectory() + WEATHER_FILEDIR; //weather_pro为文件夹名称 
		String filePath = dirPath + "/" + cityName + ".weather"; //城市名.weather为存储数据的文件名 
		File file = new File(filePath);
		if(!file.exists()) {
			FileUtil.downLoadWeatherFile(cityName,locLat,locLon);
		}
		return FileUtil.readWeatherFromFile(filePath,cityName); 
	}
	/**
	 * Only the first line of the file is read and parsed, so the cached response is used whole
	 * only when it has no line breaks; an empty file gives a null line and thus a null entity. Any
	 * read error is logged and also gives null.
	 */
	private static WeatherEntity readWeatherFromFile(String path,String cityName) {
		WeatherEntity we = null;
		try {
			File file = new File(path);
			BufferedReader br = new BufferedReader(new FileReader(file));
		    String line = br.readLine();
		    br.close();
		    we = convertStringWidgetEntity(line,cityName);
		} catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        } catch (FileNotFoundException e) {   
            e.printStackTrace();   
        } catch (IOException e) {   
            e.printStackTrace();   
        }
		return we;
	}
	
	/**
	 * Coordinates win when both are non-null; otherwise the name is used, with New+York queried
	 * when it is null. The file is written only when the throttle below lets the request run and
	 * it returns content, so a call may leave the file missing or stale.
	 */
	public static void downLoadWeatherFile(String cityName,String locLat,String locLon) {
		
		String dirPath = Environment.getExternalStorageDirectory() + WEATHER_FILEDIR;  //weather_pro为文件夹名称
		String filePath = dirPath + "/" + cityName + ".weather";  //城市名.weather为存储数据的文件名
		
		File file = new File(filePath);
		if(!file.exists()) {
			File dirfile = new File(dirPath);
			// The parent folder is created here because FileWriter cannot create missing
			// directories.
			dirfile.mkdir();
			file = new File(filePath);
		}
		String url = null;
		/*根据经纬度请求天气信息*/
		if(locLat != null && locLon != null) {
			url = String.format(USE_BY_LOC_URL, locLat,locLon);
		}else {
			/*根据城市名请求天气信息*/
			if(cityName == null) {
				url = String.format(USE_BY_NAME_URL, "New+York");
			}else {
				try {
					// The name is encoded for the query string (spaces become "+"). The cache path
					// above was built before this, so it keeps the name as given.
					cityName = URLEncoder.encode(cityName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = String.format(USE_BY_NAME_URL, cityName);
			}
		}
		/*控制天气信息下载时间间隔,设置为15分钟*/
		long currentTime = System.currentTimeMillis();
		// Both values come from PreferenceService and are shared by every city, so only the most
		// recent download is tracked.
		long lastUpdateT = new PreferenceService(GAPP.sContext).getLastUpdateTime();
		String lastUpdateCityName = new PreferenceService(GAPP.sContext).getLastUpdateCityName();
		Log.e("Tessa",String.valueOf(currentTime-lastUpdateT));
		// 900000 ms is 15 minutes; a download runs when that much time has passed or the city
		// differs from the last one. Example: last fetch for New+York 600000 ms ago and New York
		// asked again, it encodes to New+York, matches, and nothing is fetched; asked for Paris,
		// it fetches at once. The compared and saved name is the encoded form on the name path but
		// the raw name on the coordinate path, and a null cityName never equals the saved name, so
		// it always fetches.
		if((currentTime - lastUpdateT) >= 900000 || (!lastUpdateCityName.equals(cityName))) {
			// Time and city are stored before the request, so a request that returns null still
			// blocks another attempt for the same city until 15 minutes pass.
			new PreferenceService(GAPP.sContext).saveLastUpdateCityName(cityName);
			new PreferenceService(GAPP.sContext).saveLastUpdateTime(currentTime);
			// An analytics event is logged once for each request actually sent.
			MobclickAgent.onEvent(GAPP.sContext, "premium _download");
			String content  = new WebAccessTools().getWebContent(url);
			Log.e("download_weather","downLoad_weather_");
			if(content != null) {
				FileUtil.writeFileToSD(file,content);
			}
		}
		
	}
	/**
	 * FileWriter truncates the file, so each download replaces the whole cache for that city;
	 * errors are only logged, which can leave the file empty or partly written.
	 */
	private static void writeFileToSD(File file, String content) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(content);
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null for null input, and also when any required key or any of the first five weather
	 * entries is missing.
	 */
	private static WeatherEntity convertStringWidgetEntity(String inputData,String cityName) {
		if(inputData == null) {
			return null;
		}
		else {
			WeatherEntity widgetEntity = null;
			try {
				DateForecastEntity tmpDateEntity;
				HourlyForecastEntity tmpHourlyEntity;
				// Expected shape: an object whose data field holds current_condition, of which the
				// first element is used, and weather, of which elements 0 to 4 are read, one per
				// day.
				JSONObject jsonObject = new JSONObject(inputData);
				JSONObject jsData = jsonObject.getJSONObject("data");
				JSONArray cArray = jsData.getJSONArray("current_condition");
				JSONObject cArrJson = cArray.getJSONObject(0);
				JSONArray wArray = jsData.getJSONArray("weather");
				// The entity is created only after both arrays are found and is reset to null in
				// the catch below if any later key is missing, so callers never get a half-filled
				// entity from a JSON error.
				widgetEntity = new WeatherEntity();
				
				/* Current Weather info*/
				widgetEntity.setCityName(cityName);
				widgetEntity.setCloudCover(cArrJson.getString("cloudcover"));
				widgetEntity.setHumidity(cArrJson.getString("humidity"));
				widgetEntity.setPrecipMM(cArrJson.getString("precipMM"));
				widgetEntity.setPressure(cArrJson.getString("pressure"));
				widgetEntity.setTemp_C(cArrJson.getString("temp_C"));
				widgetEntity.setTemp_F(cArrJson.getString("temp_F"));
				widgetEntity.setVisibility(cArrJson.getString("visibility"));
				widgetEntity.setWeatherCode_day0(cArrJson.getString("weatherCode"));
				// The description is not read from the feed; it is looked up from the weather code
				// through ForecastUtil, as for each hourly record below.
				widgetEntity.setWeatherDesc_day0(ForecastUtil.getWeatherDesc(widgetEntity.getWeatherCode_day0()));
				widgetEntity.setWinddir16Point_day0(cArrJson.getString("winddir16Point"));
				widgetEntity.setWindspeedMiles_day0(cArrJson.getString("windspeedMiles"));
				/*5days weather info*/
				tmpDateEntity = new DateForecastEntity();
				tmpHourlyEntity = new HourlyForecastEntity();
				// cArrJson is reused for the day objects, which is why the current condition is
				// fetched again from cArray further down.
				cArrJson = wArray.getJSONObject(0);
				JSONObject astronomyObj = cArrJson.getJSONArray("astronomy").getJSONObject(0);
				JSONObject hourlyObj = cArrJson.getJSONArray("hourly").getJSONObject(0);
				tmpDateEntity.setDate(cArrJson.getString("date"));
				tmpDateEntity.setMoonrise(astronomyObj.getString("moonrise"));
				tmpDateEntity.setMoonset(astronomyObj.getString("moonset"));
				tmpDateEntity.setSunrise(astronomyObj.getString("sunrise"));
				tmpDateEntity.setSunset(astronomyObj.getString("sunset"));
				tmpDateEntity.setMaxtempC(cArrJson.getString("maxtempC"));
				tmpDateEntity.setMintempC(cArrJson.getString("mintempC"));
				tmpDateEntity.setMaxtempF(cArrJson.getString("maxtempF"));
				tmpDateEntity.setMintempF(cArrJson.getString("mintempF"));
				
				tmpHourlyEntity.setCloudcover(hourlyObj.getString("cloudcover"));
				tmpHourlyEntity.setHumidity(hourlyObj.getString("humidity"));
				tmpHourlyEntity.setPrecipMM(hourlyObj.getString("precipMM"));
				tmpHourlyEntity.setPressure(hourlyObj.getString("pressure"));
				tmpHourlyEntity.setTempC(hourlyObj.getString("tempC"));
				tmpHourlyEntity.setTempF(hourlyObj.getString("tempF"));
				tmpHourlyEntity.setTime(hourlyObj.getString("time"));
				tmpHourlyEntity.setVisibility(hourlyObj.getString("visibility"));
				tmpHourlyEntity.setWeatherCode(hourlyObj.getString("weatherCode"));
				tmpHourlyEntity.setWeatherDesc(ForecastUtil.getWeatherDesc(tmpHourlyEntity.getWeatherCode()));
				tmpHourlyEntity.setWinddir16Point(hourlyObj.getString("winddir16Point"));
				tmpHourlyEntity.setWindspeedMiles(hourlyObj.getString("windspeedMiles"));
				tmpDateEntity.setHourly(tmpHourlyEntity);
				widgetEntity.setDate0(tmpDateEntity);
				
				// Second day, from weather[1], with the same mapping as the first.
				tmpDateEntity = new DateForecastEntity();
				tmpHourlyEntity = new HourlyForecastEntity();
				cArrJson = wArray.getJSONObject(1);
				astronomyObj = cArrJson.getJSONArray("astronomy").getJSONObject(0);
				hourlyObj = cArrJson.getJSONArray("hourly").getJSONObject(0);
				tmpDateEntity.setDate(cArrJson.getString("date"));
				tmpDateEntity.setMoonrise(astronomyObj.getString("moonrise"));
				tmpDateEntity.setMoonset(astronomyObj.getString("moonset"));
				tmpDateEntity.setSunrise(astronomyObj.getString("sunrise"));
				tmpDateEntity.setSunset(astronomyObj.getString("sunset"));
				tmpDateEntity.setMaxtempC(cArrJson.getString("maxtempC"));
				tmpDateEntity.setMintempC(cArrJson.getString("mintempC"));
				tmpDateEntity.setMaxtempF(cArrJson.getString("maxtempF"));
				tmpDateEntity.setMintempF(cArrJson.getString("mintempF"));
				
				tmpHourlyEntity.setCloudcover(hourlyObj.getString("cloudcover"));
				tmpHourlyEntity.setHumidity(hourlyObj.getString("humidity"));
				tmpHourlyEntity.setPrecipMM(hourlyObj.getString("precipMM"));
				tmpHourlyEntity.setPressure(hourlyObj.getString("pressure"));
				tmpHourlyEntity.setTempC(hourlyObj.getString("tempC"));
				tmpHourlyEntity.setTempF(hourlyObj.getString("tempF"));
				tmpHourlyEntity.setTime(hourlyObj.getString("time"));
				tmpHourlyEntity.setVisibility(hourlyObj.getString("visibility"));
				tmpHourlyEntity.setWeatherCode(hourlyObj.getString("weatherCode"));
				tmpHourlyEntity.setWeatherDesc(ForecastUtil.getWeatherDesc(tmpHourlyEntity.getWeatherCode()));
				tmpHourlyEntity.setWinddir16Point(hourlyObj.getString("winddir16Point"));
				tmpHourlyEntity.setWindspeedMiles(hourlyObj.getString("windspeedMiles"));
				tmpDateEntity.setHourly(tmpHourlyEntity);
				widgetEntity.setDate1(tmpDateEntity);
				
				tmpDateEntity = new DateForecastEntity();
				tmpHourlyEntity = new HourlyForecastEntity();
				cArrJson = wArray.getJSONObject(2);
				astronomyObj = cArrJson.getJSONArray("astronomy").getJSONObject(0);
				hourlyObj = cArrJson.getJSONArray("hourly").getJSONObject(0);
				tmpDateEntity.setDate(cArrJson.getString("date"));
				tmpDateEntity.setMoonrise(astronomyObj.getString("moonrise"));
				tmpDateEntity.setMoonset(astronomyObj.getString("moonset"));
				tmpDateEntity.setSunrise(astronomyObj.getString("sunrise"));
				tmpDateEntity.setSunset(astronomyObj.getString("sunset"));
				tmpDateEntity.setMaxtempC(cArrJson.getString("maxtempC"));
				tmpDateEntity.setMintempC(cArrJson.getString("mintempC"));
				tmpDateEntity.setMaxtempF(cArrJson.getString("maxtempF"));
				tmpDateEntity.setMintempF(cArrJson.getString("mintempF"));
				
				tmpHourlyEntity.setCloudcover(hourlyObj.getString("cloudcover"));
				tmpHourlyEntity.setHumidity(hourlyObj.getString("humidity"));
				tmpHourlyEntity.setPrecipMM(hourlyObj.getString("precipMM"));
				tmpHourlyEntity.setPressure(hourlyObj.getString("pressure"));
				tmpHourlyEntity.setTempC(hourlyObj.getString("tempC"));
				tmpHourlyEntity.setTempF(hourlyObj.getString("tempF"));
				tmpHourlyEntity.setTime(hourlyObj.getString("time"));
				tmpHourlyEntity.setVisibility(hourlyObj.getString("visibility"));
				tmpHourlyEntity.setWeatherCode(hourlyObj.getString("weatherCode"));
				tmpHourlyEntity.setWeatherDesc(ForecastUtil.getWeatherDesc(tmpHourlyEntity.getWeatherCode()));
				tmpHourlyEntity.setWinddir16Point(hourlyObj.getString("winddir16Point"));
				tmpHourlyEntity.setWindspeedMiles(hourlyObj.getString("windspeedMiles"));
				tmpDateEntity.setHourly(tmpHourlyEntity);
				widgetEntity.setDate2(tmpDateEntity);
				
				tmpDateEntity = new DateForecastEntity();
				tmpHourlyEntity = new HourlyForecastEntity();
				cArrJson = wArray.getJSONObject(3);
				astronomyObj = cArrJson.getJSONArray("astronomy").getJSONObject(0);
				hourlyObj = cArrJson.getJSONArray("hourly").getJSONObject(0);
				tmpDateEntity.setDate(cArrJson.getString("date"));
				tmpDateEntity.setMoonrise(astronomyObj.getString("moonrise"));
				tmpDateEntity.setMoonset(astronomyObj.getString("moonset"));
				tmpDateEntity.setSunrise(astronomyObj.getString("sunrise"));
				tmpDateEntity.setSunset(astronomyObj.getString("sunset"));
				tmpDateEntity.setMaxtempC(cArrJson.getString("maxtempC"));
				tmpDateEntity.setMintempC(cArrJson.getString("mintempC"));
				tmpDateEntity.setMaxtempF(cArrJson.getString("maxtempF"));
				tmpDateEntity.setMintempF(cArrJson.getString("mintempF"));
				
				tmpHourlyEntity.setCloudcover(hourlyObj.getString("cloudcover"));
				tmpHourlyEntity.setHumidity(hourlyObj.getString("humidity"));
				tmpHourlyEntity.setPrecipMM(hourlyObj.getString("precipMM"));
				tmpHourlyEntity.setPressure(hourlyObj.getString("pressure"));
				tmpHourlyEntity.setTempC(hourlyObj.getString("tempC"));
				tmpHourlyEntity.setTempF(hourlyObj.getString("tempF"));
				tmpHourlyEntity.setTime(hourlyObj.getString("time"));
				tmpHourlyEntity.setVisibility(hourlyObj.getString("visibility"));
				tmpHourlyEntity.setWeatherCode(hourlyObj.getString("weatherCode"));
				tmpHourlyEntity.setWeatherDesc(ForecastUtil.getWeatherDesc(tmpHourlyEntity.getWeatherCode()));
				tmpHourlyEntity.setWinddir16Point(hourlyObj.getString("winddir16Point"));
				tmpHourlyEntity.setWindspeedMiles(hourlyObj.getString("windspeedMiles"));
				tmpDateEntity.setHourly(tmpHourlyEntity);
				widgetEntity.setDate3(tmpDateEntity);
				
				// Fifth day, from weather[4]; any entries past this index are ignored.
				tmpDateEntity = new DateForecastEntity();
				tmpHourlyEntity = new HourlyForecastEntity();
				cArrJson = wArray.getJSONObject(4);
				astronomyObj = cArrJson.getJSONArray("astronomy").getJSONObject(0);
				hourlyObj = cArrJson.getJSONArray("hourly").getJSONObject(0);
				tmpDateEntity.setDate(cArrJson.getString("date"));
				tmpDateEntity.setMoonrise(astronomyObj.getString("moonrise"));
				tmpDateEntity.setMoonset(astronomyObj.getString("moonset"));
				tmpDateEntity.setSunrise(astronomyObj.getString("sunrise"));
				tmpDateEntity.setSunset(astronomyObj.getString("sunset"));
				tmpDateEntity.setMaxtempC(cArrJson.getString("maxtempC"));
				tmpDateEntity.setMintempC(cArrJson.getString("mintempC"));
				tmpDateEntity.setMaxtempF(cArrJson.getString("maxtempF"));
				tmpDateEntity.setMintempF(cArrJson.getString("mintempF"));
				tmpHourlyEntity.setCloudcover(hourlyObj.getString("cloudcover"));
				tmpHourlyEntity.setHumidity(hourlyObj.getString("humidity"));
				tmpHourlyEntity.setPrecipMM(hourlyObj.getString("precipMM"));
				tmpHourlyEntity.setPressure(hourlyObj.getString("pressure"));
				tmpHourlyEntity.setTempC(hourlyObj.getString("tempC"));
				tmpHourlyEntity.setTempF(hourlyObj.getString("tempF"));
				tmpHourlyEntity.setTime(hourlyObj.getString("time"));
				tmpHourlyEntity.setVisibility(hourlyObj.getString("visibility"));
				tmpHourlyEntity.setWeatherCode(hourlyObj.getString("weatherCode"));
				tmpHourlyEntity.setWeatherDesc(ForecastUtil.getWeatherDesc(tmpHourlyEntity.getWeatherCode()));
				tmpHourlyEntity.setWinddir16Point(hourlyObj.getString("winddir16Point"));
				tmpHourlyEntity.setWindspeedMiles(hourlyObj.getString("windspeedMiles"));
				tmpDateEntity.setHourly(tmpHourlyEntity);
				widgetEntity.setDate4(tmpDateEntity);
				
				// Both formats use Locale.US so the AM/PM marker parses regardless of the device
				// language; parsing and formatting still use the device's default time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
				SimpleDateFormat observationFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
				// The observation time has no date of its own, so it is joined to the first
				// forecast day's date string before parsing, giving that date followed by a time
				// such as 02:30 PM.
				String dateWithObservation = widgetEntity.getDate0().getDate() + " " + cArray.getJSONObject(0).getString("observation_time");
				try {
					Date originalDate = format.parse(dateWithObservation);
					// The device's current zone and DST offsets are added to the parsed time.
					// Example: on a UTC+8 device with no DST the offset is 28800000 ms, so 02:30
					// PM becomes 10:30 PM, and that shifted instant is also stored as the last
					// update time.
					long offsetMilliseconds = Calendar.getInstance().get(Calendar.ZONE_OFFSET)+Calendar.getInstance().get(Calendar.DST_OFFSET);
					Date modifyDate = new Date(originalDate.getTime() + offsetMilliseconds);
					widgetEntity.setObservation_time(observationFormat.format(modifyDate));
					widgetEntity.setLastUpdateTime(modifyDate.getTime());
					Log.e("updateTime",modifyDate.toLocaleString());
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				widgetEntity = null;
			}
			return widgetEntity;
		}
	}
}
