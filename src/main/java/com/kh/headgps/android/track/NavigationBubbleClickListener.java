/*
 * Click handler for the button in the Amap navigation map's bubble. It turns the tapped item's two
 * integer coordinates back into decimal strings and bundles them with the track file name and a
 * Navigation flag set to true. It then finishes the current activity and opens FragmentMain on the
 * "TrackResultMap" view.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.mapapi.core.OverlayItem;
import com.kh.headgps.android.FragmentMain;

final class NavigationBubbleClickListener
  implements View.OnClickListener
{
  private final OverlayItem item;
  final NavigationBubbleFocusListener listener;

  NavigationBubbleClickListener(NavigationBubbleFocusListener listener, OverlayItem item)
  {
    this.listener = listener;
    this.item = item;
  }

  public final void onClick(View v) {
    // Dividing by 1,000,000 turns the stored integer into degrees, e.g. 39904200 becomes 39.9042.
    double latitude = this.item.d().b() / 1000000.0D;
    double longitude = this.item.d().a() / 1000000.0D;
    Intent intent = new Intent(this.listener.activity.activity, FragmentMain.class);
    Bundle bundle = new Bundle();
    bundle.putString("index", "TrackResultMap");
    bundle.putString("fileName", this.listener.activity.fileName);
    bundle.putString("WpLng", String.valueOf(longitude));
    bundle.putString("WpLat", String.valueOf(latitude));
    bundle.putBoolean("Navigation", true);
    intent.putExtras(bundle);
    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing FragmentMain are
    // cleared instead of a new copy being stacked.
    intent.setFlags(67108864);
    this.listener.activity.finish();
    this.listener.activity.startActivity(intent);
  }
}
