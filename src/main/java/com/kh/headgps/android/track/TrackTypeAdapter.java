/*
 * Supplies the track type wheel with 26 entries, each a localized name paired with an icon, built
 * once in the constructor. The wheel asks for a row by index, and getItemView fills the inflated
 * row's flag image and name text from the two arrays at that index. The position a user settles on
 * is later stored in the fragment as that index plus one.
 */
package com.kh.headgps.android.track;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.View.wheel.adapters.WheelAdapter;

final class TrackTypeAdapter extends WheelAdapter {
	final TrackTypeFragment owner;
	/**
	 * typeIcons and typeNames are parallel: entry i of each describes the same type. The count
	 * comes from typeNames alone, so both arrays must keep the same length and order.
	 */
	private Integer[] typeIcons;
	private String[] typeNames;

	protected TrackTypeAdapter(TrackTypeFragment trackSettingFragment, Context context) {
		// Each row is inflated from the way_point_setting_item layout, which must contain the flag
		// ImageView and the name TextView that getItemView looks up.
		super(context, R.layout.way_point_setting_item);
		owner = trackSettingFragment;
		// Names are resolved through the fragment's activity, so the fragment must be attached
		// when the adapter is built.
		typeNames = new String[] { trackSettingFragment.getActivity().getString(R.string.Auto), 
				trackSettingFragment.getActivity().getString(R.string.Walk), 
				trackSettingFragment.getActivity().getString(R.string.Run), 
				trackSettingFragment.getActivity().getString(R.string.OnFoot), 
				trackSettingFragment.getActivity().getString(R.string.Climb), 
				trackSettingFragment.getActivity().getString(R.string.Drive), 
				trackSettingFragment.getActivity().getString(R.string.Bicycle), 
				trackSettingFragment.getActivity().getString(R.string.Tour),
				trackSettingFragment.getActivity().getString(R.string.Leisure), 
				trackSettingFragment.getActivity().getString(R.string.Skateboard),
				trackSettingFragment.getActivity().getString(R.string.Ski),
				trackSettingFragment.getActivity().getString(R.string.Skating),
				trackSettingFragment.getActivity().getString(R.string.Navigati),
				trackSettingFragment.getActivity().getString(R.string.Boating),
				trackSettingFragment.getActivity().getString(R.string.Motorboat), 
				trackSettingFragment.getActivity().getString(R.string.RiverOnACanoe),
				trackSettingFragment.getActivity().getString(R.string.SeaRowing),
				trackSettingFragment.getActivity().getString(R.string.Gliding),
				trackSettingFragment.getActivity().getString(R.string.Parachute), 
				trackSettingFragment.getActivity().getString(R.string.Flight),
				trackSettingFragment.getActivity().getString(R.string.Ride), 
				trackSettingFragment.getActivity().getString(R.string.Motorcycle),
				trackSettingFragment.getActivity().getString(R.string.TrainTravel),
				trackSettingFragment.getActivity().getString(R.string.WeightTravel),
				trackSettingFragment.getActivity().getString(R.string.RockClimbing),
				trackSettingFragment.getActivity().getString(R.string.Other) };
		// Icons follow the names in the same order, so index 2 is the Run name with the jogging
		// icon; adding a type means adding to both arrays at the same position.
		typeIcons = (new Integer[] { Integer.valueOf(R.drawable.track_type_icon_automatic),
				Integer.valueOf(R.drawable.track_type_icon_walking),
				Integer.valueOf(R.drawable.track_type_icon_jogging),
				Integer.valueOf(R.drawable.track_type_icon_hiking),
				Integer.valueOf(R.drawable.track_type_icon_climbing),
				Integer.valueOf(R.drawable.track_type_icon_driving),
				Integer.valueOf(R.drawable.track_type_icon_biking),
				Integer.valueOf(R.drawable.track_type_icon_touring),
				Integer.valueOf(R.drawable.track_type_icon_strolling),
				Integer.valueOf(R.drawable.track_type_icon_snowboarding),
				Integer.valueOf(R.drawable.track_type_icon_skiing),
				Integer.valueOf(R.drawable.track_type_icon_skating),
				Integer.valueOf(R.drawable.track_type_icon_sailing),
				Integer.valueOf(R.drawable.track_type_icon_rowing),
				Integer.valueOf(R.drawable.track_type_icon_power_boating),
				Integer.valueOf(R.drawable.track_type_icon_paddling_river),
				Integer.valueOf(R.drawable.track_type_icon_paddling_ocean_lake),
				Integer.valueOf(R.drawable.track_type_icon_hang_gliding),
				Integer.valueOf(R.drawable.track_type_icon_paragliding),
				Integer.valueOf(R.drawable.track_type_icon_flying),
				Integer.valueOf(R.drawable.track_type_icon_horse_riding),
				Integer.valueOf(R.drawable.track_type_icon_motocycling),
				Integer.valueOf(R.drawable.track_type_icon_train),
				Integer.valueOf(R.drawable.track_type_icon_weight_travel),
				Integer.valueOf(R.drawable.track_type_icon_rock_climbing),
				Integer.valueOf(R.drawable.track_type_icon_other) });
	}

	@Override
	public final View getItemView(int index, View cachedView, ViewGroup parent) {
		// The superclass supplies the row view from the item layout, and this method only sets its
		// icon and text. An index outside 0 to 25 throws ArrayIndexOutOfBoundsException.
		View view = super.getItemView(index, cachedView, parent);
		((ImageView) view.findViewById(R.id.flag)).setImageResource(typeIcons[index].intValue());
		((TextView) view.findViewById(R.id.name)).setText(typeNames[index]);
		return view;
	}

	@Override
	public final int getItemsCount() {
		return typeNames.length;
	}

	@Override
	protected final CharSequence getItemText(int index) {
		// Returns the plain name, without the icon, for the same index.
		return typeNames[index];
	}

}
