/*
 * Location button handler that rechecks whether GPS is on and stores the answer on the map. If it
 * is on, positions are refreshed unless a load is already running; otherwise the GPS dialog is
 * shown.
 */
package com.kh.headgps.android.message;

import android.view.View;

import com.kh.headgps.android.export.GpsUtil;

final class LocationClickListener implements View.OnClickListener {

    final MessageMap map;

    LocationClickListener(MessageMap map) {
        this.map = map;
    }

    public final void onClick(View paramView) {

        this.map.isGpsEnabled = GpsUtil.isGpsEnabled(this.map.activity);
        if (this.map.isGpsEnabled) {
            if (!this.map.isLoadingPositions) {
                this.map.refreshPositions();
            }
        } else {
            this.map.showGpsDialog();
        }
    }
}
