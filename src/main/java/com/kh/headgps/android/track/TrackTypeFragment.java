/*
 * Lets the user pick a track type on a wheel and then opens the track detail page for a file.
 * onCreate reads the starting type and file name from the arguments and builds the top bar, which
 * onCreateView then fills and attaches, so onCreateView relies on onCreate having run first.
 * WheelSettledListener writes the wheel's settled position back into selectedIndex. The right bar
 * button saves that value before moving on, while the left one moves on without saving.
 */
package com.kh.headgps.android.track;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.export.PageNavigator;

public final class TrackTypeFragment
extends BaseFragment {

	HeadGpsApplication app;

	private View rootView;

	private TextView headTextView;

	private TextView bottomTextView;

	WheelView wheelView;

	private LinearLayout headLayout = null;

	private TopBar headBar = null;

	/**
	 * selectedIndex is one-based relative to the wheel: the argument "3" puts the wheel on item 2
	 * (Run), and settling on item 0 (Auto) stores 1. The default -1 sends -2 to setCurrentItem.
	 */
	int selectedIndex = -1;

	String fileName;

	static void openTrackDetail(TrackTypeFragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putString("strFileName", fragment.fileName);
		PageNavigator.addFragment(fragment.getActivity(), new TrackDetailFragment(), bundle, false);
	}

	static void saveTypeAndOpenTrackDetail(TrackTypeFragment fragment) {
		fragment.app.setDownloadState(fragment.selectedIndex);
		Bundle bundle = new Bundle();
		bundle.putString("strFileName", fragment.fileName);
		PageNavigator.addFragment(fragment.getActivity(), new TrackDetailFragment(), bundle, false);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// 界面构件
		rootView = inflater.inflate(R.layout.way_point_setting_z, container, false);
		// headBar is created in onCreate, and Fragment calls onCreate before onCreateView, so it
		// is already set here.
		headBar.setShowRight(true);
		headBar.setTitle(getString(R.string.SelectTypeOfTrack));
		headBar.setLeftText(getString(R.string.Return));
		headBar.setRightText(getString(R.string.channel_choose_time_finish));
		headBar.buildLayout();
		headBar.getLeftButton().setOnClickListener(new TrackSettingNextClickListener(this));
		headBar.getRightButton().setOnClickListener(new TrackSettingStartClickListener(this));
		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headBar);
		headTextView = (TextView) rootView.findViewById(R.id.SettingHeadTv);
		headTextView.setVisibility(View.GONE);
		bottomTextView = (TextView) rootView.findViewById(R.id.SettingBottomTv);
		bottomTextView.setText(getActivity().getResources().getString(R.string.TrackSettingBottomTv_Detail));
		wheelView = (WheelView) rootView.findViewById(R.id.wayPointSetting);
		wheelView.initialize();
		wheelView.setAdapter(new TrackTypeAdapter(this, getActivity()));
		wheelView.setCurrentItem(selectedIndex - 1);
		WheelSettledListener wheelSettledListener = new WheelSettledListener(this);
		wheelView.addChangedListener(wheelSettledListener);
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getString("selectedInt") != null) {
				// Integer.valueOf throws NumberFormatException if selectedInt is not a whole
				// number.
				selectedIndex = Integer.valueOf(bundle.getString("selectedInt"));
			}
			if (bundle.getString("strFileName") != null) {
				fileName = bundle.getString("strFileName");
			}
		}
		app = ((HeadGpsApplication) getActivity().getApplication());
		headBar = new TopBar(getActivity());
	}

}
