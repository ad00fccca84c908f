package com.kh.headgps.android.waypoint;

import android.view.View;

final class TertiaryActionClickListener
    implements View.OnClickListener
{

    final WayPointShareFragment owner;

    TertiaryActionClickListener(WayPointShareFragment wayPointShareFragment)
    {
        owner = wayPointShareFragment;
    }

    public void onClick(View view)
    {
        // Any click runs openWayPointList on the owner; the clicked view is unused.
        owner.openWayPointList();
    }
}
