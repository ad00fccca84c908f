/*
 * Background thread that reads every regular file in the track photo folder and joins their text
 * into activity.trackData, with CUTUP after each entry. It reports through timerHandler: 6 when
 * the folder has entries and 7 when it is missing or empty. Any exception ends the thread without
 * sending a message.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;

/**
 * 軌跡フォルダ走査
 */
final class ImageDirScanThread extends Thread {
	final TrackNewMapAbc activity;
	
	ImageDirScanThread(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void run() {
		try {
			activity.trackData = "";
			String trackDir = StoragePaths.trackPhotoDir.getPath() + "/";
			File file = new File(trackDir);
			if (file.exists()) {
				File[] fileArray = file.listFiles();
				// trackId counts all entries, including subfolders, so 6 can be sent even when no
				// file text was collected.
				activity.trackId = fileArray.length;
				if (activity.trackId != 0) {
					for (int i=0; i < activity.trackId; i++) {
						File iconfiles = fileArray[i];
						if (iconfiles.isFile()) {
							File note_file = new File(trackDir + iconfiles.getName());
							String infoStr = WaypointFileManager.readFile(note_file);
							activity.trackData += infoStr + "CUTUP";
						}
					}
					activity.timerHandler.sendEmptyMessage(6);
				} else {
					activity.timerHandler.sendEmptyMessage(7);
				}
			} else {
				activity.timerHandler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
		}
	}
}
