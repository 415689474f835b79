/*
 * Holds the main screen's title view and root layout, so city pages can change the title and
 * background. The setters must run before changeCityTitle or changeBg, which dereference the
 * stored views.
 */
package yong.desk.weather.view;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 让城市页面改变主界面的标题和背景
 */
public class WorkspaceProxy {
	private static WorkspaceProxy sInstance;
	private FrameLayout mRootLayout;
	private TextView mNameView;

	/**
	 * This lazy singleton is not synchronized, so it should be used from the main thread.
	 */
	public static WorkspaceProxy getInstance() {
		if (sInstance == null) {
			sInstance = new WorkspaceProxy();
		}
		return sInstance;
	}

	public void setRootLayout(FrameLayout rootLayout) {
		mRootLayout = rootLayout;
	}

	public void setNameView(TextView nameView) {
		mNameView = nameView;
	}

	/**
	 * This call throws a NullPointerException if setNameView has not been called yet.
	 */
	public void changeCityTitle(String cityName) {
		mNameView.setText(cityName);
	}

	public void changeBg(int resId) {
		mRootLayout.setBackgroundResource(resId);
	}
}
