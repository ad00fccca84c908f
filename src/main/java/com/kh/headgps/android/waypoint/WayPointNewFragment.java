/*
 * Fragment offering four ways to start a new way point: input address, current location, map
 * select and geo-point input. onCreateView inflates the layout, adds a TopBar whose left button
 * opens a WayPointMainFragment, and attaches one click listener per button. Each listener holds
 * this fragment and uses its activity to navigate.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

/**
 * Screen for choosing how a new way point is created.
 */
public final class WayPointNewFragment extends BaseFragment {

	// Instance variables
	private View rootView;

	/**
	 * Container in the inflated layout that receives the TopBar's root view.
	 */
	private LinearLayout headLayout = null;
	private TopBar headerView = null;

	/**
	 * Buttons looked up from the layout by id, each given its own listener.
	 */
	private Button inputAddressButton;
	private Button currentLocationButton;
	private Button mapSelectButton;
	private Button inputGeoPointButton;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Instantiate the layout
        rootView = inflater.inflate(R.layout.way_point_new_z, container, false);

        headerView = new TopBar(getActivity());
		headerView.setShowRight(false);
		headerView.setTitle(getString(R.string.NewWayPoint));
		headerView.setLeftText(getString(R.string.WayPointNew));
		headerView.buildLayout();
		// The right button is hidden, and the left button adds a WayPointMainFragment through
		// OpenAddressInputListener.
		headerView.getLeftButton().setOnClickListener(new OpenAddressInputListener(this));

		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headerView.getRootView());

		// Set buttons.
		inputAddressButton = (Button)rootView.findViewById(R.id.InputAddressBtn);
		currentLocationButton = (Button)rootView.findViewById(R.id.CurrentLocationBtn);
		mapSelectButton = (Button)rootView.findViewById(R.id.MapSelectBtn);
		inputGeoPointButton = (Button)rootView.findViewById(R.id.InputGeoPointBtn);
        // Note the similar names: OpenInputAddressListener, used here, opens AddressInputFragment,
        // while OpenAddressInputListener, on the top bar, opens WayPointMainFragment.
        inputAddressButton.setOnClickListener(new OpenInputAddressListener(this));
		currentLocationButton.setOnClickListener(new CurrentLocationClickListener(this));
		mapSelectButton.setOnClickListener(new MapSelectClickListener(this));
		inputGeoPointButton.setOnClickListener(new InputGeoPointClickListener(this));

		return rootView;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			bundle.getString("label");
		}
	}
	
}
