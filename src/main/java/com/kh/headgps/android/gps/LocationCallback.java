/*
 * Turns each fix from the location client into the tracker's gpsPayload, a list of strings, after
 * subtracting an offset looked up for that position and rounding to 6 decimal places. It calls
 * sendLocation on the tracker only when both rounded coordinates lie outside ±0.009, and only
 * after locateType is set to 1. A null fix, or a failure while building the payload, calls the
 * client's c() and c(dataStore), sets locateType to 0 and clears gpsPayload, so a null payload
 * marks that no fix is held.
 */
package com.kh.headgps.android.gps;

import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

public final class LocationCallback implements com.baidu.location.c {
	
	/**
	 * Tracker whose payload, locateType and client this callback writes directly; it is set once
	 * and never replaced.
	 */
	final GpsTracker service;
	
	public LocationCallback(final GpsTracker service){
		this.service = service;
	}

	@Override
	public void a(final com.baidu.location.a_2 location) {
        // A null fix resets the same state as the failure paths below and leaves gpsPayload null.
        if (location == null) {
        	service.locationClient.c();
        	service.locationClient.c(service.dataStore);
        	service.locateType = 0;
    		service.gpsPayload = null;
    		return;
        }
    	
        Double longitudeNew;
        Double latitudeNew;
        try {
        	// A fresh list is built on each fix and holds nine entries in this order: "0",
        	// longitude, latitude, "0", "0", "-1", the UTC time, the value of location.d() and
        	// "0".
        	service.gpsPayload = new ArrayList();
        	service.gpsPayload.add("0");
        	Double longitude0 = Double.valueOf(-1000);
        	Double longitude = location.c();
        	Double latitude0 = Double.valueOf(-1000);
        	Double latitude = location.b();
        	// The lookup takes latitude first, then longitude, both as strings, and its offsets
        	// are subtracted: for a longitude of 120.5 and an offset of 0.005, 120.495 is stored.
        	CoordinateOffset offset = LocationHelper.findPosition(service.context, String.valueOf(latitude), String.valueOf(longitude));
        	longitude0 = Double.valueOf(offset.getLongitudeOffset());
        	latitude0 = Double.valueOf(offset.getLatitudeOffset());
        	longitude = Double.valueOf(longitude - longitude0);
        	latitude = Double.valueOf(latitude - latitude0);
        	longitudeNew = Double.valueOf(NumberUtil.roundDouble(6, longitude.doubleValue()));
        	latitudeNew = Double.valueOf(NumberUtil.roundDouble(6, latitude.doubleValue()));
        	service.gpsPayload.add(String.valueOf(longitudeNew));
        	service.gpsPayload.add(String.valueOf(latitudeNew));
        	service.gpsPayload.add("0");
        	service.gpsPayload.add("0");
        	service.gpsPayload.add("-1");
        } catch (Exception e) {
        	e.printStackTrace();
        	service.locationClient.c();
        	service.locationClient.c(service.dataStore);
        	service.locateType = 0;
    		service.gpsPayload = null;
    		return;
        }

        String utcDate;
        try {
        	// If the time can't be converted, the method returns with the six-entry partial
        	// payload still in place and locateType unchanged, so nothing is sent.
        	utcDate = DateUtils.toIsoUtc(location.a());
        } catch (Exception e) {
        	return;
        }
        
        try {
        	service.gpsPayload.add(utcDate);
        	service.gpsPayload.add(String.valueOf(location.d()));
        	service.gpsPayload.add("0");
        	service.locateType = 1;
        
        	// only send when both rounded offsets exceed the threshold
        	if((longitudeNew > 0.009 || longitudeNew < -0.009) && (latitudeNew > 0.009 || latitudeNew < -0.009)){
        		if(longitudeNew > -1000) {
        			service.sendLocation();
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	service.locationClient.c();
        	service.locationClient.c(service.dataStore);
        	service.locateType = 0;
    		service.gpsPayload = null;
    		return;
        }
        return;
    }

}
