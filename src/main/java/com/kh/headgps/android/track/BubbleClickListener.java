/*
 * Handles a tap on a map bubble's button by turning the tapped item's point into decimal degrees
 * and restarting FragmentMain with it as a navigation waypoint, after the current map activity
 * finishes. The activity and file name are read through the BubbleFocusListener that created this
 * listener.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;

final class BubbleClickListener implements View.OnClickListener {
    private final OverlayItem item;
    final BubbleFocusListener owner;

    BubbleClickListener(BubbleFocusListener listener, OverlayItem overlayItem) {
        this.owner = listener;
        this.item = overlayItem;
    }

    @Override
    public final void onClick(View view) {
        // E6 values are whole millionths of a degree, so 31234567 becomes 31.234567.
        double latitudeE6 = ((double) this.item.getPoint().getLatitudeE6()) / 1000000.0d;
        double longitudeE6 = ((double) this.item.getPoint().getLongitudeE6()) / 1000000.0d;
        Intent intent = new Intent(this.owner.activity.activity, FragmentMain.class);
        Bundle bundle = new Bundle();
        bundle.putString("index", "TrackResultMap");
        bundle.putString("fileName", this.owner.activity.fileName);
        bundle.putString("WpLng", String.valueOf(longitudeE6));
        bundle.putString("WpLat", String.valueOf(latitudeE6));
        bundle.putBoolean("Navigation", true);
        intent.putExtras(bundle);
        // CLEAR_TOP closes any activities above an existing FragmentMain in the task rather than
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.owner.activity.finish();
        this.owner.activity.startActivity(intent);
    }
}
