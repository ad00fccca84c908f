/*
 * Tapping a share row reveals that row's delete button and gives it a ShareDeleteClickListener
 * holding the tapped position, so pressing the button removes that entry.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.kh.headgps.android.R;

final class ShareListItemClickListener implements AdapterView.OnItemClickListener{

final WayPointShareFragment host;

ShareListItemClickListener(WayPointShareFragment fragment) {
    host = fragment;
    		}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Button btnDelete = (Button)view.findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.VISIBLE);
		btnDelete.setOnClickListener(new ShareDeleteClickListener(this, position));

	}
	}
