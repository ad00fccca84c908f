/*
 * Supplies the type wheel with its rows, a fixed list of 18 type labels from string resources
 * paired index by index with 18 icons. Row i shows names[i] beside icons[i], and the wheel
 * listener stores row i as type i + 1, so Auto at row 0 is type 1 and Other at row 17 is type 18.
 * The labels are read through the fragment's resources, so the adapter has to be built while the
 * fragment is attached, as onCreateView does.
 */
package com.kh.headgps.android.waypoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.View.wheel.adapters.WheelAdapter;

final class WayPointTypeAdapter extends WheelAdapter
{
	final WayPointTypeSettingFragment fragment;
	
	protected WayPointTypeAdapter(WayPointTypeSettingFragment waypointtypesettingfragment, Context context)
    {
        // The row layout given to the base adapter must contain the flag and name views that
        // getItemView looks up.
        super(context, R.layout.way_point_setting_item);
        this.fragment = waypointtypesettingfragment;
        names = (new String[] {
            fragment.getResources().getString(R.string.Auto), fragment.getResources().getString(R.string.Repast), fragment.getResources().getString(R.string.GasStation), fragment.getResources().getString(R.string.CarPark), fragment.getResources().getString(R.string.BusStop), fragment.getResources().getString(R.string.SubwayEntrance), fragment.getResources().getString(R.string.ResidentialArea), fragment.getResources().getString(R.string.Tourist), fragment.getResources().getString(R.string.Office), fragment.getResources().getString(R.string.Bank), 
            fragment.getResources().getString(R.string.PostOffice), fragment.getResources().getString(R.string.ShoppingCenter), fragment.getResources().getString(R.string.Room), fragment.getResources().getString(R.string.School), fragment.getResources().getString(R.string.Company), fragment.getResources().getString(R.string.Toilets), fragment.getResources().getString(R.string.PublicFacilities), fragment.getResources().getString(R.string.Other)
        });
        // Keep this array in the same order and length as names, because the row count comes from
        // names and a shorter icons array would throw for the last rows.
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
		// Text the base adapter can use for row i, the same label that getItemView sets.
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
		// Starts from the row view returned by the base adapter, then fills in the icon and label
		// for row i.
		View view1 = super.getItemView(i, view, viewgroup);
		ImageView imageview = (ImageView)view1.findViewById(R.id.flag);
		imageview.setImageResource(icons[i].intValue());
		TextView textview = (TextView)view1.findViewById(R.id.name);
		textview.setText(names[i]);
		return view1;
	}
}
