/*
 * Handles a tap on a map marker by putting the tapped overlay above the other marker overlays and
 * showing a bubble at the tapped item. The bubble is the shared userPhotoView of MessageGaoMap,
 * hidden first and shown again only when an item was tapped.
 */
package com.kh.headgps.android.message;

import android.view.View;
import android.text.Html;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.a_2;
import com.amap.mapapi.map.b_2;
import com.amap.mapapi.map.r;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.AmapMarkerOverlay;

import java.util.LinkedList;
import java.util.List;

final class BubbleClickListener implements b_2 {
	final MessageGaoMap map;
	BubbleClickListener(MessageGaoMap map) {
		this.map = map;
	}
	
	@Override
	 public final void a(a_2 overlay, OverlayItem item) {
	   if (item != null) {
		    // keep the other markers, drop the one showing this item, then put the tapped overlay on top
		    List markers = new LinkedList();
		    for (int i = 0; i < this.map.mapView.h().size(); i++) {
		      r existingOverlay = (r)this.map.mapView.h().get(i);
		      if ((existingOverlay instanceof AmapMarkerOverlay)) {
		        AmapMarkerOverlay marker = (AmapMarkerOverlay)existingOverlay;
		        // Markers are matched by comparing c() of each overlay's first item with c() of
		        // the tapped item; an equal value leaves that overlay out so it is not kept twice.
		        OverlayItem existingItem = marker.b(0);
		        String existingIDString = existingItem.c();
		        String existingNameString = item.c();
		        if (!existingIDString.equals(existingNameString)) {
		          markers.add(marker);
		        }
		      }
		    }
		    // The list is cleared and refilled so the tapped overlay ends up last; overlays that
		    // are not AmapMarkerOverlay are not copied back.
		    this.map.mapView.h().clear();

		    for (int j = 0; j < markers.size(); j++) {
		      this.map.mapView.h().add((r)markers.get(j));
		    }
		    this.map.mapView.h().add(overlay);
	  }

	   if (this.map.userPhotoView != null) {
		    this.map.userPhotoView.setVisibility(View.GONE);
	  }
	   if (item != null) {
			    MapView.LayoutParams params = (MapView.LayoutParams)this.map.userPhotoView.getLayoutParams();
			    // Moves the bubble's layout params to d() of the tapped item before the relayout
			    // below.
			    params.b = item.d();
			    TextView bubbleText = (TextView)this.map.userPhotoView.findViewById(R.id.map_bubbleText);
	       // With an empty c() the bubble is shown without text; otherwise b() and c() are joined
	       // with an HTML line break and rendered through Html.fromHtml.
	       if ((item.c() == null) || (item.c().length() == 0))
	         bubbleText.setVisibility(View.GONE);
	       else {
	         bubbleText.setVisibility(View.VISIBLE);
	         String text = item.b() + "<br>" + item.c();
	         bubbleText.setText(Html.fromHtml(text));
	       }
	       this.map.mapView.updateViewLayout(this.map.userPhotoView, params);
	       this.map.userPhotoView.setVisibility(View.VISIBLE);
	   }
	}
}
