/*
 * Background worker that saves the position held by the my-location map screen as a new way point
 * document. It reads the last GPS broadcast values from the owner's pointList and the offsets from
 * its currentLongitude and currentLatitude fields. It passes them to ChgExporter.exportDocument
 * and stores the result in the owner's title. It always ends by sending message 1 to the owner's
 * handler, where WayPointCreatedHandler takes over.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class CreateCurrentLocationWayPointThread extends Thread {

    final WayPointOpenStreetMapMyLocation owner;

    CreateCurrentLocationWayPointThread(final WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation) {
        owner = wayPointOpenStreetMapMyLocation;
    }

    @Override
    public final void run() {

        try {

            // The id is "WayPoint" plus a 17-digit timestamp of millisecond precision, formatted
            // in UTC. Two creations in the same millisecond produce the same id.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String s3 = simpledateformat.format(new Date(System.currentTimeMillis()));
            owner.text = "WayPoint" + s3;
            // s3 is reused for the display label: the WayPointNew string resource followed by the
            // stored WayPointNumber counter. For example, a counter of 3 gives the resource text
            // plus "3".
            s3 = new StringBuilder(String.valueOf(owner.getString(R.string.WayPointNew))).append(
                    String.valueOf(owner.preferences.getInt("WayPointNumber", 0))).toString();

            List<String> list = new ArrayList<>();
            String latitudeString;
            String longitudeString;
            String altitudeString;
            // pointList uses index 1 for longitude, 2 for latitude and 3 for altitude, matching
            // the way GpsLocationReceiver reads the same list.
            latitudeString = (String) owner.pointList.get(2);
            longitudeString = (String) owner.pointList.get(1);
            altitudeString = (String) owner.pointList.get(3);

            // Indices 7, 5 and 6 fill the argument slots where CreateInputWayPointThread passes
            // bearing, fixAccuracy and speed. The offsets are joined as "longitude,latitude".
            owner.title = ChgExporter.exportDocument(owner.activity, owner.text, s3,
                    owner.getResources().getString(R.string.CurrentLocation),
                    String.valueOf(owner.preferences.getInt("WayPointSettingValue", 1)), "",
                    longitudeString,
                    latitudeString,
                    altitudeString,
                    (String) owner.pointList.get(7), "0",
                    (String) owner.pointList.get(5),
                    (String) owner.pointList.get(6),
                    list,
                    owner.text,
                    new StringBuilder(String.valueOf(owner.currentLongitude)).append(",")
                            .append(owner.currentLatitude)
                            .toString(),
                    "0");

        } catch (Exception e) {
            // Do nothing
        }

        // This is sent even when an exception was swallowed above. In that case title may still be
        // null, and the handler shows an IOError toast.
        owner.handler.sendEmptyMessage(1);
    }

}
