/*
 * Provides the day/night test used for choosing icons and backgrounds, and resolves the device's
 * city from the network provider's last known position. Both methods are static and keep no state.
 */
package com.weather.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.weather.entity.CityEntity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class YongUtil {

	/** 本地时间6点到18点之间算白天 */
	public static boolean isDaytime() {
		// HOUR_OF_DAY follows the default time zone. For example, 06:00 counts as day and 18:00 as
		// night. The tests move the default zone to change the result.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 6 && hour < 18;
	}

	/**
	 * 由网络定位最后一次的位置和 Geocoder 得到所在城市，失败返回 null
	 */
	public static CityEntity getCityLocation(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// No new fix is requested. If the network provider has no cached position, the lookup
			// fails with null.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				return null;
			}
			// With an English locale, the locality comes back as an English name. Only the first
			// address is used.
			List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			CityEntity city = new CityEntity();
			// The locality can be null when the geocoder does not know it; it is stored unchanged.
			city.setCityName(addresses.get(0).getLocality());
			city.setCityLatitude(String.valueOf(location.getLatitude()));
			city.setCityLongitude(String.valueOf(location.getLongitude()));
			return city;
		} catch (Exception e) {
			// The catch covers geocoder I/O failures and a missing location permission, both of
			// which turn into null.
			e.printStackTrace();
			return null;
		}
	}
}
