/*
 * Background job that unpacks a chz or kmz archive into a new folder under StoragePaths.cacheDir
 * and tells FileAssociationActivity where the main document is. For chz it stores the doc.chg path
 * in activity.path and sends message 0. For kmz it sends message 2 with the doc.kml path as obj.
 * Any exception sends message 1.
 */
package com.kh.headgps.android;

import android.os.Message;

import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class FileExportRunnable implements Runnable {
	final FileAssociationActivity activity;
	private final String filePath;
	private final String fileType;

	FileExportRunnable(FileAssociationActivity activity, String filePath, String fileType) {
		this.activity = activity;
		this.filePath = filePath;
		this.fileType = fileType;
	}

	@Override
    public final void run() {
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
			// The folder is named by a UTC timestamp to the millisecond, so separate runs normally
			// get separate folders.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			String time = sdf.format(new Date(System.currentTimeMillis()));

			String filepath = StoragePaths.cacheDir.getAbsoluteFile() + File.separator + time + File.separator;
			if (!new File(filepath).exists()) {
				new File(filepath).mkdirs();
			}

			try {
				ZipUtils.extractZipSafely(filePath, filepath);

				// Any other fileType still extracts the archive but sends no message.
				if (fileType.equals("chz")) {
					filepath += "doc.chg";
					activity.path = filepath;
					activity.messageHandler.sendEmptyMessage(0);
				} else if (fileType.equals("kmz")) {
					filepath += "doc.kml";
					Message message = new Message();
					message.what = 2;
					message.obj = filepath;
					activity.messageHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.messageHandler.sendEmptyMessage(1);
		}
	}
}
