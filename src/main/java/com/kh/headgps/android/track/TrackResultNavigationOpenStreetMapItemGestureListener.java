/*
 * Opens the waypoint bubble on the OpenStreetMap navigation screen when a marker is tapped. The
 * bubble is hidden, anchored to the tapped item's position, filled with the item's title and
 * photo, given a navigate button for that item, then repositioned and shown again. Long presses
 * are not handled.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

final class TrackResultNavigationOpenStreetMapItemGestureListener implements
		ItemizedIconOverlay.OnItemGestureListener {

	
	final TrackResultNavigationOpenStreetMap map;
	
	TrackResultNavigationOpenStreetMapItemGestureListener(
			TrackResultNavigationOpenStreetMap map) {
		this.map = map;
	}

	@Override
	public final boolean onItemLongPress(int index, Object item) {
		return false;
	}

	@Override
	public final boolean onItemSingleTapUp(int index, Object item) {
		OverlayItem localOverlayItem = (OverlayItem) item;
		if (map.popupView != null)
			map.popupView.setVisibility(View.GONE);
		if (localOverlayItem != null) {
			MapView.LayoutParams localLayoutParams = (MapView.LayoutParams) map.popupView
					.getLayoutParams();
			localLayoutParams.geoPoint = localOverlayItem.getPoint();
			TextView localTextView = (TextView) map.popupView
					.findViewById(R.id.map_bubbleText);
			ImageView localImageView = (ImageView) map.popupView
					.findViewById(R.id.map_img);
			ImageButton localButton = (ImageButton) map.popupView
					.findViewById(R.id.map_btn);
			localTextView.setVisibility(View.VISIBLE);
			// The title is parsed as HTML, so the "<br/>" the handler puts between name and
			// description shows as a line break.
			localTextView.setText(Html.fromHtml(localOverlayItem.getTitle()));
			String str = localOverlayItem.getSnippet();
			localImageView.setVisibility(View.VISIBLE);
			// The snippet carries the photo path built by the handler, requested here at 65 by 65.
			localImageView.setImageBitmap(ImageUtil.decodeSampledFile(str, 65,
					65));
			localButton
					.setOnClickListener(new WaypointNavigationClickListener(this,localOverlayItem));
			map.mapView.updateViewLayout(map.popupView, localLayoutParams);
			map.popupView.setVisibility(View.VISIBLE);
		}
		// The tap counts as handled even when the item is null, in which case the bubble simply
		// stays hidden.
		return true;
	}
}
