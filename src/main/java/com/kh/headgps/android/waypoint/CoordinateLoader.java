/*
 * Background thread that works out where the AMap way point screen puts its marker. It sets the
 * photo flag, decodes the stored position and adds the stored offsets. The result goes into
 * currentPoint, and then message 0 goes to the screen's handler, which reads these owner fields.
 * Any exception ends the run without sending the message.
 */
package com.kh.headgps.android.waypoint;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.GpsCodec;

final class CoordinateLoader extends Thread {

    final WayPointResultMapAbc owner;

    CoordinateLoader(WayPointResultMapAbc owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // tracking is true only when there is at least one photo path, which the bubble's
            // get(0) needs.
            if (owner.wayPointInfo.getPhotoPaths().size() == 0) {
                owner.tracking = false;
            } else {
                owner.tracking = true;
            }
            Double centerY = Double.valueOf(owner.wayPointInfo.getLatitudeOffset());
            Double centerX = Double.valueOf(owner.wayPointInfo.getLongitudeOffset());
            owner.title = GpsCodec.decodeGpsFromUuid(owner.wayPointInfo.getEncodedGps());
            // The first comma field is used as longitude and the second as latitude; fewer than
            // two fields throws, and no message is sent.
            String[] pointName = owner.title.split(",");
            String longitude = pointName[0];
            String latitude = pointName[1];
            Double x = Double.valueOf(latitude);
            x = x + centerY;
            Double y = Double.valueOf(longitude);
            y = y + centerX;

            // Degrees become truncated millionths: "116.3,39.9" with zero offsets gives latitudeE6
            // 39900000 and longitudeE6 116300000.
            int latitudeE6 = (int) (x * 1E6);
            int longitudeE6 = (int) (y * 1E6);

            owner.currentPoint = new GeoPoint(latitudeE6, longitudeE6);
            // This is sent only after currentPoint is assigned, because the handler reads it.
            owner.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            //ignore this error
        }
    }
}
