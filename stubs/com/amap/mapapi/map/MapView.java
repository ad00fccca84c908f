/*
 * Stand-in for the AMap SDK's MapView: a ViewGroup (declared in layouts by its full class name)
 * that keeps a centre, a zoom level and a list of overlays (r). It draws no tiles, only a plain
 * background with the overlays on top; it hands each touch event to the overlays, top one first,
 * until one takes it; it places each child with the bottom middle of the child on the pixel of the
 * geo point in its MapView.LayoutParams. g() gives the controller, h() (or getOverlays()) the
 * overlays, i() the projection; a(boolean) turns the built-in zoom controls on or off, b(boolean)
 * the vector map.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = e.MIN_ZOOM;
	private final List<r> overlays = new ArrayList<r>();
	private final e controller = new e(this);
	private final s projection = new s(this);
	private boolean builtInZoomControls;
	private boolean vectorMap;
	private boolean layerShown;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void a(boolean zoomControls) {
		builtInZoomControls = zoomControls;
	}

	public void b(boolean vector) {
		vectorMap = vector;
		invalidate();
	}

	public e g() {
		return controller;
	}

	public List<r> h() {
		return overlays;
	}

	public List<r> getOverlays() {
		return overlays;
	}

	public s i() {
		return projection;
	}

	public void setLayerShown(boolean shown) {
		layerShown = shown;
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = zoomLevel;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No tiles: a plain background, lighter for the vector map.
		canvas.drawColor(vectorMap ? Color.rgb(242, 240, 233) : Color.rgb(225, 228, 235));
		List<r> snapshot = new ArrayList<r>(overlays);
		for (r overlay : snapshot) {
			overlay.a(canvas, this, true);
		}
		for (r overlay : snapshot) {
			overlay.a(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A copy, since overlays may change the list while they handle the event.
		List<r> snapshot = new ArrayList<r>(overlays);
		for (int i = snapshot.size() - 1; i >= 0; i--) {
			r overlay = snapshot.get(i);
			overlay.mapView = this;
			if (overlay.b(event)) {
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
	protected void onLayout(boolean changed, int l, int t, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			Point anchor = new Point();
			if (params.b != null) {
				projection.a(params.b, anchor);
			}
			int left = anchor.x - width / 2;
			int top = anchor.y - height;
			child.layout(left, top, left + width, top + height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		LayoutParams converted = new LayoutParams();
		converted.width = params.width;
		converted.height = params.height;
		return converted;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	/** Places a child of the MapView, wrapping its content, bottom middle on the pixel of b. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public GeoPoint b;

		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}
}
