/*
 * Click handler for the my-location map screen that returns to FragmentMain with the "index" extra
 * set to "WayPointNew", then finishes the map screen.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class BackToWayPointNewListener implements View.OnClickListener {

    final WayPointOpenStreetMapMyLocation owner;

    BackToWayPointNewListener(final WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation) {
        owner = wayPointOpenStreetMapMyLocation;
    }

    @Override
    public final void onClick(final View v) {

        Intent intent = new Intent(owner.activity, FragmentMain.class);
        Bundle bundle = new Bundle();
        bundle.putString("index", "WayPointNew");
        intent.putExtras(bundle);
        // If FragmentMain is already in the task, CLEAR_TOP closes the activities above it before
        // the intent is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        owner.startActivity(intent);
        owner.finish();
    }
}
