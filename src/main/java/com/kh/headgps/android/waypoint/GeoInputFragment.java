package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.View.wheel.adapters.NumberWheelAdapter;
import com.kh.headgps.android.View.wheel.adapters.TextWheelAdapter;
import com.kh.headgps.android.data.Route;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.geocode.GeocodeParser;
import com.kh.headgps.android.net.HttpFetcher;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ResponseHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * <p><code>GeoInputFragment</code> enable the user to enter latitude and longitude to create waypoint file. </p>
 * 
 */
public final class GeoInputFragment extends com.kh.headgps.android.BaseFragment {
	
	
	private View rootView;
	
	/**
	 * Used for storing values in the users' local space.
	 */
	SharedPreferences preferences;
	
	/**
	 * Progress dialog shown while a waypoint is created.
	 */
	ProgressDialog progressDialog;
	
	String title;
	
	/**
	 * Decides whether the waypoint is created through a request.
	 */
	WaypointFileManager locationChecker;
	
	/**
	 * Point parsed from the response; null when created without a request.
	 */
	Route point;
	
	/**
	 * Longitude textView.
	 */
	TextView longitudeText;
	
	/**
	 * Latitude textView.
	 */
	TextView latitudeText;
	
	
	private LinearLayout headLayout = null;
	private com.kh.headgps.android.View.TopBar titleBar = null;

	String savedPath = null;
	
	/**
	 * Handler passed to the response handler of the request.
	 */
	WayPointMainHandler callback = new WayPointMainHandler(this);
	
	/**
	 *  Longitude degrees wheel.
	 */
	WheelView longitudeDegrees;

	/**
	 *  Longitude minute wheel.
	 */
	WheelView longitudeMinutes;

	/**
	 *  Longitude seconds wheel.
	 */
	WheelView longitudeSeconds;

	/**
	 *  Longitude of east and west wheel.
	 */
	WheelView longitudeHemisphere;

	/**
	 *  Latitude degrees wheel.
	 */
	WheelView latitudeDegrees;

	/**
	 *  Latitude minute wheel.
	 */
	WheelView latitudeMinutes;

	/**
	 *  Latitude seconds wheel.
	 */
	WheelView latitudeSeconds;

	/**
	 * Latitude of north and south wheel.
	 */
	WheelView latitudeHemisphere;	
	
	/**
	 * Waypoint file creation call.
	 */
	final void sendRequest() {
		(new SaveWayPointThread(this)).start();
	}

