/*
 * A small stand-in for the wheel-picker library's ArrayWheelAdapter, written for this app.
 * It only holds the items that WheelView shows.
 */
package cn.voilet.ui.wheel;

public class ArrayWheelAdapter<T> {

	private T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	/** Number of items, 0 when there are none. */
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	/** Text shown for the item at index, or null when index is outside the items. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount() || mItems[index] == null) {
			return null;
		}
		return mItems[index].toString();
	}
}
