/*
 * Loads the current track from the app on a background thread and fills the
 * TrackResultOpenStreetMap fields that the map handler later draws from: route points, per-point
 * zoom values, the line colour and parallel waypoint lists. When it finishes it posts message 0 to
 * the activity's messageHandler if the track had points, or message 1 if the list was null or
 * empty. Any exception ends the run silently with no message, so the caller gets no callback in
 * that case.
 */
package com.kh.headgps.android.track;

import android.text.TextUtils;

import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

final class TrackLoadThread extends Thread {
	final TrackResultOpenStreetMap activity;

	TrackLoadThread(TrackResultOpenStreetMap trackResultOpenStreetMap) {
		super();
		activity = trackResultOpenStreetMap;
	}

	@Override
	public final void run() {
		try {
			// With no app, the thread ends without sending any message.
			if (activity.app == null) return;
			activity.geoPointList = activity.app.getTrackPoints();
			if (activity.geoPointList != null) {
				if (activity.geoPointList.size() > 0) {
					// 填充点集合
					if (activity.geoPointList.size() == 1) {
						Integer latitude = (int) (activity.geoPointList.get(0).getLatitude() * 1E6);
						Integer longitude = (int) (activity.geoPointList.get(0).getLongitude() * 1E6);
						activity.centerPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
						// With a single point, that point is both the map centre and the only
						// route point, zoomList gets 0, and pointCount is not incremented.
						activity.routePoints.add(activity.centerPoint);
						activity.zoomList.add(0);
					}
					else {
						// 设置第一个点为坐标起点
						Integer lat1 = (int) (activity.geoPointList.get(0).getLatitude() * 1E6);
						Integer lng1 = (int) (activity.geoPointList.get(0).getLongitude() * 1E6);
						activity.centerPoint = new GeoPoint(lat1.intValue(), lng1.intValue());
						// 取最后一个点的坐标，作为比较的初始值
						Integer lat2 = (int) (activity.geoPointList.get(activity.geoPointList.size() - 1).getLatitude() * 1E6);
						Integer lng2 = (int) (activity.geoPointList.get(activity.geoPointList.size() - 1).getLongitude() * 1E6);
						// 将其他点位加入坐标集合
						int i = 0;
						// The first comparison is against the last point. A point is added only
						// when its latitude or longitude differs from the previous point's,
						// yet zoomList still gets one entry for every point.
						while (i < activity.geoPointList.size()) {
							// 设置坐标点
							lat1 = (int) (activity.geoPointList.get(i).getLatitude() * 1E6);
							lng1 = (int) (activity.geoPointList.get(i).getLongitude() * 1E6);
							// 排除重复坐标
							if (!(lat1.equals(lat2) && lng1.equals(lng2))) {
								activity.pointCount++;
								GeoPoint point = new GeoPoint(lat1.intValue(), lng1.intValue());
								activity.routePoints.add(point);
							}
							activity.zoomList.add(activity.geoPointList.get(i).getZoom());
							i++;
							// Worked example: points A, B, B, A start with lat2/lng2 at A, so A at
							// index 0 is skipped, B is added, the second B is skipped and the
							// final A is added; routePoints gets B, A, pointCount rises by 2 and
							// zoomList gets 4 entries.
							lng2 = lng1;
							lat2 = lat1;
						}
					}
					// 设置color
					String stringColor = activity.app.getTrackColor();
					if (stringColor != null) {
						// The colour string is read as #AARRGGBB hex: characters 1-2 alpha, 3-4
						// red, 5-6 green, 7-8 blue, so it needs at least nine characters. The
						// fallback #FFFF0000 gives alpha 255, red 255, green 0, blue 0.
						activity.alpha = Integer.parseInt(stringColor.substring(1, 3), 16);
						activity.red = Integer.parseInt(stringColor.substring(3, 5), 16);
						activity.green = Integer.parseInt(stringColor.substring(5, 7), 16);
						activity.blue = Integer.parseInt(stringColor.substring(7, 9), 16);
					}
					else {
						activity.alpha = Integer.parseInt("#FFFF0000".substring(1, 3), 16);
						activity.red = Integer.parseInt("#FFFF0000".substring(3, 5), 16);
						activity.green = Integer.parseInt("#FFFF0000".substring(5, 7), 16);
						activity.blue = Integer.parseInt("#FFFF0000".substring(7, 9), 16);
					}

					// 添加waypoint信息
					activity.trackRoot = activity.app.getWayPointDocument();
					// 初始化waypoint
					activity.nameList = new ArrayList<String>();
					// The five waypoint lists are rebuilt together and receive one entry per
					// placemark that has a waypoint, so index j means the same placemark in each
					// of them.
					activity.descList = new ArrayList<String>();
					activity.latList = new ArrayList<Integer>();
					activity.lngList = new ArrayList<Integer>();
					activity.photoList = new ArrayList<String>();

					List<WayPointFolder> folders = activity.trackRoot.getItems();
					int i, j;
					for (i = 0; i < folders.size(); i++) {
						List<WayPointPlacemark> placeMarkerList = folders.get(i).getPlacemarks();
						for (j = 0; j < placeMarkerList.size(); j++) {
							WayPoint wayPoint = placeMarkerList.get(j).getWayPoint();
							if (wayPoint != null) {
								if (!TextUtils.isEmpty(placeMarkerList.get(j).getName()))
									activity.nameList.add(placeMarkerList.get(j).getName());
								else
									activity.nameList.add("");
								if (!TextUtils.isEmpty(placeMarkerList.get(j).getDescription()))
									activity.descList.add(placeMarkerList.get(j).getDescription());
								else
									activity.descList.add("");
								// Region is parsed as the latitude and city as the longitude, both
								// scaled by 1E6; -1000 marks a missing value, and the handler
								// skips waypoints whose latitude is -1000.
								if (!TextUtils.isEmpty(wayPoint.getRegion()))
									activity.latList.add((int) (Double.valueOf(wayPoint.getRegion()).doubleValue() * 1E6));
								else
									activity.latList.add(-1000);
								if (!TextUtils.isEmpty(wayPoint.getCity()))
									activity.lngList.add((int) (Double.valueOf(wayPoint.getCity()).doubleValue() * 1E6));
								else
									activity.lngList.add(-1000);
								String photopath;
								// Only the first child of the waypoint is kept as the photo path;
								// an empty string means no photo.
								if (wayPoint.getChildren() != null && wayPoint.getChildren().size() > 0) {
									photopath = (String) wayPoint.getChildren().get(0);
									activity.photoList.add(photopath);
								}
								else {
									activity.photoList.add("");
								}
							}
						}
					}
					activity.messageHandler.sendEmptyMessage(0);
					return;
				}
				else {
					activity.messageHandler.sendEmptyMessage(1);
				}
			}
			else {
				activity.messageHandler.sendEmptyMessage(1);
			}
		}
		catch (Exception exception) {
			return;
		}
	}
}
