/*
 * Closes the notice shown when a download is confirmed while another runs; it calls dismiss rather
 * than cancel.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class DownloadInProgressDismissListener implements
		DialogInterface.OnClickListener {

	DownloadInProgressDismissListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	final OfflineMapFragment owner;
}
