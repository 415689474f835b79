/*
 * Stand-in for the ad service's SDK (not served by any registry): only the members this app calls.
 * It shows and fetches no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** The banner: an empty view. */
public class AdView extends View implements Ad {
	/**
	 * Size and ad unit id are ignored here; the SDK's AdView uses them.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	// nothing to show, so it takes no room
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
