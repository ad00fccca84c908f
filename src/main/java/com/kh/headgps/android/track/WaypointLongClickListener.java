/*
 * Long-press handler for a list item that asks for confirmation before deleting: OK hands the
 * pressed item's view to DeleteTrackConfirmListener, and Cancel goes to CancelDialogListener2.
 */
package com.kh.headgps.android.track;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.kh.headgps.android.R;

final class WaypointLongClickListener implements AdapterView.OnItemLongClickListener
{

	final TrackListFragment	trackFragment;

	WaypointLongClickListener(final TrackListFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public boolean onItemLongClick(final AdapterView paramAdapterView, final View view, final int paramInt, final long paramLong)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.trackFragment.getActivity()).setTitle(this.trackFragment.getResources().getString(R.string.Prompt)).setMessage(this.trackFragment.getResources().getString(R.string.AreYouSureDelete)).setPositiveButton(this.trackFragment.getResources().getString(R.string.OK), new DeleteTrackConfirmListener(this, view)).setNegativeButton(this.trackFragment.getResources().getString(R.string.Cancel), new CancelDialogListener2(this));

		builder.create().show();
		// Returning true marks the long press as consumed, so the list does not also treat it as
		// an ordinary item click.
		return true;
	}
}
