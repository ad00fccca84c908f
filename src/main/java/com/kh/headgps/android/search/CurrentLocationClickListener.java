/*
 * Starts a search around the device's current position. It picks queryType from the check boxes,
 * loads the search radius from the config table, sets awaitingGps and starts HeadGpsService with a
 * request. GpsReceiver then finishes the search when a location broadcast arrives.
 */
package com.kh.headgps.android.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.NetworkUtils;

import java.util.ArrayList;

final class CurrentLocationClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	CurrentLocationClickListener(SearchFragment searchFragment) {
		fragment = searchFragment;
	}

	public void onClick(View paramAnonymousView) {
		if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.progressDialog.show();
			// Both boxes checked or neither checked gives "2"; otherwise exactly one is checked,
			// so only one of the inner branches sets "0" or "1".
			if ((fragment.waypointChecked) && (fragment.trackChecked)) {
				fragment.queryType = "2";
			} else if ((fragment.waypointChecked == false)
					&& (fragment.trackChecked == false)) {
				fragment.queryType = "2";
			} else {
				if (fragment.waypointChecked == true) {
					fragment.queryType = "0";
				}
				if (fragment.trackChecked == true) {
					fragment.queryType = "1";
				}
			}

			String tmp = "";
			fragment.database.open();
			Cursor localCursor = fragment.database.queryConfig();
			// Only the first column of the first row is read; a null or empty cursor leaves tmp as
			// "", so the default below is used.
			if (localCursor != null) {
				localCursor.moveToFirst();
				if (!localCursor.isAfterLast()) {
					tmp = localCursor.getString(0);
				}
				localCursor.close();
			}
			fragment.database.close();

			fragment.searchValue = tmp;

			if ((fragment.searchValue == null)
					|| ("".equals(fragment.searchValue))) {
				fragment.searchValue = fragment.getString(R.string.config_search_value2);
			}
			
			
			
			// Must be set before the service starts, since GpsReceiver ignores every broadcast
			// while it is false and clears it after handling one fix.
			fragment.awaitingGps = true;
			Intent localIntent = new Intent(fragment.getActivity(), HeadGpsService.class);
			Bundle localBundle = new Bundle();
			ArrayList<String> localArrayList = new ArrayList<String>();
			localArrayList.add("SearchFragment");
			localArrayList.add("true");
			localBundle.putStringArrayList("Request", localArrayList);
			localBundle.putString("GpsTime", "0");
			localBundle.putInt("Accuracy", 0);
			localBundle.putString("Distance", "0");
			localIntent.putExtras(localBundle);
			fragment.getActivity().startService(localIntent);
		} else {
			fragment.showAlert(fragment.getString(R.string.network_error), null);
		}
		DensityUtil.hideSoftInput(fragment.getActivity(), fragment.conditionInput);
	}
}
