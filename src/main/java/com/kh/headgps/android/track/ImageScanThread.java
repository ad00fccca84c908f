/*
 * Background scan that joins the contents of every file in the track photo directory into
 * trackNew.gpsCacheText, each record followed by "CUTUP". It then reports to
 * trackNew.messageHandler: message 6 after scanning a non-empty directory, message 7 when the
 * directory is missing or empty. TrackHandler answers both by redrawing the recorded track, so the
 * drawing always comes after the scan has ended.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;

final class ImageScanThread extends Thread {

	final TrackNew trackNew;

	ImageScanThread(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void run() {
		try {
			// Cleared first, as in the other map kinds' scans, so a rescan does not append the same
			// records again.
			trackNew.gpsCacheText = "";
			String relativeDir = new StringBuilder(
					String.valueOf(StoragePaths.trackPhotoDir.getPath()))
					.append("/").toString();
			File relativePath = new File(relativeDir);
			if (relativePath.exists()) {
				File imageFolder = relativePath;
				File files[] = imageFolder.listFiles();
				// trackNumber counts every entry, directories included; the isFile check skips
				// directories, but they still count toward the loop bound.
				trackNew.trackNumber = Integer.valueOf(files.length);
				if (trackNew.trackNumber.intValue() != 0) {
					for (int i = 0; i < trackNew.trackNumber.intValue(); i++) {
						File file = files[i];
						if (file.isFile()) {
							imageFolder = new File(
									(new StringBuilder(
											String.valueOf(relativeDir)))
											.append(file.getName()).toString());
							String imageRecord = WaypointFileManager
									.readFile(imageFolder);
							// Two files holding "a" and "b" give "aCUTUPbCUTUP", with the
							// separator after the last record too.
							trackNew.gpsCacheText = (new StringBuilder(
									String.valueOf(trackNew.gpsCacheText)))
									.append(imageRecord).append("CUTUP")
									.toString();
						}
					}

					trackNew.messageHandler.sendEmptyMessage(6);
				} else {
					trackNew.messageHandler.sendEmptyMessage(7);
				}
			} else {
				trackNew.messageHandler.sendEmptyMessage(7);
			}
		} catch (Exception localException) {
		}
	}
}
