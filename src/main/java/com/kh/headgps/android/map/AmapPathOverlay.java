/*
 * Draws a polyline through a list of geographic points as one stroked path on each draw pass.
 * Every point is first converted to screen pixels by toPixel and collected in order by fillPoints.
 * drawPoints then traces them with moveTo and lineTo and strokes the path with a round-jointed,
 * anti-aliased paint. addTo and removeFrom attach and detach the overlay and record the map view
 * it is on.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.r;
import com.amap.mapapi.map.s;

import java.util.ArrayList;
import java.util.List;

public final class AmapPathOverlay extends r {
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

	public AmapPathOverlay(MapActivity mapActivity,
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

		// The first pixel is added together with the second, so each point lands in the output
		// once. Geo points A, B, C become [A, B, C] and the method returns 2. A single point
		// leaves the output empty, so nothing is drawn.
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
		s mapProjection = map.i();
		Point p = mapProjection.a(gp, null);
		return p;
	}

	/**
	 * The path is created once and reused; the reset after drawing empties it for the next frame.
	 */
	private void drawPoints(Canvas canvas, ArrayList<Point> points) {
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

	public void a(Canvas paramCanvas, MapView paramMapView, boolean paramBoolean) {

		// A fresh list is built and every point re-projected on each call, so the pixel positions
		// follow the current map view.
		ArrayList<Point> points = new ArrayList<Point>();
		fillPoints(paramMapView, points);

		if (points.size() > 0) {
			drawPoints(paramCanvas, points);
			points.clear();
		}
	}

	public boolean removeFrom(MapView map) {
		// mapView is cleared only when the remove call reports that this overlay was present.
		boolean ret = map.h().remove(this);
		if (ret) {
			this.mapView = null;
		}
		return ret;
	}

	public void addTo(MapView mapView) {
		this.mapView = mapView;
		// The contains check keeps repeated addTo calls from adding this overlay a second time.
		if (!this.mapView.h().contains(this)) {
			this.mapView.h().add(this);
		}

	}
}
