/*
 * Click handler that MarkerGestureListener sets on the map's bubble view; a tap on the visible
 * bubble hides it again, and the map is reached through the gesture listener.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class MarkerBubbleClickListener implements
android.view.View.OnClickListener {

    final MarkerGestureListener gestureListener;

    MarkerBubbleClickListener(MarkerGestureListener markergesturelistener) {
        gestureListener = markergesturelistener;
    }

    @Override
    public final void onClick(View view) {
        if (gestureListener.map.userPhotoView.getVisibility() == View.VISIBLE)
            gestureListener.map.userPhotoView.setVisibility(View.GONE);
    }
}
