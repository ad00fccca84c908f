/*
 * Screen where the user picks a stored way point setting value on a wheel. onCreate must run
 * first, because it reads the "whetherValue" argument, opens the "HeadGps" preferences and creates
 * the top bar that onCreateView then fills and wires. The wheel's listener keeps selectedValue
 * 1-based, and both the return button and onStop write it under WayPointSettingValue.
 */
package com.kh.headgps.android.waypoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.BaseFragment;

public final class WayPointSettingFragment extends BaseFragment
{
	
	private View rootView;
	private SharedPreferences prefs;
	WheelView wheelView;
	private LinearLayout headLayout = null;
	private TopBar header = null;
	/**
	 * Stays -1 until a wheel scroll finishes, and both save paths skip writing while it is -1.
	 */
	int selectedValue = -1;
	boolean fromTrack = false;

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		rootView = layoutinflater.inflate(R.layout.way_point_setting_z, viewgroup, false);
		header.setShowRight(true);
		header.setTitle(getString(R.string.WayPointSettings));
		header.setLeftText(getString(R.string.Return));
		header.setRightText(getString(R.string.DefaultValue));
		header.buildLayout();
		header.getLeftButton().setOnClickListener(new SaveClickListener(this));
		header.getRightButton().setOnClickListener(new ReverseClickListener(this));
		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(header);
		wheelView = (WheelView)rootView.findViewById(R.id.wayPointSetting);
		wheelView.initialize();
		wheelView.setAdapter(new WayPointValueAdapter(this, getActivity()));
		((WheelView)wheelView).setCurrentItem(prefs.getInt("WayPointSettingValue", 1) - 1);
		ValueWheelListener wheelListener = new ValueWheelListener(this);
		((WheelView)wheelView).addChangedListener(wheelListener);
		return rootView;
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		Bundle bundle1 = getArguments();
		if(bundle1 != null)
			fromTrack = bundle1.getBoolean("whetherValue", false);
		prefs = getActivity().getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
		header = new TopBar(getActivity());
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}

	@Override
	public final void onStop()
	{
		// Writing here as well keeps a picked value when the screen is left without the return
		// button.
		if(selectedValue != -1)
		{
			android.content.SharedPreferences.Editor editor = getActivity().getSharedPreferences("HeadGps", Context.MODE_PRIVATE).edit();
			editor.putInt("WayPointSettingValue", selectedValue);
			editor.commit();
		}
		super.onStop();
	}
}
