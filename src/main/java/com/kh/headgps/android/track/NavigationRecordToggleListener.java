/*
 * Toggles live GPS tracking on the TrackResultNavigationMapAbc screen from the header's right
 * button, whose label also serves as the current state.
 */
package com.kh.headgps.android.track;

import android.content.IntentFilter;
import android.view.View;

import com.kh.headgps.android.R;

final class NavigationRecordToggleListener implements View.OnClickListener {
    final TrackResultNavigationMapAbc activity;

    NavigationRecordToggleListener(TrackResultNavigationMapAbc main) {
        this.activity = main;
    }

    @Override
    public final void onClick(View view) {
        // A "stop" label means tracking is on. This branch stops the GPS service and sets mapMode
        // 0. The other branch starts the service, registers a GpsBroadcastReceiver3 for the GPS
        // action and sets mapMode 1.
        if (this.activity.headView.getRightButton().getText().equals(this.activity.getString(R.string.stop))) {
            this.activity.headView.getRightButton().setText(this.activity.getString(R.string.Restore));
            this.activity.mapMode = 0;
            this.activity.app.setNavigationFileName(null);

            TrackResultNavigationMapAbc.stopGpsService(this.activity);
            // The receiver is set to null after it is unregistered, so a repeated stop does not
            // unregister it twice.
            if (this.activity.gpsReceiver != null) {
                this.activity.unregisterReceiver(this.activity.gpsReceiver);
                this.activity.gpsReceiver = null;
            }
        } else {
            this.activity.headView.getRightButton().setText(this.activity.getString(R.string.stop));
            this.activity.mapMode = 1;
            this.activity.app.setNavigationFileName(this.activity.fileName);
            this.activity.startGpsService();
            this.activity.gpsReceiver = new GpsBroadcastReceiver3(this.activity, (byte) 0);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.kh.headgps.android.service.gps");
            this.activity.activity.registerReceiver(this.activity.gpsReceiver, filter);
        }
        // This runs after both branches, so the app always receives the new mode, 0 or 1.
        this.activity.app.setGridSize(this.activity.mapMode);
    }
}
