/*
 * Click handler that leaves the Google track map for the waypoint result view. It sends
 * FragmentMain the index "WayPointResultMyMap" and the current track file name, finishes this map,
 * and starts FragmentMain with Intent.FLAG_ACTIVITY_CLEAR_TOP (67108864).
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class WayPointResultClickListener
  implements View.OnClickListener
{
  final TrackResultMyMap map;

  WayPointResultClickListener(TrackResultMyMap map)
  {
    this.map = map;
  }

  public final void onClick(View v) {
    Intent intent = new Intent(this.map.context, FragmentMain.class);
    Bundle bundle = new Bundle();
    bundle.putString("index", "WayPointResultMyMap");
    bundle.putString("fileName", this.map.fileName);
    intent.putExtras(bundle);
    intent.setFlags(67108864);
    // The map is finished before FragmentMain starts, so it does not remain on the back stack.
    this.map.finish();
    this.map.startActivity(intent);
  }
}
