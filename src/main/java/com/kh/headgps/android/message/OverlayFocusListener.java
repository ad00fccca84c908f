/*
 * Reacts when a marker overlay on the map is picked. It brings that overlay to the top of the
 * overlay list and shows an info bubble anchored at the marker, with its title and snippet. On
 * focus loss it only hides the bubble.
 */
package com.kh.headgps.android.message;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.GoogleMarkerOverlay;

import java.util.LinkedList;
import java.util.List;

final class OverlayFocusListener implements ItemizedOverlay.OnFocusChangeListener {

    final MessageMap map;

    OverlayFocusListener(MessageMap map) {
        this.map = map;
    }

    public final void onFocusChanged(ItemizedOverlay overlay, OverlayItem clicked) {

        if (clicked != null) {

            List restOfOverlays = new LinkedList();
            // Keeps each GoogleMarkerOverlay whose first item has a different snippet than the
            // picked one; every other overlay is left out.
            for (int i = 0; i < this.map.mapView.getOverlays().size(); i++) {

                Overlay overlay2 = (Overlay) this.map.mapView.getOverlays().get(i);
                if ((overlay2 instanceof GoogleMarkerOverlay)) {

                    GoogleMarkerOverlay markerOverlay = (GoogleMarkerOverlay) overlay2;
                    OverlayItem item = markerOverlay.getItem(0);

                    if (!item.getSnippet().equals(clicked.getSnippet())) {
                        restOfOverlays.add(markerOverlay);
                    }
                }
            }

            // The list is rebuilt so the focused overlay is added last and drawn over the rest;
            // overlays left out above are not restored.
            this.map.mapView.getOverlays().clear();

            for (int j = 0; j < restOfOverlays.size(); j++) {
                this.map.mapView.getOverlays().add((Overlay) restOfOverlays.get(j));
            }

            this.map.mapView.getOverlays().add(overlay);
        }

        // Hide the info window (if any).
        if (this.map.infoPopup != null) {
            this.map.infoPopup.setVisibility(View.GONE);
        }

        if (clicked != null) {
            // Re-anchors the bubble's map layout parameters at the picked marker's point before
            // the relayout.
            MapView.LayoutParams lp = (MapView.LayoutParams) map.infoPopup.getLayoutParams();
            lp.point = clicked.getPoint();
            TextView linearLayout = (TextView) this.map.infoPopup.findViewById(R.id.map_bubbleText);
            // Title and snippet are joined with an HTML line break, so title "Car" and snippet
            // "Speed 40" show on two lines. An empty or null snippet hides the text, but the
            // bubble is still shown.
            if (clicked.getSnippet() != null && clicked.getSnippet().length() != 0) {
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setText(Html.fromHtml(new StringBuilder(String.valueOf(clicked.getTitle()))
                        .append("<br>").append(clicked.getSnippet()).toString()));
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            this.map.mapView.updateViewLayout(this.map.infoPopup, lp);
            this.map.infoPopup.setVisibility(View.VISIBLE);
        }
    }
}
