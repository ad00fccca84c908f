/*
 * Reacts to focus changes on a Google Maps itemized overlay by filling one shared popup,
 * popupView3, and moving it onto the focused item, or hiding it when focus clears. The item's
 * title is shown as HTML, its snippet is read as an image file path, and the popup's button gets a
 * BubbleClickListener bound to that item.
 */
package com.kh.headgps.android.track;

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

final class BubbleFocusListener implements ItemizedOverlay.OnFocusChangeListener {
    final TrackResultNavigationMyMap activity;

    BubbleFocusListener(TrackResultNavigationMyMap main) {
        this.activity = main;
    }

    public final void onFocusChanged(ItemizedOverlay itemizedOverlay, OverlayItem overlayItem) {
        String path;
        if (overlayItem != null) {
            // The popup's current layout params are reused, and the new point takes effect only
            // when updateViewLayout runs at the end of this block.
            MapView.LayoutParams layoutParams = (MapView.LayoutParams) this.activity.popupView3.getLayoutParams();
            layoutParams.point = overlayItem.getPoint();
            TextView textView = (TextView) this.activity.popupView3.findViewById(R.id.map_bubbleText);
            ImageView imageView = (ImageView) this.activity.popupView3.findViewById(R.id.map_img);
            ImageButton imageButton = (ImageButton) this.activity.popupView3.findViewById(R.id.map_btn);
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(overlayItem.getTitle()));
            path = overlayItem.getSnippet();
            imageView.setVisibility(View.VISIBLE);
            // The snippet path is decoded with 65 by 65 as the requested size for the thumbnail.
            imageView.setImageBitmap(ImageUtil.decodeSampledFile(path, 65, 65));
            // A new listener is set on each focus change, so the button acts on the item now
            // shown.
            imageButton.setOnClickListener(new BubbleClickListener(this, overlayItem));
            this.activity.mapView.updateViewLayout(this.activity.popupView3, layoutParams);
        }
        // The bubble is shown while an item has focus and hidden when focus is cleared.
        if (overlayItem != null) {
            this.activity.popupView3.setVisibility(View.VISIBLE);
        } else {
            this.activity.popupView3.setVisibility(View.GONE);
        }
    }
}
