/*
 * Builds the track type setting screen: a header bar with Return and default-value buttons, two
 * hint texts, and a wheel of track types filled by TrackTypeAdapter2. c reads the whetherValue
 * argument and creates the preferences handle and the header bar, both of which a then uses, so c
 * has to run first. The wheel starts at the saved TrackSettingValue. WheelSelectionListener
 * records each finished scroll in pendingValue, and SaveClickListener or o writes that value back
 * under the same HeadGps preference.
 */
package com.kh.headgps.android.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;

public final class TrackSettingFragment extends BaseFragment {

	private View rootView;
	private LinearLayout headContainer = null;
	private TopBar headerBar = null;
	WheelView wheelView;
	/**
	 * The 1-based track type chosen on the wheel, or -1 while no scroll has finished; both writers
	 * skip saving while it is -1.
	 */
	int pendingValue = -1;
	/**
	 * Comes from the whetherValue argument; SaveClickListener uses it to pick TrackMainFragment
	 * (true) or ConfigFragment (false) as the next page.
	 */
	boolean whetherValue = false;
	private SharedPreferences preferences;
	private TextView headTextView;
	private TextView bottomTextView;

	public TrackSettingFragment() {
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.way_point_setting_z, container,
				false);
		// headerBar is created in c, so this line fails on null if a runs before c.
		headerBar.setShowRight(true);
		headerBar.setTitle(getString(R.string.configure_track));
		headerBar.setLeftText(getString(R.string.Return));
		headerBar.setRightText(getString(R.string.configure_default_value));
		headerBar.buildLayout();
		headerBar.getLeftButton().setOnClickListener(new SaveClickListener(this));
		headerBar.getRightButton().setOnClickListener(new WheelScrollClickListener(this));
		headContainer = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headContainer.addView(headerBar);
		
		headTextView = (TextView) rootView.findViewById(R.id.SettingHeadTv);
		bottomTextView = (TextView) rootView.findViewById(R.id.SettingBottomTv);
		headTextView.setText(getResources().getString(R.string.TrackSettingHeadTv));
		bottomTextView.setText(getResources().getString(R.string.TrackSettingBottomTv));

		wheelView = (WheelView) rootView.findViewById(R.id.wayPointSetting);
		wheelView.initialize();
		wheelView.setAdapter(new TrackTypeAdapter2(this,getActivity()));

		// Stored values are 1-based and wheel items are 0-based. A missing value defaults to 1 and
		// selects item 0; a stored 4 selects item 3.
		wheelView.setCurrentItem(preferences.getInt("TrackSettingValue", 1) - 1);

		WheelSelectionListener scrollListener = new WheelSelectionListener(this);
		wheelView.addChangedListener(scrollListener);

		return rootView;
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			whetherValue = bundle.getBoolean("whetherValue", false);
		}

		preferences = getActivity().getSharedPreferences("HeadGps",
				Context.MODE_PRIVATE);

		headerBar = new TopBar(getActivity());
	}

	@Override
	public void k() {
		super.k();
	}

	@Override
	public void o() {
		// Saves a finished wheel choice here as well, under the same key that SaveClickListener
		// uses.
		if (pendingValue != -1) {
			SharedPreferences settings = getActivity().getSharedPreferences("HeadGps",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor preferences_ed = settings.edit();
			preferences_ed.putInt("TrackSettingValue", pendingValue);
			preferences_ed.commit();
		}
		super.o();
	}

}
