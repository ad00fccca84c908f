/*
 * Delete button handler: removes the share entry at the position captured when the row was tapped,
 * then starts a fresh list load.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ShareDeleteClickListener implements View.OnClickListener{

private final int position;
final ShareListItemClickListener parent;
ShareDeleteClickListener(ShareListItemClickListener container,int i) {
    parent = container;
	position = i;
}
@Override
public final void onClick(View v) {
	parent.host.shareItems.remove(position);
	parent.host.loadShareItems();
	}
}
