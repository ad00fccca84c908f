/*
 * Background thread that appends the tracker's buffered track points to GpsCache.txt under
 * StoragePaths.cacheImageBaseDir, creating the directory and file if needed.
 * GpsTracker.sendLocation sets cachedRecords just before calling start, and run reads that shared
 * list, writes one CRLF-terminated comma-separated line per record, then replaces cachedRecords
 * with an empty list and gives the application an empty overlay list. Any exception is printed and
 * swallowed.
 */
package com.kh.headgps.android.gps;

import com.kh.headgps.android.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类主要实现把GPS搜索到的坐标信息写入到缓存文件中。
 */
final class CacheWriteThread extends Thread {
	final GpsTracker tracker;

	CacheWriteThread(GpsTracker tracker) {
		this.tracker = tracker;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		try {
			if (!StoragePaths.cacheImageBaseDir.exists()) {
				StoragePaths.cacheImageBaseDir.mkdirs();
			}
			String cacheFileNameString = StoragePaths.cacheImageBaseDir
					.getPath() + File.separator + "GpsCache.txt";
			File cacheFileObj = new File(cacheFileNameString);
			if (!cacheFileObj.exists()) {
				cacheFileObj.createNewFile();
			}
			FileOutputStream fos = null;
			try {
				// Opens in append mode, so each batch is added after earlier ones instead of
				// overwriting them.
				fos = new FileOutputStream(cacheFileNameString, true);
				StringBuilder contentStr = new StringBuilder();
				Map cacheMap = new HashMap();
				int i = 0;
				while (i < tracker.cachedRecords.size()) {
					cacheMap = (Map) tracker.cachedRecords.get(i);
					// A "P" pause marker becomes a prefix in front of the fields; points stored by
					// sendLocation carry "S" and get none.
					if (((String) cacheMap.get("pause")).equals("P")) {
						contentStr.append("P");
					}
					// Records whose time is "-1" write no fields. Other lines read
					// longitude,latitude,altitude,accuracy,X,count,speed,time, for example
					// 116.35,39.98,50.0,12.0,12.0,7,1.5,<time>.
					if (!((String) cacheMap.get("time")).equals("-1")) {
						contentStr.append(((String) cacheMap.get("longitude"))
								+ ",");
						contentStr.append(((String) cacheMap.get("latitude"))
								+ ",");
						contentStr.append(((String) cacheMap.get("altitude"))
								+ ",");
						contentStr.append(((String) cacheMap.get("accuracy"))
								+ ",");
						// The fifth field is "-1" when locateType is 1; otherwise it repeats
						// accuracy.
						if (tracker.locateType == 1) {
							contentStr.append("-1,");
						} else {
							contentStr.append(((String) cacheMap
									.get("accuracy")) + ",");
						}
						contentStr.append(((String) cacheMap.get("count"))
								+ ",");
						contentStr.append(((String) cacheMap.get("speed"))
								+ ",");
						contentStr.append((String) cacheMap.get("time"));
						contentStr.append("\r\n");
					}
					i++;
				}
				fos.write(contentStr.toString().getBytes());
				// This reset runs only after the write succeeds; an exception above skips it, so
				// the points stay in memory.
				tracker.cachedRecords = new ArrayList();
				ArrayList tmpOverlays = new ArrayList();
				tracker.app.setOverlayList(tmpOverlays);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
