package com.kh.headgps.android.View.wheel;

/**
 * Told when a scroll of a WheelView has ended on a new item.
 */
public interface OnWheelScrollListener {

	/**
	 * Called once the wheel has stopped; read its current item from the wheel.
	 */
	void onScrollingFinished();
}
