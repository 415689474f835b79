/*
 * Small menu activity with three rows. The first opens this app's store page, the second opens the
 * store page of a separate package, and the third opens SettingActivity. Each row finishes the
 * menu after starting its target, so the menu never stays on the back stack. A touch that no row
 * consumes closes the menu.
 */
package yong.desk.weather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import yong.weather.pro.R;

public class MainTopRightDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
		
		LinearLayout commentlayout = (LinearLayout) findViewById(R.id.menu_comment_layout);
		commentlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=yong.weather.pro"); 
				Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
				MainTopRightDialog.this.startActivity(intent3);	
				finish();
			}
		});
		
		LinearLayout premiumlayout = (LinearLayout) findViewById(R.id.menu_premium_layout);
		premiumlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=yong.weather.pro.pay"); 
				Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
				MainTopRightDialog.this.startActivity(intent3);
				finish();
			}
		});
		
		LinearLayout settinglayout = (LinearLayout) findViewById(R.id.menu_setting_layout);
		settinglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MainTopRightDialog.this,SettingActivity.class);
			   	startActivity(intent);
			   	finish();
			}
		});
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch, so any tap that reaches the activity, rather than one
		// of the rows, dismisses the menu.
		finish();
		return true;
	}
}
