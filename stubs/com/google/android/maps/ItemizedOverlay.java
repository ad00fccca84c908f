/*
 * Stand-in for the Google Maps v1 add-on's ItemizedOverlay: an overlay of markers. populate() reads
 * the items from the subclass (size, createItem); each is drawn with the marker drawable at the
 * item's pixel, the drawable's bounds placing it around that pixel. A tap inside an item's marker
 * calls onTap(index), which gives that item the focus, and takes the focus from the other
 * ItemizedOverlays of the map; a tap beside every item clears the focus. Each change of focus is
 * reported to the OnFocusChangeListener.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener focusListener;
	private boolean pressed;
	private float downX;
	private float downY;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
		// A drawable never bounded is drawn as it stands: its top left corner on the item's pixel.
		if (marker.getBounds().isEmpty()) {
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		}
	}

	/** Bounds the marker so that the middle of its bottom edge lies on the item's pixel. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	public void setFocus(Item item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	protected boolean onTap(int index) {
		setFocus(getItem(index));
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point pixel = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		if (event.getActionMasked() != MotionEvent.ACTION_UP || !pressed) {
			return false;
		}
		pressed = false;
		int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
		if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
			return false;
		}
		int index = hitTest(mapView, (int) event.getX(), (int) event.getY());
		if (index < 0) {
			setFocus(null);
			return false;
		}
		for (Overlay other : new ArrayList<Overlay>(mapView.getOverlays())) {
			if (other != this && other instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) other).setFocus(null);
			}
		}
		return onTap(index);
	}

	/** The index of the top item whose marker holds the pixel, or -1. */
	private int hitTest(MapView mapView, int x, int y) {
		Point pixel = new Point();
		Rect bounds = new Rect();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), pixel);
			bounds.set(marker.getBounds());
			bounds.offset(pixel.x, pixel.y);
			if (bounds.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}
}
