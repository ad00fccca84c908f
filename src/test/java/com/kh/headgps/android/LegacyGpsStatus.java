package com.kh.headgps.android;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host part: the app targets SDK 17, where LocationManager still takes GpsStatus listeners; on the
 * SDK 35 host Robolectric runs the platform's newer check, which refuses them. This keeps the
 * listeners as Robolectric does for old SDKs. Use with @Config(shadows = LegacyGpsStatus.class).
 */
@Implements(LocationManager.class)
public class LegacyGpsStatus extends ShadowLocationManager {

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
