/*
 * Checks the search text against the loaded city entries when the start button is pressed. A name
 * match opens a confirmation dialog whose buttons lead to the confirm or cancel listener. Blank
 * text or no match clears the selection, re-enables the button and shows an error dialog.
 */
package com.kh.headgps.android.settings;

import android.text.TextUtils;
import android.view.View;

import com.kh.headgps.android.R;

import java.util.Iterator;
import java.util.Map;

final class OnStartDownloadClickListener implements View.OnClickListener {

	OnStartDownloadClickListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onClick(View view) {
		// Disabled at once; it is re-enabled here on error, by the cancel listener, or by a
		// success or error broadcast.
		owner.startButton.setEnabled(false);
		if (!TextUtils.isEmpty(owner.citySearchInput.getText().toString().trim())) {
			boolean isSelected = false;
			Iterator mapIterator = owner.mapList.iterator();
			Map mapinfo = null;
			// Stops at the first entry whose name equals the trimmed text. When none does, mapinfo
			// ends as the last entry but isSelected stays false, so it is not used.
			do {
				if (!mapIterator.hasNext())
					break;
				mapinfo = (Map) mapIterator.next();
				if (owner.citySearchInput.getText().toString().trim().equals(
						mapinfo.get("mapName"))) {
					isSelected = true;
					break;
				}
			} while (true);
			if (isSelected) {
				owner.selectedMap = mapinfo;
				// The entry's position string becomes the download id; for example, "3" gives 3.
				int mapPosition = Integer
						.valueOf((String) owner.selectedMap.get("position"))
						.intValue();
				android.app.AlertDialog.Builder confirmDialog = new android.app.AlertDialog.Builder(
						owner.getActivity());
				confirmDialog.setTitle(String.format(owner.getString(R.string.whetherStartDownload),
						owner.selectedMap.get("mapName")));
				confirmDialog.setPositiveButton(0x104000a,
						new DownloadConfirmListener(owner, owner.selectedMap,
								mapPosition));
				confirmDialog.setNegativeButton(0x1040000,
						new DownloadCancelListener(owner));
				confirmDialog.create().show();
			} else {
				owner.selectedMap = null;
				owner.startButton.setEnabled(true);
				android.app.AlertDialog.Builder errorDialog = new android.app.AlertDialog.Builder(
						owner.getActivity());
				errorDialog.setTitle(owner.getString(R.string.downError));
				errorDialog.setMessage(owner.getString(R.string.noResource));
				errorDialog.setPositiveButton(0x104000a,
						new DownloadErrorDismissListener(owner));
				errorDialog.create().show();
			}
		} else {
			owner.selectedMap = null;
			owner.startButton.setEnabled(true);
			android.app.AlertDialog.Builder errorDialog = new android.app.AlertDialog.Builder(
					owner.getActivity());
			errorDialog.setTitle(owner.getString(R.string.downError));
			errorDialog.setMessage(owner.getString(R.string.noResource));
			errorDialog.setPositiveButton(0x104000a,
					new DownloadErrorDismissListener(owner));
			errorDialog.create().show();
		}

	}

	final OfflineMapFragment owner;
}
