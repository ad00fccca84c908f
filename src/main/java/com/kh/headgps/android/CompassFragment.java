/*
 * Compass screen that shows the device heading and the latest GPS fix. On create it picks up the
 * orientation sensor. On resume it registers a GpsReceiver, asks HeadGpsService to start compass
 * updates and starts listening to the sensor, and on pause it undoes these steps. Sensor events
 * pass through CompassSensorListener, which smooths the needle and starts an AddressLookupThread.
 * GPS broadcasts fill the string fields. Both then post to CompassHandler, which copies the fields
 * into the TextViews on the thread that created the fragment.
 */
package com.kh.headgps.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.View.CompassView;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.GpsUtil;

import java.util.ArrayList;
import java.util.List;

public final class CompassFragment extends BaseFragment {
	private View rootView;

	private SensorManager sensorManager;
	private Sensor compassSensor;

	/**
	 * Shared with CompassSensorListener, which uses its curve to size each smoothing step.
	 */
	AccelerateInterpolator interpolator;

	/**
	 * Latest raw heading in degrees, kept in [0, 360) by the sensor listener and read by
	 * AddressLookupThread.
	 */
	float azimuth;
	/**
	 * Angle the needle is drawn at; it trails azimuth and closes part of the gap on each sensor
	 * event.
	 */
	float smoothedAzimuth;

	/**
	 * Replaced on each GPS broadcast by the service's list, whose entries GpsReceiver reads by
	 * position.
	 */
	@SuppressWarnings("rawtypes")
	List gpsData;
	/**
	 * Sent with every start and stop request to the service together with accuracy; this class
	 * only reads both.
	 */
	private String distance = "0";
	private int accuracy = 0;

	private final float defaultScale = 1.0f;
	private GpsReceiver gpsReceiver = null;

	/**
	 * Display strings filled by GpsReceiver and copied into the matching TextViews when message 0
	 * arrives.
	 */
	String longitude = null;
	String latitude = null;
	String altitude = null;
	String speed = null;
	String time = null;
	String gpsStatus = null;
	TextView longitudeText;
	TextView latitudeText;
	TextView altitudeText;
	TextView speedText;
	TextView timeText;
	TextView gpsStatusText;

	/**
	 * Heading and direction name computed by AddressLookupThread and shown when message 1 arrives.
	 */
	int degree = 0;
	String direction = null;
	TextView degreeText;
	TextView directionText;

	CompassView compassView;
	private FrameLayout compassFrame = null;

	/**
	 * Created in l and reused by n for the stop request, so n must follow l.
	 */
	private Intent serviceIntent;

	/**
	 * Built with the fragment and holding it only weakly, so queued messages do not keep the
	 * fragment alive.
	 */
	CompassHandler handler = new CompassHandler(this);

	private final SensorEventListener sensorListener = new CompassSensorListener(this);

	/**
	 * Overrides onCreateView itself rather than the a hook, so BaseFragment's routing is bypassed
	 * for view creation.
	 */
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.super_compass_layout, root, false);

		compassView = (CompassView) rootView.findViewById(R.id.Pointer);

		directionText = (TextView) rootView.findViewById(R.id.tvDirectionEW);
		degreeText = (TextView) rootView.findViewById(R.id.tvDegree);
		longitudeText = (TextView) rootView.findViewById(R.id.tvlongitude);
		latitudeText = (TextView) rootView.findViewById(R.id.tvlatitude);
		altitudeText = (TextView) rootView.findViewById(R.id.tvaltitude);
		speedText = (TextView) rootView.findViewById(R.id.tvspeed);
		timeText = (TextView) rootView.findViewById(R.id.tvtime);
		gpsStatusText = (TextView) rootView.findViewById(R.id.tvgps);

		compassFrame = (FrameLayout) rootView.findViewById(R.id.frameLayoutCompass);

		// The casts require the frame's parent to be a RelativeLayout and the needle's parent a
		// FrameLayout. Sizes are fixed in dp and converted for the screen density: a 558×611 frame
		// and a 510 square needle with a 28 dp bottom margin.
		RelativeLayout.LayoutParams compassFrameParams = (RelativeLayout.LayoutParams) compassFrame.getLayoutParams();
		compassFrameParams.alignWithParent = true;
		compassFrameParams.width = DensityUtil.dpToPx(getActivity(), 558);
		compassFrameParams.height = DensityUtil.dpToPx(getActivity(), 611);
		compassFrame.setLayoutParams(compassFrameParams);

		FrameLayout.LayoutParams compassParams = (FrameLayout.LayoutParams) compassView.getLayoutParams();
		compassParams.width = DensityUtil.dpToPx(getActivity(), 510);
		compassParams.height = DensityUtil.dpToPx(getActivity(), 510);
		compassParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getActivity(), 28));
		compassView.setLayoutParams(compassParams);

		// Only the disabled case is written here; when GPS is on, the status text waits for
		// GpsReceiver.
		if (!GpsUtil.isGpsEnabled(getActivity())) {
			gpsStatusText.setText(getString(R.string.notEnabled));
		}

		return rootView;
	}

	@Override
    public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		getArguments();

		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		// A device may have no orientation sensor; getDefaultSensor then returns null and l skips
		// registering the listener.
		compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		interpolator = new AccelerateInterpolator();

		azimuth = 0;
		smoothedAzimuth = 0;

		gpsData = new ArrayList();
	}

	@Override
    public final void k() {
		super.k();
	}

	@Override
    public final void l() {
		// Runs first so the bottom bar is installed before compass updates start.
		super.l();

		gpsReceiver = new GpsReceiver(this);
		IntentFilter locFilter = new IntentFilter();
		locFilter.addAction("com.kh.headgps.android.service.gps");
		getActivity().registerReceiver(gpsReceiver, locFilter);

		serviceIntent = new Intent(getActivity(), HeadGpsService.class);

		// The service gets a two-item Request list naming this screen with "true" to start; n
		// sends the same shape with "false".
		Bundle serviceBundle = new Bundle();
		ArrayList<String> reqList = new ArrayList<String>();
		reqList.add("SuperCompass");
		reqList.add("true");
		serviceBundle.putStringArrayList("Request", reqList);
		serviceBundle.putString("Distance", distance);
		serviceBundle.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(serviceBundle);
		getActivity().startService(serviceIntent);

		if (compassSensor != null) {
			// SENSOR_DELAY_GAME gives frequent events, and each event starts a new
			// AddressLookupThread.
			sensorManager.registerListener(sensorListener, compassSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
    public final void n() {
		// The stop request goes out before BaseFragment drops the bar's receiver. The handler's
		// pending messages are then cleared so no late update reaches the views, and the sensor
		// and GPS listeners are removed last.
		Bundle serviceBundle = new Bundle();
		ArrayList<String> reqList = new ArrayList<String>();
		reqList.add("SuperCompass");
		reqList.add("false");
		serviceBundle.putStringArrayList("Request", reqList);
		serviceBundle.putString("Distance", distance);
		serviceBundle.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(serviceBundle);
		getActivity().startService(serviceIntent);

		super.n();

		handler.removeMessages(0);
		handler.removeMessages(1);

		sensorManager.unregisterListener(sensorListener);

		// Non-null only once l has run.
		if (gpsReceiver != null) {
			getActivity().unregisterReceiver(gpsReceiver);
		}
	}

	@Override
    public final void o() {
		super.o();
	}

	@Override
    public final void q() {
		super.q();
	}

}
