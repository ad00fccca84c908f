/*
 * Moves and fills the map's position popup whenever marker focus changes on a Google Maps itemized
 * overlay. The popup is always hidden first. For a non-null focused item it is then anchored at
 * the item's point and given title and snippet text, an optional photo thumbnail and a button
 * click handler. After that its layout is pushed to the MapView and it is shown again.
 */
package com.kh.headgps.android.waypoint;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

final class BubbleFocusListener implements ItemizedOverlay.OnFocusChangeListener
{

	public final void onFocusChanged(ItemizedOverlay overlay, OverlayItem focused) {
		if (owner.positionPopup != null) {
			owner.positionPopup.setVisibility(View.GONE);
		}
		// A null item means focus was cleared, so the popup stays hidden.
		if (focused != null) {
			MapView.LayoutParams params = (MapView.LayoutParams)owner.positionPopup.getLayoutParams();
			params.point = focused.getPoint();
			TextView label = (TextView)owner.positionPopup.findViewById(R.id.map_bubbleText);
			ImageView image = (ImageView)owner.positionPopup.findViewById(R.id.map_img);
			ImageButton btn = (ImageButton)owner.positionPopup.findViewById(R.id.map_btn);
			label.setVisibility(View.VISIBLE);
			label.setText(Html.fromHtml(focused.getTitle() + "<br>" + focused.getSnippet()));
			// LoadMapThread sets paused true only when the photo path list is non-empty, which
			// keeps get(0) in range; the bitmap is decoded at 65 by 65.
			if (owner.paused) {
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(ImageUtil.decodeSampledFile((String)owner.app12.getPhotoPaths().get(0), 65, 65));
			}else{
				image.setVisibility(View.GONE);
			}
			btn.setOnClickListener(new BubbleButtonClickListener(this));
			owner.mapView.updateViewLayout(owner.positionPopup, params);
			owner.positionPopup.setVisibility(View.VISIBLE);
		}
	}
	
	BubbleFocusListener(WayPointResultNavigationMyMap owner) {
		this.owner = owner;
	}
	
	final WayPointResultNavigationMyMap owner;
}
