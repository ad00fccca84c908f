/*
 * Screen where the user picks a way point type on a wheel, either for a track placemark or as the
 * app-wide way point type. onCreate reads the arguments and creates the top bar before
 * onCreateView builds the layout. The wheel listener keeps selectedIndex 1-based; the finish
 * button applies it, while the return button leaves without applying it.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.wheel.WheelView;
import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.data.WayPointPlacemark;

public final class WayPointTypeSettingFragment extends BaseFragment
{
	private View rootView;
	private TextView titleView;
	HeadGpsApplication app;
	WheelView wheelView;
	private LinearLayout headLayout = null;
	private TopBar header = null;
	/**
	 * A 1-based type index that stays -1 unless the "selectedInt" argument or a finished scroll
	 * sets it.
	 */
	int selectedIndex = -1;
	/**
	 * Both header buttons use this to choose between the track detail screen and the way point
	 * result screen.
	 */
	boolean isTrack = false;
	WayPointPlacemark placemark = null;
	String fileName;
	
	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
	
	rootView = layoutinflater.inflate(R.layout.way_point_setting_z, viewgroup, false);
	header.setShowRight(true);
	header.setTitle(getString(R.string.SelectTypeOfWayPoint));
	header.setLeftText(getString(R.string.Return));
	header.setRightText(getString(R.string.channel_choose_time_finish));
	header.buildLayout();
	header.getLeftButton().setOnClickListener(new TypeSaveClickListener(this));
	header.getRightButton().setOnClickListener(new TypeDeleteClickListener(this));
	headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
	headLayout.addView(header);
	titleView = (TextView)rootView.findViewById(R.id.SettingHeadTv);
	// The shared layout's heading text is hidden here, and the top bar title is used instead.
	titleView.setVisibility(View.GONE);
	wheelView = (WheelView)rootView.findViewById(R.id.wayPointSetting);
	wheelView.initialize();
	wheelView.setAdapter(new WayPointTypeAdapter(this, getActivity()));
	((WheelView)wheelView).setCurrentItem(selectedIndex - 1);
	TypeWheelListener wheelListener = new TypeWheelListener(this);
	((WheelView)wheelView).addChangedListener(wheelListener);
	return rootView;
    }
	
	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		Bundle bundle1 = getArguments();
		if(bundle1 != null)
		{
			isTrack = bundle1.getBoolean("booleanTrack", false);
			selectedIndex = bundle1.getInt("selectedInt", -1);
			// The null checks leave fileName and placemark null when the arguments lack them.
			if(bundle1.getString("strFileName") != null)
				fileName = bundle1.getString("strFileName");
			if(bundle1.getParcelable("placemark") != null)
				placemark = (WayPointPlacemark)bundle1.getParcelable("placemark");
		}
		app = (HeadGpsApplication)getActivity().getApplication();
		header = new TopBar(getActivity());
	}
}
