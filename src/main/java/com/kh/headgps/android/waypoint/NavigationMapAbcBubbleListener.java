/*
 * Fills the AMap popup bubble on the navigation way point screen. The popup is hidden first. For a
 * non-null item it gets the item's text, the first photo when the screen's pending flag is set,
 * and a button that calls returnToMain; then it is laid out again on the map and shown. A null
 * item leaves it hidden. It reads pending and app11 from its own owner screen.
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

final class NavigationMapAbcBubbleListener implements b_2 {

    final WayPointResultNavigationMapAbc owner;

    NavigationMapAbcBubbleListener(WayPointResultNavigationMapAbc owner) {
        this.owner = owner;
    }

    @Override
    public final void a(a_2 mapView, OverlayItem item) {
        if (owner.popupView != null) {
            owner.popupView.setVisibility(View.GONE);
        }
        if (item != null) {
            // Only the hide step checks popupView for null; filling it needs a non-null popup.
            LayoutParams lp = (LayoutParams) owner.popupView.getLayoutParams();
            lp.b = item.d();
            TextView text = (TextView) owner.popupView.findViewById(R.id.map_bubbleText);
            ImageView img = (ImageView) owner.popupView.findViewById(R.id.map_img);
            ImageButton btn = (ImageButton) owner.popupView.findViewById(R.id.map_btn);
            text.setVisibility(View.VISIBLE);
            // The two item values are joined by a line break and rendered as HTML, so markup in
            // either is interpreted.
            text.setText(Html.fromHtml(item.b() + "<br>" + item.c()));
            // The first photo is shown only when pending is set; get(0) relies on that flag
            // meaning the list is non-empty.
            if (owner.pending) {
                img.setVisibility(View.VISIBLE);
                img.setImageBitmap(ImageUtil.decodeSampledFile((String) owner.app11.getPhotoPaths().get(0), 65, 65));
            } else {
                img.setVisibility(View.GONE);
            }
            // A fresh listener is attached on every fill, replacing the earlier one on the same
            // button.
            btn.setOnClickListener(new NavigationClickListener(this));
            owner.mapView.updateViewLayout(owner.popupView, lp);
            owner.popupView.setVisibility(View.VISIBLE);
        }
    }

}
