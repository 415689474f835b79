/*
 * Shows the help layout. Its back button finishes the activity, which returns to whatever opened
 * it.
 */
package yong.desk.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import yong.weather.pro.R;

/**
 * 帮助界面
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		findViewById(R.id.act_help_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
