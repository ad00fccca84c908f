/*
 * Itemized overlay that shows one marker, drawn with the given Drawable at the given GeoPoint. The
 * item lives in a private list that createItem and size expose to the ItemizedOverlay base, and
 * onSnapToItem returning false turns snapping off.
 */
package com.kh.headgps.android.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public final class MapMarkerOverlay extends ItemizedOverlay {

    final OpenStreetMap map;

    public MapMarkerOverlay(OpenStreetMap pro, Drawable drawable, ResourceProxy proxy,GeoPoint point) {
        super(drawable, proxy);
        this.map = pro;
        // Field initializers run after super(...) and before this body, so items already exists
        // here.
        this.items.add(new OverlayItem("", "point1", point));
        // populate() makes the base read items through size() and createItem(), so it must come
        // after the add.
        this.populate();
    }

    private List items = new ArrayList();

    @Override
    protected final OverlayItem createItem(int index) {
        return (OverlayItem) items.get(index);
    }

    @Override
    public final void draw(Canvas cav, MapView view, boolean bool) {
        super.draw(cav, view, bool);
    }

    @Override
    public final boolean onSnapToItem(int x, int y, Point pos, IMapView iview) {
        return false;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

}
