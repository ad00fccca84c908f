/*
 * Background worker that creates a way point from the coordinates held by WayPointActivity. It
 * builds a timestamped id and a numbered label, then writes the document through
 * ChgExporter.exportDocument and stores the returned value in filePath. Afterwards it either
 * signals the handler or stops locating, depending on whether the progress dialog is still up.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class CreateInputWayPointThread extends Thread {

    final WayPointActivity owner;

    CreateInputWayPointThread(final WayPointActivity wayPointActivity) {
        owner = wayPointActivity;
    }

    @Override
    public final void run() {

        try {
            // The UTC timestamp, with millisecond precision, gives the 17-digit suffix of
            // pointName.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String s7 = simpledateformat.format(new Date(System.currentTimeMillis()));
            owner.pointName = "WayPoint" + s7;
            // s7 is reused for the label, built from the WayPointNew resource text and the current
            // WayPointNumber counter, which defaults to 0.
            s7 = new StringBuilder(String.valueOf(owner.context.getString(R.string.WayPointNew))).append(
                    String.valueOf(owner.preferences.getInt("WayPointNumber", 0))).toString();

            List<String> list = new ArrayList<>();

            // The offsets are joined as "offsetX,offsetY", and pointName is passed both as the id
            // and again later in the argument list.
            owner.filePath = ChgExporter.exportDocument((Activity)owner.context, owner.pointName, s7,
                    owner.context.getResources().getString(R.string.CurrentLocation),
                    String.valueOf(owner.preferences.getInt("WayPointSettingValue", 1)), "",
                    owner.longitudeValue, owner.latitudeValue, owner.altitude,
                    owner.bearing, "0", owner.fixAccuracy, owner.speed,
                    list,
                    owner.pointName,
                    new StringBuilder(String.valueOf(owner.offsetX)).append(",")
                            .append(owner.offsetY)
                            .toString(),
                    "0");

            // With the dialog up, message 1 reports completion; otherwise locating is stopped
            // from this thread. If an exception is thrown, no message is sent.
            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.handler.sendEmptyMessage(1);
            } else {
                WayPointActivity.stopLocating(owner);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }
}
