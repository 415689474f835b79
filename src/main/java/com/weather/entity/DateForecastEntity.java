/*
 * Holds one forecast day as plain strings, in both Celsius and Fahrenheit. WeatherEntity keeps
 * five of these and formats their ranges. The nested hourly entry is created with the object and
 * is never null unless a caller sets it to null.
 */
package com.weather.entity;

/**
 * 某一天的预报：日期、最高最低温度、日出日落和当天的逐时预报
 */
public class DateForecastEntity {
	private String date;
	/**
	 * WeatherEntity.getTempRange treats a null mintempC as "no forecast for this day" and returns
	 * null. It checks no other field.
	 */
	private String maxtempC;
	private String mintempC;
	private String maxtempF;
	private String mintempF;
	private String sunrise;
	private String sunset;
	private String moonrise;
	private String moonset;
	// 没有数据时也不为null，读取者不必判断
	private HourlyForecastEntity hourly = new HourlyForecastEntity();

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMaxtempC() {
		return maxtempC;
	}
	public void setMaxtempC(String maxtempC) {
		this.maxtempC = maxtempC;
	}
	public String getMintempC() {
		return mintempC;
	}
	public void setMintempC(String mintempC) {
		this.mintempC = mintempC;
	}
	public String getMaxtempF() {
		return maxtempF;
	}
	public void setMaxtempF(String maxtempF) {
		this.maxtempF = maxtempF;
	}
	public String getMintempF() {
		return mintempF;
	}
	public void setMintempF(String mintempF) {
		this.mintempF = mintempF;
	}
	public String getSunrise() {
		return sunrise;
	}
	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}
	public String getSunset() {
		return sunset;
	}
	public void setSunset(String sunset) {
		this.sunset = sunset;
	}
	public void setMoonrise(String moonrise) {
		this.moonrise = moonrise;
	}
	public void setMoonset(String moonset) {
		this.moonset = moonset;
	}
	/**
	 * Returns the live nested object rather than a copy, so changes made through it show up in
	 * this day.
	 */
	public HourlyForecastEntity getHourly() {
		return hourly;
	}
	public void setHourly(HourlyForecastEntity hourly) {
		this.hourly = hourly;
	}
}
