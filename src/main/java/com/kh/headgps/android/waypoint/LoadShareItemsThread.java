/*
 * Loads the share list off the UI thread. It takes the app's area list and, on the first load
 * only, appends the argument item. It then stores the list back in the app, builds a fresh
 * adapter, sets listLoaded to 1 and sends handler message 0.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.View.ShareListAdapter;

final class LoadShareItemsThread extends Thread{
final WayPointShareFragment host;

LoadShareItemsThread(WayPointShareFragment fragment) {
   host = fragment;
}

@Override
public final void run(){
	try {
		host.shareItems = host.app.getAreaList();
		// The item passed in the arguments is only added on the first load
		if (((host.listLoaded == 0) && (host.buildShareItem() != null))){
			host.shareItems.add(host.buildShareItem());
		}
		host.app.setAreaList(host.shareItems);
		host.listAdapter = new ShareListAdapter(host.getActivity(), host.shareItems);
		host.listLoaded = 1;
		host.handler.sendEmptyMessage(0);		
	} catch (Exception e) {
	}
}
}
