/*
 * City management screen, also used as a widget configuration activity. If it is started with a
 * valid widget ID while a current city name exists, it refreshes both widget sizes when the name
 * is non-blank, returns RESULT_OK with that ID and closes without building its UI. Otherwise it
 * lists the cities from ForecastProvider. A city found by network location or typed by hand goes
 * through insertGpsCity, which skips duplicates, inserts a row, rebuilds the list and adds a
 * weather entry in the background. Row delete buttons remove the city and reload the weather list.
 */
package yong.desk.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.weather.entity.CityEntity;
import com.weather.entity.WeatherEntity;
import com.weather.utils.WeatherData;
import com.weather.utils.YongUtil;

import yong.desk.weather.widget.WeatherWidget4x1;
import yong.desk.weather.widget.WeatherWidget4x2;
import yong.weather.pro.R;

@SuppressLint({ "UseValueOf", "HandlerLeak" })
public class SetCityActivity extends Activity implements View.OnClickListener {

	public static final int ADDCITY_DLG = 0;

	private ImageView backImageView;
	private ImageView gpsImageView;
	private TextView gpsCityText;
	private EditText addCityText;
	ListView cityListView;

	// Columns copied, in order, into the row's name and ID text views; the delete button reads the
	// ID view back.
	private String[] listViewItemContent = { "city_name", "_id" };

	private mySimpleCursorAdapter mListViewAdapter;

	boolean isGpsOpen = false;  
	
