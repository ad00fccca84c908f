/*
 * Keeps marker items in a list for its base overlay class. a() reports how many there are and
 * a(int) returns the one at an index. addItem appends an item and then calls b(). A tap on an
 * index passes that item to a(OverlayItem) before the base handling runs.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.a_2;

import java.util.ArrayList;
import java.util.List;

public final class AmapMarkerOverlay extends a_2
{
	private List items = new ArrayList();
	
	public AmapMarkerOverlay(Drawable paramDrawable)
	{
		super(paramDrawable);
	}

	public final int a()
	{
		return this.items.size();
	}

	protected final OverlayItem a(int paramInt)
	{
		return (OverlayItem)this.items.get(paramInt);
	}

	public final void a(Canvas paramCanvas, MapView paramMapView, boolean paramBoolean)
	{
		super.a(paramCanvas, paramMapView, paramBoolean);
	}

	public final void addItem(OverlayItem paramOverlayItem)
	{
		this.items.add(paramOverlayItem);
		b();
	}

	protected final boolean c(int paramInt)
	{
		a((OverlayItem)this.items.get(paramInt));
		return super.c(paramInt);
	}
}
