/*
 * Draws a route as straight segments between consecutive geographic points, converting each one to
 * pixels with a(GeoPoint, Point) on the object from paramMapView.i(). Nothing is drawn when the
 * boolean argument is true, or when the list is null or holds fewer than two points.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.r;
import com.amap.mapapi.map.s;

import java.util.List;

public final class AmapRouteOverlay extends r
{
	final MapAbc map;
	
	private List points;
	private Paint paint;
	
	public AmapRouteOverlay(MapAbc paramAmapMap2, List paramList)
	{
		this.map = paramAmapMap2;
		this.points = paramList;
		// These settings last only until the first segment is drawn, because draw assigns a new
		// dark grey stroke paint to this field for every segment.
		this.paint = new Paint();
		this.paint.setColor(-65536);
		this.paint.setAlpha(150);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.paint.setStrokeWidth(4.0F);
	}

	public final void a(Canvas paramCanvas, MapView paramMapView, boolean paramBoolean)
	{
		if (!paramBoolean)
		{
		  s localAmapMapProjection = paramMapView.i();
		  if ((this.points != null) && (this.points.size() >= 2))
		  {
		    Point localPoint1 = new Point();
		    localAmapMapProjection.a((GeoPoint)this.points.get(0), localPoint1);
		    // The loop starts at index 0, so the first segment runs from point 0 to itself: points
		    // A, B, C give A–A, A–B, B–C. It ends only through the return once i reaches the list
		    // size.
		    for (int i = 0; ; i++)
		    {
		      if (i >= this.points.size())
		        return;
		      Point localPoint2 = new Point();
		      localAmapMapProjection.a((GeoPoint)this.points.get(i), localPoint2);
		      this.paint = new Paint();
		      this.paint.setColor(Color.rgb(30, 29, 29));
		      this.paint.setAlpha(150);
		      this.paint.setAntiAlias(true);
		      this.paint.setStyle(Paint.Style.STROKE);
		      this.paint.setStrokeWidth(4.0F);
		      paramCanvas.drawLine(localPoint1.x, localPoint1.y, localPoint2.x, localPoint2.y, this.paint);
		      localPoint1 = localPoint2;
		    }
		  } 
		}
	}
}
