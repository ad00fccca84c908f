/*
 * Draws a list of GeoPoints as one rounded, anti-aliased polyline on an osmdroid map. Each draw
 * projects every point to screen pixels for the current view, joins them into a reused Path,
 * strokes it and then resets the path. attach and detach add the overlay to, or remove it from, a
 * MapView's overlay list and track the attached view.
 */
package com.kh.headgps.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public final class RouteOverlay extends Overlay {

    public RouteOverlay(Context context, List pointList, int alpha, int red, int green, int blue) {
        super(context);
        this.points = pointList;
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;

        // Create and setup our paint
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(alpha, red, green, blue));
        paint.setAlpha(180);
        paint.setStrokeWidth(5.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setAntiAlias(true);

    }

    private MapView mapView = null;
    /**
     * Made lazily in drawPoints and reset after each stroke, so one Path object serves every
     * frame.
     */
    private Path path = null;
    private Paint paint = null;
    private int alpha;
    private int red;
    private int green;
    private int blue;
    /**
     * Read on every draw, so edits to the passed list show up on the next redraw.
     */
    private List points = null;

    /**
     * Converts the points to Pixels and stores them into the pixel list.
     */
    private int projectPoints(MapView osmMapView, ArrayList pixelPoints) {
        Point thePoint;
        // The first point is projected before the loop, so points must not be empty or get(0)
        // throws.
        Point lastPoint = toPixelPoint(osmMapView, (GeoPoint) points.get(0));

        int i = 0;

        for (i = 0; i < points.size() - 1; i++) {
            if (i + 1 < points.size()) {
                thePoint = toPixelPoint(osmMapView, (GeoPoint) points.get(i + 1));
                // The first pair adds both ends and later pairs add only the new end, so three
                // points give [p0, p1, p2].
                if (pixelPoints.size() == 0) {
                    pixelPoints.add(lastPoint);
                    pixelPoints.add(thePoint);
                } else
                    pixelPoints.add(thePoint);
                lastPoint = thePoint;
            }
        }

        // After the loop i equals points.size() - 1, for example 2 for three points and 0 for one
        // point.
        return i;
    }

    /**
     * Converts the point to Pixel
     * 
     * @return a Point
     */
    private static Point toPixelPoint(MapView osmMapView, GeoPoint npoint) {
        return osmMapView.getProjection().toPixels(npoint, null);
    }

    /**
     * draw the pixel list
     */
    private void drawPoints(Canvas canvas, ArrayList pixelPoints) {

        if (path == null)
            path = new Path();

        boolean first = true;

        for (int i = 0, pixelPointsSize = pixelPoints.size(); i < pixelPointsSize; i++) {
            Point theIndex = (Point) pixelPoints.get(i);

            if (first == true) {
                path.moveTo(theIndex.x, theIndex.y);
                first = false;
            } else {
                path.lineTo(theIndex.x, theIndex.y);
            }
        }

        canvas.drawPath(path, paint);
        // Clearing the segments stops the next frame from drawing onto this path.
        path.reset();
    }

    /**
     * detach the route overlay from Map View
     * 
     * @return success or not
     */
    public final boolean detach(MapView osmMapView) {

        // mapView is cleared only when the overlay was in the list; otherwise false is returned
        // and nothing changes.
        if (osmMapView.getOverlays().remove(this)) {
            mapView = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * attache the route overlay onto Map View
     */
    public final void attach(MapView theMapView) {
        this.mapView = theMapView;
        // The contains check keeps the overlay from being added twice when attach is called again.
        if (!(mapView.getOverlays().contains(this)))
            mapView.getOverlays().add(this);
    }

    @Override
    protected final void draw(Canvas canvas, MapView osmMapView, boolean shadow) {

        ArrayList pixels = new ArrayList();
        int endPoint = projectPoints(osmMapView, pixels);
        // endPoint > 0 needs at least two points, so a single point draws nothing.
        if (pixels.size() > 0 && endPoint > 0) {
            drawPoints(canvas, pixels);
            pixels.clear();
        }

    }

}
