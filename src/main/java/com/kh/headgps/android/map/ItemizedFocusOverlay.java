/*
 * Thin subclass of osmdroid's ItemizedOverlayWithFocus that passes the item list, gesture listener
 * and resource proxy straight through and adds no behaviour of its own.
 */
package com.kh.headgps.android.map;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;

public final class ItemizedFocusOverlay extends ItemizedOverlayWithFocus {
    public ItemizedFocusOverlay(List pList, OnItemGestureListener pOnItemGestureListener, ResourceProxy pResourceProxy) {
        super(pList, pOnItemGestureListener, pResourceProxy);
    }

}
