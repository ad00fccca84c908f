/*
 * Invisible map overlay that feeds each touch event the map passes it into a GestureDetector, and
 * acts only on long presses. On a long press it converts the press from screen pixels to a
 * geographic point through the map view's projection and stores that point in the OpenStreetMap's
 * geoPoint field. It then sends message 10001 to the given Handler, so geoPoint is already written
 * when the message is sent.
 */
package com.kh.headgps.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public final class MapGestureOverlay2 extends Overlay implements GestureDetector.OnGestureListener {

    public MapGestureOverlay2(OpenStreetMap pro, Context context, Handler hand) {
        super(context);
        map = pro;
        detector = new GestureDetector(context, this);
        handler = hand;
    }

    final OpenStreetMap map;
    /**
     * Built in the constructor with this overlay as its listener, so its callbacks land in the
     * methods below.
     */
    private GestureDetector detector = null;
    private Handler handler;

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // fromPixels maps the press position, truncated to whole pixels, into map coordinates for
        // the current zoom and scroll.
        final IGeoPoint iGeoPoint = map.mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
        map.geoPoint = new GeoPoint(iGeoPoint.getLatitudeE6(), iGeoPoint.getLongitudeE6());
        handler.sendEmptyMessage(10001);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected final void draw(Canvas arg0, MapView arg1, boolean arg2) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // The detector's result is returned as is. Every boolean callback here returns false.
        return detector.onTouchEvent(event);
    }

}
