/*
 * Background thread that writes one text note for the current track into the track photo folder.
 * It names the file from the current time and writes a fixed set of lines taken from the app's
 * track info list, plus an optional file/<name> line. The full path is kept in activity.extraNote.
 * timerHandler gets 4 on success; any failure, including unmounted storage, sets writeFinished
 * true and sends 2.
 */
package com.kh.headgps.android.track;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.ChgExporter2;

/**
 * 軌跡.note保存
 */
final class TrackLogWriterThread extends Thread {
	final TrackNewMapAbc activity;
	private final String fileName;
	
	TrackLogWriterThread(TrackNewMapAbc activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}
	@Override public final void run() {
		try {
			//移動軌跡保存
			if (ChgExporter2.isExternalStorageMounted()) {
				//NOTEフォルダ作成
				String dirPath = StoragePaths.trackPhotoDir.getAbsolutePath() +  File.separator;
				File file = new File(dirPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				//ファイル名
				Calendar cal = Calendar.getInstance();
				// The calendar fields are joined as plain decimal numbers with no separators, and
				// then .txt is added.
				String fileDate = "" + cal.get(Calendar.YEAR) +
						cal.get(Calendar.MONTH) +
						cal.get(Calendar.DATE)  +
						cal.get(Calendar.HOUR_OF_DAY) + 
						cal.get(Calendar.MINUTE) + 
						cal.get(Calendar.SECOND) + 
						cal.get(Calendar.MILLISECOND) + ".txt";
				activity.extraNote =  dirPath + fileDate;
				//保存開始
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(activity.extraNote);
					StringBuilder builder = new StringBuilder();
					// Track info, when present, must hold at least eight entries because indices
					// up to 7 are read; a shorter list throws, and the outer catch sends 2.
					if (activity.app.getTrackInfo().size() > 0) {
						// Line layout: (null) on the first, second and fourth lines, then info 0,
						// 1, 2 and 3, info 7 twice, a literal 0, and then info 4 and 6.
						builder.append("(null)\r\n");
						builder.append("(null)\r\n");
						builder.append(activity.app.getTrackInfo().get(0) + "\r\n");
						builder.append("(null)\r\n");
						builder.append(activity.app.getTrackInfo().get(1) + "\r\n");
						builder.append(activity.app.getTrackInfo().get(2) + "\r\n");
						builder.append(activity.app.getTrackInfo().get(3) + "\r\n");
						builder.append(activity.app.getTrackInfo().get(7) + "\r\n");
						builder.append(activity.app.getTrackInfo().get(7) + "\r\n"); 
						builder.append("0\r\n");
						builder.append(activity.app.getTrackInfo().get(4) + "\r\n");
						builder.append(activity.app.getTrackInfo().get(6) + "\r\n");
					}
					if (fileName != null) {
						builder.append("file/" + fileName + "\r\n");
					}
					// getBytes encodes the text with the platform default charset.
					fos.write(builder.toString().getBytes());
					// Success does not set writeFinished; message 4 signals that the note was
					// written.
					activity.timerHandler.sendEmptyMessage(4);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					activity.app.setWriteFinished(true);
					activity.timerHandler.sendEmptyMessage(2);
				} catch (IOException e2) {
					e2.printStackTrace();
					activity.app.setWriteFinished(true);
					activity.timerHandler.sendEmptyMessage(2);
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
					}
				}
			} else {
				activity.app.setWriteFinished(true);
				activity.timerHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.app.setWriteFinished(true);
			activity.timerHandler.sendEmptyMessage(2);
		}
	}
}
