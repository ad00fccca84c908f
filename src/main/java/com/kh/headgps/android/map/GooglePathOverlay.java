/*
 * Draws a polyline through a list of Google GeoPoints as one stroked path on each draw call.
 * toPixel re-projects every point through the map view's Projection, and fillPoints gathers the
 * pixels in order. drawPoints joins them with moveTo and lineTo into a reused Path and strokes it
 * with a round-jointed, anti-aliased paint. addTo and removeFrom manage the overlay's place in the
 * map view's overlay list.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class GooglePathOverlay extends Overlay {

	private Path path = null;
	private Paint paint = null;
	private List<GeoPoint> points = null;
	private MapView mapView = null;

	/**
	 * Colour channels kept from the constructor; in this class only the paint set-up reads them.
	 */
	private int alpha;
	private int red;
	private int green;
	private int blue;

	/**
	 * Static, so all instances share it and each new overlay replaces the activity stored by the
	 * one before.
	 */
	protected static MapActivity activity;

	public GooglePathOverlay(MapActivity mapActivity,
			List<GeoPoint> points2, int tAlpha, int tRed, int tGreen,
			int tBlue) {
		activity = mapActivity;
		this.points = points2;

		this.alpha = tAlpha;
		this.red = tRed;
		this.green = tGreen;
		this.blue = tBlue;

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(alpha, red, green, blue));
		// Replaces the alpha channel that came from tAlpha, so strokes are always drawn at alpha
		// 180.
		paint.setAlpha(180);
		paint.setStrokeWidth(5.5f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);

	}

	/**
	 * 将所有要绘制的（经纬度）点，都转换成 像素 存到 points中
	 */
	private int fillPoints(MapView map, ArrayList<Point> points) {
		int num = 0;

		// Needs at least one point, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		Point p0 = toPixel(map, this.points.get(0));

		// The first pixel is added together with the second, so each point appears once. Geo
		// points A, B, C yield [A, B, C] and a return of 2. A single point yields an empty list,
		// and draw then skips drawing.
		for (num = 0; num < this.points.size() - 1; num++) {
			Point p = toPixel(map, this.points.get(num + 1));

			if (points.size() == 0) {
				points.add(p0);
				points.add(p);
			} else {
				points.add(p);
			}
			p0 = p;
		}

		return num;
	}

	/**
	 * 转换经纬度点 为 像素点
	 */
	private static Point toPixel(MapView map, GeoPoint gp) {
		Projection mapProjection = map.getProjection();
		Point p = mapProjection.toPixels(gp, null);
		return p;
	}

	private void drawPoints(Canvas canvas, ArrayList<Point> points) {
		// The path is created lazily and reused; the reset after drawing empties it for the next
		// frame.
		if (path == null) {
			path = new Path();
		}

		boolean started = false;

		int size = points.size();
		for (int i = 0; i < size; i++) {
			Point p = points.get(i);
			if (started == false) {

				path.moveTo(p.x, p.y);
				started = true;
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
		path.reset();

	}

	public boolean removeFrom(MapView map) {
		// mapView is cleared only when getOverlays().remove reports that this overlay was in the
		// list.
		boolean ret = map.getOverlays().remove(this);
		if (ret) {
			this.mapView = null;
		}
		return ret;
	}

	public void addTo(MapView mapView) {
		this.mapView = mapView;
		// The contains check keeps repeated addTo calls from adding this overlay to getOverlays()
		// a second time.
		if (!this.mapView.getOverlays().contains(this)) {
			this.mapView.getOverlays().add(this);
		}
		
	}

	/**
	 * Recomputes the pixels on every call, so panning and zooming move the line with the map. The
	 * shadow flag is ignored, so the path is drawn on both the shadow and normal passes.
	 */
	@Override
	public void draw(Canvas canvas, MapView map, boolean shadow) {
		ArrayList<Point> points = new ArrayList<Point>();
		fillPoints(map, points);
		
		if (points.size() > 0) {
			drawPoints(canvas, points);
			points.clear();
		}
	}
}
