/*
 * When the dialog is confirmed, this listener clears the shared items, gives the list to the app,
 * rebuilds the adapter and then reloads the items.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

import com.kh.headgps.android.View.ShareListAdapter;

final class WaypointReloadClickListener implements DialogInterface.OnClickListener
{
	final WayPointShareFragment owner;

	WaypointReloadClickListener(WayPointShareFragment fragment)
	{
		owner = fragment;	
	}

	public void onClick(DialogInterface dialog, int which)
	{
		owner.shareItems.clear();
		owner.app.setAreaList(owner.shareItems);
		owner.listAdapter = new ShareListAdapter(owner.getActivity(), owner.shareItems);
		owner.loadShareItems();
		// Code 0 makes ShareResultHandler set the new adapter on listView.
		owner.handler.sendEmptyMessage(0);
	}
}
