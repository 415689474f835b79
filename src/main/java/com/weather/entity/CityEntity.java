/*
 * Holds a located city's name, latitude and longitude as strings. YongUtil.getCityLocation fills
 * it from the last network location and a Geocoder lookup.
 */
package com.weather.entity;

/**
 * 定位得到的城市：名字和经纬度（字符串，原样拼进请求）
 */
public class CityEntity {
	private String cityName;
	private String cityLatitude;
	private String cityLongitude;

	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityLatitude() {
		return cityLatitude;
	}
	public void setCityLatitude(String cityLatitude) {
		this.cityLatitude = cityLatitude;
	}
	public String getCityLongitude() {
		return cityLongitude;
	}
	public void setCityLongitude(String cityLongitude) {
		this.cityLongitude = cityLongitude;
	}
}
