/*
 * Click handler on the my-location map screen that shows a modal progress dialog and then starts
 * the background creation of a way point at the current position.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.view.View;

import com.kh.headgps.android.R;

final class CreateWayPointClickListener implements View.OnClickListener {

    final WayPointOpenStreetMapMyLocation owner;

    CreateWayPointClickListener(final WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation) {
        owner = wayPointOpenStreetMapMyLocation;
    }

    @Override
    public final void onClick(final View v) {

        // The progress dialog
        owner.progressDialog = ProgressDialog.show(owner.activity,
                owner.getResources().getString(R.string.WayPointCreate),
                owner.getResources().getString(R.string.HeadGpsLoading));

        // The dialog must be assigned before the thread starts, because WayPointCreatedHandler
        // dismisses it on message 1.
        WayPointOpenStreetMapMyLocation.startWayPointThread(owner);
    }
}
