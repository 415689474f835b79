/*
 * Shows the settings screen. On creation it paints the background from the current city's day-0
 * weather code. It loads the notify, Fahrenheit and update-interval values from PreferenceService
 * into fields, then wires the click handlers. Each toggle flips its field, saves it at once and
 * swaps the button drawable, and the notify toggle also shows or clears the notification through
 * WeatherData. The interval row opens dialog 0, whose wheel starts at the stored interval and
 * whose neutral button saves the chosen hour count and updates the label, while the help and gift
 * rows start other activities.
 */
package yong.desk.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.voilet.ui.wheel.ArrayWheelAdapter;
import cn.voilet.ui.wheel.WheelView;

import com.weather.utils.ForecastUtil;
import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;
import com.yong.gift.GiftActivity;

import yong.weather.pro.R;

public class SettingActivity extends Activity{
	
	private Dialog dlg_update_time;
	private WheelView updateTimeSet_Spinner;
	private ImageView btn_NotifyWeather, btn_Fahrenheit;
	private ImageView back_img;
	
	/**
	 * Wheel labels for the update interval: index i shows hour i+1, so the choices run from 1 to
	 * 23 and a stored interval N sits at wheel index N-1.
	 */
	private String item[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12","13","14","15","16","17","18","19","20","21","22","23"};
	
	private PreferenceService preferenceService;
	
	/**
	 * Defaults that hold only until onCreate overwrites them with stored preferences; after that
	 * the click handlers keep these fields in step with what they save.
	 */
	private boolean isHaveNotifyWeather = true;
	private boolean isFahrenheit = false;
	private int intervalUpdateTime = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_layout);
        
        //set the background through the current weather
		int code = Integer.valueOf(WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getWeatherCode_day0());
		// ForecastUtil maps the parsed weather code to a background drawable; the Integer.valueOf
		// parse just above throws NumberFormatException if the stored day-0 code is not a number.
		int bgresID = ForecastUtil.getCurWeatherBg(code);
		RelativeLayout mLayout = (RelativeLayout) this.findViewById(R.id.setting_rootLayout);
		mLayout.setBackgroundResource(bgresID);
		
		btn_NotifyWeather = (ImageView) findViewById(R.id.notify_weather);
		preferenceService = new PreferenceService(this);
		isHaveNotifyWeather = preferenceService.getIsHaveNotityWeather();
		intervalUpdateTime = preferenceService.getUpdateInterval();
		btn_Fahrenheit = (ImageView) findViewById(R.id.btn_temp_switch);
		isFahrenheit = preferenceService.getIsFahrenheit();
		
		((TextView) findViewById(R.id.tv_update_time)).setText(intervalUpdateTime+" "+this.getResources().getString(R.string.hour));
		
		findViewById(R.id.rLayout_update_time).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A managed dialog is built by onCreateDialog on the first showDialog(0) and then
				// reused, so later opens keep the wheel's last position instead of re-reading the
				// interval.
				showDialog(0);
			}
		});
		back_img = (ImageView) this.findViewById(R.id.btn_backImage);
		back_img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
			
		});
		if (isHaveNotifyWeather) {
			btn_NotifyWeather.setBackgroundResource(R.drawable.toggle_button_selected);
		}else {
			btn_NotifyWeather.setBackgroundResource(R.drawable.toggle_button_normal);
		}
		btn_NotifyWeather.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is flipped before it is saved, so the stored value, the notification
				// action and the drawable below all follow the new state.
				isHaveNotifyWeather = !isHaveNotifyWeather;
				preferenceService.saveIsHaveNotityWeather(isHaveNotifyWeather);
				if (isHaveNotifyWeather) {
					// Turning the option on shows the notification right away and turning it off
					// clears it, so the change takes effect without a weather refresh.
					WeatherData.getInstance(SettingActivity.this).showTheNotify();
					btn_NotifyWeather.setBackgroundResource(R.drawable.toggle_button_selected);
		        }else {
		        	WeatherData.getInstance(SettingActivity.this).clearTheNotify();
		        	btn_NotifyWeather.setBackgroundResource(R.drawable.toggle_button_normal);
		        }
			}
		});
		
		/**The setting of the temperature in Fahrenheit */
		if (isFahrenheit) {
			btn_Fahrenheit.setBackgroundResource(R.drawable.toggle_button_selected);
		}else {
			btn_Fahrenheit.setBackgroundResource(R.drawable.toggle_button_normal);
		}
		btn_Fahrenheit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the saved flag and this button's drawable change here; nothing else on this
				// screen is redrawn.
				isFahrenheit = !isFahrenheit;
				preferenceService.saveIsFahrenheit(isFahrenheit);
				if (isFahrenheit) {
					btn_Fahrenheit.setBackgroundResource(R.drawable.toggle_button_selected);
		        }else {
		        	btn_Fahrenheit.setBackgroundResource(R.drawable.toggle_button_normal);
		        }
			}
		});
		
		findViewById(R.id.rLayout_widgetHelp).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, HelpActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
		findViewById(R.id.rLayout_gift).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.startActivity(new Intent(SettingActivity.this, GiftActivity.class));
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so any id passed to showDialog gets the update-interval dialog, which
		// is also kept in dlg_update_time.
		dlg_update_time = buildDialog(this);
		return dlg_update_time;
	}
	
	private Dialog buildDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.set_update_time_dialog, null);

		updateTimeSet_Spinner = (WheelView) textEntryView
				.findViewById(R.id.update_time);
		updateTimeSet_Spinner.setAdapter(new ArrayWheelAdapter<String>(item));
		// A cyclic wheel lets scrolling past 23 wrap round to 1.
		updateTimeSet_Spinner
				.setCyclic(true);
		// Converts hours to a wheel index; for a stored interval of 6 the wheel opens on index 5,
		// which shows the label 6.
		updateTimeSet_Spinner.setCurrentItem(intervalUpdateTime-1);
		updateTimeSet_Spinner.setVisibleItems(3);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(textEntryView);
		// set the title
		builder.setTitle(R.string.weather_update_interval);
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Adds one back to turn the wheel index into hours, so index 11 saves 12.
						// The label and the preference are updated, but intervalUpdateTime keeps
						// its old value.
						int update_time = updateTimeSet_Spinner.getCurrentItem()+1;
						((TextView) findViewById(R.id.tv_update_time))
								.setText(update_time+" "+getResources().getString(R.string.hour));
						
						preferenceService.saveUpdateInterval(update_time);
					}
				});
		// The cancel action sits in the positive-button slot and does nothing, so the dialog just
		// closes without saving.
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 用户按“取消”按钮
					}
				});
		return builder.create();
	}
}
