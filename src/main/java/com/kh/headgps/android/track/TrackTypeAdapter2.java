/*
 * Supplies the 26 entries of the track type wheel. Each index gives a localized label and an icon
 * drawable, and a row shows both in the way_point_setting_item layout. The two arrays are
 * parallel, so index 3 is the OnFoot string with the hiking icon. TrackSettingFragment stores the
 * index plus one, so the array order fixes what a saved TrackSettingValue means. Inserting or
 * reordering entries changes which type an existing saved number refers to.
 */
package com.kh.headgps.android.track;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.View.wheel.adapters.WheelAdapter;

final class TrackTypeAdapter2 extends WheelAdapter {

	/**
	 * Used in the constructor to load the label strings through its resources.
	 */
	final TrackSettingFragment fragment;
	
	/** Array with labels */
	private String[] labels;
	/**
	 * Drawable ids, one per label in the same order; getItemView reads both arrays with one index.
	 */
	private Integer[] icons;
	
	/**
	 * Constructor
	 * @param ctx the current context
	 */
	protected TrackTypeAdapter2(TrackSettingFragment track,Context ctx) {
		// The row layout handed to WheelAdapter, whose rows getItemView then fills in.
		super(ctx, R.layout.way_point_setting_item);
		this.fragment = track;
		// Entry 0 (Auto) is what the wheel shows when no TrackSettingValue is saved, since the
		// default 1 maps to index 0; the last entry, Other, is stored as 26.
		labels = new String[] {
				fragment.getResources().getString(R.string.Auto), 
				fragment.getResources().getString(R.string.Walk), 
				fragment.getResources().getString(R.string.Run), 
				fragment.getResources().getString(R.string.OnFoot),
				fragment.getResources().getString(R.string.Climb),
				fragment.getResources().getString(R.string.Drive),
				fragment.getResources().getString(R.string.Bicycle),
				fragment.getResources().getString(R.string.Tour),
				fragment.getResources().getString(R.string.Leisure), 
				fragment.getResources().getString(R.string.Skateboard), 
				fragment.getResources().getString(R.string.Ski), 
				fragment.getResources().getString(R.string.Skating),
				fragment.getResources().getString(R.string.Navigati),
				fragment.getResources().getString(R.string.Boating), 
				fragment.getResources().getString(R.string.Motorboat),
				fragment.getResources().getString(R.string.RiverOnACanoe),
				fragment.getResources().getString(R.string.SeaRowing),
				fragment.getResources().getString(R.string.Gliding), 
				fragment.getResources().getString(R.string.Parachute), 
				fragment.getResources().getString(R.string.Flight), 
				fragment.getResources().getString(R.string.Ride),
				fragment.getResources().getString(R.string.Motorcycle),
				fragment.getResources().getString(R.string.TrainTravel), 
				fragment.getResources().getString(R.string.WeightTravel), 
				fragment.getResources().getString(R.string.RockClimbing),
				fragment.getResources().getString(R.string.Other)
				};
		// Must keep the same length and order as labels. getItemsCount counts only labels, so a
		// shorter icon array would be overrun in getItemView.
		icons = new Integer[] {
				R.drawable.track_type_icon_automatic,
				R.drawable.track_type_icon_walking,
				R.drawable.track_type_icon_jogging,
				R.drawable.track_type_icon_hiking,
				R.drawable.track_type_icon_climbing,
				R.drawable.track_type_icon_driving,
				R.drawable.track_type_icon_biking,
				R.drawable.track_type_icon_touring,
				R.drawable.track_type_icon_strolling,
				R.drawable.track_type_icon_snowboarding,
				R.drawable.track_type_icon_skiing,
				R.drawable.track_type_icon_skating,
				R.drawable.track_type_icon_sailing,
				R.drawable.track_type_icon_rowing,
				R.drawable.track_type_icon_power_boating,
				R.drawable.track_type_icon_paddling_river,
				R.drawable.track_type_icon_paddling_ocean_lake,
				R.drawable.track_type_icon_hang_gliding,
				R.drawable.track_type_icon_paragliding,
				R.drawable.track_type_icon_flying,
				R.drawable.track_type_icon_horse_riding,
				R.drawable.track_type_icon_motocycling,
				R.drawable.track_type_icon_train,
				R.drawable.track_type_icon_weight_travel,
				R.drawable.track_type_icon_rock_climbing,
				R.drawable.track_type_icon_other
		};
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		View view = super.getItemView(index, cachedView, parent);
		
		// Looks up the flag and name views in the row returned by the parent, then sets the icon
		// and text for this index.
		ImageView img = (ImageView)view.findViewById(R.id.flag);
		img.setImageResource(icons[index]);
		TextView txt = (TextView)view.findViewById(R.id.name);
		txt.setText(labels[index]);

		return view;
	}

	/**
	 * Get item text for wheels menu 
	 * @param index wheel item index
	 */
	@Override
	protected CharSequence getItemText(int index) {
		// Returns the label only; icons appear only through getItemView.
		return labels[index];
	}
	
	/**
	 * Get items count.
	 * @return the count of items
	 */
	@Override
	public int getItemsCount() {
		// The label count sets the wheel size, which is 26 here.
		return labels.length;
	}
	
}
