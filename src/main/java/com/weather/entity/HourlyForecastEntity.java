/*
 * Holds one forecast day's hourly values as strings, taken as given. With tp=24 in the request,
 * each day carries exactly one of these. Only the weather code and description have getters, so
 * those are the only values other code can read back.
 */
package com.weather.entity;

/**
 * 某一天的逐时预报（请求时 tp=24，每天只有一条）
 */
public class HourlyForecastEntity {
	private String time;
	private String tempC;
	private String tempF;
	/**
	 * The weather code is a string such as "113". ForecastUtil takes codes in this form when it
	 * maps them to icons and descriptions.
	 */
	private String weatherCode;
	private String weatherDesc;
	private String cloudcover;
	private String humidity;
	private String precipMM;
	private String pressure;
	private String visibility;
	private String winddir16Point;
	private String windspeedMiles;

	public void setTime(String time) {
		this.time = time;
	}
	public void setTempC(String tempC) {
		this.tempC = tempC;
	}
	public void setTempF(String tempF) {
		this.tempF = tempF;
	}
	public String getWeatherCode() {
		return weatherCode;
	}
	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}
	public String getWeatherDesc() {
		return weatherDesc;
	}
	public void setWeatherDesc(String weatherDesc) {
		this.weatherDesc = weatherDesc;
	}
	public void setCloudcover(String cloudcover) {
		this.cloudcover = cloudcover;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public void setPrecipMM(String precipMM) {
		this.precipMM = precipMM;
	}
	public void setPressure(String pressure) {
		this.pressure = pressure;
	}
	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
	public void setWinddir16Point(String winddir16Point) {
		this.winddir16Point = winddir16Point;
	}
	public void setWindspeedMiles(String windspeedMiles) {
		this.windspeedMiles = windspeedMiles;
	}
}
