package com.kh.headgps.android.waypoint;

import android.view.View;

final class SecondaryActionClickListener
    implements View.OnClickListener
{

    final WayPointShareFragment owner;

    SecondaryActionClickListener(WayPointShareFragment wayPointShareFragment)
    {
        owner = wayPointShareFragment;
    }

    public void onClick(View view)
    {
        // Any click runs openTrackList on the owner; the clicked view is unused.
        owner.openTrackList();
    }
}
