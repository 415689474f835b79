/*
 * A small stand-in for the wheel-picker library's WheelView, written for this app.
 * It draws the visible items as rows with the current one in the middle, and a vertical
 * drag moves one item per full row height. No fling, animation or listeners.
 */
package cn.voilet.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

	private ArrayWheelAdapter<?> mAdapter;
	private boolean mCyclic;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private Paint mTextPaint;
	private Paint mCurrentPaint;
	private Paint mBandPaint;
	private int mRowHeight;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics());
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xFF888888);
		// current item: bold and darker, on a light band
		mCurrentPaint = new Paint(mTextPaint);
		mCurrentPaint.setColor(0xFF111111);
		mCurrentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mBandPaint = new Paint();
		mBandPaint.setColor(0xFFE0E0E0);
		// a row is the text size plus half of it as spacing
		mRowHeight = (int) (textSize * 1.5f);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/** Ignored when there is no adapter or index is outside the items. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		mCurrentItem = index;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minWidth = Math.max(getSuggestedMinimumWidth(), mRowHeight * 3);
		setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec),
				resolveSize(mVisibleItems * mRowHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int middle = mVisibleItems / 2;
		canvas.drawRect(0, middle * mRowHeight, getWidth(), (middle + 1) * mRowHeight, mBandPaint);
		float x = getWidth() / 2f;
		// offset from a row's top to the baseline that centres the text in the row
		float baseline = (mRowHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
		for (int row = 0; row < mVisibleItems; row++) {
			int index = indexAt(mCurrentItem + row - middle);
			String text = index < 0 ? null : mAdapter.getItem(index);
			if (text != null) {
				Paint paint = row == middle ? mCurrentPaint : mTextPaint;
				canvas.drawText(text, x, row * mRowHeight + baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// finger moving up (y falling) advances, moving down goes back
			while (mLastY - event.getY() >= mRowHeight) {
				step(1);
				mLastY -= mRowHeight;
			}
			while (event.getY() - mLastY >= mRowHeight) {
				step(-1);
				mLastY += mRowHeight;
			}
		}
		return true;
	}

	/** Moves the current item by delta; stops at the ends unless cyclic. */
	private void step(int delta) {
		int index = indexAt(mCurrentItem + delta);
		if (index >= 0) {
			mCurrentItem = index;
			invalidate();
		}
	}

	/** Wraps index when cyclic; -1 when there is no such item. */
	private int indexAt(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (mCyclic && count > 0) {
			return ((index % count) + count) % count;
		}
		return index < 0 || index >= count ? -1 : index;
	}
}
