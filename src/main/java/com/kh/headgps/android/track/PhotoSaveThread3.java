/*
 * Saves the image at StoragePaths.cacheImagePath as a check-in photo on a background thread, using
 * the track's locateCount as the number of a folder for each photo. It raises the counter, passes
 * it to the app through setRetryCount, creates TrackCache/<count>/, decodes the source, turns it
 * upright from its EXIF orientation and writes it as JPEG at quality 40. The relative path stays
 * in pendingTrackId for the code that handles message 11. On failure it sets the app's
 * write-finished flag and sends message 2.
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
 * 打卡儲存照片
 */
final class PhotoSaveThread3 extends Thread {
	final TrackNew track;

	PhotoSaveThread3(TrackNew track) {
		this.track = track;
	}

	@Override
	public final void run() {
		File dirFile = null;
		try {
			// 設定 Locate Guid.
			track.locateCount++;
			this.track.app.setRetryCount(this.track.locateCount);
			this.track.pendingTrackId = String.valueOf(this.track.locateCount);
			
			dirFile = new File(StoragePaths.cacheImageBaseDir.getPath()
					+ File.separator + "TrackCache" + File.separator);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			
			// 目錄
			dirFile = new File(dirFile.getPath() + File.separator + this.track.pendingTrackId
					+ File.separator);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			
			// 檔案
			File file = new File(dirFile.getPath() + File.separator, "1.jpg");
			// Now reassigned to the relative photo path, e.g. "5/1.jpg", which is what startStringTask
			// records.
			this.track.pendingTrackId = String.valueOf(this.track.locateCount)
					+ File.separator + "1.jpg";
			
			try {
				this.track.startBitmap = BitmapFactory
						.decodeFile(StoragePaths.cacheImagePath);
				this.track.endBitmap = null;

				// 判斷圖片要旋轉多少度
				ExifInterface ei = new ExifInterface(
						StoragePaths.cacheImagePath);
				int orientation = ei.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);

				// 90, 180 and 270 degrees are rotated; mirrored and undefined orientations
				// keep the decoded bitmap as it is.
				if (orientation != ExifInterface.ORIENTATION_NORMAL) {
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
						this.track.endBitmap = ImageUtil
								.rotate90(this.track.startBitmap);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
						this.track.endBitmap = ImageUtil
								.rotate180(this.track.startBitmap);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
						// A 270-degree turn is made by applying rotate180 first and then rotate90.
						this.track.endBitmap = ImageUtil.rotate90(ImageUtil
								.rotate180(this.track.startBitmap));
					} else {
						this.track.endBitmap = this.track.startBitmap;
					}
				} else {
					// not rotated
					this.track.endBitmap = this.track.startBitmap;
				}

				// Each bitmap field is cleared once it has been used, so the track does not keep
				// the images after this thread ends.
				this.track.startBitmap = null;

				FileOutputStream fos = null;
				try {
					// If decodeFile could not read the source it returns null, so compress throws
					// here and the outer catch sends message 2.
					fos = new FileOutputStream(file);
					this.track.endBitmap.compress(Bitmap.CompressFormat.JPEG,
							40, fos);
					// Message 11 reports the photo as written; its handler starts the log line
					// writer (路由定位打卡).
					this.track.messageHandler
							.sendEmptyMessage(11);
				} catch (FileNotFoundException e) {
					// Here fos is still null, so the flush in the finally block throws, and the
					// outer catch then also sends message 2.
					e.printStackTrace();
					track.app.setWriteFinished(true);
				} finally {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				this.track.endBitmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				track.app.setWriteFinished(true);
				this.track.messageHandler
						.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			track.app.setWriteFinished(true);
			this.track.messageHandler
					.sendEmptyMessage(2);
		}
	}
}
