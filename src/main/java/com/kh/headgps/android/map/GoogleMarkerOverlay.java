/*
 * Google Maps itemized overlay backed by a plain list of marker items. Each marker is drawn with
 * the constructor's drawable, anchored at its bottom centre by boundCenterBottom.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMarkerOverlay extends ItemizedOverlay
{
	private List items = new ArrayList();
	
	public GoogleMarkerOverlay(Drawable paramDrawable)
	{
		super(boundCenterBottom(paramDrawable));
	}

	public final void addItem(OverlayItem paramOverlayItem)
	{
		this.items.add(paramOverlayItem);
		// populate() must follow every add so the base class re-reads size() and createItem() and
		// picks up the new marker.
		populate();
	}

	protected final OverlayItem createItem(int paramInt)
	{
		return (OverlayItem)this.items.get(paramInt);
	}

	public final void draw(Canvas paramCanvas, MapView paramMapView, boolean paramBoolean)
	{
		super.draw(paramCanvas, paramMapView, paramBoolean);
	}

	protected final boolean onTap(int paramInt)
	{
		// Focus moves to the tapped item before the base class handles the tap.
		setFocus((OverlayItem)this.items.get(paramInt));
		return super.onTap(paramInt);
	}

	public final int size()
	{
		return this.items.size();
	}
}
