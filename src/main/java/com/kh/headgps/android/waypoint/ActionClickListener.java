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
        // Any click runs selectMailMode on the owner; the view is unused.
        owner.selectMailMode();
    }
}
