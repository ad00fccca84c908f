/*
 * Background job that reads the file at filePath and hands its text and path to
 * FileAssociationActivity.parseKmlString. It sends message 0 on success and 1 when parsing fails
 * or anything throws, for the activity's messageHandler to act on.
 */
package com.kh.headgps.android;

import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;

final class FileOpenRunnable implements Runnable {
	final FileAssociationActivity activity;
	private final String filePath;

	FileOpenRunnable(FileAssociationActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
    public final void run() {
		try {
			String kmlstr;
			new WaypointFileManager(activity);
			kmlstr = WaypointFileManager.readFile(new File(filePath));
			if (FileAssociationActivity.parseKmlString(activity, kmlstr, filePath)) {
				activity.messageHandler.sendEmptyMessage(0);
			} else {
				activity.messageHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			activity.messageHandler.sendEmptyMessage(1);
		}
	}
}
