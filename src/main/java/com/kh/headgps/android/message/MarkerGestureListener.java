/*
 * Handles taps on osmdroid overlay markers for MessageOpenStreetMap by showing a bubble view,
 * userPhotoView, at the tapped item. A single tap reorders the map's overlays so that the
 * ItemizedFocusOverlay whose first item has the tapped title comes first. It then moves the bubble
 * to the item's point and fills the bubble text from the title and snippet. Finally it attaches
 * MarkerBubbleClickListener, so a tap on the bubble hides it.
 */
package com.kh.headgps.android.message;

import android.view.View;
import android.text.Html;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.map.ItemizedFocusOverlay;

import java.util.LinkedList;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

final class MarkerGestureListener
        implements
        org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener {

    final MessageOpenStreetMap map;

    MarkerGestureListener(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final boolean onItemLongPress(int i, Object obj) {
        // Returning false reports the long press as not handled.
        return false;
    }

    @Override
    public final boolean onItemSingleTapUp(int i, Object obj) {
        OverlayItem overlayitem = (OverlayItem) obj;
        List list = new LinkedList();
        ItemizedFocusOverlay itemizedfocusoverlay = null;
        if (map.userPhotoView != null)
            map.userPhotoView.setVisibility(View.GONE);
        if (overlayitem != null) {
            for (int j = 0; j < map.mapView.getOverlays().size(); j++) {
                Overlay overlay = (Overlay) map.mapView.getOverlays().get(j);
                if (overlay instanceof ItemizedFocusOverlay) {
                    ItemizedFocusOverlay focusOverlay = (ItemizedFocusOverlay) overlay;
                    // Overlays are matched by the title of their first item, and every other focus
                    // overlay is kept in list in its original order.
                    if (!focusOverlay.getItem(0).getTitle()
                            .equals(overlayitem.getTitle()))
                        list.add(focusOverlay);
                    else
                        itemizedfocusoverlay = focusOverlay;
                }
            }

            // After the clear, the matched overlay is added first and the others follow; overlays
            // of any other type are not put back.
            map.mapView.getOverlays().clear();
            map.mapView.getOverlays().add(itemizedfocusoverlay);
            for (int k = 0; k < list.size(); k++)
                map.mapView.getOverlays().add((Overlay) list.get(k));

            MapView.LayoutParams layoutparams = (org.osmdroid.views.MapView.LayoutParams) map.userPhotoView
                    .getLayoutParams();
            layoutparams.geoPoint = overlayitem.getPoint();
            TextView textview = (TextView) map.userPhotoView
                    .findViewById(R.id.map_bubbleText);
            // A null or empty snippet hides the text. Otherwise the text is title, a line break
            // and snippet, rendered as HTML: title Bob and snippet Online give Bob<br>Online.
            if (overlayitem.getSnippet() == null)
                textview.setVisibility(View.GONE);
            else {
                String s = overlayitem.getSnippet();
                if (s.length() == 0)
                    textview.setVisibility(View.GONE);
                else {
                    textview.setVisibility(View.VISIBLE);
                    textview.setText(Html.fromHtml((new StringBuilder(
                            String.valueOf(overlayitem.getTitle())))
                            .append("<br>").append(overlayitem.getSnippet())
                            .toString()));
                }
            }
            map.mapView.updateViewLayout(map.userPhotoView, layoutparams);
            map.userPhotoView.setVisibility(View.VISIBLE);
            map.userPhotoView
                    .setOnClickListener(new MarkerBubbleClickListener(this));
        }
        return true;
    }
}
