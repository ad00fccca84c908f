/*
 * Runs on a background thread to rebuild a track's point text and total distance, writing the
 * results straight into fields of the shared TrackNew instance. It loads the app's recorded
 * points, puts the contents of GpsCache.txt first, appends one comma-separated row for each kept
 * point, then walks the rows and adds up the distance between each pair of neighbouring points. It
 * reports through the track's message handler: 8 once the sum is built, and 100 when an exception
 * escapes.
 */
package com.kh.headgps.android.track;

import android.location.Location;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.NumberUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class GpsCacheLoader extends Thread {
	final TrackNew track;

	GpsCacheLoader(TrackNew track) {
		this.track = track;
	}

	@Override
	public final void run() {
		try {
			// 查詢節點
			this.track.routePoints = this.track.app.getRecordedPoints();

			// Both fields are reset so that a rerun starts from an empty buffer and a zero sum.
			this.track.totalDistance = 0.0;
			this.track.gpsDataBuffer = new StringBuilder();

			// 10000 marks that there is no previous point yet, so the first row adds no distance;
			// no valid latitude can equal it.
			this.track.zoomDistanceX = 10000;
			this.track.zoomDistanceY = 10000;

			File file = new File(StoragePaths.cacheImageBaseDir.getPath()
					+ File.separator + "GpsCache.txt");

			// 找到节点
			if (this.track.routePoints != null) {
				// This is reached only when routePoints is non-null; a null list skips all the
				// work below, and no message is sent at all.
				if ((this.track.routePoints.size() > 0) || file.exists()) {

					Map<String, String> gpsMap = new HashMap<String, String>();

					if (file.exists()) {
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(file);

							// The array is sized from available(), and the loop calls read again
							// until the array is full, because one read may return fewer bytes.
							byte[] bytes = new byte[fis.available()];
							int off = 0;
							int n;
							while (off < bytes.length
									&& (n = fis.read(bytes, off, bytes.length - off)) != -1) {
								off += n;
							}
							String message = new String(bytes);

							this.track.gpsDataBuffer.append(message);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Each row holds longitude, latitude, altitude, accuracy twice, count, speed
					// and time, and ends with CRLF; a leading P marks a point after a pause.
					if (this.track.routePoints.size() > 0) {
						for (int i = 0; i < this.track.routePoints.size(); i++) {

							// 路由上的点
							Map<String, String> routeMap = (Map<String, String>) this.track.routePoints
									.get(i);
							// 是否为断点
							if (routeMap.get("pause").equals("P")) {
								this.track.gpsDataBuffer.append("P");
							}
							// Points with a negative LocateCount are left out; a missing or
							// non-numeric value throws and ends in message 100.
							if (Integer.valueOf(routeMap.get("LocateCount")) >= 0) {
								// 放入 gps buffer
								this.track.gpsDataBuffer.append(routeMap
										.get("longitude"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer.append(routeMap
										.get("latitude"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer.append( // 高度
										routeMap.get("altitude"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer
										.append(routeMap.get("accuracy"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer
										.append(routeMap.get("accuracy"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer.append(routeMap
										.get("count"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer.append(routeMap
										.get("speed"));
								this.track.gpsDataBuffer.append(",");
								this.track.gpsDataBuffer.append(routeMap
										.get("time"));
								this.track.gpsDataBuffer.append("\r\n");
							}
						}
					}
				}
				// 累計路徑距離
				if (this.track.gpsDataBuffer != null) {
					// Pause markers are removed, so distance is also counted across pauses. Rows
					// are split on LF, so each keeps a trailing CR in its time field, which is
					// never parsed. An empty buffer gives one empty row; reading its latitude
					// field throws, which leads to message 100.
					String[] dataArry = this.track.gpsDataBuffer.toString()
							.replace("P", "").split("\n");
					if (dataArry.length > 0) {
						float[] results = new float[1];
						for (int i = 0; i < dataArry.length; i++) {
							String[] latlngArry = dataArry[i].split(",");
							double lat = Double.valueOf(latlngArry[1]);
							double lng = Double.valueOf(latlngArry[0]);
							// zoomDistanceX and zoomDistanceY hold the previous row's latitude and
							// longitude, so rows A, B, C add distance(B,A) plus distance(C,B).
							if (this.track.zoomDistanceX != 10000) {
								Location.distanceBetween(lat, lng,
										this.track.zoomDistanceX,
										this.track.zoomDistanceY, results);
								// 公尺為單位
								double distance = NumberUtil
										.roundString(2, String.valueOf(results[0]));
								// The distance from Location.distanceBetween is in metres and goes
								// through NumberUtil.roundString with 2 before it is added.
								this.track.totalDistance += distance;
							}
							this.track.zoomDistanceX = lat;
							this.track.zoomDistanceY = lng;
						}
					}
					this.track.messageHandler
							.sendEmptyMessage(8);
				} else {
					this.track.messageHandler
							.sendEmptyMessage(100);
				}

			}
		} catch (Exception e) {
			this.track.messageHandler
					.sendEmptyMessage(100);
		}
	}
}
