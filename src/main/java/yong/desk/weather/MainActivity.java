/*
 * Main weather screen. onCreate wires the title-bar buttons and hands the root layout and name
 * view to WorkspaceProxy. It then sets the title and background from the current city's stored
 * day-0 weather code, opens SetCityActivity when no current city name is stored, refreshes the
 * notification if that option is on, and starts loading an interstitial ad. Back shows a rating
 * prompt until the user has accepted it once. After that, Back shows the interstitial if it is
 * loaded, otherwise it finishes. Closing the ad finishes the activity through onDismissScreen.
 */
package yong.desk.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.weather.utils.AdUtil;
import com.weather.utils.ForecastUtil;
import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

import yong.desk.weather.view.WeatherWorkspace;
import yong.desk.weather.view.WorkspaceProxy;
import yong.weather.pro.R;

public class MainActivity  extends Activity implements View.OnClickListener, AdListener{
	private WeatherWorkspace mWeatherWorkspace;
	/**
	 * Preferences file and key that record whether the user pressed OK in the rating dialog; once
	 * true, Back skips the dialog.
	 */
	public static final String PREFERENCE_WEATHER_BASE_INFO = "Yong_Weather_INFOS";
	public static final String PREFERENCE_KEY_RATE = "Weather.rate";
	private ImageView cityManager, updateCurCityWeather;
	private TextView cityNameView;
	private FrameLayout rootLayout;
	private ImageView shareImageView, menuImageView;
	/**
	 * Shown on exit; its dismissal finishes the activity through onDismissScreen rather than
	 * directly.
	 */
	private InterstitialAd googleInterstitialAd;//google广告定义
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.layout_weather_main);
	               
	        //界面左上角地理位置选择，右上的动画按钮
	        rootLayout = (FrameLayout)findViewById(R.id.frameLayout_main);	       
	        cityManager = (ImageView)findViewById(R.id.title_city_manager);
	        cityManager.setOnClickListener(this);
	        cityNameView = (TextView)rootLayout.findViewById(R.id.title_city_name);
	        cityNameView.setOnClickListener(this);
	        updateCurCityWeather = (ImageView) findViewById(R.id.title_update);
	        updateCurCityWeather.setOnClickListener(this);
	        shareImageView = (ImageView)findViewById(R.id.title_share);
	        shareImageView.setOnClickListener(this);
	        menuImageView = (ImageView)findViewById(R.id.title_menu);
	        menuImageView.setOnClickListener(this);
	        
	        // WorkspaceProxy needs both views before the changeCityTitle calls below can update
	        // the title.
	        WorkspaceProxy.getInstance().setRootLayout(rootLayout);
	        WorkspaceProxy.getInstance().setNameView(cityNameView);
	        mWeatherWorkspace = (WeatherWorkspace)findViewById(R.id.workspace_weather_info);
	        // With no cities, the title is blank and a fixed background is used.
	        if(WeatherData.getInstance(this).getWidgetEntityListCount() == 0){
	        	WorkspaceProxy.getInstance().changeCityTitle("");//设置标题
	        	rootLayout.setBackgroundResource(R.drawable.bg_rain_night);
	        }
	        else{
	        	//保护代码：当前城市索引越界时重置为第一个城市
	        	if(WeatherData.getInstance(this).getWidgetEntityListCount() <= GAPP.getsCurrentCityIndex()){
	        		GAPP.setsCurrentCityIndex(0);
	        	}
	        	
				WorkspaceProxy.getInstance().changeCityTitle(WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getCityName());//设置标题
				//根据最后更新的天气状况设置背景
				String code = WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getWeatherCode_day0();
				int curImg = 0;
				// A missing code maps to 0, which is passed to getCurWeatherBg to choose the
				// background.
				if(code!=null){
					curImg = Integer.valueOf(code);
				}
				int bgResID = ForecastUtil.getCurWeatherBg(curImg);
				rootLayout.setBackgroundResource(bgResID);
	        }

	      //如果没有定过地址信息，应弹出选择城市界面
	        String curCityName = WeatherData.getInstance(this).queryCurCityName();
	        // Both null and whitespace-only names count as "no city set" and open the picker.
	        if(curCityName == null || curCityName.trim().length()==0){	
	        	Intent intent = new Intent(this,SetCityActivity.class);
	    		startActivityForResult(intent, 0);//调用选择城市Activity
	        }	
	        
	      //如果在状态栏显示天气，则需要同步更新通知
			final PreferenceService mPrefService = new PreferenceService(this);
			boolean isHaveNotity = mPrefService.getIsHaveNotityWeather();
			if(isHaveNotity){
				WeatherData.getInstance(this).showTheNotify();
			}
			
			AdUtil.showAD(this);
			
			// Create the interstitial
		    googleInterstitialAd = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
		    googleInterstitialAd.setAdListener(this);
		 // Initiate a generic request to load it with an ad
		    googleInterstitialAd.loadAd(new AdRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the activity returns to the foreground, for example after
		// SetCityActivity adds or deletes cities, so the pages and the title reflect the current
		// list.
		mWeatherWorkspace.loadCityView();//显示选择城市
		
		if(WeatherData.getInstance(this).getWidgetEntityListCount() == 0){
        	WorkspaceProxy.getInstance().changeCityTitle("");//设置标题
        }
        else{
			WorkspaceProxy.getInstance().changeCityTitle(WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getCityName());//设置标题
        }
		
		MobclickAgent.onResume(MainActivity.this);		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MainActivity.this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 创建推荐评分dlg
	 */
	private void createFinishRateDlg() {
		// OK opens this app's store page and sets the rated flag but leaves the activity open.
		// Cancel follows the same exit path as Back once the user has rated.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=yong.weather.pro"); 
						Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
						MainActivity.this.startActivity(intent3);
						
						SharedPreferences mBaseSettings = MainActivity.this.getSharedPreferences(
								PREFERENCE_WEATHER_BASE_INFO, Context.MODE_PRIVATE);
						mBaseSettings.edit().putBoolean(PREFERENCE_KEY_RATE, true).commit();
					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						if(googleInterstitialAd.isReady()){
							googleInterstitialAd.show();
						}
						else{
							MainActivity.this.finish();	
						}
					}
				});
		builder.setTitle(R.string.rate_for_us);
		builder.setMessage(R.string.rate_tips);
		builder.create().show();
	}
	
	private boolean testHaveRate(){
		SharedPreferences mBaseSettings = getSharedPreferences(
				PREFERENCE_WEATHER_BASE_INFO, MODE_PRIVATE);
		return mBaseSettings.getBoolean(PREFERENCE_KEY_RATE, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count of 0 makes a held Back key trigger the dialog or the exit only
		// once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(testHaveRate() == false){
				createFinishRateDlg();
			}
			else{
				//如果显示谷歌广告
				if(googleInterstitialAd.isReady()){
					googleInterstitialAd.show();
				}
				else{
					MainActivity.this.finish();	
				}
			}
		}
		// Back is consumed here, so the default handler does not finish the activity under the dialog.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		// The city name and the city-manager icon both open SetCityActivity.
		switch(arg0.getId()){
			case R.id.title_city_name:
			{
            // 转到选择城市的界面
            	Intent intent = new Intent(this, SetCityActivity.class);
            	startActivity(intent);
			}
				break;
			case R.id.title_city_manager:{
				 // 转到选择城市的界面
            	Intent intent = new Intent(this, SetCityActivity.class);
            	startActivity(intent);
			}
				break;
			case R.id.title_menu:
			{
				Intent intent = new Intent(this, MainTopRightDialog.class);
            	startActivity(intent);
			}
				break;
			case R.id.title_update:
				//后台线程手动更新事件
				new Thread(new ManuallyUpdateWeatherThread()).start();
				break;
			case R.id.title_share:
			{//分享天气
				String weatherShare =  WeatherData.getInstance(this).formatCurWeatherToStirng();
				// A null share string is treated as "no city set", and a toast is shown instead of
				// the share sheet.
				if(weatherShare == null){
					Toast.makeText(this, R.string.not_set_city_tips, Toast.LENGTH_LONG).show();
				}
				else{
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");//纯文本  
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_weather));
					intent.putExtra(Intent.EXTRA_TEXT, weatherShare);
					// The chooser is titled with this activity's title.
					startActivity(Intent.createChooser(intent, getTitle()));
				}
			}
				break;
		}
	}
	
	/**
	 * 后台线程手动更新当前城市的天气
	 */
	class ManuallyUpdateWeatherThread implements Runnable
	{
		public void run()
        {	
			// Does nothing when there are no cities. Otherwise it posts a start message whose what
			// field is the city index, runs the update synchronously on this thread, then posts an
			// end message with the same index.
			if(WeatherData.getInstance(MainActivity.this).getWidgetEntityListCount() != 0){
				int index = GAPP.getsCurrentCityIndex();
				
	        	mWeatherWorkspace.updateStartHandler.sendEmptyMessage(index);
	        	WeatherData.getInstance(MainActivity.this).updateWidgetEntity(index);
	        	mWeatherWorkspace.updateEndHandler.sendEmptyMessage(index);
			}
        }
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		// Completes the exit that Back or Cancel began by showing the interstitial.
		MainActivity.this.finish();	
	}

	/**
	 * The remaining ad callbacks are left empty; only dismissal changes behaviour.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		
	}
}
