/*
 * Stand-in for the Google Maps v1 add-on's MapView: a ViewGroup (declared in layouts by its full
 * class name) that keeps a centre, a zoom level and a list of overlays. It draws no tiles, only a
 * plain background with the overlays on top; it hands each touch event to the overlays, top one
 * first, until one takes it; it places each child at the pixel of the geo point in its
 * MapView.LayoutParams.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MapController.MIN_ZOOM;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private boolean satellite;
	private boolean traffic;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public void setTraffic(boolean on) {
		traffic = on;
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = zoomLevel;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No tiles: a plain background, darker in satellite mode.
		canvas.drawColor(satellite ? Color.rgb(60, 70, 60) : Color.rgb(235, 232, 225));
		List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
		for (Overlay overlay : snapshot) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : snapshot) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A copy, since overlays may change the list while they handle the event.
		List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
		for (int i = snapshot.size() - 1; i >= 0; i--) {
			if (snapshot.get(i).onTouchEvent(event, this)) {
				break;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			Point anchor = new Point();
			if (params.point != null) {
				projection.toPixels(params.point, anchor);
			}
			int left = anchor.x + params.x;
			int top = anchor.y + params.y;
			int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= width / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= width;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				top -= height / 2;
			} else if (vertical == Gravity.BOTTOM) {
				top -= height;
			}
			child.layout(left, top, left + width, top + height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params.width, params.height, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}

	/**
	 * Places a child of the MapView: the alignment point of the child (a Gravity value) goes to the
	 * pixel of point moved by x and y; without a point, x and y are pixels of the view.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		int x;
		int y;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
