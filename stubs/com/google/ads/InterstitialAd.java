/*
 * Stand-in for the ad service's SDK (not served by any registry): only the members this app calls.
 * It shows and fetches no ads.
 */
package com.google.ads;

import android.app.Activity;

/** Never becomes ready, so the app takes its no-ad path. */
public class InterstitialAd implements Ad {
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isReady() {
		// The real SDK returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
