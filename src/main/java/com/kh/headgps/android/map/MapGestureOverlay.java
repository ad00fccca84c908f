/*
 * Google Maps overlay that passes touch events to a GestureDetector and acts only on long presses.
 * The pressed screen position becomes a GeoPoint stored in MyMap.centerGeoPoint, and the handler
 * is then sent message 10001. Every other gesture callback does nothing and returns false.
 */
package com.kh.headgps.android.map;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public final class MapGestureOverlay extends Overlay implements GestureDetector.OnGestureListener {
	private Handler hand;
	private MapView myMapView;
	private GestureDetector mDetector = null;
	final MyMap map;

	public MapGestureOverlay(final MyMap map,final MapView paramMapView, Handler paramHandler,
			Context paramHeadGPSAndroidActivity) {
		this.map = map;
		this.myMapView = paramMapView;
		this.hand = paramHandler;
		this.mDetector = new GestureDetector(paramHeadGPSAndroidActivity,
				this);
	}

	public boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

	public void onLongPress(MotionEvent paramMotionEvent) {
		// The point is stored before the message is sent, so whatever handles 10001 reads the new
		// centerGeoPoint.
		this.map.centerGeoPoint = this.myMapView.getProjection().fromPixels((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
		this.hand.sendEmptyMessage(10001);
	}

	public boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

	public void onShowPress(MotionEvent paramMotionEvent) {
	}

	public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent,
			MapView paramMapView) {
		// The detector's result is false for a press here, since onDown returns false, so the
		// touch is not consumed and the map view still handles it.
		return this.mDetector.onTouchEvent(paramMotionEvent);
	}
}
