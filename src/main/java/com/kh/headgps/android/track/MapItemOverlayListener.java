/*
 * Fills and moves the one bubble view owned by TrackResultMapAbc each time the overlay reports an
 * item, then re-anchors it on the map view. The bubble's button gets a MapBubbleClickListener
 * bound to that same item, so a later click reports that item's position. A null item leaves the
 * bubble's contents as they were and only hides it.
 */
package com.kh.headgps.android.track;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.a_2;
import com.amap.mapapi.map.b_2;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

/**
 * 图标点击事件
 */
final class MapItemOverlayListener implements b_2 {
final TrackResultMapAbc activity;

MapItemOverlayListener(TrackResultMapAbc activity) {
this.activity = activity;
}

@Override
public final void a(a_2 mapView, OverlayItem overlayItem) {
if (overlayItem != null) {
MapView.LayoutParams params = (MapView.LayoutParams) this.activity.bubbleView.getLayoutParams();
params.b = overlayItem.d();
TextView bubbleText = (TextView) this.activity.bubbleView.findViewById(R.id.map_bubbleText);
ImageView bubbleImage = (ImageView) this.activity.bubbleView.findViewById(R.id.map_img);
ImageButton bubbleButton = (ImageButton) this.activity.bubbleView.findViewById(R.id.map_btn);
bubbleText.setVisibility(View.VISIBLE);
bubbleText.setText(Html.fromHtml(overlayItem.b()));
String path = overlayItem.c();
bubbleImage.setVisibility(View.VISIBLE);
// The path from c() is decoded through ImageUtil.decodeSampledFile with 65 by 65 as the target
// size.
bubbleImage.setImageBitmap(ImageUtil.decodeSampledFile(path, 65, 65));
// setOnClickListener replaces the listener from the previous item, so the button always acts on
// the latest one.
bubbleButton.setOnClickListener(new MapBubbleClickListener(this, overlayItem));
// The edited params take effect only once they are passed to updateViewLayout.
this.activity.mapView.updateViewLayout(this.activity.bubbleView, params);
}
// The bubble is shown while an item has focus and hidden when focus is cleared.
if (overlayItem != null) {
this.activity.bubbleView.setVisibility(View.VISIBLE);
} else {
this.activity.bubbleView.setVisibility(View.GONE);
}
}
}
