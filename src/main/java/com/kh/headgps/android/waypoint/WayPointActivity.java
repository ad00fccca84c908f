/*
 * Drives a one-off current-location request through HeadGpsService for a Context; the class is not
 * an Activity itself. startLocating shows a cancelable spinner dialog, starts a
 * TimeoutWatchThread, registers a GpsUpdateReceiver for the service's GPS broadcast action and
 * sends a "CurrentLocation"/"true" request. stopLocating sends the matching "false" request with
 * the same distance and accuracy, then unregisters that receiver. The mutable fields are
 * package-visible state for those helper classes, and markTimedOut sets timedOut to 1.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;

import java.util.ArrayList;

public final class WayPointActivity {
	
	final Context context;
	final SharedPreferences preferences;
	
	String distance = "0";
	int accuracy = 1;
	
	GpsUpdateReceiver gpsReceiver = null;
	
	int pendingCount = 0;
	
	String altitude = null;
	String bearing = null;
	
	String latitudeValue = null;
	String longitudeValue = null;
	
	String speed = null;
	String pointName = null;
	
	double offsetY = 0.0;
	double offsetX = 0.0;
	
	String filePath = null;
	
	String fixAccuracy = null;
	
	Intent serviceIntent = null;
	
	int elapsed = 0;
	int timedOut = 0;
	
	ProgressDialog progressDialog = null;
	
	LoadResultHandler handler = new LoadResultHandler(this);
	
	public WayPointActivity(final Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
		this.serviceIntent = new Intent(context, HeadGpsService.class);
		this.elapsed = 0;
		this.timedOut = 0;
	}
	
	static void markTimedOut(WayPointActivity locator) {
		locator.timedOut = 1;
	}
	
	/**
	 * Call this only after startLocating has registered gpsReceiver, because unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered. Calling stopLocating
	 * twice therefore throws as well.
	 */
	static void stopLocating(WayPointActivity locator) {
		Bundle bundle = new Bundle();
		ArrayList<String> requests = new ArrayList<String>();
		requests.add("CurrentLocation");
		requests.add("false");
		bundle.putStringArrayList("Request", requests);
		bundle.putString("Distance", locator.distance);
		bundle.putInt("Accuracy", locator.accuracy);
		// putExtras writes into the one serviceIntent shared with startLocating, so the "Request"
		// key set there is overwritten rather than kept alongside.
		locator.serviceIntent.putExtras(bundle);
		locator.context.startService(locator.serviceIntent);
		locator.context.unregisterReceiver(locator.gpsReceiver);
	}
	
	public final void startLocating() {
		
		// Resets elapsed to 0 so each call begins from the same state as a freshly built instance.
		this.elapsed = 0;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(
	    ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(
				context.getResources().getString(R.string.getCurrentLocation));
		progressDialog.setMessage(
				context.getResources().getString(R.string.HeadGpsLoading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// Start the timeout timer
		TimeoutWatchThread tp = new TimeoutWatchThread(this);
		tp.start();
				
		// Initialize Gps receiver
		gpsReceiver = new GpsUpdateReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		context.registerReceiver(gpsReceiver, filter);
		
		Bundle bundle = new Bundle();
		ArrayList<String> requests = new ArrayList<String>();
		requests.add("CurrentLocation");
		requests.add("true");
		bundle.putStringArrayList("Request", requests);
		bundle.putString("Distance", this.distance);
		bundle.putInt("Accuracy", this.accuracy);
		serviceIntent.putExtras(bundle);
		context.startService(serviceIntent);
	}
}