	//当前Activity所属AppWidget的ID
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_set_city);
		
		// 如果已设置，则直接动态响应切换城市
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			//获取AppWidget的ID
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,	AppWidgetManager.INVALID_APPWIDGET_ID);

			if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				String curCityName = WeatherData.getInstance(this).queryCurCityName();
				// A null name falls through to the normal UI. An empty name skips the widget
				// refresh but still returns OK and finishes.
				if (curCityName != null) {
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
					if(curCityName.trim().length()>0){
						
						Log.i("widget", "======update  weather=======");
						WeatherWidget4x2.updateAppWidget(this, appWidgetManager);
						WeatherWidget4x1.updateAppWidget(this, appWidgetManager);
					}
					
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		            setResult(RESULT_OK, resultValue);
		            finish();
		            return;
				}
			}
		}

		// 对view初始化
		initUIView();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.gpsImageView:
			new Thread(new GPSLocationThread()).start(); // 线程处理自动获取GPS
			break;
		case R.id.manual_add_city_ok:
		{
			String cityName = addCityText.getText().toString().trim();
			// The trimmed name must have at least 3 characters; for example "NY" is ignored
			// silently and the keyboard stays up.
			if (cityName != null && cityName.length()>2) {
				
					insertGpsCity(cityName,null,null);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow(addCityText.getWindowToken(), 0);     //强制隐藏键盘
			}
		}
			break;
		case R.id.btnOK:
			// Widget refresh and finish run on a separate thread started here.
			GoToMainActivity thread = new GoToMainActivity();
			thread.start();
			break;
		case R.id.act_set_city_back:// 返回键
			finish();
			break;
		case R.id.help:{
			Intent helpIntent = new Intent(SetCityActivity.this, HelpActivity.class);
			startActivity(helpIntent);
		}
		break;
		}
	}

	// 更新widget并结束当前Activity

	private class GoToMainActivity extends Thread {
		public GoToMainActivity() {

		}

		// 重写方法
		public void run() {
			// 如果Activity有AppWidgetId，则通知相应的
			if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				
	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SetCityActivity.this);
	            
				Log.i("widget", "==========update  weather========");
				WeatherWidget4x2.updateAppWidget(SetCityActivity.this, appWidgetManager);
	        	WeatherWidget4x1.updateAppWidget(SetCityActivity.this, appWidgetManager);
	        	
            	Intent resultValue = new Intent();
            	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            	setResult(RESULT_OK, resultValue);
			}
			SetCityActivity.this.finish();
			return;
		}
	}

	private void initUIView() {

		backImageView = (ImageView) findViewById(R.id.act_set_city_back);
		backImageView.setOnClickListener(SetCityActivity.this);// 设置back监听事件

		ImageView helpImage = (ImageView) findViewById(R.id.help);
		helpImage.setOnClickListener(SetCityActivity.this);// 设置监听事件

		gpsCityText = (TextView) findViewById(R.id.gpsCityInfo);
		gpsImageView = (ImageView) findViewById(R.id.gpsImageView);
		gpsImageView.setOnClickListener(SetCityActivity.this); // 设置gps监听事件

		addCityText = (EditText) findViewById(R.id.manual_editText);
		Button addCityBtn = (Button) findViewById(R.id.manual_add_city_ok);
		addCityBtn.setOnClickListener(SetCityActivity.this);// 设置add监听事件

		Button btn_OK = (Button) findViewById(R.id.btnOK);
		btn_OK.setOnClickListener(SetCityActivity.this);
		
		cityListView = (ListView) findViewById(R.id.act_set_city_listview);
		ContentResolver res = getContentResolver();
		// The cursor covers the whole city table with all columns; the adapter keeps it for the
		// life of the list.
		mListViewAdapter = new mySimpleCursorAdapter(this,R.layout.act_set_city_listview_row, res.query(ForecastProvider.CITYNAME_CONTENT_URI, null, null,
			null, null), listViewItemContent, new int[] {R.id.listitem_city_name, R.id.listitem_city_id});

		cityListView.setAdapter(mListViewAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(SetCityActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SetCityActivity.this);
	}

	// GPS定位的handler，主要是显示数据
	public Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 means locating, 1 means found (name and coordinates in the bundle),
			// 2 means the lookup failed, 3 means network location is disabled.
			switch (msg.what) {
			case 0:
				gpsCityText.setText(R.string.gpsing);
				break;
			case 1: {					
				String cityName = msg.getData().getString("cityname");
				String cityLat = msg.getData().getString("latitude");
				String cityLon = msg.getData().getString("longitude");
				gpsCityText.setText(cityName);
				gpsImageView.setBackgroundResource(R.drawable.toggle_button_selected);
				
				// Insertion happens here on the handler's thread, because insertGpsCity replaces
				// the list view's adapter.
				insertGpsCity(cityName,cityLat,cityLon);
			}
				break;
			case 2:
				gpsCityText.setText(R.string.gps_failure);
				gpsImageView.setBackgroundResource(R.drawable.toggle_button_normal);// 或者gps没打开，直接将gps设置为关
				Toast.makeText(SetCityActivity.this,R.string.gps_failure_tips, Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(SetCityActivity.this, R.string.open_gps_tips,Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	class GPSLocationThread implements Runnable {
		@SuppressLint("HandlerLeak")
		public void run() {
			// 测试网络定位是否打开
			if (((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				gpsHandler.sendEmptyMessage(0);

				CityEntity cityEntity = YongUtil.getCityLocation(SetCityActivity.this);
				// The location counts as found only if both the entity and its name are non-null;
				// otherwise code 2 is sent.
				if (cityEntity != null && cityEntity.getCityName()!=null) {
					Message msg = new Message();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putString("cityname", cityEntity.getCityName());
					data.putString("latitude", cityEntity.getCityLatitude());
					data.putString("longitude", cityEntity.getCityLongitude());
					msg.setData(data);
					gpsHandler.sendMessage(msg);
				} else {
					gpsHandler.sendEmptyMessage(2);// 或者gps没打开，直接将gps设置为关
				}
			} else {
				gpsHandler.sendEmptyMessage(3);
				// Opens the system location settings after the toast message is queued.
				Intent intent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
			}
		}
	}
	
	class AddWeatherCityThread implements Runnable
	{
		String mCityLat;
		String mCityLon;
		String mCityName;
		
		public AddWeatherCityThread(String cityName, String cityLat, String cityLon){
			mCityLat = cityLat;
			mCityLon = cityLon;
			mCityName = cityName;
		}
		
		/**
		 * Typed cities arrive with null latitude and longitude. The entry is added to WeatherData
		 * using the application context, so it does not hold onto this activity.
		 */
		public void run()
        {
			WeatherEntity wEntity= new WeatherEntity();
			wEntity.setCityName(mCityName);
			wEntity.setLocLat(mCityLat);
			wEntity.setLocLon(mCityLon);
			
			WeatherData tempData = WeatherData.getInstance(SetCityActivity.this.getApplicationContext());
			tempData.addWidgetEntityToList(wEntity);
        }
	}
	
	// 插入gps同步过来的城市
	private void insertGpsCity(String cityName,String cityLat,String cityLon) {
		if (cityName != null) {
			ContentResolver res = getContentResolver();
			//重复城市验证
			Cursor cityCursor = res.query(ForecastProvider.CITYNAME_CONTENT_URI, null, null, null, null);
			// The duplicate check is an exact, case-sensitive match of the name against column 1
			// of each existing row.
			if(cityCursor!= null && cityCursor.getCount()>0){
				cityCursor.moveToFirst();
				while(cityCursor.isAfterLast()==false){
					if(cityName.equals(cityCursor.getString(1)))
					{
						// The cursor is closed before the early return, since the close below is
						// skipped.
						cityCursor.close();
						return;
					}
					cityCursor.moveToNext();
				}
			}
			if(cityCursor != null){
				cityCursor.close();
			}
			//重复城市验证完成
			ContentValues values = new ContentValues();
			values.put("city_name", cityName);
			values.put("city_lat", cityLat);
			values.put("city_lon", cityLon);
			res.insert(ForecastProvider.CITYNAME_CONTENT_URI, values);
			// A new adapter with a fresh query replaces the old one, so the new row shows up.
			mListViewAdapter = new mySimpleCursorAdapter(this,R.layout.act_set_city_listview_row, res.query(ForecastProvider.CITYNAME_CONTENT_URI, null,null, null, null), listViewItemContent,new int[] { R.id.listitem_city_name, R.id.listitem_city_id });
			cityListView.setAdapter(mListViewAdapter);
			new Thread(new AddWeatherCityThread(cityName,cityLat,cityLon)).start(); // 线程处理将城市添加到天气数据列表中
		}
	}

	// 删除城市
	private void delCity(long index) {
		Uri uri = ContentUris.withAppendedId(ForecastProvider.CITYNAME_CONTENT_URI, index);
		ContentResolver res = getContentResolver();
		res.delete(uri, null, null);
		// The current index is reset to 0 whichever city is deleted. WeatherData is then reloaded
		// so its list follows the table.
		GAPP.setsCurrentCityIndex(0);
		WeatherData.getInstance(this).reLoadWeatherEntityList();
	}

	//===============================ListView的Item===========================================//

	// 自定义数据源
	class mySimpleCursorAdapter extends SimpleCursorAdapter {

		public mySimpleCursorAdapter(Context context, int layout, Cursor c,String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		@Override
		public void bindView(final View view, Context context,final Cursor cursor) {
			ImageButton delBtn = (ImageButton) view.findViewById(R.id.listitem_link_city_del);
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String cityId = ((TextView) view.findViewById(R.id.listitem_city_id)).getText().toString();
					// An empty ID text means the row has no ID, so a toast is shown instead of
					// deleting.
					if ("".equals(cityId)) {
						Toast.makeText(SetCityActivity.this, R.string.delete_city_tips,Toast.LENGTH_LONG).show();
					} 
					else {
						// The ID text is parsed to a long for the row URI; requery refreshes this
						// adapter's cursor so the row disappears.
						delCity(new Long(cityId)); // 由cityID删除对应的城市		
						cursor.requery();
					}
				}
			});
			// The listener reads the ID view when clicked, after super.bindView has filled it, so
			// it gets this row's ID.
			super.bindView(view, context, cursor);
		}	
	}

}
