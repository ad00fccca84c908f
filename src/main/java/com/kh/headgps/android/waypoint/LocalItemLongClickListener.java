/*
 * Asks for confirmation on long press before deleting a local waypoint. It builds an OK/Cancel
 * alert whose OK handler receives the pressed row view, from which DeleteConfirmListener later
 * reads the path and id.
 */
package com.kh.headgps.android.waypoint;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.kh.headgps.android.R;

final class LocalItemLongClickListener implements AdapterView.OnItemLongClickListener {

    LocalItemLongClickListener(WayPointLocalFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView arg0, View view, int arg2,
                                         long arg3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getResources().getString(R.string.Prompt));
        builder.setMessage(fragment.getResources().getString(R.string.AreYouSureDelete));
        builder.setPositiveButton(
                fragment.getResources().getString(R.string.OK),
                new DeleteConfirmListener(this, view));
        builder.setNegativeButton(
                fragment.getResources().getString(R.string.Cancel), new DeleteCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        // Returning true reports the long press as consumed.
        return true;
    }

    final WayPointLocalFragment fragment;
}
