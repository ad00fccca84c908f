/*
 * Background thread that writes a small text log describing the current track into the track photo
 * directory and reports the outcome through the screen's timerHandler. The file path is stored in
 * pendingName before writing, so it is set even if the write then fails. Success sends message 4.
 * If storage is not mounted, or an I/O error or any other exception occurs, it instead sets
 * writeFinished to true and sends message 2.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.ChgExporter2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

final class GpsLogWriteThread extends Thread {
	GpsLogWriteThread(TrackNewOpenStreetMap trackNewOpenStreetMap, String string) {
		map = trackNewOpenStreetMap;
		fileName = string;
	}

	public final void run() {
		try {
			if (ChgExporter2.isExternalStorageMounted()) {
				String trackPath = (new StringBuilder(String
						.valueOf(StoragePaths.trackPhotoDir.getAbsolutePath())))
						.append("/").toString();
				File pointDir = new File(trackPath);
				if (!pointDir.exists())
					pointDir.mkdir();
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				int millsecond = cal.get(Calendar.MILLISECOND);
				// Fields are appended without zero padding, and MONTH counts from 0: month 2, day
				// 5, 9:07:03 and 45 ms append 2597345 after the year, followed by .txt.
				String logName = (new StringBuilder(String.valueOf(year)))
						.append(month).append(day).append(hour).append(minute)
						.append(second).append(millsecond).append(".txt")
						.toString();
				map.pendingName = (new StringBuilder(String.valueOf(trackPath)))
						.append(logName).toString();
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(map.pendingName);
					StringBuilder builder = new StringBuilder();
					// A non-empty track info list must hold at least eight entries, since indices
					// 0 to 4, 6 and 7 are read. Entry 7 fills two lines, and the literal lines
					// fill fixed slots. A shorter list throws and ends in the outer failure path.
					if (map.app.getTrackInfo().size() > 0) {
						builder.append("(null)\r\n");
						builder.append("(null)\r\n");
						builder.append(map.app.getTrackInfo().get(0) + "\r\n");
						builder.append("(null)\r\n");
						builder.append(map.app.getTrackInfo().get(1) + "\r\n");
						builder.append(map.app.getTrackInfo().get(2) + "\r\n");
						builder.append(map.app.getTrackInfo().get(3) + "\r\n");
						builder.append(map.app.getTrackInfo().get(7) + "\r\n");
						builder.append(map.app.getTrackInfo().get(7) + "\r\n");
						builder.append("0\r\n");
						builder.append(map.app.getTrackInfo().get(4) + "\r\n");
						builder.append(map.app.getTrackInfo().get(6) + "\r\n");
					}
					// The optional file name becomes one more line, prefixed with file/.
					if (fileName != null)
						builder.append("file/" + fileName + "\r\n");

					// getBytes uses the platform default charset. Message 4 is sent before the
					// finally block flushes and closes the stream.
					os.write(builder.toString().getBytes());
					map.timerHandler.sendEmptyMessage(4);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					map.app.setWriteFinished(true);
					map.timerHandler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					map.app.setWriteFinished(true);
					map.timerHandler.sendEmptyMessage(2);
				} finally {
					try {
						if (os != null) {
							os.flush();
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				map.app.setWriteFinished(true);
				map.timerHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			map.app.setWriteFinished(true);
			map.timerHandler.sendEmptyMessage(2);
		}
	}

	final TrackNewOpenStreetMap map;
	private final String fileName;
}
