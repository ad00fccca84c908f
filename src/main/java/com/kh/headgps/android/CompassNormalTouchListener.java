/*
 * Swaps the home fragment's upper-left compass icon to its highlighted image on press (action 0)
 * and back to the normal compass image on release (action 1).
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class CompassNormalTouchListener implements View.OnTouchListener
{
	final HeadGpsHomeFragment owner;

	CompassNormalTouchListener(HeadGpsHomeFragment owner)
	{
		this.owner = owner;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
	 if(motionevent.getAction() == 0)
		owner.leftUpImage.setImageResource(R.drawable.first_compass_highlight_z);
	 else
    if(motionevent.getAction() == 1)
		owner.leftUpImage.setImageResource(R.drawable.first_compass_normal_z);
    // False leaves the event unconsumed, so the view still receives the gesture and its click
    // listener fires.
    return false;
	}
}
