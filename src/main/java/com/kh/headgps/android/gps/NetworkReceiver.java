/*
 * Records connectivity in the tracker's networkState each time a broadcast arrives: 1 when there
 * is an active network and the Wi-Fi network is connected, 0 when there is an active network but
 * Wi-Fi isn't connected, and -1 when there is no active network at all.
 */
package com.kh.headgps.android.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkReceiver extends BroadcastReceiver {

	final GpsTracker service;

	NetworkReceiver(final GpsTracker service) {
		this.service = service;
	}

	public final void onReceive(final Context context, final Intent intent) {
		NetworkInfo activeNetInfo;
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			if (netInfo.isConnected()) {
				service.networkState = 1;
			} else {
				service.networkState = 0;
			}
		} else {
			service.networkState = -1;
		}
	}

}
