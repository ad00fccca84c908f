/*
 * Dismisses the dialog on any button press; the stored fragment is kept, but a click never touches
 * it.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final WayPointShareFragment owner;

	DialogDismissListener(WayPointShareFragment fragment)
	{
		owner = fragment;	
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
