/*
 * Closes the error dialog shown when the typed city matches no entry; it changes no fragment
 * state, because the start listener has already re-enabled the button.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class DownloadErrorDismissListener implements
		DialogInterface.OnClickListener {

	DownloadErrorDismissListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

	final OfflineMapFragment owner;
}
