/*
 * Handles the positive button of the download confirmation dialog. It copies the chosen map's
 * details into the owning fragment, then either starts the download service or, if one is already
 * flagged as running, shows a notice dialog instead.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.kh.headgps.android.HeadGpsDownLoadService;
import com.kh.headgps.android.R;

import java.util.Map;

final class DownloadConfirmListener implements
		DialogInterface.OnClickListener {

	DownloadConfirmListener(OfflineMapFragment offlinemapfragment, Map map,
			int i) {
		owner = offlinemapfragment;
		mapInfo = map;
		downloadId = i;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// The owner's fields are overwritten before the running check, so they hold the latest
		// choice even when no new download starts.
		owner.mapPath = (String) mapInfo.get("mapPath");
		owner.downloadUrl = (new StringBuilder())
				.append("http://mapdownload.autonavi.com/mobilemap/11Q2/")
				.append(owner.mapPath).toString();
		owner.mapDisplayName = (String) mapInfo.get("mapName");
		// downloadId is the list position passed in by the start listener, so an entry with
		// "position" "5" becomes app_id 5.
		owner.downloadId = downloadId;
		if (!owner.serviceRunning) {
			// Set before startService, so a second confirmation made before the service reports
			// back takes the notice branch.
			owner.serviceRunning = true;
			Intent downloadIntent = new Intent(owner.getActivity(),
					HeadGpsDownLoadService.class);
			downloadIntent.putExtra("app_name", owner.mapPath);
			downloadIntent.putExtra("app_path", owner.downloadUrl);
			downloadIntent.putExtra("app_name_show", owner.mapDisplayName);
			downloadIntent.putExtra("app_id", owner.downloadId);
			owner.getActivity().startService(downloadIntent);
		} else {
			android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
					owner.getActivity());
			alertDialog.setMessage(owner.getString(R.string.downloading));
			alertDialog.setPositiveButton(owner.getString(R.string.OK),
					new DownloadInProgressDismissListener(owner));
			alertDialog.create().show();
		}
	}

	final OfflineMapFragment owner;
	private final Map mapInfo;
	private final int downloadId;
}
