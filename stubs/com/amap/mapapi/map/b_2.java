/*
 * Stand-in for the AMap SDK's focus listener of an itemized overlay (lettered b_2): told the overlay
 * and its newly focused item, or null when the focus is cleared.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.OverlayItem;

public interface b_2 {

	void a(a_2 overlay, OverlayItem newFocus);
}
