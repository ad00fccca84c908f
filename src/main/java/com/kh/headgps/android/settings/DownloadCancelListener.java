/*
 * Handles the negative button of the download confirmation dialog. It closes the dialog, clears
 * the owner's serviceRunning flag and re-enables the start button that the start click disabled.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class DownloadCancelListener implements
		DialogInterface.OnClickListener {

	DownloadCancelListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		owner.serviceRunning = false;
		owner.startButton.setEnabled(true);
	}

	final OfflineMapFragment owner;
}
