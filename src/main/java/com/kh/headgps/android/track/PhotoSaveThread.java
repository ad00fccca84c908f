/*
 * Background thread that stores the last captured photo in a numbered track cache folder. It
 * increments the shared locateCount and builds the path TrackCache/<count>/1.jpg. It then decodes
 * the image at StoragePaths.cacheImagePath, turns it upright using its EXIF orientation and writes
 * it as a JPEG. On success timerHandler gets 11 and extraInfo holds the relative path; on failure
 * writeFinished is set true and message 2 is sent.
 */
package com.kh.headgps.android.track;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 画像をファイル保存
 */
final class PhotoSaveThread extends Thread {
	final TrackNewMapAbc activity;
	
	PhotoSaveThread(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void run() {
		try {
			//系列毎のID
			activity.locateCount++;
			activity.app.setRetryCount(activity.locateCount);
			activity.extraInfo = activity.locateCount+"";

			//保存dir
			File dir = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "TrackCache"  + File.separator);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "TrackCache"  + File.separator + activity.extraInfo + File.separator);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			//ファイル名
			File cacheFile = new File(dir.getPath() + File.separator,  1 + ".jpg");
			// extraInfo now holds the path relative to TrackCache, for example 5/1.jpg.
			activity.extraInfo = activity.locateCount + File.separator + 1 + ".jpg"; 

			//回転防止
			try {
				// startIcon holds the decoded source and pauseIcon the upright result; both are
				// set to null once the image has been written.
				activity.startIcon = BitmapFactory.decodeFile(StoragePaths.cacheImagePath);
				activity.pauseIcon = null;
				ExifInterface exif = new ExifInterface(StoragePaths.cacheImagePath);
				// A missing orientation tag yields -1, which falls to the default branch and saves
				// the image unrotated.
				int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					activity.pauseIcon = ImageUtil.rotate90(activity.startIcon);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					activity.pauseIcon = ImageUtil.rotate180(activity.startIcon);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					// A 270 degree turn is built from a 90 degree turn followed by a 180 degree
					// turn.
					activity.pauseIcon = ImageUtil.rotate180(ImageUtil.rotate90(activity.startIcon));
					break;
				case ExifInterface.ORIENTATION_NORMAL:
				default:
					activity.pauseIcon = activity.startIcon;
					break;
				}
				activity.startIcon = null;

				//ファイル保存
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(cacheFile);
					// The image is compressed at quality 40 on the 0 to 100 JPEG scale.
					activity.pauseIcon.compress(Bitmap.CompressFormat.JPEG, 40, fos);
					// Success does not set writeFinished here; message 11 hands control back to
					// the handler.
					activity.timerHandler.sendEmptyMessage(11);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					activity.app.setWriteFinished(true);
				} finally {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				activity.pauseIcon = null;

			} catch (Exception e) {
				e.printStackTrace();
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
