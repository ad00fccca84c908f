/*
 * Click handler for the button inside the map popup; it reaches the map screen through the gesture
 * listener that created it and opens the way point result.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class BubbleButtonClickListener2 implements android.view.View.OnClickListener
{
	final BubbleGestureListener parent;
	
	@Override
	public final void onClick(View view)
    {
        WayPointResultOpenStreetMap.showWayPointResult(parent.map);
    }

	BubbleButtonClickListener2(BubbleGestureListener bubblegesturelistener)
	{
		this.parent = bubblegesturelistener;
	}
}
