/*
 * Stand-in for the Baidu location SDK's client (lettered e). b() starts it: it asks Android's
 * LocationManager for updates from every enabled provider, and hands each fix, as an a_2, to the
 * listeners registered with b(c) (on the main thread). c() stops the updates; c(c) unregisters a
 * listener; a(k) keeps the option.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class e {

	private static final long MIN_TIME_MS = 1000;

	private final Context context;
	private final List<c> listeners = new ArrayList<c>();
	private k option;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			a_2 fix = new a_2(location);
			// A copy, since a listener may unregister itself while it handles the fix.
			for (c listener : new ArrayList<c>(listeners)) {
				listener.a(fix);
			}
		}
	};

	public e(Context context) {
		this.context = context;
	}

	public void a(k option) {
		this.option = option;
	}

	public void b(c listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void c(c listener) {
		listeners.remove(listener);
	}

	public void b() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, updates, Looper.getMainLooper());
			}
		}
	}

	public void c() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(updates);
	}
}
