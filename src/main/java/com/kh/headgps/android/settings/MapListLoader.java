/*
 * Builds the offline map list on a worker thread. For each city path it asks the fragment's DAO
 * for that path's record and adds one entry to mapList. It then creates the adapter and sends
 * message 0 to the handler, which installs the adapter on the UI thread.
 */
package com.kh.headgps.android.settings;

import com.kh.headgps.android.R;
import com.kh.headgps.android.View.OfflineMapAdapter;
import com.kh.headgps.android.model.DownloadRecord;

import java.util.ArrayList;
import java.util.HashMap;

final class MapListLoader implements Runnable {
	MapListLoader(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void run() {
		try {
			owner.mapList = new ArrayList();
			// cityNames and cityPaths are read by the same index; a shorter cityNames throws and
			// ends the run.
			for (int i = 0; i < owner.cityPaths.length; i++) {
				DownloadRecord mapinfo = owner.offlineMapManager
						.queryMapByPath(owner.cityPaths[i]);
				owner.mapEntry = new HashMap();
				String downloadStatus;
				// Status codes 0, 1 and 2 give notDownload, unfinishedDownload and
				// completeDownload; any other code falls back to notDownload.
				if (mapinfo.getMapStatus() == 0)
					downloadStatus = owner.getString(R.string.notDownload);
				else if (mapinfo.getMapStatus() == 1)
					downloadStatus = owner.getString(R.string.unfinishedDownload);
				else if (mapinfo.getMapStatus() == 2)
					downloadStatus = owner.getString(R.string.completeDownload);
				else
					downloadStatus = owner.getString(R.string.notDownload);
				owner.mapEntry.put("mapNameSun",
						(new StringBuilder()).append(owner.cityNames[i])
								.append("(").append(downloadStatus).append(")")
								.toString());
				owner.mapEntry.put("mapName", owner.cityNames[i]);
				owner.mapEntry.put("mapPath", owner.cityPaths[i]);
				// Stored as a string and later parsed back as the list index and the download id.
				owner.mapEntry.put("position", String.valueOf(i));
				owner.mapList.add(owner.mapEntry);
			}
			owner.mapAdapter = new OfflineMapAdapter(owner.getActivity(),
					owner.mapList, new String[] { "mapNameSun" },
					new int[] { R.id.mapName });
			owner.handler.sendEmptyMessage(0);
			return;
		} catch (Exception e) {
			return;
		}
	}

	final OfflineMapFragment owner;
}
