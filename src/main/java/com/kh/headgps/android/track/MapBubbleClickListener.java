/*
 * Turns a click on the map bubble's button into a return to FragmentMain on its TrackResultMap
 * page, carrying the track file name and the item's position as strings. The current map screen is
 * closed before the new intent starts.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.mapapi.core.OverlayItem;
import com.kh.headgps.android.FragmentMain;

/**
 * 气泡点击事件
 */
final class MapBubbleClickListener implements View.OnClickListener {
final MapItemOverlayListener overlayListener;
private final OverlayItem item;

MapBubbleClickListener(MapItemOverlayListener overlayListener, OverlayItem item) {
this.overlayListener = overlayListener;
this.item = item;
}

@Override
public final void onClick(View v) {
Log.e("TrackResultMapAbc", "lat:" + this.item.d().b());
Log.e("TrackResultMapAbc", "lng:" + this.item.d().a());
// Both integers read through item.d() are divided by 1E6 before being stored as text, e.g.
// 39906000 becomes 39.906.
double wpLatitude = this.item.d().b() / 1E6;
double wpLongitude = this.item.d().a() / 1E6;
Intent intent = new Intent(this.overlayListener.activity.context, FragmentMain.class);
Bundle bundle = new Bundle();
bundle.putString("index", "TrackResultMap");
bundle.putString("fileName", this.overlayListener.activity.fileName);
bundle.putString("WpLng", String.valueOf(wpLongitude));
bundle.putString("WpLat", String.valueOf(wpLatitude));
intent.putExtras(bundle);
intent.setFlags(67108864);
this.overlayListener.activity.finish();
this.overlayListener.activity.startActivity(intent);
}
}
