/*
 * Background thread that polls app.isWriteFinished() without sleeping until the pending write is
 * done, then calls exportTrack and sends message 0. An exception also ends in message 0.
 */
package com.kh.headgps.android.track;

final class TrackSaveWaitThread extends Thread {
	TrackSaveWaitThread(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void run() {
		try {
			if (map.app.isWriteFinished()) {
				TrackNewOpenStreetMap.exportTrack(map);
				map.timerHandler.sendEmptyMessage(0);
			} else {
				do
				if (map.app.isWriteFinished()) {
					TrackNewOpenStreetMap.exportTrack(map);
					break;
				} while (true);
				map.timerHandler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			map.timerHandler.sendEmptyMessage(0);
		}
	}

	final TrackNewOpenStreetMap map;
}
