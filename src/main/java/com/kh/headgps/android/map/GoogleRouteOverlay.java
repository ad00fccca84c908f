/*
 * Draws a route as straight dark grey segments between consecutive Google GeoPoints, projecting
 * each one to pixels with the map view's Projection. Drawing happens only on the non-shadow pass,
 * and only when the list is non-null with at least two points.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

public final class GoogleRouteOverlay extends Overlay
{
	final MyMap map;
	private List points;
	private Paint paint;

	public GoogleRouteOverlay(final MyMap map,List paramList)
	{
		super();
		this.map = map;
		this.points = paramList;
		// These settings last only until the first segment is drawn, because draw assigns a new
		// stroke paint with colour rgb(30, 29, 29) to this field for every segment.
		this.paint = new Paint();
		this.paint.setColor(-65536);
		this.paint.setAlpha(150);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.paint.setStrokeWidth(4.0F);
	}

	public final void draw(Canvas paramCanvas, MapView paramMapView, boolean paramBoolean) 
	{
		if (!paramBoolean)
		{
		  Projection localAmapMapProjection = paramMapView.getProjection();
		  if ((this.points != null) && (this.points.size() >= 2))
		  {
		    Point localPoint1 = new Point();
		    localAmapMapProjection.toPixels((GeoPoint)this.points.get(0), localPoint1);
		    // The loop starts at index 0, so the first segment runs from point 0 to itself: points
		    // A, B, C give A–A, A–B, B–C. It ends only through the return once i reaches the list
		    // size.
		    for (int i = 0; ; i++)
		    {
		      if (i >= this.points.size())
		        return;
		      Point localPoint2 = new Point();
		      localAmapMapProjection.toPixels((GeoPoint)this.points.get(i), localPoint2);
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
