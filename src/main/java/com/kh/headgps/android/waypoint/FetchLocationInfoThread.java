/*
 * Background loader that copies the stored way point fields from the app object into the result
 * fragment's pending and saved fields. It reports to the fragment's callback handler: 0 when the
 * data was copied, and 11 when there is no document or any step throws.
 */
package com.kh.headgps.android.waypoint;

import android.text.TextUtils;

import com.kh.headgps.android.export.NumberUtil;

final class FetchLocationInfoThread extends Thread {

    final WayPointResultFragment owner;

    FetchLocationInfoThread(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void run() {

        try {

            if (owner.app.getWayPointDocument() != null) {
                // An empty name, address or region keeps the value already in the fragment, while
                // the type is copied unconditionally.
                if (!TextUtils.isEmpty(owner.app.getWayPointName())) {
                    owner.pendingName = owner.app.getWayPointName();
                }
                if (!TextUtils.isEmpty(owner.app.getWayPointAddress())) {
                    owner.pendingAddress = owner.app.getWayPointAddress();
                }
                owner.selectedType = owner.app.getWayPointType();
                if (!TextUtils.isEmpty(owner.app.getWayPointRegion())) {
                    owner.pendingRegion = owner.app.getWayPointRegion();
                }
                owner.pictureList = owner.app.getPhotoPaths();
                // Longitude and latitude are taken from the offset getters, passed through
                // NumberUtil.roundString with 6, and stored as strings.
                owner.savedLongitude = String.valueOf(NumberUtil.roundString(6, owner.app.getLongitudeOffset()));
                owner.savedLatitude = String.valueOf(NumberUtil.roundString(6, owner.app.getLatitudeOffset()));
                owner.savedAltitude = String.valueOf(NumberUtil.roundString(6, owner.app.getAltitude()));
                owner.savedTime = owner.app.getTime();
                owner.callback.sendEmptyMessage(0);
            } else {
                owner.callback.sendEmptyMessage(11);
            }
        } catch (Exception e) {
            // A failure part way through still sends 11, even if some fields were already
            // overwritten.
            owner.callback.sendEmptyMessage(11);
        }
    }

}
