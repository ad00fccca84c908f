/*
 * Background thread that rebuilds the screen's track text from GpsCache.txt plus the app's
 * recorded points, then sums the distance along it. The results live in shared fields:
 * trackBuilder holds comma-separated lines, totalDistance holds the metre total, and
 * maxTrackLength and maxTrackSize hold the last latitude and longitude seen. It sends message 8
 * when the sum is done, message 100 on any exception, and nothing when getRecordedPoints returns
 * null.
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

final class TrackDataLoadThread extends Thread {
	TrackDataLoadThread(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void run() {
		// Each fix starts one of these, and all of them rebuild the screen's shared track fields:
		// one at a time, or two fixes close together mix their lines and the recording pauses.
		synchronized (map) {
			rebuild();
		}
	}

	private void rebuild() {
		try {
			map.pointList = map.app.getRecordedPoints();
			map.totalDistance = 0.0D;
			map.trackBuilder = new StringBuilder();
			// 10000 lies outside any valid latitude or longitude and marks that no previous point
			// exists yet, so the first line adds no distance.
			map.maxTrackLength = 10000D;
			map.maxTrackSize = 10000D;
			File gpsCacheFile = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "GpsCache.txt");
			if (map.pointList == null)
				return;
			if (map.pointList.size() > 0 || gpsCacheFile.exists()) {
				if (gpsCacheFile.exists()) {
					FileInputStream inStream = null;
					try {
						inStream = new FileInputStream(gpsCacheFile);
						// available() is taken as the whole file size, and the file is read in a
						// single call.
						byte[] buffer = new byte[inStream.available()];
						if (inStream.read(buffer) != -1) {
							String fileContent = new String(buffer);
							map.trackBuilder.append(fileContent);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						// other read failures leave the cached track out
					} finally {
						if (inStream != null)
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
				if (map.pointList.size() > 0) {
					for (int i = 0; i < map.pointList.size(); i++) {
						Map point = (Map) map.pointList.get(i);
						// A paused point gets a P before its line, even when the LocateCount check
						// then skips the point. Every P is stripped before parsing.
						if (((String) point.get("pause")).equals("P"))
							map.trackBuilder.append("P");
						if (Integer.valueOf((String) point.get("LocateCount")).intValue() < 0)
							continue;
						// Line layout: longitude, latitude, altitude, accuracy twice, count,
						// speed, time, ending in \r\n.
						map.trackBuilder.append(point.get("longitude"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("latitude"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("altitude"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("accuracy"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("accuracy"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("count"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("speed"));
						map.trackBuilder.append(",");
						map.trackBuilder.append(point.get("time"));
						map.trackBuilder.append("\r\n");
					}
				}
			}

			if (map.trackBuilder == null) {
				map.timerHandler.sendEmptyMessage(100);
				return;
			}
			// Splitting on \n leaves \r at the end of the time field, which is never parsed here.
			// With no points and no cache file the text is empty, so the single empty line has no
			// field 1 and the catch sends message 100.
			String lines[] = map.trackBuilder.toString().replace("P", "").split("\n");
			if (lines.length > 0) {
				float results[] = new float[1];
				for (int i = 0; i < lines.length; i++) {
					String fields[] = lines[i].split(",");
					double latitude = Double.valueOf(fields[1]).doubleValue();
					double longitude = Double.valueOf(fields[0]).doubleValue();
					if (map.maxTrackLength != 10000D) {
						// distanceBetween measures in metres from this line's point to the
						// previous one. Lines A, B and C add A to B plus B to C, each passed
						// through NumberUtil.roundString before summing.
						Location.distanceBetween(latitude, longitude, map.maxTrackLength, map.maxTrackSize, results);
						double segment = NumberUtil.roundString(2, String.valueOf(results[0]));
						map.totalDistance = segment + map.totalDistance;
					}
					map.maxTrackLength = latitude;
					map.maxTrackSize = longitude;
				}

			}
			map.timerHandler.sendEmptyMessage(8);
		} catch (Exception exception) {
			map.timerHandler.sendEmptyMessage(100);
		}
	}

	final TrackNewOpenStreetMap map;
}
