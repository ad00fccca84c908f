/*
 * Background thread for the Google Maps way point screen. It sets the ready flag from the photo
 * list, decodes the stored position, adds the stored offsets and keeps the result in
 * centerGeoPoint. Only then does it send message 0 to updateHandler, which reads these fields. On
 * any exception the stack trace is printed and no message is sent.
 */
package com.kh.headgps.android.waypoint;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.GpsCodec;

final class MyMapCoordinateLoader extends Thread {

    final WayPointResultMyMap owner;

    MyMapCoordinateLoader(WayPointResultMyMap owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            if (owner.wayPointInfo.getPhotoPaths().size() == 0) {
                owner.ready = false;
            } else {
                owner.ready = true;
            }
            Double centerY = Double.valueOf(owner.wayPointInfo.getLatitudeOffset());
            Double centerX = Double.valueOf(owner.wayPointInfo.getLongitudeOffset());
            owner.pathName = GpsCodec.decodeGpsFromUuid(owner.wayPointInfo.getEncodedGps());
            // The first comma field is used as longitude and the second as latitude; fewer than
            // two fields throws.
            String[] pointName = owner.pathName.split(",");
            String longitude = pointName[0];
            String latitude = pointName[1];
            Double x = Double.valueOf(latitude);
            x = x + centerY;
            Double y = Double.valueOf(longitude);
            y = y + centerX;

            // Truncated millionths of a degree: "116.3,39.9" with zero offsets gives 39900000 and
            // 116300000.
            int latitudeE6 = (int) (x * 1E6);
            int longitudeE6 = (int) (y * 1E6);

            owner.centerGeoPoint = new GeoPoint(latitudeE6, longitudeE6);
            owner.updateHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
