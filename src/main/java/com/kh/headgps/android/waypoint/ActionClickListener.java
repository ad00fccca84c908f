package com.kh.headgps.android.waypoint;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{
    final WayPointShareFragment owner;

    ActionClickListener(WayPointShareFragment fragment)
    {
        owner = fragment;
    }

    public void onClick(View view)
    {
        // Any click runs access$2800 on the owner; the view is unused.
        WayPointShareFragment.access$2800(owner);
    }
}
