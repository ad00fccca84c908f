/*
 * Background thread that rebuilds the track text and total distance from the cached GpsCache.txt
 * file and the app's recorded points. It resets the shared fields on the activity, then appends
 * the file content and one comma-separated line per recorded point. It then walks those lines,
 * adding up the distance between each pair of consecutive coordinates. Results stay in
 * activity.trackBuilder and activity.totalDistance, and timerHandler gets message 8 when done or
 * 100 when any step throws; with a null point list no message is sent.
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

/**
 * GPSキャッシュ読込み
 */
final class GpsCacheLoadThread extends Thread {
	final TrackNewMapAbc activity;
	
	GpsCacheLoadThread(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void run() {
		try {
			activity.pointList = activity.app.getRecordedPoints();
			activity.totalDistance = 0.0;
			//軌跡情報読取
			activity.trackBuilder = new StringBuilder();
			//距離計算
			activity.minDistance = 10000;
			// minDistance and maxDistance are reused below as the previous latitude and longitude,
			// and 10000 marks that no previous point exists yet.
			activity.maxDistance = 10000;

			File targetFile = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "GpsCache.txt");

			if (activity.pointList != null) {
				if (activity.pointList.size() > 0 || targetFile.exists()) {
					Map<String, String> map = new HashMap<String, String>() ;
					if (targetFile.exists()) {
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(targetFile);
							byte[] buff = new byte[fis.available()];
							int off = 0, n;
							// A single read may return fewer bytes than asked, so the loop keeps
							// reading until the buffer sized by available() is full or EOF is
							// reached.
							while (off < buff.length && (n = fis.read(buff, off, buff.length - off)) != -1) { off += n; }
							String tempStr = new String(buff);
							activity.trackBuilder.append(tempStr);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e2) {
							e2.printStackTrace();
						} catch (Exception e3) {
							e3.printStackTrace();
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

					if (activity.pointList.size() > 0) {
						
						for (int j = 0; j < activity.pointList.size(); j++) {
							map = (Map<String, String>)activity.pointList.get(j);
							//P記号
							if (((String)map.get("pause")).equals("P")) {
								activity.trackBuilder.append("P");
							}
							
							//缓存数据Locate数 如果大于等于0则追加，否则不追加
							int nLocateCount = Integer.valueOf((String)map.get("LocateCount")).intValue();
							if (nLocateCount >= 0)
							{
								// Each line holds longitude, latitude, altitude, accuracy twice,
								// count, speed and time, and the distance pass reads only the
								// first two fields.
								activity.trackBuilder.append((String)map.get("longitude")); 
								activity.trackBuilder.append(","); //分隔符
								activity.trackBuilder.append((String)map.get("latitude"));   
								activity.trackBuilder.append(",");
								activity.trackBuilder.append((String)map.get("altitude"));
								activity.trackBuilder.append(",");
								activity.trackBuilder.append((String)map.get("accuracy"));
								activity.trackBuilder.append(",");
								activity.trackBuilder.append((String)map.get("accuracy"));
								activity.trackBuilder.append(",");
								activity.trackBuilder.append((String)map.get("count")); 
								activity.trackBuilder.append(",");
								activity.trackBuilder.append((String)map.get("speed"));
								activity.trackBuilder.append(",");
								activity.trackBuilder.append((String)map.get("time"));
								activity.trackBuilder.append("\r\n");
							}
						}
					}
				}	
				//総距離計算
				if (activity.trackBuilder != null) {
					String str = activity.trackBuilder.toString().replace("P", "");
					// Lines end in \r\n, so splitting on \n leaves a trailing \r on the unparsed
					// time field; an empty builder splits into one empty line whose field read
					// throws and leads to 100.
					String[] strArray = str.split("\n");
					if (strArray.length > 0) {
						float[] fs = new float[1];
						for (int x=0; x < strArray.length; x++) {
							String[] strArray2 = strArray[x].split(",");
							double latitude1 = Double.valueOf(strArray2[1]);
							double longitude1 = Double.valueOf(strArray2[0]);
							// The first line only seeds the previous point. For example, lines A,
							// B and C add dist(A,B) and then dist(B,C).
							if (activity.minDistance != 10000) {
								// distanceBetween writes the distance in meters into fs[0], and
								// the previous point is passed as latitude then longitude.
								Location.distanceBetween(latitude1, longitude1,activity.minDistance, activity.maxDistance,fs);
								//距離計算結果
								double disanceValue = NumberUtil.roundString(2, String.valueOf(fs[0]));
								activity.totalDistance = disanceValue + activity.totalDistance;
							}
							activity.minDistance = latitude1;
							activity.maxDistance = longitude1;
						}
					}
					// Message 8 tells the handler that trackBuilder and totalDistance are ready.
					activity.timerHandler.sendEmptyMessage(8);
				} else {
					activity.timerHandler.sendEmptyMessage(100);
				}
			}
		} catch (Exception e) {
			activity.timerHandler.sendEmptyMessage(100);
		}
	}
}
