/*
 * Stand-in for the AMap SDK's overlay base class (lettered r): a layer of a MapView. The view calls
 * a(Canvas, MapView, boolean) twice per frame (shadow pass, then normal pass) and offers it each
 * touch event through b(MotionEvent); by default it draws nothing and takes no event.
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class r {

	/** The view that offers the current touch event; set by MapView before it calls b. */
	MapView mapView;

	public void a(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean b(MotionEvent event) {
		return false;
	}
}
