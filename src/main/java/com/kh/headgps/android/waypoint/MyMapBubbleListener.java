/*
 * Google Maps version of the marker bubble, run when marker focus changes. It hides the popup. For
 * a non-null item, it anchors the popup at the item's point and fills in the title, the snippet,
 * the first photo when the screen's ready flag is set, and the button. Then it lays the popup out
 * again and shows it. A null item leaves the popup hidden.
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

final class MyMapBubbleListener implements ItemizedOverlay.OnFocusChangeListener {

    final WayPointResultMyMap owner;

    MyMapBubbleListener(WayPointResultMyMap owner) {
        this.owner = owner;
    }

    public final void onFocusChanged(ItemizedOverlay listener, OverlayItem item) {
        if (owner.popupView5 != null) {
            owner.popupView5.setVisibility(View.GONE);
        }
        if (item != null) {
            // Only the hide step checks popupView5 for null; filling needs a non-null popup.
            MapView.LayoutParams lp = (MapView.LayoutParams) owner.popupView5.getLayoutParams();
            // Setting the item's point on the layout params makes updateViewLayout place the popup
            // at the marker.
            lp.point = item.getPoint();
            TextView text = (TextView) owner.popupView5.findViewById(R.id.map_bubbleText);
            ImageView img = (ImageView) owner.popupView5.findViewById(R.id.map_img);
            ImageButton btn = (ImageButton) owner.popupView5.findViewById(R.id.map_btn);
            text.setVisibility(View.VISIBLE);
            // Title and snippet are rendered as HTML on two lines, so markup in either is
            // interpreted.
            text.setText(Html.fromHtml(item.getTitle() + "<br>" + item.getSnippet()));
            if (owner.ready) {
                img.setVisibility(View.VISIBLE);
                // ready is true only when the photo list had at least one entry, which get(0)
                // needs; the file is decoded with 65 and 65.
                img.setImageBitmap(ImageUtil.decodeSampledFile((String) owner.wayPointInfo.getPhotoPaths().get(0), 65, 65));
            } else {
                img.setVisibility(View.GONE);
            }
            // A new listener is attached on each fill, replacing the one set before.
            btn.setOnClickListener(new MyMapBubbleClickListener(this));
            owner.mapView.updateViewLayout(owner.popupView5, lp);
            owner.popupView5.setVisibility(View.VISIBLE);
        }
    }
}
