/*
 * Supplies the value wheel of WayPointSettingFragment with 18 rows, each a label from string
 * resources beside the icon at the same index. These are the same labels and icons the type wheel
 * shows. The value listener stores row i as i + 1, so the saved WayPointSettingValue runs from 1
 * for Auto to 18 for Other. Resources are read through the fragment, which has to be attached when
 * this adapter is built.
 */
package com.kh.headgps.android.waypoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;

final class WayPointValueAdapter extends com.kh.headgps.android.View.wheel.adapters.WheelAdapter
{
	final WayPointSettingFragment fragment;
	
	protected WayPointValueAdapter(WayPointSettingFragment waypointsettingfragment, Context context)
	{
		// The row layout passed here has to hold the flag and name views that getItemView looks
		// up.
		super(context, R.layout.way_point_setting_item);
		this.fragment = waypointsettingfragment;
		names = (new String[] {
				fragment.getResources().getString(R.string.Auto), fragment.getResources().getString(R.string.Repast), fragment.getResources().getString(R.string.GasStation), fragment.getResources().getString(R.string.CarPark), fragment.getResources().getString(R.string.BusStop), fragment.getResources().getString(R.string.SubwayEntrance), fragment.getResources().getString(R.string.ResidentialArea), fragment.getResources().getString(R.string.Tourist), fragment.getResources().getString(R.string.Office), fragment.getResources().getString(R.string.Bank), 
				fragment.getResources().getString(R.string.PostOffice), fragment.getResources().getString(R.string.ShoppingCenter), fragment.getResources().getString(R.string.Room), fragment.getResources().getString(R.string.School), fragment.getResources().getString(R.string.Company), fragment.getResources().getString(R.string.Toilets), fragment.getResources().getString(R.string.PublicFacilities), fragment.getResources().getString(R.string.Other)
		});
		// Keep the same order and length as names, since the row count comes from names.length and
		// each row also indexes icons.
		icons = (new Integer[] {
				Integer.valueOf(R.drawable.way_point_type_icon_automatic), Integer.valueOf(R.drawable.way_point_type_icon_meals), Integer.valueOf(R.drawable.way_point_type_icon_gas_station), Integer.valueOf(R.drawable.way_point_type_icon_parking_lot), Integer.valueOf(R.drawable.way_point_type_icon_bus_stop), Integer.valueOf(R.drawable.way_point_type_icon_subway_exit), Integer.valueOf(R.drawable.way_point_type_icon_apartment_building), Integer.valueOf(R.drawable.way_point_type_icon_scenic_spots), Integer.valueOf(R.drawable.way_point_type_icon_office_building), Integer.valueOf(R.drawable.way_point_type_icon_bank), 
				Integer.valueOf(R.drawable.way_point_type_icon_post_office), Integer.valueOf(R.drawable.way_point_type_icon_shopping_center), Integer.valueOf(R.drawable.way_point_type_icon_hotel), Integer.valueOf(R.drawable.way_point_type_icon_school), Integer.valueOf(R.drawable.way_point_type_icon_factory), Integer.valueOf(R.drawable.way_point_type_icon_toilet), Integer.valueOf(R.drawable.way_point_type_icon_public_building), Integer.valueOf(R.drawable.way_point_type_icon_others)
		});
	}

	private String names[];
	private Integer icons[];

	@Override
	protected final CharSequence getItemText(int i)
	{
		// Label for row i, matching the text that getItemView sets.
		return names[i];
	}

	@Override
	public final int getItemsCount()
	{
		return names.length;
	}

	@Override
	public final View getItemView(int i, View view, ViewGroup viewgroup)
	{
		// Reuses the base adapter's row view and fills in the icon and label for row i.
		View view1 = super.getItemView(i, view, viewgroup);
		ImageView imageview = (ImageView)view1.findViewById(R.id.flag);
		imageview.setImageResource(icons[i].intValue());
		TextView textview = (TextView)view1.findViewById(R.id.name);
		textview.setText(names[i]);
		return view1;
	}
}
