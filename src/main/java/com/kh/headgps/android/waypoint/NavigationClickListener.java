/*
 * Handles a click on the navigation bubble's button by calling returnToMain on the screen that
 * owns that bubble.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    final NavigationMapAbcBubbleListener owner;

    NavigationClickListener(NavigationMapAbcBubbleListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.owner.returnToMain();
    }

}
