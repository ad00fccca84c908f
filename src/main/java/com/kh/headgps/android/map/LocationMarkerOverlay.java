/*
 * Google Maps overlay showing one marker at the GeoPoint given to the constructor, drawn with the
 * supplied drawable anchored at its bottom centre.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class LocationMarkerOverlay extends ItemizedOverlay {
	private List items = new ArrayList();
	final MyMap map;

	public LocationMarkerOverlay(final MyMap map, Drawable paramDrawable,GeoPoint paramGeoPoint) {
		super(boundCenterBottom(paramDrawable));
		this.map = map;
		this.items.add(new OverlayItem(paramGeoPoint, "", "point1"));
		// populate() runs after the single item is added, so the base class sees size 1 and builds
		// it through createItem. The item has an empty title and the snippet point1.
		populate();
	}

	protected final OverlayItem createItem(int paramInt) {
		return (OverlayItem) this.items.get(paramInt);
	}

	public final void draw(Canvas paramCanvas, MapView paramMapView,
			boolean paramBoolean) {
		super.draw(paramCanvas, paramMapView, paramBoolean);
	}

	public final int size() {
		return this.items.size();
	}
}
