package com.kh.headgps.android.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kh.headgps.android.export.NetworkUtils;

/**
 * Keeps GpsTracker.networkAvailable current on every connectivity change, so that the next
 * location round (MessageHandler what 0) starts Baidu network location only with a network.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

	final GpsTracker tracker;

	ConnectivityReceiver(final GpsTracker tracker) {
		this.tracker = tracker;
	}

	public final void onReceive(final Context context, final Intent intent) {
		tracker.networkAvailable = NetworkUtils.isNetworkAvailable(context);
	}

}
