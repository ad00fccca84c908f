/*
 * Background thread that saves the latest cached camera image as a waypoint photo. It bumps the
 * screen's point counter, creates TrackCache/<counter>/ under the image cache directory, turns the
 * image upright from its EXIF orientation and writes it there as 1.jpg. On success it leaves
 * pendingText holding the relative path and sends message 11. Failures set writeFinished to true
 * and send message 2 from the outer catch.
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

final class PhotoSaveThread2 extends Thread {
	PhotoSaveThread2(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void run() {
		try {
			// The counter rises before any file work, so a failed save still uses up its number.
			// The app keeps the same value through setRetryCount.
			map.pointCounter = 1 + map.pointCounter;
			map.app.setRetryCount(map.pointCounter);
			map.pendingText = String.valueOf(map.pointCounter);
			File trackPicPathParent = new File((new StringBuilder(
					String.valueOf(StoragePaths.cacheImageBaseDir.getPath())))
					.append(File.separator).append("TrackCache")
					.append(File.separator).toString());
			if (!trackPicPathParent.exists())
				trackPicPathParent.mkdirs();
			File trackPicPathNo = new File((new StringBuilder(
					String.valueOf(StoragePaths.cacheImageBaseDir.getPath())))
					.append(File.separator).append("TrackCache")
					.append(File.separator).append(map.pendingText)
					.append(File.separator).toString());
			if (!trackPicPathNo.exists())
				trackPicPathNo.mkdirs();
			File file = new File(trackPicPathNo.getPath() + File.separator,
					"1.jpg");
			// With pointCounter at 3, the folder is TrackCache/3/ and pendingText ends as 3/1.jpg,
			// relative to TrackCache.
			map.pendingText = (new StringBuilder(String.valueOf(String
					.valueOf(map.pointCounter))))
					.append(File.separator).append("1.jpg").toString();
			map.mapBitmap = BitmapFactory
					.decodeFile(StoragePaths.cacheImagePath);
			map.mapBitmapAlt = null;
			ExifInterface exif = new ExifInterface(
					StoragePaths.cacheImagePath);
			// A missing tag yields -1 and, like the other values, falls to default,
			// which keeps the image unrotated.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				map.mapBitmapAlt = map.mapBitmap;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				map.mapBitmapAlt = ImageUtil
						.rotate90(map.mapBitmap);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				map.mapBitmapAlt = ImageUtil
						.rotate180(map.mapBitmap);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				// A 270-degree turn is built as a 90-degree turn followed by a 180-degree turn.
				map.mapBitmapAlt = ImageUtil.rotate180(ImageUtil
						.rotate90(map.mapBitmap));
				break;
			default:
				map.mapBitmapAlt = map.mapBitmap;
				break;
			}
			// For normal or unknown orientation, mapBitmapAlt is the same bitmap, so this drops
			// only this field's reference, not the image.
			map.mapBitmap = null;
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(file);
				// JPEG quality is 40 on the 0 to 100 scale. Message 11 follows only once compress
				// returns.
				map.mapBitmapAlt.compress(
						android.graphics.Bitmap.CompressFormat.JPEG, 40,
						os);
				map.timerHandler.sendEmptyMessage(11);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				map.app.setWriteFinished(true);
			} finally {
				// a stream that could not be opened fails here and is reported below
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			map.mapBitmapAlt = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			map.app.setWriteFinished(true);
			map.timerHandler.sendEmptyMessage(2);
		}
	}

	final TrackNewOpenStreetMap map;
}
