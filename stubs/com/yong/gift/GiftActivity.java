/*
 * Stand-in for the maker's app-recommendation (gift) screen, a promotion service that is not part
 * of this app: a plain screen that Back closes.
 */
package com.yong.gift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GiftActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Recommended apps are not available in this build.");
		setContentView(text);
	}
}
