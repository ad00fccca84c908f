/*
 * Swaps the lower-right manager icon to its highlighted image while pressed and back to normal on
 * release. It returns false, so the view still handles the touch and fires its click listener.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class ManagerTouchListener implements View.OnTouchListener{
	
	final HeadGpsHomeFragment owner;
	
	ManagerTouchListener(HeadGpsHomeFragment owner){
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			 owner.rightDownImage.setImageResource(R.drawable.first_manager_highlight_z);
		}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				owner.rightDownImage.setImageResource(R.drawable.first_manager_normal_z);
			}
		return false;
	}

}
