/*
 * Handles taps on way point markers by moving one shared popup view to the tapped item and filling
 * it with the item's title and snippet, plus the first photo when photos exist, then showing it.
 * The map screen owns the popup, the photo flag and the app object, and this listener only reads
 * them. On every tap the popup's button is wired to a BubbleButtonClickListener2, which opens the
 * way point result.
 */
package com.kh.headgps.android.waypoint;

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

final class BubbleGestureListener implements ItemizedIconOverlay.OnItemGestureListener
{
	final WayPointResultOpenStreetMap map;
	
	@Override
	public final boolean onItemLongPress(int i, Object obj)
	{
		// Returning false leaves long presses unhandled by this listener.
		return false;
	}

	BubbleGestureListener(WayPointResultOpenStreetMap waypointresultopenstreetmap)
	{
		this.map = waypointresultopenstreetmap;
	}

	@Override
	public final boolean onItemSingleTapUp(int i, Object obj)
	{
		OverlayItem overlayitem = (OverlayItem)obj;
		// The popup is hidden first, so a tap without an item leaves it closed.
		if(this.map.popupView != null)
			map.popupView.setVisibility(View.GONE);
		if(overlayitem != null)
		{
			MapView.LayoutParams layoutparams = (MapView.LayoutParams)map.popupView.getLayoutParams();
			// Setting the layout params' geo point anchors the popup to the marker, and
			// updateViewLayout below applies it.
			layoutparams.geoPoint = overlayitem.getPoint();
			TextView textview = (TextView)map.popupView.findViewById(R.id.map_bubbleText);
			ImageView imageview = (ImageView)map.popupView.findViewById(R.id.map_img);
			ImageButton imagebutton = (ImageButton)map.popupView.findViewById(R.id.map_btn);
			textview.setVisibility(View.VISIBLE);
			// Title and snippet become two lines through the HTML break, for example the name
			// above the address.
			textview.setText(Html.fromHtml((new StringBuilder(String.valueOf(overlayitem.getTitle()))).append("<br>").append(overlayitem.getSnippet()).toString()));
			// serviceRunning is true only when PositionUpdateThread found at least one photo path,
			// which is what lets get(0) be reached here.
			if(map.serviceRunning)
			{
				imageview.setVisibility(View.VISIBLE);
				imageview.setImageBitmap(ImageUtil.decodeSampledFile((String)map.app14.getPhotoPaths().get(0), 65, 65));
			} else
			{
				imageview.setVisibility(View.GONE);
			}
			imagebutton.setOnClickListener(new BubbleButtonClickListener2(this));
			map.mapView.updateViewLayout(map.popupView, layoutparams);
			map.popupView.setVisibility(View.VISIBLE);
		}
		// Returning true marks the tap as consumed.
		return true;
	}
}
