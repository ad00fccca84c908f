/*
 * Background worker that saves the point picked on the map-select screen as a way point document.
 * The coordinates come from the owner's subtitle and title strings, and every numeric extra is
 * passed as "0". The returned value lands in selectedPoint, and message 1 to selectHandler always
 * follows.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class CreateMapSelectWayPointThread extends Thread {

    final WayPointOpenStreetMapSelect owner;

    CreateMapSelectWayPointThread(final WayPointOpenStreetMapSelect wayPointOpenStreetMapSelect) {
        owner = wayPointOpenStreetMapSelect;
    }

    @Override
    public final void run() {

        try {

            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String s4 = simpledateformat.format(new Date(System.currentTimeMillis()));
            owner.pointName = "WayPoint" + s4;
            s4 = new StringBuilder(String.valueOf(owner.getString(R.string.WayPointNew))).append(
                    String.valueOf(owner.preferences.getInt("WayPointNumber", 0))).toString();

            List<String> list = new ArrayList<>();

            // subtitle holds the longitude and title the latitude, both set by
            // WayPointSelectHandler on message 10001, so they fill the longitude and latitude
            // slots in that order. The current ISO time is passed where other callers pass speed.
            owner.selectedPoint = ChgExporter.exportDocument(owner.activity, owner.pointName, s4,
                    owner.getResources().getString(R.string.MapSelect),
                    String.valueOf(owner.preferences.getInt("WayPointSettingValue", 1)), "",
                    owner.subtitle, owner.title, "0", "0",
                    "0", "0", DateUtils.currentIsoTimeString(),
                    list,
                    owner.pointName,
                    "0,0",
                    "0");

        } catch (Exception e) {
            // Do nothing
        }

        // This is sent even after a swallowed exception; a null selectedPoint then makes the
        // handler show an IOError toast.
        owner.selectHandler.sendEmptyMessage(1);
    }
}
