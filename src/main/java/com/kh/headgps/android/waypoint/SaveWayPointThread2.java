/*
 * Background save of the result fragment's edited way point. It reads the name, address and region
 * from static edit fields and takes extra attributes from the first placemark of the first folder
 * in the app's document. It writes everything through ChgExporter.exportDocument into
 * savedWayPointId. Outcomes go to the callback handler as 2 for saved, 102 for an empty name and 1
 * for any exception.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.ChgExporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class SaveWayPointThread2 extends Thread {

    final WayPointResultFragment owner;

    SaveWayPointThread2(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void run() {

        try {

            // A name made only of whitespace counts as empty and skips the save.
            if (!WayPointResultFragment.nameEdit.getText().toString().trim().equals("")) {
                owner.pendingName = WayPointResultFragment.nameEdit.getText().toString().trim();
                owner.pendingAddress = WayPointResultFragment.addressEdit.getText().toString().trim();
                owner.pendingRegion = WayPointResultFragment.regionEdit.getText().toString().trim();
                // Unlike the creation threads, this timestamp sets no time zone, so it uses the
                // device default.
                String s = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date(System
                        .currentTimeMillis()));
                String s1 = new StringBuilder("WayPoint").append(s).toString();
                WayPointResultFragment.wayPointData = owner.app.getWayPointDocument();
                // Only the first folder and its first placemark are read; an empty list throws,
                // and the catch below reports that as message 1.
                WayPoint wayPoint = ((WayPointPlacemark) ((WayPointFolder) WayPointResultFragment.wayPointData.getItems().get(0))
                        .getPlacemarks().get(0)).getWayPoint();
                String s2 = wayPoint.getPostcode();
                String s3 = wayPoint.getName();
                String s4 = wayPoint.getFax();
                String s5 = wayPoint.getDescription();
                String s6 = wayPoint.getEmail();
                owner.savedWayPointId = ChgExporter.exportDocument(owner.getActivity(), s1, owner.pendingName, owner.pendingAddress, String
                        .valueOf(owner.selectedType), owner.pendingRegion, owner.savedLongitude, owner.savedLatitude,
                        owner.savedAltitude, s2, s4, s6,
                        owner.savedTime, owner.pictureList, owner.filePath, s3, s5);

                // Messages 2 and 102 are sent only while the progress dialog is showing, so
                // nothing is reported once it has gone.
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.callback.sendEmptyMessage(2);
                }
            } else if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.callback.sendEmptyMessage(102);
            }
        } catch (Exception e) {
            // Message 1 is sent whether or not the dialog is showing.
            owner.callback.sendEmptyMessage(1);
        }
    }
}
