package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom marker overlay.
 */
public final class MarkerOverlay extends com.amap.mapapi.map.a_2 {

	/**
	 * Stores the owner.
	 */
	final MapAbc owner;

	/**
	 * Stores the overlay items.
	 */
	private List items = new ArrayList();
	
	/**
	 * Creates a new instance.
	 * 
	 * @param owner The owner.
	 * @param defaultMarker The default marker. 
	 */
	public MarkerOverlay(MapAbc owner, Drawable defaultMarker, GeoPoint p) {
		super(a(defaultMarker));

		// Set the owner
		this.owner = owner;
		
		// The constructor is the only place that adds items, so the overlay always holds exactly
		// one OverlayItem at p.
		items.add(new OverlayItem(p, "", "point1"));
		this.b();
	}

	@Override
	public final int a() {
		// Always returns 1, since items never changes after construction.
		return items.size();
	}
	
	@Override
	protected final OverlayItem a(int index) {
		// The cast holds because only OverlayItem instances are ever added.
		return (OverlayItem)items.get(index);
	}

	@Override
	public final void a(Canvas canvas, MapView view, boolean flag) {
		super.a(canvas, view, flag);
	}
}
