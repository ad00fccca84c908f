package com.kh.headgps.android.View.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.kh.headgps.android.View.wheel.adapters.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows the adapter's current row between its neighbours. Dragging moves the
 * current row one row per row height; scrollBy moves it by a number of rows. When such a scroll
 * ends on another row, the listeners are told. setCurrentItem tells no one.
 */
public class WheelView extends LinearLayout {

	/** Rows shown above and below the current one. */
	private static final int SIDE_ITEMS = 1;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private GestureDetector gestureDetector;
	private float dragged;
	private int itemAtTouch;

	public WheelView(Context context) {
		super(context);
		initialize();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Makes the wheel vertical and ready for touch.
	 */
	public void initialize() {
		setOrientation(VERTICAL);
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				dragged += distanceY;
				int rowHeight = getHeight() / (2 * SIDE_ITEMS + 1);
				if (rowHeight > 0 && Math.abs(dragged) >= rowHeight) {
					int rows = (int) (dragged / rowHeight);
					dragged -= rows * rowHeight;
					setCurrentItem(currentItem + rows);
				}
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter wheelAdapter) {
		adapter = wheelAdapter;
		currentItem = 0;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the row at index, kept within the adapter's rows.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int item = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (item != currentItem) {
			currentItem = item;
			showItems();
		}
	}

	/**
	 * Scrolls by the given number of rows (negative: upwards), then tells the listeners.
	 */
	public void scrollBy(int items) {
		int before = currentItem;
		setCurrentItem(currentItem + items);
		finishScrolling(before);
	}

	public void addChangedListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			itemAtTouch = currentItem;
			dragged = 0;
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			finishScrolling(itemAtTouch);
		}
		return true;
	}

	private void finishScrolling(int itemBefore) {
		if (currentItem != itemBefore) {
			for (OnWheelScrollListener listener : listeners) {
				listener.onScrollingFinished();
			}
		}
	}

	private void showItems() {
		removeAllViews();
		for (int i = currentItem - SIDE_ITEMS; i <= currentItem + SIDE_ITEMS; i++) {
			View row;
			if (i >= 0 && i < adapter.getItemsCount()) {
				row = adapter.getItemView(i, null, this);
				row.setAlpha(i == currentItem ? 1f : 0.4f);
			} else {
				row = new View(getContext());
			}
			addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}
}
