/*
 * Lets the user type an address and turns it into a saved waypoint. SubmitClickListener reads
 * addressEdit and starts a GeocodeThread, whose HTTP response goes to the shared WaypointHandler.
 * CreateWayPointThread then reads geocodeResult and prefs, writes recordName and createResult, and
 * reports back through the same handler. The fields are package-private so these helper classes in
 * the package can share them as working state. networkUtil and prefs are only set in
 * onActivityCreated, so a submit before that point would find them null.
 */
package com.kh.headgps.android.waypoint;

import android.content.Context;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.data.Route;
import com.kh.headgps.android.geocode.GeocodeParser;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class AddressInputFragment extends BaseFragment {
	EditText addressEdit;
	private View rootView;
	private Button submitButton;
	private LinearLayout headLayout = null;
	private TopBar header = null;
	/**
	 * Parsed geocoding reply that CreateWayPointThread reads; null makes that thread send message
	 * 2 without exporting anything.
	 */
	Route geocodeResult;
	String addressText;
	String recordName;
	WaypointFileManager networkUtil;
	ProgressDialog progressDialog;
	SharedPreferences prefs;
	/**
	 * Return value of ChgExporter.exportDocument, written on the worker thread before it sends
	 * message 1.
	 */
	String createResult = null;
	/**
	 * Shared by the geocode response handler and CreateWayPointThread, which post their outcomes
	 * to it as message codes.
	 */
	WaypointHandler handler = new WaypointHandler(this);

	/**
	 * Runs the export on a new thread so the file work stays off the UI thread; each call starts a
	 * separate thread.
	 */
	final void createWayPoint() {
		CreateWayPointThread createWayPointThread = new CreateWayPointThread(
				this);
		createWayPointThread.start();
	}

	/**
	 * Parses the Geocode results XML
	 * 
	 * @param xmlString
	 *            the XML text
	 * @return the result, or null on error
	 */
	static Route parseGeocodeXml(String xmlString) {
		// Stays null when any step below throws, because the catch is empty; callers cannot tell a
		// malformed reply from a failed parse.
		Route result = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// Both features are turned off before parsing, so entities declared in the reply are
			// not loaded from outside the string.
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			GeocodeParser contentHandler = new GeocodeParser();
			reader.setContentHandler(contentHandler);
			StringReader stringReader = new StringReader(xmlString);
			InputSource inputSource = new InputSource(stringReader);
			reader.parse(inputSource);
			// GeocodeParser collects values through SAX callbacks during parse(), so buildResult
			// is only meaningful after parse returns.
			result = contentHandler.buildResult();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(
				R.layout.input_address_z, container, false);

		// The header's left button goes to a new WayPointNewFragment, and its right button is
		// hidden.
		header = new TopBar(getActivity());
		header.setShowRight(false);
		header.setTitle(getString(R.string.Input_Address));
		header.setLeftText(getString(R.string.NewWayPoint));
		header.buildLayout();
		header.getLeftButton().setOnClickListener(
				new NavigateClickListener(this));
		headLayout = (LinearLayout) this.rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(header.getRootView());
		this.addressEdit = ((EditText) this.rootView
				.findViewById(R.id.editAddress));
		this.submitButton = ((Button) this.rootView
				.findViewById(R.id.SubmitBtn));
		this.submitButton.setOnClickListener(new SubmitClickListener(this));
		return this.rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		networkUtil = new WaypointFileManager(getActivity());
		// Opens the same "HeadGps" preference file that CreateWayPointThread reads for the
		// WayPointNumber and WayPointSettingValue counters.
		prefs = getActivity().getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
	}
}
