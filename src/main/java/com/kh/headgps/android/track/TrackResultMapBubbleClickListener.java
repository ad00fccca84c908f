/*
 * Click handler for the button in the Google Maps track bubble. It converts the item's GeoPoint
 * from microdegrees to degree strings and bundles them with the track file name. It then finishes
 * the current map and reopens FragmentMain on the "TrackResultMap" view. Unlike the Amap
 * navigation handler, it sends no Navigation flag.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;

final class TrackResultMapBubbleClickListener
  implements View.OnClickListener
{
  private final OverlayItem item;
  final TrackResultMyMapFocusListener focusListener;

  TrackResultMapBubbleClickListener(TrackResultMyMapFocusListener focusListener, OverlayItem item)
  {
    this.focusListener = focusListener;
    this.item = item;
  }

  public final void onClick(View v) {
    // GeoPoint E6 values are degrees times 1,000,000, so 39904200 becomes 39.9042.
    double latitude = this.item.getPoint().getLatitudeE6() / 1000000.0D;
    double longitude = this.item.getPoint().getLongitudeE6() / 1000000.0D;
    Intent intent = new Intent(this.focusListener.map.context, FragmentMain.class);
    Bundle bundle = new Bundle();
    bundle.putString("index", "TrackResultMap");
    bundle.putString("fileName", this.focusListener.map.fileName);
    bundle.putString("WpLng", String.valueOf(longitude));
    bundle.putString("WpLat", String.valueOf(latitude));
    intent.putExtras(bundle);
    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing
    // FragmentMain.
    intent.setFlags(67108864);
    this.focusListener.map.finish();
    this.focusListener.map.startActivity(intent);
  }
}
