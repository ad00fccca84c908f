/*
 * Fills the AMap popup bubble for a way point marker. It first hides the popup. When an item is
 * given, it fills the text, the optional photo and the button, lays the popup out again on the map
 * and shows it, so a null item leaves the popup hidden. The photo depends on the tracking flag
 * that the coordinate loader sets on the owner.
 */
package com.kh.headgps.android.waypoint;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView.LayoutParams;
import com.amap.mapapi.map.a_2;
import com.amap.mapapi.map.b_2;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

final class MapAbcBubbleListener implements b_2 {

    final WayPointResultMapAbc owner;

    MapAbcBubbleListener(WayPointResultMapAbc owner) {
        this.owner = owner;
    }

    @Override
    public final void a(a_2 mapView, OverlayItem item) {
        if (owner.popupView != null) {
            owner.popupView.setVisibility(View.GONE);
        }
        if (item != null) {
            // Only the hide step checks popupView for null; filling the popup needs a non-null
            // popupView.
            LayoutParams lp = (LayoutParams) owner.popupView.getLayoutParams();
            lp.b = item.d();
            TextView text = (TextView) owner.popupView.findViewById(R.id.map_bubbleText);
            ImageView img = (ImageView) owner.popupView.findViewById(R.id.map_img);
            ImageButton btn = (ImageButton) owner.popupView.findViewById(R.id.map_btn);
            text.setVisibility(View.VISIBLE);
            // The two item values are joined by a line break and rendered as HTML, so markup in
            // either is interpreted.
            text.setText(Html.fromHtml(item.b() + "<br>" + item.c()));
            if (owner.tracking) {
                img.setVisibility(View.VISIBLE);
                // tracking is true only when the photo list had at least one entry, which get(0)
                // needs; the path is decoded by ImageUtil.decodeSampledFile with 65 and 65.
                img.setImageBitmap(ImageUtil.decodeSampledFile((String) owner.wayPointInfo.getPhotoPaths().get(0), 65, 65));
            } else {
                img.setVisibility(View.GONE);
            }
            // A new listener is attached each time the bubble is filled, replacing the one set
            // before.
            btn.setOnClickListener(new BubbleClickListener(this));
            owner.mapView.updateViewLayout(owner.popupView, lp);
            owner.popupView.setVisibility(View.VISIBLE);
        }
    }

}
