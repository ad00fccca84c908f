/*
 * Writes a small text log for one tracking event on a background thread and reports the result
 * through the track's message handler. It builds a file name from the current time, stores the
 * full path in track.trackStatus, writes chosen entries of the app's track info plus an optional
 * photo line, then sends message 4. Any failure, including storage that is not mounted, sets the
 * app's write-finished flag and sends message 2.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.ChgExporter2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

final class TrackLogWriter extends Thread {
	final TrackNew track;
	private final String fileName;

	TrackLogWriter(TrackNew track, String fileName) {
		this.track = track;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		try {

			if (ChgExporter2.isExternalStorageMounted()) {
				String path = StoragePaths.trackPhotoDir.getPath() + "/";
				// 指定目录
				File mfile = new File(path);
				// mkdir creates only the last directory level; if the parent is missing, opening
				// the file below fails and message 2 is sent.
				if (!mfile.exists()) {
					mfile.mkdir();
				}
				Calendar cd = Calendar.getInstance();
				int year = cd.get(Calendar.YEAR);
				int month = cd.get(Calendar.MONTH);
				int day = cd.get(Calendar.DAY_OF_MONTH);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int minute = cd.get(Calendar.MINUTE);
				int second = cd.get(Calendar.SECOND);
				int millisecond = cd.get(Calendar.MILLISECOND);
				// The fields are joined without padding, and Calendar.MONTH counts from zero, so
				// names differ in length from one time to another.
				String iFileName = String.valueOf(year) + month + day + hour
						+ minute + second + millisecond + ".txt";

				// 指定档案
				this.track.trackStatus = path + iFileName;

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(this.track.trackStatus);
					StringBuilder sb = new StringBuilder();
					// Indexes 0 to 4, 6 and 7 are read, so a non-empty list with fewer than eight
					// entries throws IndexOutOfBoundsException. That skips the IO catches and
					// reaches the outer catch, which sends message 2.
					if (this.track.app.getTrackInfo().size() > 0) {
						sb.append("(" + null + ")\r\n");
						sb.append("(" + null + ")\r\n");
						sb.append(this.track.app.getTrackInfo().get(0) + "\r\n");
						sb.append("(" + null + ")\r\n");
						sb.append(this.track.app.getTrackInfo().get(1) + "\r\n");
						sb.append(this.track.app.getTrackInfo().get(2) + "\r\n");
						sb.append(this.track.app.getTrackInfo().get(3) + "\r\n");
						sb.append(this.track.app.getTrackInfo().get(7) + "\r\n");
						sb.append(this.track.app.getTrackInfo().get(7) + "\r\n");
						sb.append("0\r\n");
						sb.append(this.track.app.getTrackInfo().get(4) + "\r\n");
						sb.append(this.track.app.getTrackInfo().get(6) + "\r\n");
					}
					// Log Point Photo
					if (this.fileName != null) {
						// A name such as 5/1.jpg gives the line file/5/1.jpg.
						sb.append("file/" + this.fileName + "\r\n");
					}
					// getBytes encodes the text with the platform's default charset.
					fos.write(sb.toString().getBytes());
					// Message 4 is sent only after a successful write. Open or write failures are
					// reported with message 2.
					this.track.messageHandler
							.sendEmptyMessage(4);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					this.track.app.setWriteFinished(true);
					this.track.messageHandler
							.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					this.track.app.setWriteFinished(true);
					this.track.messageHandler
							.sendEmptyMessage(2);
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				this.track.app.setWriteFinished(true);
				this.track.messageHandler
						.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.track.app.setWriteFinished(true);
			this.track.messageHandler
					.sendEmptyMessage(2);
		}
	}
}
