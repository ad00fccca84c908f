package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The location service as the screens use it: a request starts it with its notification, fixes go
 * out as broadcasts, a recording keeps the GPS cache file, and the last stop request ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatus.class)
public class LocationServiceTest {
	@Rule
	public SdCard sdCard = new SdCard();

	static Intent request(String name, String on) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadGpsService.class);
		ArrayList<String> request = new ArrayList<String>();
		request.add(name);
		request.add(on);
		intent.putStringArrayListExtra("Request", request);
		intent.putExtra("Distance", "0");
		return intent;
	}

	@Test
	public void fixesAreBroadcastAndRecordedIntoTheCache() {
		Application app = RuntimeEnvironment.getApplication();
		final List<ArrayList<String>> received = new ArrayList<ArrayList<String>>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getStringArrayListExtra("gps"));
			}
		}, new IntentFilter("com.kh.headgps.android.service.gps"));
		((HeadGpsApplication) app).setDeviceOs("start"); // a track is being recorded

		ServiceController<HeadGpsService> service = Robolectric.buildService(HeadGpsService.class,
				request("TrackNew", "true")).create().startCommand(0, 1);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(app.getString(R.string.notify_background),
				shadowOf(notification).getContentText().toString());

		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; i < 62; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(39.98 + i * 0.001);
			fix.setLongitude(116.35);
			fix.setTime(1000L * i);
			shadowOf(locations).simulateLocation(fix);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.size() >= 62);
		assertEquals("116.35", received.get(received.size() - 1).get(1));

		File cache = new File(StoragePaths.cacheImageBaseDir, "GpsCache.txt");
		for (int i = 0; i < 250 && !cache.isFile(); i++) {
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		assertTrue(cache.isFile());

		service.withIntent(request("TrackNew", "false")).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertFalse(((HeadGpsApplication) app).isLocationEnabled());
	}
}