	/**
	 * Resolve Java Bean Xml file.
	 * 
	 * @param xmlResult Returned the XML file.
	 * @return return Java Bean Route for the Bean instance, or null if parsing fails.
	 */
	static Route parseResponse(String xmlResult) {
		// Stays null when any step below fails, so a null or malformed response yields null.
		Route bean = null;
		GeocodeParser handler;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			try {
				// External entities are switched off so parsing the response cannot fetch outside
				// resources. A parser that rejects either feature still parses, with its own
				// defaults.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// The parser does not support switching off external entities.
			}
			handler = new GeocodeParser();
			reader.setContentHandler(handler);
			InputSource is = new InputSource(new StringReader(xmlResult));
			// The handler fills its result during this call, so getResult is read only after
			// parsing ends.
			reader.parse(is);
			bean = handler.buildResult();
		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * Returns to the new waypoint page.
	 */
	static void returnToNewWayPoint(GeoInputFragment fragment) {
		// A fresh WayPointNewFragment instance is built on every return.
		PageNavigator.addFragment(fragment.getActivity(), new WayPointNewFragment(), false);
	}

	/**
	 * Creates the waypoint from the entered coordinates, through a request
	 * or, if that is not possible, without a parsed point.
	 */
	static void createFromInput(GeoInputFragment fragment) {
		// Both texts must hold decimal numbers such as "116.4", since Float.valueOf rejects
		// anything else with a NumberFormatException.
		String longitude = fragment.longitudeText.getText().toString();
		String latitude = fragment.latitudeText.getText().toString();
		if (fragment.locationChecker.isNetworkAvailable()) {
			// The dialog is shown in both branches before any work starts, so whichever path
			// finishes has to dismiss it.
			fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.WayPointCreate),
					fragment.getResources().getString(R.string.HeadGpsLoading));
			ResponseHandler handler = HttpFetcher.createResponseHandler(fragment.callback);
			// The thread constructor takes latitude before longitude.
			Float latitudeValue = Float.valueOf(latitude);
			Float longitudeValue = Float.valueOf(longitude);
			new ReverseGeocodeThread(fragment, handler, latitudeValue, longitudeValue).start();
		} else {
			fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.WayPointCreate),
					fragment.getResources().getString(R.string.HeadGpsLoading));
			// Offline, point is cleared so a point from an earlier request is not reused.
			fragment.point = null;
			fragment.sendRequest();
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.input_geo_z, container, false);
		titleBar = new com.kh.headgps.android.View.TopBar(getActivity());

		titleBar.setShowRight(true);
		titleBar.setTitle(getString(R.string.InputGeoPoint));
		titleBar.setLeftText(getString(R.string.NewWayPoint));
		titleBar.setRightText(getString(R.string.Create));
		titleBar.buildLayout();
		titleBar.getLeftButton().setOnClickListener(
				new StopClickListener(this));
		titleBar.getRightButton().setOnClickListener(
				new StartClickListener(this));

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);
		
		longitudeDegrees = (WheelView) rootView.findViewById(R.id.longitude_1);
		NumberWheelAdapter adapter = new NumberWheelAdapter(getActivity(), 180);
		adapter.setup();
		longitudeDegrees.setAdapter(adapter);

		longitudeMinutes = (WheelView) rootView.findViewById(R.id.longitude_2);
		adapter = new NumberWheelAdapter(getActivity(), 59);
		adapter.setup();
		longitudeMinutes.setAdapter(adapter);

		// The seconds wheel reuses the minutes adapter, so both wheels show the same range.
		longitudeSeconds = (WheelView) rootView.findViewById(R.id.longitude_3);
		longitudeSeconds.setAdapter(adapter);

		longitudeHemisphere = (WheelView) rootView
				.findViewById(R.id.longitude_4);
		String[] words = { "E", "W" };
		TextWheelAdapter adapter2 = new TextWheelAdapter(getActivity(), words);
		adapter2.setup();
		longitudeHemisphere.setAdapter(adapter2);

		latitudeDegrees = (WheelView) rootView.findViewById(R.id.latitude_1);
		// Latitude degrees use a limit of 90 against 180 for longitude.
		adapter = new NumberWheelAdapter(getActivity(), 90);
		adapter.setup();
		latitudeDegrees.setAdapter(adapter);

		latitudeMinutes = (WheelView) rootView.findViewById(R.id.latitude_2);
		adapter = new NumberWheelAdapter(getActivity(),59);
		adapter.setup();
		latitudeMinutes.setAdapter(adapter);

		latitudeSeconds = (WheelView) rootView.findViewById(R.id.latitude_3);
		// As with longitude, the seconds wheel shares the minutes adapter.
		latitudeSeconds.setAdapter(adapter);

		latitudeHemisphere = (WheelView) rootView.findViewById(R.id.latitude_4);
		String[] words2 = { "N", "S" };
		adapter2 = new TextWheelAdapter(getActivity(), words2);
		adapter2.setup();
		latitudeHemisphere.setAdapter(adapter2);

		longitudeText = (TextView) rootView.findViewById(R.id.tvlongitude);
		latitudeText = (TextView) rootView.findViewById(R.id.tvlatitude);

		// This LatitudeWheelListener instance serves all four longitude wheels. The
		// LongitudeWheelListener below serves the four latitude wheels.
		LatitudeWheelListener latitudeWheelListener = new LatitudeWheelListener(this);
		longitudeDegrees.addChangedListener(latitudeWheelListener);
		longitudeMinutes.addChangedListener(latitudeWheelListener);
		longitudeSeconds.addChangedListener(latitudeWheelListener);
		longitudeHemisphere.addChangedListener(latitudeWheelListener);

		LongitudeWheelListener longitudeWheelListener = new LongitudeWheelListener(this);
		latitudeDegrees.addChangedListener(longitudeWheelListener);
		latitudeMinutes.addChangedListener(longitudeWheelListener);
		latitudeSeconds.addChangedListener(longitudeWheelListener);
		latitudeHemisphere.addChangedListener(longitudeWheelListener);

		return rootView;
	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		getArguments();
		// locationChecker is set here, and createFromInput reads it, so it must exist before the
		// Create button is used.
		locationChecker = new WaypointFileManager(getActivity());
		// MODE_PRIVATE keeps the "HeadGps" preferences file to this app.
		preferences = getActivity().getSharedPreferences(
				"HeadGps",
				Context.MODE_PRIVATE);
	}
	
}
