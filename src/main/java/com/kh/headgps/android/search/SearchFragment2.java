/*
 * Shows waypoint and track search results passed in through the fragment arguments and opens a
 * downloaded item for viewing. onCreate reads the wps and track parcelable lists into separate
 * fields and into one combined allItems list. onCreateView builds a header whose left button goes
 * back, then binds a SearchResultAdapter over the same lists and routes row taps to
 * ItemClickListener. That listener's download replies come back to onResult, which reads the body
 * into a byte array and pushes a ReadFileFragment with it.
 */
package com.kh.headgps.android.search;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.waypoint.ReadFileFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SearchFragment2 extends BaseFragment implements
		ResultCallback {

	private View rootView = null;
	private LinearLayout headLayout = null;
	private TopBar headerBar = null;

	private List waypoints = null;
	private List tracks = null;

	/**
	 * Waypoints first, then tracks, matching the adapter's row order so a tapped position indexes
	 * the same item.
	 */
	List allItems = new ArrayList();

	private ListView resultList = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.search_result_z, container, false);
		headerBar = new TopBar(getActivity());
		headerBar.setShowRight(false);
		headerBar.setTitle(getString(R.string.search_title));
		headerBar.setLeftText(getString(R.string.search));
		headerBar.buildLayout();
		headerBar.getLeftButton().setOnClickListener(new BackClickListener2(this));
		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headerBar);

		resultList = (ListView) rootView
				.findViewById(R.id.search_result_list);

		// The adapter receives the raw lists, which stay null when the arguments lacked them; it
		// skips null lists, so the result is an empty list.
		SearchResultAdapter adapter = new SearchResultAdapter(
				getActivity(), waypoints, tracks);

		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new ItemClickListener(this));
		return rootView;
	}

	@Override
	public final void onResult(HttpResult result) {
		// Any error other than the empty string, including null since equals returns false for it,
		// shows an alert titled with the search title; the error text itself is not displayed.
		if (!"".equals(result.getError())) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					getActivity());
			alertBuilder.setTitle(getString(R.string.search_title));

			alertBuilder.setPositiveButton(android.R.string.ok,
					new DialogDismissListener());

			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			// Only status code 1 for the msg_gpsdownload action with a non-null stream opens a
			// viewer; other successful replies are ignored.
			if ((result.getStatusCode() == 1)
					&& "msg_gpsdownload".equals(result.getAction())) {
				if (result.getStream() != null) {

					Map params = result.getExtras();
					String contentType = result.getContentType();
					// index is the extra set by ItemClickListener and must be present in the
					// extras for either branch to run.
					if (params.get("index").equals("waypoint")) {
						Bundle arguments = new Bundle();
						try {
							// The whole stream is read into memory and passed as fis, together
							// with contentType, streamType and mapBoolean true; a read failure is
							// caught and nothing opens.
							arguments.putString("contentType", contentType);
							arguments.putByteArray("fis",
									ChgExporter2
											.readAllBytes(result.getStream()));
							arguments.putString("streamType", "waypoint");
							arguments.putBoolean("mapBoolean", true);
							PageNavigator.addFragment(getActivity(),
									new ReadFileFragment(), arguments, false);
						} catch (Exception e) {
						}
					} else if (params.get("index").equals("track")) {
						Bundle arguments = new Bundle();
						try {
							arguments.putString("contentType", contentType);
							arguments.putByteArray("fis",
									ChgExporter2
											.readAllBytes(result.getStream()));
							arguments.putString("streamType", "track");
							arguments.putBoolean("mapBoolean", true);
							PageNavigator.addFragment(getActivity(),
									new ReadFileFragment(), arguments, false);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			// Each list is fetched twice, once to test for null and once to store; a missing key
			// leaves that field null and adds nothing to allItems.
			if (data.getParcelableArrayList("wps") != null) {
				ArrayList wps = data.getParcelableArrayList("wps");
				waypoints = wps;
				allItems.addAll(wps);
			}
			if (data.getParcelableArrayList("track") != null) {
				ArrayList trk = data.getParcelableArrayList("track");
				tracks = trk;
				allItems.addAll(trk);
			}
		}
	}

	/**
	 * Adds nothing to the saved state, so after recreation the lists come only from getArguments
	 * in onCreate.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}
