package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The compass page, opened from its home tile: the heading from the orientation sensor and the
 * GPS readout from the location service; with GPS off it says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatus.class)
public class CompassTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	static String text(CompassFragment compass, int id) {
		return ((TextView) compass.getView().findViewById(id)).getText().toString();
	}

	static CompassFragment openCompass(FragmentMain main) {
		main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent).getView()
				.findViewById(R.id.leftUpRelative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (CompassFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent);
	}

	@Test
	public void headingAndGpsReadout() throws Exception {
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		StartTest.accept();
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, StartTest.splash()).setup().get();
		CompassFragment compass = openCompass(main);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 90f, 0f, 0f })
				.build());
		for (int i = 0; i < 250 && !"90".equals(text(compass, R.id.tvDegree)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("90", text(compass, R.id.tvDegree));
		assertFalse(text(compass, R.id.tvDirectionEW).isEmpty());

		Intent request = shadowOf(main).getNextStartedService();
		assertEquals("SuperCompass", request.getStringArrayListExtra("Request").get(0));
		Robolectric.buildService(HeadGpsService.class, request).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.35);
		fix.setAltitude(52.5);
		fix.setTime(System.currentTimeMillis());
		// the first fix also reaches the network (Baidu) client, whose fixes carry no altitude
		// and which stops after it; the GPS fixes that follow stand alone
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("116.35", text(compass, R.id.tvlongitude));
		assertEquals("39.98", text(compass, R.id.tvlatitude));
		assertEquals("52.5", text(compass, R.id.tvaltitude));
		assertEquals(main.getString(R.string.Normal), text(compass, R.id.tvgps));
	}

	@Test
	public void gpsOffIsShown() throws Exception {
		StartTest.accept();
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, StartTest.splash()).setup().get();
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		CompassFragment compass = openCompass(main);
		assertEquals(main.getString(R.string.notEnabled), text(compass, R.id.tvgps));
	}
}
