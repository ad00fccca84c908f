/*
 * Sends a reverse-geocoding request for one latitude and longitude to the Google geocoding XML
 * service on a background thread. HttpFetcher hands the reply to the supplied ResponseHandler.
 */
package com.kh.headgps.android.waypoint;

import org.apache.http.client.ResponseHandler;

import com.kh.headgps.android.net.HttpFetcher;

import java.util.Locale;

final class ReverseGeocodeThread extends Thread {
    private final ResponseHandler handler;
    private final Float latitude;
    private final Float longitude;

    ReverseGeocodeThread(GeoInputFragment owner, ResponseHandler responseHandler, Float lat, Float lng) {
        super();
        fragment = owner;
        handler = responseHandler;
        latitude = lat;
        longitude = lng;
    }

    final GeoInputFragment fragment;

    @Override
    public final void run() {
        try {
            // Locale.US keeps a dot as the decimal mark in %f, so 31.5 always becomes 31.500000. A
            // comma-decimal default locale would write 31,500000 and break the query.
            new HttpFetcher(handler).fetch(String.format(Locale.US, "http://maps.google.com/maps/api/geocode/xml?latlng=%f,%f&language=zh-cn&sensor=false", this.latitude, this.longitude));
        } catch (Exception e) {
        }
    }
}
