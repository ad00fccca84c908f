/*
 * Click handler on the map-select screen that shows a modal progress dialog and then starts the
 * background save of the selected point.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.view.View;

import com.kh.headgps.android.R;

final class CreateMapSelectClickListener implements View.OnClickListener {

    final WayPointOpenStreetMapSelect owner;

    CreateMapSelectClickListener(final WayPointOpenStreetMapSelect wayPointOpenStreetMapSelect) {
        owner = wayPointOpenStreetMapSelect;
    }

    @Override
    public final void onClick(final View v) {

        // The progress dialog
        owner.progressDialog = ProgressDialog.show(owner.activity, owner.getResources().getString(R.string.WayPointCreate), owner
                .getResources().getString(R.string.HeadGpsLoading));

        // The dialog is stored on the owner first, so that WayPointSelectHandler can dismiss it
        // when message 1 arrives.
        WayPointOpenStreetMapSelect.startWayPointThread(owner);
    }
}
