/*
 * Click handler for the map-select screen that returns to FragmentMain with the "index" extra set
 * to "WayPointNew", and finishes that screen.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class BackToWayPointNewSelectListener implements View.OnClickListener {

    final WayPointOpenStreetMapSelect owner;

    BackToWayPointNewSelectListener(final WayPointOpenStreetMapSelect wayPointOpenStreetMapSelect) {
        owner = wayPointOpenStreetMapSelect;
    }

    @Override
    public final void onClick(final View v) {

        Intent intent = new Intent(owner.activity, FragmentMain.class);
        Bundle bundle = new Bundle();
        bundle.putString("index", "WayPointNew");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This listener finishes the owner before starting the new activity;
        // BackToWayPointNewListener does the same two calls in the opposite order.
        owner.finish();
        owner.startActivity(intent);
    }
}
