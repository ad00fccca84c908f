/*
 * Stand-in for the AMap SDK's itemized overlay (lettered a_2): an overlay of markers. b() (populate)
 * reads the items from the subclass through a() (size) and a(int) (createItem); b(int) gives one
 * back. Each is drawn with the marker drawable at the item's pixel, the drawable's bounds placing
 * it around that pixel; a(Drawable) bounds it bottom-centre. A tap inside an item's marker calls
 * c(int) (onTap), which gives that item the focus, and takes the focus from the other itemized
 * overlays of the map; a tap beside every item clears the focus. a(OverlayItem) sets the focus, and
 * each change is reported to the listener set with a(b_2) (also called setOnFocusChangeListener).
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends r {

	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private OverlayItem focus;
	private b_2 focusListener;
	private boolean pressed;
	private float downX;
	private float downY;

	public a_2(Drawable defaultMarker) {
		marker = defaultMarker;
		// A drawable never bounded is drawn as it stands: its top left corner on the item's pixel.
		if (marker.getBounds().isEmpty()) {
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		}
	}

	/** Bounds the marker so that the middle of its bottom edge lies on the item's pixel. */
	protected static Drawable a(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	public abstract int a();

	protected abstract OverlayItem a(int i);

	protected final void b() {
		items.clear();
		int count = a();
		for (int i = 0; i < count; i++) {
			items.add(a(i));
		}
	}

	public final OverlayItem b(int position) {
		return items.get(position);
	}

	public void a(OverlayItem item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (focusListener != null) {
			focusListener.a(this, item);
		}
	}

	public void a(b_2 listener) {
		focusListener = listener;
	}

	public void setOnFocusChangeListener(b_2 listener) {
		a(listener);
	}

	protected boolean c(int index) {
		a(b(index));
		return true;
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point pixel = new Point();
		for (OverlayItem item : items) {
			mapView.i().a(item.d(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean b(MotionEvent event) {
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
		int index = hitTest((int) event.getX(), (int) event.getY());
		if (index < 0) {
			a((OverlayItem) null);
			return false;
		}
		for (r other : new ArrayList<r>(mapView.h())) {
			if (other != this && other instanceof a_2) {
				((a_2) other).a((OverlayItem) null);
			}
		}
		return c(index);
	}

	/** The index of the top item whose marker holds the pixel, or -1. */
	private int hitTest(int x, int y) {
		Point pixel = new Point();
		Rect bounds = new Rect();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.i().a(items.get(i).d(), pixel);
			bounds.set(marker.getBounds());
			bounds.offset(pixel.x, pixel.y);
			if (bounds.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}
}
