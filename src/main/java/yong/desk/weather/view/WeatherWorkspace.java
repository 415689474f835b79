/*
 * Shows one weather page per saved city in a row inside a horizontally scrolling ViewGroup, and
 * lets the user swipe between the pages. loadCityView builds the pages from the WeatherData city
 * list. onMeasure and onLayout size each page to the viewport and place the pages side by side.
 * The touch handlers and snapToScreen then drive a Scroller to a page boundary. The page index
 * always equals the city index and is mirrored in GAPP's current city index, which snapToScreen
 * writes and onMeasure reads back. Refreshes run on plain threads that call WeatherData and then
 * post the city index to two Handlers, which rewrite that city's page on the thread that built
 * this view.
 */
package yong.desk.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.weather.entity.WeatherEntity;
import com.weather.utils.ForecastUtil;
import com.weather.utils.JsonKeyStatic;
import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

import java.util.Calendar;

import yong.desk.weather.GAPP;
import yong.desk.weather.service.UpdateDeskWidgetService;
import yong.weather.pro.R;

/**
 * 横向滑动的城市天气页面容器，每个城市一页
 */
@SuppressLint("HandlerLeak") 
public class WeatherWorkspace extends ViewGroup implements View.OnClickListener {
	private static final String TAG = "ScrollLayout";
	private Context mContext;
	private Scroller  mScroller; //利用Scroller实现滚动效果
	private VelocityTracker mVelocityTracker;//判断手指抬起时的滚屏速度 
	
	/**
	 * Index of the page on screen, kept equal to GAPP's current city index. snapToScreen updates
	 * both together, and onMeasure and loadCityView reload this value from GAPP.
	 */
	private int mCurScreen;
	/**
	 * Set by onInterceptTouchEvent. Once it is SCROLLING, later moves are taken from the child
	 * views and handled by onTouchEvent; up or cancel returns it to REST.
	 */
	private int mTouchState = TOUCH_STATE_REST; //初始时手指不在Layout上
	private static final int TOUCH_STATE_REST = 0; //手指没有触摸Workspace
	private static final int TOUCH_STATE_SCROLLING = 1; //手指触摸WorkSpace
	/**
	 * Fling speed in pixels per second, because onTouchEvent computes velocity over a 1000 ms
	 * unit. A release faster than this changes page even when the drag covered less than half a
	 * page.
	 */
	private static final int SNAP_VELOCITY = 600;//设置一个被认为是手指移动的阈值 
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent, so a drag taken over from a child
	 * continues from the x position recorded at the down event.
	 */
	private float mLastMotionX; //手指的坐标
	private int mTouchSlop; //手指的阈值
	
	private LayoutInflater mLayoutInflater;
	
