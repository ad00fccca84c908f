/*
 * Shows the upload menu. It inflates the upload layout and adds a top bar whose left button goes
 * to NavigateHomeClickListener. It then wires three rows to the waypoint, track and
 * current-location listeners. Each listener keeps this fragment and calls getActivity() on it only
 * when tapped.
 */
package com.kh.headgps.android.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

public final class UploadFragment extends BaseFragment {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private LinearLayout trackLayout = null;
	private LinearLayout waypointLayout = null;
	private LinearLayout currentLayout = null;
	private TopBar headerBar = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.upload_z, container, false);
		// Title, texts and right-button visibility are set before buildLayout(), and the left
		// button is fetched only afterwards, the same order every TopBar here follows.
		headerBar = new TopBar(getActivity());
		headerBar.setShowRight(false);
		headerBar.setTitle(getString(R.string.upload_title));
		headerBar.setLeftText(getString(R.string.management));
		headerBar.buildLayout();
		headerBar.getLeftButton().setOnClickListener(new NavigateHomeClickListener(this));
		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headerBar);

		waypointLayout = (LinearLayout) rootView.findViewById(R.id.upload_waypoint);
		waypointLayout.setOnClickListener(new WaypointClickListener(this));
		trackLayout = (LinearLayout) rootView.findViewById(R.id.upload_track);
		trackLayout.setOnClickListener(new TrackClickListener(this));
		currentLayout = (LinearLayout) rootView.findViewById(R.id.upload_current);
		currentLayout.setOnClickListener(new CurrentClickListener(this));
		return rootView;
	}

	/**
	 * Adds nothing to the saved state, because onCreateView rebuilds all the views each time.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
