/*
 * Holds one city's current conditions and a five-day forecast. Raw values are stored as strings;
 * units are chosen when the values are read. getCurrentTemp and getTempRange read the Fahrenheit
 * setting from PreferenceService on every call. Because of this, changing the setting changes what
 * an existing entity returns, and the entity does not need to be parsed again.
 */
package com.weather.entity;

import com.weather.utils.PreferenceService;

/**
 * 一个城市的天气：当前天气和今天起五天的预报。
 * 只有城市名和经纬度的实体（下载或解析失败）当作没有数据，getCurrentTemp() 返回 null。
 */
public class WeatherEntity {
	private String cityName;
	private String locLat;
	private String locLon;
	/**
	 * Both units are stored and only chosen when read. temp_C also serves as the "has data" marker
	 * for the whole entity.
	 */
	private String temp_C;
	private String temp_F;
	private String weatherCode_day0;
	private String weatherDesc_day0;
	private String winddir16Point_day0;
	private String windspeedMiles_day0;
	private String cloudCover;
	private String humidity;
	private String precipMM;
	private String pressure;
	private String visibility;
	private String observation_time;
	private long lastUpdateTime;// 观测时间（本地毫秒），没有数据时为0
	/**
	 * All five days are created up front, so callers can read date0 (today) through date4 without
	 * null checks.
	 */
	private DateForecastEntity date0 = new DateForecastEntity();
	private DateForecastEntity date1 = new DateForecastEntity();
	private DateForecastEntity date2 = new DateForecastEntity();
	private DateForecastEntity date3 = new DateForecastEntity();
	private DateForecastEntity date4 = new DateForecastEntity();

	/** 按设置返回摄氏或华氏的当前温度 */
	public String getCurrentTemp() {
		// A bare entity, or one with only the name and coordinates, has no temp_C and returns
		// null. The screens show "connection failed" in that case.
		if (temp_C == null) {
			return null;
		}
		// Example: for Oslo, temp_C is "-3". After the setting is switched to Fahrenheit, the same
		// object returns temp_F, "27".
		return PreferenceService.getInstance().getIsFahrenheit() ? temp_F : temp_C;
	}

	/** 温度范围，格式 "min℃~max℃"（华氏为 ℉），即 ForecastUtil.getMidTemp 读取的格式 */
	private String getTempRange(DateForecastEntity date) {
		// Only the Celsius minimum decides whether the day has data. For example, Oslo day 0 gives
		// "-6℃~-1℃", or "21℉~30℉" in Fahrenheit.
		if (date.getMintempC() == null) {
			return null;
		}
		if (PreferenceService.getInstance().getIsFahrenheit()) {
			return date.getMintempF() + "℉~" + date.getMaxtempF() + "℉";
		}
		return date.getMintempC() + "℃~" + date.getMaxtempC() + "℃";
	}
	public String getTempRange_day0() {
		return getTempRange(date0);
	}
	public String getTempRange_day1() {
		return getTempRange(date1);
	}
	public String getTempRange_day2() {
		return getTempRange(date2);
	}
	public String getTempRange_day3() {
		return getTempRange(date3);
	}
	public String getTempRange_day4() {
		return getTempRange(date4);
	}

	/** 风向和风速，如 "SW 9mph" */
	public String getWindDes_day0() {
		// Only the direction is checked. For example, direction "SW" and speed "9" give "SW 9mph".
		if (winddir16Point_day0 == null) {
			return null;
		}
		return winddir16Point_day0 + " " + windspeedMiles_day0 + "mph";
	}

	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getLocLat() {
		return locLat;
	}
	public void setLocLat(String locLat) {
		this.locLat = locLat;
	}
	public String getLocLon() {
		return locLon;
	}
	public void setLocLon(String locLon) {
		this.locLon = locLon;
	}
	public void setTemp_C(String temp_C) {
		this.temp_C = temp_C;
	}
	public void setTemp_F(String temp_F) {
		this.temp_F = temp_F;
	}
	public String getWeatherCode_day0() {
		return weatherCode_day0;
	}
	public void setWeatherCode_day0(String weatherCode_day0) {
		this.weatherCode_day0 = weatherCode_day0;
	}
	public String getWeatherDesc_day0() {
		return weatherDesc_day0;
	}
	public void setWeatherDesc_day0(String weatherDesc_day0) {
		this.weatherDesc_day0 = weatherDesc_day0;
	}
	public void setWinddir16Point_day0(String winddir16Point_day0) {
		this.winddir16Point_day0 = winddir16Point_day0;
	}
	public void setWindspeedMiles_day0(String windspeedMiles_day0) {
		this.windspeedMiles_day0 = windspeedMiles_day0;
	}
	public String getCloudCover() {
		return cloudCover;
	}
	public void setCloudCover(String cloudCover) {
		this.cloudCover = cloudCover;
	}
	public String getHumidity() {
		return humidity;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public String getPrecipMM() {
		return precipMM;
	}
	public void setPrecipMM(String precipMM) {
		this.precipMM = precipMM;
	}
	public String getPressure() {
		return pressure;
	}
	public void setPressure(String pressure) {
		this.pressure = pressure;
	}
	public String getVisibility() {
		return visibility;
	}
	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
	public String getObservation_time() {
		return observation_time;
	}
	public void setObservation_time(String observation_time) {
		this.observation_time = observation_time;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public DateForecastEntity getDate0() {
		return date0;
	}
	public void setDate0(DateForecastEntity date0) {
		this.date0 = date0;
	}
	public DateForecastEntity getDate1() {
		return date1;
	}
	public void setDate1(DateForecastEntity date1) {
		this.date1 = date1;
	}
	public DateForecastEntity getDate2() {
		return date2;
	}
	public void setDate2(DateForecastEntity date2) {
		this.date2 = date2;
	}
	public DateForecastEntity getDate3() {
		return date3;
	}
	public void setDate3(DateForecastEntity date3) {
		this.date3 = date3;
	}
	public DateForecastEntity getDate4() {
		return date4;
	}
	public void setDate4(DateForecastEntity date4) {
		this.date4 = date4;
	}
}
