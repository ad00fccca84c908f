package com.kh.headgps.android.waypoint;

import android.view.View;

final class QuaternaryActionClickListener
    implements View.OnClickListener
{

    final WayPointShareFragment owner;

    QuaternaryActionClickListener(WayPointShareFragment wayPointShareFragment)
    {
        owner = wayPointShareFragment;
    }

    public void onClick(View view)
    {
        // Any click runs openChannel on the owner; the clicked view is unused.
        owner.openChannel();
    }
}
