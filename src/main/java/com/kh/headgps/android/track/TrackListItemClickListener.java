/*
 * Handles a tap on a track list row: if external storage is not mounted it shows the SDError toast
 * and stops, otherwise it hands the tapped row view to the fragment's openTrack.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.widget.AdapterView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.ToastUtil;

final class TrackListItemClickListener implements AdapterView.OnItemClickListener {
	final TrackListFragment fragment;

	TrackListItemClickListener(TrackListFragment trackListFragment) {
		fragment = trackListFragment;
	}
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
		if (!ChgExporter2.isExternalStorageMounted()) {
			ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.SDError));
			return;
		}
		fragment.openTrack(view);
	}
}
