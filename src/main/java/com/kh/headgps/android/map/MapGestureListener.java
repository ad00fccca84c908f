/*
 * Turns raw touch events into gestures: b hands each MotionEvent to a GestureDetector built on
 * this listener, which calls back into the methods here. Only a long press acts. It stores the map
 * view's result for the press position in owner.currentPoint, then sends message 0 to the handler,
 * so whatever handles that message runs after currentPoint is set. Every other callback returns
 * false or does nothing.
 */
package com.kh.headgps.android.map;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.amap.mapapi.map.MapView;

/**
 * 地图的手势事件，长按时记录按下位置对应的地图坐标
 * 
 */
public final class MapGestureListener extends com.amap.mapapi.map.r implements
		GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector = null;
	private Handler handler;
	private MapView mapView;

	final MapAbc owner;

	public MapGestureListener(MapAbc paramMapAppcompat, MapView paramMapView,
			Handler paramHandler, Context ctx) {
		this.owner = paramMapAppcompat;
		this.mapView = paramMapView;
		this.handler = paramHandler;
		this.gestureDetector = new GestureDetector(ctx, this);
		return;
	}

	@Override
	public final boolean b(MotionEvent paramMotionEvent) {	
		return this.gestureDetector.onTouchEvent(paramMotionEvent);
	}

	@Override
	public final boolean onDown(MotionEvent paramMotionEvent) {
		// Because this returns false, b reports each down event as not consumed.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
		this.owner.currentPoint = this.mapView.i()
				.a((int) paramMotionEvent.getX(),
						(int) paramMotionEvent.getY());
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent paramMotionEvent) {
		
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		return false;
	}
}
