/*
 * Stand-in for the Google Maps v1 add-on's Overlay: a layer of a MapView. The view calls draw twice
 * per frame (shadow pass, then normal pass) and offers it each touch event; by default it draws
 * nothing and takes no event.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
