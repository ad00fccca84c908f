/*
 * Click handler for the popup bubble's button; it calls returnToResultMap on the map activity it
 * reaches through its owning BubbleFocusListener.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class BubbleButtonClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v) {
		owner.owner.returnToResultMap();
	}
	
	BubbleButtonClickListener(BubbleFocusListener owner) {
		this.owner = owner;
	}
	
	final BubbleFocusListener owner;
}
