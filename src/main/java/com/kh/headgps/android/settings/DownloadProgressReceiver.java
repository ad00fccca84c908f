/*
 * Receives the download service's broadcasts and mirrors them onto the fragment's title, status
 * text and progress bar. Any broadcast makes the three views visible. Success or error hides them
 * again, clears serviceRunning and re-enables the start button. A start or success broadcast
 * reloads the city list so that its download states refresh.
 */
package com.kh.headgps.android.settings;

import android.view.View;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter2;

final class DownloadProgressReceiver extends BroadcastReceiver {

	DownloadProgressReceiver(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Missing extras default to zero or false; updateCount is the bar position, so 45 shows 45
		// of the maximum of 100 that the fragment sets.
		long totalsize = intent.getLongExtra("totalSize", 0L);
		long currentsize = intent.getLongExtra("downloadCount", 0L);
		long downloadProgress = intent.getLongExtra("updateCount", 0L);
		String appName = intent.getStringExtra("appName");
		if (owner.titleText.getVisibility() == View.GONE)
			owner.titleText.setVisibility(View.VISIBLE);
		if (owner.statusText.getVisibility() == View.GONE)
			owner.statusText.setVisibility(View.VISIBLE);
		if (owner.downloadBar.getVisibility() == View.GONE)
			owner.downloadBar.setVisibility(View.VISIBLE);
		String Totalsize = ChgExporter2.formatFileSize(totalsize);
		String Currentsize = ChgExporter2.formatFileSize(currentsize);
		owner.titleText.setText((new StringBuilder()).append(appName)
				.append(":").toString());
		// With a totalSize of 0 the title is only the name and a colon, with no size part.
		if (totalsize != 0L)
			owner.titleText.append((new StringBuilder())
					.append(Currentsize).append("/").append(Totalsize)
					.toString());
		owner.statusText.setText((new StringBuilder()).append(owner.getString(R.string.stauts))
				.append(owner.getString(R.string.inDownload)).toString());
		boolean isStart = intent.getBooleanExtra("isStart", false);
		if (isStart)
			owner.loadMapList();
		boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
		boolean isError = intent.getBooleanExtra("isError", false);
		// Compares the formatted strings, so equal sizes, including both zero, switch the status
		// to the updateing text.
		if (Totalsize.equals(Currentsize))
			owner.statusText.setText((new StringBuilder()).append(owner.getString(R.string.stauts))
					.append(owner.getString(R.string.updateing)).toString());
		if (isSuccess) {
			owner.serviceRunning = false;
			owner.startButton.setEnabled(true);
			owner.statusText.setText((new StringBuilder())
					.append(owner.getString(R.string.stauts)).append(owner.getString(R.string.channel_choose_time_finish))
					.toString());
			owner.loadMapList();
			owner.titleText.setVisibility(View.GONE);
			owner.statusText.setVisibility(View.GONE);
			owner.downloadBar.setVisibility(View.GONE);
			Toast.makeText(owner.getActivity(), owner.getString(R.string.downSuccess),
					Toast.LENGTH_LONG).show();
		}
		if (isError) {
			owner.serviceRunning = false;
			owner.startButton.setEnabled(true);
			owner.titleText.setVisibility(View.GONE);
			owner.statusText.setVisibility(View.GONE);
			owner.downloadBar.setVisibility(View.GONE);
		}
		// Runs on every broadcast, after any hiding, so the bar keeps the last value while it is
		// hidden.
		owner.downloadBar.setProgress((int) downloadProgress);
	}

	final OfflineMapFragment owner;
}
