/*
 * Handles taps on the OpenStreetMap waypoint marker. A single tap moves the popup view to the
 * tapped item and fills it with the item's title and snippet, an optional photo thumbnail and a
 * button wired to OsmBubbleClickListener. Long presses are left unhandled.
 */
package com.kh.headgps.android.waypoint;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

	final class OsmItemGestureListener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>
	{
		@Override
		public final boolean onItemLongPress(int index, OverlayItem tappedItem) {
			// Returning false reports the long press as not handled.
			return false;
		}
		
		@Override
		public final boolean onItemSingleTapUp(int index, OverlayItem tappedItem)
		{
			OverlayItem item = tappedItem;
			// The popup is hidden first, so a null item leaves it hidden.
			if (owner.popupView != null) {
				owner.popupView.setVisibility(View.GONE);
			}
			
			if (item != null) {
				MapView.LayoutParams params = (MapView.LayoutParams)owner.popupView.getLayoutParams();
				params.geoPoint = item.getPoint();
				
				TextView label = (TextView)owner.popupView.findViewById(R.id.map_bubbleText);
				ImageView image = (ImageView)owner.popupView.findViewById(R.id.map_img);
				ImageButton btn = (ImageButton)owner.popupView.findViewById(R.id.map_btn);
				label.setVisibility(View.VISIBLE);
				label.setText(Html.fromHtml(item.getTitle() + "<br>" + item.getSnippet()));
				// LoadOsmThread sets paused true only when photo paths exist, which keeps get(0)
				// in range; the bitmap is decoded at 65 by 65.
				if (owner.paused) {
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(ImageUtil.decodeSampledFile((String)owner.app13.getPhotoPaths().get(0), 65, 65));
				}else{
					image.setVisibility(View.GONE);
				}
				btn.setOnClickListener(new OsmBubbleClickListener(this));
				owner.mapView.updateViewLayout(owner.popupView, params);
				owner.popupView.setVisibility(View.VISIBLE);
			}
			// The tap is reported as handled even when item is null.
			return true;
		}
		
		OsmItemGestureListener(WayPointResultNavigationOpenStreetMap owner) {
			this.owner = owner;
		}
		
		final WayPointResultNavigationOpenStreetMap owner;
	}
