/*
 * Adds a banner ad to the activity's googlead LinearLayout and starts loading it; that layout must
 * already be in the activity's content view.
 */
package com.weather.utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import yong.weather.pro.R;

public class AdUtil {
	public static void showAD(Activity act){
		AdView adView = new AdView(act,AdSize.BANNER,"YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout)act.findViewById(R.id.googlead);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}
}
