/*
 * Swaps the home fragment's lower-left channel icon to its highlighted image on press (action 0,
 * ACTION_DOWN) and back to the normal image on release (action 1, ACTION_UP).
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class ChannelNormalTouchListener implements View.OnTouchListener
{
	final HeadGpsHomeFragment owner;

	ChannelNormalTouchListener(HeadGpsHomeFragment owner)
	{
		this.owner = owner;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
	 if(motionevent.getAction() == 0)
        owner.leftDownImage.setImageResource(R.drawable.first_channel_highlight_z);
     else
     if(motionevent.getAction() == 1)
        owner.leftDownImage.setImageResource(R.drawable.first_channel_normal_z);
     // Returning false leaves the event unconsumed, so the view still handles the gesture and its
     // click listener fires.
     return false;
	}
}