	/**构造函数*/
	public WeatherWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initWorkspace();
	}

	/**构造函数*/
	public WeatherWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWorkspace();
	}
	
	/**初始化*/
	public void initWorkspace() {
		//初始化一个Scroller实例
		mContext = this.getContext();
		mScroller = new Scroller(mContext);
		//设置一个阈值，此阈值被认为是手指的一个移动动作，只有手指移动的距离大于该值才算一次屏幕滚动效果 
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		
		// Starts on the city last selected elsewhere in the app.
		mCurScreen = GAPP.getsCurrentCityIndex();
		
		//得到LayoutInflater
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//加载数据
		loadCityView();
	}
	
	
	/**加载CityView*/
	public void loadCityView() {
		// Rebuilds every page from scratch, so calling this after the city list changes drops the
		// old page views and any state they held.
		this.removeAllViews();
		
		// Each page fills the container. onMeasure later remeasures every child with this
		// container's own exact width and height.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		//生成一个WeatherData实例
		WeatherData tempData = WeatherData.getInstance(mContext);
		//获取城市列表
		int cityCount = tempData.getWidgetEntityListCount();
		View cityView = null;
		// Child i is added at index i, so page i always belongs to city i. The Handlers and
		// changeCityBg rely on this shared index to find both the page and the entity. A city with
		// no current temperature gets an unfilled page now and a background refresh that fills it
		// later through updateEndHandler. With no cities, a single blank page is added and no snap
		// is done.
		if (cityCount != 0) {//当城市列表有城市时
			for (int i = 0; i < cityCount; i++) {
				//判断温度是否为空，若为空，显示空白页面
				if (tempData.getWidgetEntity(i).getCurrentTemp() == null) {
					//获得cityView
					cityView = createEmptyCityView();
					//开启线程更新
					new Thread(new ManuallyUpdateWeatherThread(i)).start();
				} else {
					//获得cityView
					cityView = createCityView(tempData.getWidgetEntity(i));
				}
				
				//添加cityView到WeatherWorkspace布局中
				addView(cityView, i, layoutParams);
			}
			
			//获取当前城市索引
			mCurScreen = GAPP.getsCurrentCityIndex();
			
			//更新当前屏幕到指定的屏幕
			snapToScreen(mCurScreen);
		} else {//当城市列表无城市时
			//获得cityView
			cityView = createEmptyCityView();
			//添加cityView到WeatherWorkspace布局中
			addView(cityView, 0, layoutParams);
		}
	}
	
	/**生成一个CityView*/
	private View createCityView(WeatherEntity wEntity) {
		//生成View
		View cityView = mLayoutInflater.inflate(R.layout.layout_city_view, null);
		
		//查找控件并赋值
		findAndSetWeatherView(wEntity, cityView);
		return cityView;
	}
	
	/**生成一个空白CityView*/
	private View createEmptyCityView() {
		//生成View
		View cityView = mLayoutInflater.inflate(R.layout.layout_city_view, null);
		// The layout is inflated without filling any field, so the page shows the layout's default
		// content until findAndSetWeatherView runs on it.
		return cityView;
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places visible children left to right in one row, each at its measured width. Because
		// every page is measured at the viewport width, page i starts at i * width. GONE children
		// take no space and shift the later pages left.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i(TAG, "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		//mode == ExACTLY
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Only exact sizes are accepted, because each page is measured with the parent's own spec
		// and the scroll offset is derived from that width.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		//mode == ExACTLY
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each page gets the container's exact spec, so every page is exactly one viewport
			// wide and tall.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// 把指定的View带入ScrollLayout中
		mCurScreen = GAPP.getsCurrentCityIndex();
		Log.i(TAG, "moving to screen " + mCurScreen);
		// Jumps without animation to the stored city's page on every measure pass. For example,
		// index 2 on a 720 px wide view gives scrollX 1440.
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * Settles on whichever page covers more than half the viewport. With width 720, scrollX 400
	 * gives (400 + 360) / 720 = 1, and scrollX 300 gives 660 / 720 = 0.
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * Clamps the target to the existing pages: with 3 pages, 5 becomes 2 and -1 becomes 0. It
	 * animates only when the view is not already exactly on that page. A page change also records
	 * the new index in GAPP, starts an interval-checked refresh of that city, starts
	 * UpdateDeskWidgetService, and updates the title and background through WorkspaceProxy.
	 */
	public void snapToScreen(int whichScreen) {
		// 保证当前的mCurScreen在ChildCount范围内
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		
		//保证当前req的值不等于已经显示的图片
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// Duration is 2 ms per pixel of travel, so a full 720 px page takes 1440 ms.
			// computeScroll then steps the Scroller on each redraw.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
			
			//若mCurScreen改变,则设置更新
			if(whichScreen != mCurScreen){
				// The previous index is kept so changeCityBg can compare the old city's weather
				// code with the new one.
				int preScreenIndex = mCurScreen; //获取图片将要改变前的索引
				GAPP.setsCurrentCityIndex(whichScreen);
				mCurScreen = whichScreen;
				//开启线程更新
				Log.e("startAutoUpdate", "updateAuto");
				new Thread(new AutoUpdateWeatherThread()).start();
				mContext.startService(new Intent(mContext , UpdateDeskWidgetService.class));
				
				//刷新城市名
				if(WeatherData.getInstance(mContext).getWidgetEntityListCount() == 0){
					// With an empty city list there is no entity to read a name from, so the title
					// is cleared and the background is left as it is.
					WorkspaceProxy.getInstance().changeCityTitle("");
				}else{
					WorkspaceProxy.getInstance().changeCityTitle(WeatherData.getInstance(mContext).getWidgetEntity(mCurScreen).getCityName());
					//刷新图片
					changeCityBg(preScreenIndex);
				}
			}

		
		}
	}
	
	/**changeCityBg*/
	private void changeCityBg(int preScreen){
		//获取改变前的天气情况
		// A city without weather has no code; it counts as 0, as on the main screen's start.
		String preCode = WeatherData.getInstance(mContext).getWidgetEntity(preScreen).getWeatherCode_day0();
		// A missing code counts as 0, and a present code is parsed with Integer.valueOf, so it
		// must be numeric text.
		int preImg = preCode == null ? 0 : Integer.valueOf(preCode);
		 //获取改变后的天气情况
		String curCode = WeatherData.getInstance(mContext).getWidgetEntity(mCurScreen).getWeatherCode_day0();
		int curImg = curCode == null ? 0 : Integer.valueOf(curCode);
		//判断前后发生变化
		if(preImg != curImg){
			//条用方法更新背景
			int bgResID = ForecastUtil.getCurWeatherBg(curImg);//获取背景资源文件的id
			// The background is only replaced when the two codes differ, so two cities with the
			// same code keep the current background.
			WorkspaceProxy.getInstance().changeBg(bgResID);
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}
	
	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while an animation started by snapToScreen is still
		// running. Each frame moves to the interpolated x and requests another redraw until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	

	/**
	 * 根据手指的滚动来利用Scroller计算出滚动的值，我们在将这个值给scrollTo函数
	 * 使得我们手指在拖动的过程中被拖动的View跟着移动，这样给用户的感觉是用户拉着这个View在移动 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// One tracker is kept per gesture. It is created lazily on the first event and recycled on
		// up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		//获取事件
		final int action = event.getAction();
		final float x = event.getX();
		
		switch (action) {
		//当手指按下时判断Scroller的状态，若正在动画则停止，并记录位置 
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "event down!");
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
			
		case MotionEvent.ACTION_MOVE:
			//获取移动的距离，在用scrollBy来使这个View移动时，我们在onTouchEvent中传过来一个x变量, 而mLastMotionX就是在这里保存的 
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
			
		//当手指松开时，根据mScroller的值判断应该将这个View移到那里，并且更新mLastMotionX 
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "event : up");
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			Log.i(TAG, "velocityX:" + velocityX);

			// Positive velocity means the finger moved right, which shows the previous page; an
			// 800 px/s fling from page 2 goes to page 1. Below 600 px/s in either direction, or at
			// the first or last page, the page nearest by position is chosen.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// Fling enough to move left
				Log.i(TAG, "snap left");
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				// Fling enough to move right
				Log.i(TAG, "snap right");
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;

			break;
			
		case MotionEvent.ACTION_CANCEL:
			// a cancelled drag settles on the nearest page
			snapToDestination();
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}
	
	/** 当手指触摸屏幕不动而在滚动时，这时就不应该让ScrollLayout的子元素响应事件，
	 * 在MTouchSlop这个阈值比较小 而且手指按在屏幕上面有一定的几率发生移动 */
	/** MTouchSlop is the maximum distance a touch can be from the starting touch
	 * to be considered a tap */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i(TAG, "onInterceptTouchEvent-slop:" + mTouchSlop);

		final int action = ev.getAction();
		
		//若为move并且已处于滚动状态，则拦截事件
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();

		switch (action) {
			case MotionEvent.ACTION_DOWN :
				mLastMotionX = x;
				// A touch that lands while a snap animation is still running is intercepted at
				// once, so the user catches the moving pages instead of tapping a child.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
				
			case MotionEvent.ACTION_MOVE :
				final int xDiff = (int) Math.abs(mLastMotionX - x);
				// Only horizontal distance counts, so a mainly vertical drag stays with the child
				// views.
				if (xDiff > mTouchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
				break;
				
			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP :
				mTouchState = TOUCH_STATE_REST;
				break;
		}

		// Returning true hands the rest of the gesture to onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	/**
	 * A Handler made without a Looper binds to the Looper of the constructing thread, so this runs
	 * on the thread that built the view. msg.what carries the city index, which is also the page
	 * index, and that page's time line is set to the syncing text.
	 */
	public Handler updateStartHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			//获取view
			View cityView = getChildAt(msg.what);
			TextView lastUpdateTime = (TextView)cityView.findViewById(R.id.cityview_public_time);
			lastUpdateTime.setText(R.string.synchronization);
			super.handleMessage(msg);
		};
	};

	
	
	public Handler updateEndHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			// The refresh counts as failed when the entity still has no current temperature. The
			// page then shows the failure text and a long toast appears.
			if(WeatherData.getInstance(mContext).getWidgetEntity(msg.what).getCurrentTemp() == null){
				View cityView = getChildAt(msg.what);
				TextView lastUpdateTime = (TextView)cityView.findViewById(R.id.cityview_public_time);
				
				//同步失败提示
				lastUpdateTime.setText(R.string.network_connection_fails);
				Toast.makeText(mContext, R.string.network_connection_fails_tips, Toast.LENGTH_LONG).show();
			}
			else{
				//重新get一个entity
				WeatherEntity weatherEntity = WeatherData.getInstance(mContext).getWidgetEntity(msg.what);
				//通过entity获取view并查找
				View cityView = getChildAt(msg.what);
				
				//查找并设置控件
				findAndSetWeatherView(weatherEntity, cityView);
				
				//更新背景
				String curCode = WeatherData.getInstance(mContext).getWidgetEntity(GAPP.getsCurrentCityIndex()).getWeatherCode_day0();
				// The refreshed city may be off screen, so the background is recomputed for the
				// city currently selected in GAPP. A missing code counts as 0.
				int curImg = curCode == null ? 0 : Integer.valueOf(curCode);
				int bgResID = ForecastUtil.getCurWeatherBg(curImg);
				WorkspaceProxy.getInstance().changeBg(bgResID);
				
				
				// The weather notification is only shown again when the user's preference for it
				// is on.
				boolean isHaveNotity = new PreferenceService(mContext).getIsHaveNotityWeather();
				if(isHaveNotity){
					WeatherData.getInstance(mContext).showTheNotify();
				}
				super.handleMessage(msg);
			}

		};
		
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cityview_index_life:
			break;
		}
	}
	
	/**查找并设置控件*/
	public void findAndSetWeatherView(WeatherEntity wEntity, View weatherView){
		
		//更新时间，其格式如下（同步时间:20:20）
		TextView lastUpdateTime = (TextView)weatherView.findViewById(R.id.cityview_public_time);
		// Fills every field of one page from the entity. The entity is expected to have date0
		// through date4 set, and date1 through date4 need hourly data, because all of these are
		// dereferenced here.
		lastUpdateTime.setText(mContext.getResources().getString(R.string.update_time) + " " + wEntity.getObservation_time());
		
		//日出
		TextView sunrise = (TextView)weatherView.findViewById(R.id.sunrise);
		sunrise.setText(mContext.getResources().getString(R.string.sunrise) + " " + wEntity.getDate0().getSunrise());//日出：xx:xx:xx
		
		//日落
		TextView sunset = (TextView)weatherView.findViewById(R.id.sunset);
		sunset.setText(mContext.getResources().getString(R.string.sunset) + " " + wEntity.getDate0().getSunset());//日落：xx:xx:xx
		
		//当前温度
		TextView curTemp = (TextView)weatherView.findViewById(R.id.cityview_temp);
		curTemp.setText(wEntity.getCurrentTemp() + "°");
		
		//当前天气图标
		ImageView curWeatherIcons = (ImageView)weatherView.findViewById(R.id.cityview_weather_icon);
		// Day 0 passes JsonKeyStatic.DAY0 to ForecastUtil, while the four forecast rows below pass
		// DAY_NOT_FIRST.
		int weather_icon = ForecastUtil.getWeatherBitMapResource(wEntity.getWeatherCode_day0(), JsonKeyStatic.DAY0);//获取对应天气Id的图片资源id
		curWeatherIcons.setImageResource(weather_icon);
		
		//云层覆盖
		TextView cloudCover = (TextView)weatherView.findViewById(R.id.cityview_cloud_cover);
		cloudCover.setText(mContext.getString(R.string.cloud_cover) + " " + wEntity.getCloudCover() + "%");
		
		//湿度
		TextView humidity = (TextView)weatherView.findViewById(R.id.cityview_humidity);
		humidity.setText(mContext.getString(R.string.humidity) + " " + wEntity.getHumidity() + "%");
		
		//可见度
		TextView visibility = (TextView)weatherView.findViewById(R.id.cityview_visibility);
		visibility.setText(mContext.getString(R.string.visibility) + " " + wEntity.getVisibility() + "km");
		
		//气压
		TextView pressure = (TextView)weatherView.findViewById(R.id.cityview_pressure);
		pressure.setText(mContext.getString(R.string.pressure) + " " + wEntity.getPressure() + "mb");
		
		//生活指数
		weatherView.findViewById(R.id.cityview_index_life).setOnClickListener(this);

		//降雨量
		TextView precipMM = (TextView)weatherView.findViewById(R.id.cityview_precipMM);
		precipMM.setText(mContext.getString(R.string.precipMM) + " " + wEntity.getPrecipMM() + "mm");
		
		//生活指数
		weatherView.findViewById(R.id.cityview_index_life).setOnClickListener(this);
		
		//今日的天气描述
		TextView weatherDesc = (TextView)weatherView.findViewById(R.id.cityview_des);
		weatherDesc.setText(wEntity.getWeatherDesc_day0());
		
		//温度范围
		TextView tempRange = (TextView)weatherView.findViewById(R.id.cityview_temp_range);
		tempRange.setText(wEntity.getTempRange_day0());
		
		//风描述
		TextView windInfo = (TextView)weatherView.findViewById(R.id.cityview_wind);
		windInfo.setText(wEntity.getWindDes_day0());
		
		//获取周的索引
		int weekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		
		//获取日期
		TextView updateTimeText = (TextView)weatherView.findViewById(R.id.cityview_date);
		// The weekday comes from the device clock. Calendar.DAY_OF_WEEK runs from 1 for Sunday to
		// 7 for Saturday, so subtracting 1 gives 0 to 6; Saturday becomes 6.
		updateTimeText.setText(wEntity.getDate0().getDate() + " (" + ForecastUtil.getWeekStringByIndex(weekIndex) + ")");//5月31日(周六)
		
		
		LinearLayout forecastLayout_day1 = (LinearLayout)weatherView.findViewById(R.id.weather_layout_1);
		
		//下一天，周索引需要对7取余
		TextView weekTextView_1 = (TextView)forecastLayout_day1.findViewById(R.id.forecast_item_week);
		// Wraps past Saturday: 6 + 1 = 7, and 7 % 7 = 0 gives Sunday. Likewise, day 4 from Friday
		// is (5 + 4) % 7 = 2.
		weekTextView_1.setText(ForecastUtil.getWeekStringByIndex((weekIndex+1)%7));
		
		//day1的天气图标与文字描述
		ImageView weatherIconView_1 = (ImageView)forecastLayout_day1.findViewById(R.id.forecast_icon);
		weather_icon = ForecastUtil.getWeatherBitMapResource(wEntity.getDate1().getHourly().getWeatherCode(), JsonKeyStatic.DAY_NOT_FIRST);//day_other则是指下一周几天的天气参数
		weatherIconView_1.setImageResource(weather_icon);
		
		//day1的温度范围
		TextView tempRangeView_1 = (TextView)forecastLayout_day1.findViewById(R.id.forecast_item_temp_range);
		tempRangeView_1.setText(wEntity.getTempRange_day1());

		
		LinearLayout forecastLayout_day2 = (LinearLayout)weatherView.findViewById(R.id.weather_layout_2);
		
		//下二天
		TextView weekTextView_2 = (TextView)forecastLayout_day2.findViewById(R.id.forecast_item_week);
		weekTextView_2.setText(ForecastUtil.getWeekStringByIndex((weekIndex+2)%7));
		
		//day2的天气图标与文字描述
		ImageView weatherIconView_2 = (ImageView)forecastLayout_day2.findViewById(R.id.forecast_icon);
		weather_icon = ForecastUtil.getWeatherBitMapResource(wEntity.getDate2().getHourly().getWeatherCode(), JsonKeyStatic.DAY_NOT_FIRST);//day_other则是指下一周几天的天气参数
		weatherIconView_2.setImageResource(weather_icon);
		
		//day2的温度范围
		TextView tempRangeView_2 = (TextView)forecastLayout_day2.findViewById(R.id.forecast_item_temp_range);
		tempRangeView_2.setText(wEntity.getTempRange_day2());

		
		LinearLayout forecastLayout_day3 = (LinearLayout)weatherView.findViewById(R.id.weather_layout_3);
		
		//下三天
		TextView weekTextView_3 = (TextView)forecastLayout_day3.findViewById(R.id.forecast_item_week);
		weekTextView_3.setText(ForecastUtil.getWeekStringByIndex((weekIndex+3)%7));
		
		//day3的天气图标与文字描述
		ImageView weatherIconView_3 = (ImageView)forecastLayout_day3.findViewById(R.id.forecast_icon);
		weather_icon = ForecastUtil.getWeatherBitMapResource(wEntity.getDate3().getHourly().getWeatherCode(), JsonKeyStatic.DAY_NOT_FIRST);//day_other则是指下一周几天的天气参数
		weatherIconView_3.setImageResource(weather_icon);
		
		//day3的温度范围
		TextView tempRangeView_3 = (TextView)forecastLayout_day3.findViewById(R.id.forecast_item_temp_range);
		tempRangeView_3.setText(wEntity.getTempRange_day3());

		
		LinearLayout forecastLayout_day4 = (LinearLayout)weatherView.findViewById(R.id.weather_layout_4);
		
		//下四天
		TextView weekTextView_4 = (TextView)forecastLayout_day4.findViewById(R.id.forecast_item_week);
		weekTextView_4.setText(ForecastUtil.getWeekStringByIndex((weekIndex+4)%7));
		
		//day4的天气图标与文字描述
		ImageView weatherIconView_4 = (ImageView)forecastLayout_day4.findViewById(R.id.forecast_icon);
		weather_icon = ForecastUtil.getWeatherBitMapResource(wEntity.getDate4().getHourly().getWeatherCode(), JsonKeyStatic.DAY_NOT_FIRST);//day_other则是指下一周几天的天气参数
		weatherIconView_4.setImageResource(weather_icon);
		
		//day4的温度范围
		TextView tempRangeView_4 = (TextView)forecastLayout_day4.findViewById(R.id.forecast_item_temp_range);
		tempRangeView_4.setText(wEntity.getTempRange_day4());
	}
	
	/**更新线程*/
	class ManuallyUpdateWeatherThread implements Runnable{
		/**
		 * Index of the city, and of its page, that this task refreshes.
		 */
		int cityIndex = 0;
		
		public ManuallyUpdateWeatherThread(int index){
			super();
			this.cityIndex = index;
		}
		
		@Override
		public void run() {
			// Posts the start and end messages around a blocking WeatherData update. The page
			// first shows the syncing text and then the result, with both changes made on the
			// Handler's thread.
			updateStartHandler.sendEmptyMessage(cityIndex);
			WeatherData.getInstance(getContext()).updateWidgetEntity(cityIndex);
			updateEndHandler.sendEmptyMessage(cityIndex);
		}
	}
	
	/**自动更新线程*/
	class AutoUpdateWeatherThread implements Runnable{
		
		@Override
		public void run() {
			//仅当城市列表不为空时才更新
			if(WeatherData.getInstance(mContext).getWidgetEntityListCount() > 0){
				//判断更新间隔时间,并将小时转化为毫秒值
				long currentTimeMillis = System.currentTimeMillis();
				// The interval preference is in hours; for example, 3 gives 3 * 60 * 60 * 1000 =
				// 10,800,000 ms.
				long updateInterval = new PreferenceService(mContext).getUpdateInterval() * 60 * 60 * 1000;
				// Staleness is measured for mCurScreen, but the refresh targets GAPP's index.
				// snapToScreen sets both to the same value before it starts this task.
				if((currentTimeMillis - WeatherData.getInstance(mContext).getWidgetEntity(mCurScreen).getLastUpdateTime()) > updateInterval){//当时间差大于自动更新间隔时间开始更新，否则不更新
					int index = GAPP.getsCurrentCityIndex();
					//开始更新
					updateStartHandler.sendEmptyMessage(index);
					WeatherData.getInstance(getContext()).updateWidgetEntity(index);
					updateEndHandler.sendEmptyMessage(index);
				}
			}
		}
	}
}
