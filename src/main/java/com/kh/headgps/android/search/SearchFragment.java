/*
 * Hosts the search page. onCreate reads which result types to preselect and where Back should go,
 * and onCreateView builds the views and wires the listener classes, which share its
 * package-private fields. Both search paths post msg_search requests whose results come back to
 * onResult, which opens SearchFragment2 with the hits. onStart registers GpsReceiver, and onStop
 * unregisters it and sends HeadGpsService the SearchFragment request with "false", so location
 * broadcasts are handled only while the page is started.
 */
package com.kh.headgps.android.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.upload.Track;
import com.kh.headgps.android.upload.Waypoint;

import java.util.ArrayList;
import java.util.List;

public final class SearchFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private TextView descText = null;
	private TopBar titleBar = null;
	private CheckBox trackCheck = null;
	private CheckBox waypointCheck = null;
	/**
	 * These mirror the check boxes; the check listeners keep them in sync, and both click
	 * listeners read them to choose queryType.
	 */
	boolean trackChecked = false;
	boolean waypointChecked = false;
	HeadGpsApplication app = null;
	EditText conditionInput = null;
	private Button searchButton = null;
	private Button currentButton = null;
	HeadgpsDatabase database = null;
	private GpsReceiver gpsReceiver = null;
	/**
	 * Radius text such as "5km", loaded from config on each current-location click and parsed by
	 * GpsReceiver.
	 */
	String searchValue = "";
	/**
	 * True only between a current-location click and the next location broadcast that GpsReceiver
	 * handles.
	 */
	boolean awaitingGps = false;
	String queryType = "";
	/**
	 * The defaults "1"/"1" preselect both boxes and let BackClickListener fall back to returnType;
	 * arguments can override them.
	 */
	String waypointFlag = "1";
	String trackFlag = "1";
	String returnType = null;

	ProgressDialog progressDialog;

	/**
	 * Builds a non-cancelable dialog with one OK button; a null message or title is simply
	 * omitted, and only the button can close the dialog.
	 */
	void showAlert(String message, String title) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
		localBuilder.setCancelable(false);
		if (message != null)
			localBuilder.setMessage(message);
		if (title != null) {
			localBuilder.setTitle(title);
		}
		localBuilder.setPositiveButton(R.string.alert_ok,
				new DialogDismissListener());
		localBuilder.create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.search_z, container, false);

		app = (HeadGpsApplication) getActivity().getApplication();
		database = new HeadgpsDatabase(getActivity());

		progressDialog = new ProgressDialog(getActivity());

		titleBar = new TopBar(getActivity());
		titleBar.setShowRight(false);
		titleBar.setTitle(getString(R.string.search));
		titleBar.setLeftText(getString(R.string.back));
		titleBar.buildLayout();
		titleBar.getLeftButton().setOnClickListener(new BackClickListener(this));
		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);

		descText = (TextView) rootView.findViewById(R.id.search_desc);
		descText.setText(Html.fromHtml(getResources().getString(R.string.search_desc)));

		conditionInput = (EditText) rootView.findViewById(R.id.search_condition);
		searchButton = (Button) rootView.findViewById(R.id.searchBtn);
		currentButton = (Button) rootView.findViewById(R.id.currentBtn);

		waypointCheck = (CheckBox) rootView.findViewById(R.id.checkWayPoint);
		trackCheck = (CheckBox) rootView.findViewById(R.id.checkTrack);

		// The boxes are set from the flags before the listeners are attached, so these calls do
		// not fire them; the booleans are then copied from the boxes by hand.
		if (waypointFlag.equals("1")) {
			waypointCheck.setChecked(true);
		} else {
			waypointCheck.setChecked(false);
		}

		if (trackFlag.equals("1")) {
			trackCheck.setChecked(true);
		} else {
			trackCheck.setChecked(false);
		}

		if (waypointCheck.isChecked()) {
			waypointChecked = true;
		} else {
			waypointChecked = false;
		}

		if (trackCheck.isChecked()) {
			trackChecked = true;
		} else {
			trackChecked = false;
		}

		waypointCheck.setOnCheckedChangeListener(new WaypointCheckListener(this));
		trackCheck.setOnCheckedChangeListener(new TrackCheckListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		currentButton.setOnClickListener(new CurrentLocationClickListener(this));

		return rootView;
	}

	@Override
	public void onResult(HttpResult result) {
		String respAction = result.getAction();

		// Only a zero status code with action msg_search is handled; other actions, nonzero codes,
		// or a status other than "1" give no feedback.
		if (result.getStatusCode() == 0) {
			String sAction2 = respAction;
			if (sAction2.equals("msg_search")) {
				ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
				ArrayList<Track> tracks = new ArrayList<Track>();
				// getPosition supplies the parsed SearchResult, whose list elements are cast below
				// to Waypoint and Track.
				SearchResult re = result.getPosition();
				String status = re.getStatus();

				if ("1".equals(status)) {
					List wps = re.getWaypoints();
					List tracks2 = re.getTracks();
					Log.v("SearchFragment", "wps.size:" + wps.size());
					Log.v("SearchFragment", "tracks.size:" + tracks2.size());

					Waypoint waypoint;
					// Either list being non-empty is enough: a search with waypoints but no tracks
					// still opens SearchFragment2 with an empty "track" list.
					if (wps.size() != 0 || tracks2.size() != 0) {
						Bundle localBundle = new Bundle();
						for (Object wp : wps) {
							waypoint = (Waypoint) wp;
							waypoints.add(waypoint);
						}
						for (Object track : tracks2) {
							tracks.add((Track) track);
						}

						// The lists go out under the keys "wps" and "track";
						// putParcelableArrayList requires both element types to be Parcelable.
						localBundle.putParcelableArrayList("wps", waypoints);
						localBundle.putParcelableArrayList("track", tracks);
						PageNavigator.addFragment(getActivity(), new SearchFragment2(),
								localBundle, true);
					} else {
						showAlert(getString(R.string.NoSearchResult),
								getString(R.string.Prompt));

					}
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each argument replaces its default only when present, so a missing key keeps "1" or
		// null.
		Bundle localBundle = getArguments();
		if (localBundle != null) {
			if (localBundle.getString("waypoint") != null) {
				waypointFlag = localBundle.getString("waypoint");
			}
			if (localBundle.getString("track") != null) {
				trackFlag = localBundle.getString("track");
			}
			if (localBundle.getString("returnType") != null) {
				returnType = localBundle.getString("returnType");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is registered on every start and paired with the unregister in onStop.
		gpsReceiver = new GpsReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.kh.headgps.android.service.gps");
		getActivity().registerReceiver(gpsReceiver, localIntentFilter);

	}

	@Override
	public void onPause() {
		DensityUtil.hideSoftInput(getActivity(), conditionInput);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Sends the same Request list as the current-location click but with "false", and without
		// the GpsTime, Accuracy or Distance extras.
		Intent localIntent = new Intent(getActivity(), HeadGpsService.class);
		Bundle localBundle = new Bundle();
		ArrayList<String> localArrayList = new ArrayList<String>();
		localArrayList.add("SearchFragment");
		localArrayList.add("false");
		localBundle.putStringArrayList("Request", localArrayList);
		localIntent.putExtras(localBundle);
		getActivity().startService(localIntent);

		if (gpsReceiver != null) {
			getActivity().unregisterReceiver(gpsReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
