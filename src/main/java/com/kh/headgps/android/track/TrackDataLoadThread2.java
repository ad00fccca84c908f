/*
 * Background loader that turns the app's recorded track points and waypoint document into lists
 * the OpenStreetMap navigation screen draws from, then reports the outcome to that screen's
 * handler. Track points become E6 GeoPoints in trackPoints with their zoom values in routeList, a
 * colour-like string is split into four hex fields, and each waypoint adds one entry to each of
 * titles, descriptions, latitudesE6, longitudesE6 and photoNames. Message 0 means the data is
 * ready and 1 means there were no track points; an exception ends the run with no message sent.
 */
package com.kh.headgps.android.track;

import android.text.TextUtils;

import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

final class TrackDataLoadThread2 extends Thread {

	final TrackResultNavigationOpenStreetMap map;

	TrackDataLoadThread2(TrackResultNavigationOpenStreetMap map) {
		this.map = map;
	}

	@Override
	public final void run() {
		try {
			if (map.app != null) {
				map.markers = this.map.app.getTrackPoints();
				if (map.markers != null) {
					if (map.markers.size() > 0) {
						Integer tempLng;
						Integer tempLat;
						// A single point is only stored as the start point, with no duplicate
						// check and no zoomLevel change.
						if (map.markers.size() == 1) {
							tempLng = (int) (1000000 * ((GeoPoint2) map.markers.get(0))
									.getLongitude());
							tempLat = (int) (1000000 * ((GeoPoint2) map.markers.get(0))
									.getLatitude());
							// 将该路径点的经纬度放入对应数组
							this.map.startPoint = new GeoPoint(tempLat, tempLng);
							this.map.trackPoints.add(this.map.startPoint);
							this.map.routeList.add(0);
						} else {
							tempLng = (int) (1000000 * ((GeoPoint2) map.markers.get(0))
									.getLongitude());
							tempLat = (int) (1000000 * ((GeoPoint2) map.markers.get(0))
									.getLatitude());
							this.map.startPoint = new GeoPoint(tempLat, tempLng);

							// The previous point starts as the last marker, so a track whose first
							// and last points round to the same E6 values, such as a loop back to
							// where it began, drops its first point from trackPoints.
							Integer prevLng = (int) (1000000 * ((GeoPoint2) map.markers
									.get(map.markers.size() - 1)).getLongitude());
							Integer prevLat = (int) (1000000 * ((GeoPoint2) map.markers
									.get(map.markers.size() - 1)).getLatitude());

							for (int index = 0; index < map.markers.size(); index++) {
								tempLng = (int) (1000000 * ((GeoPoint2) map.markers.get(index))
										.getLongitude());
								tempLat = (int) (1000000 * ((GeoPoint2) map.markers.get(index))
										.getLatitude());
								if (!(tempLng.equals(prevLng)
										&& tempLat.equals(prevLat))) {
									// zoomLevel is raised by one for each point kept, so overall
									// it grows by the number of points added here.
									this.map.zoomLevel += 1;
									GeoPoint tempGeopoint = new GeoPoint(
											tempLat, tempLng);
									this.map.trackPoints.add(tempGeopoint);
								}
								// routeList takes a zoom for every marker, duplicates included, so
								// it can end up longer than trackPoints.
								this.map.routeList.add(((GeoPoint2) map.markers
										.get(index)).getZoom());
								prevLat = tempLat;
								prevLng = tempLng;
							}
						}
						// Each pair of hex digits after the first character becomes one field, so
						// "#FFFF0000" gives 255, 255, 0 and 0; a string shorter than nine
						// characters throws and the catch below ends the load silently.
						String str = map.app.getTrackColor();
						if (str != null) {
							map.gpsMode = Integer.parseInt(str.substring(1, 3),
									16);
							map.gpsInterval = Integer.parseInt(
									str.substring(3, 5), 16);
							map.trackId = Integer.parseInt(str.substring(5, 7),
									16);
							map.pointCount = Integer.parseInt(
									str.substring(7, 9), 16);
						} else {
							map.gpsMode = Integer.parseInt(
									"#FFFF0000".substring(1,
											3), 16);
							map.gpsInterval = Integer.parseInt(
									"#FFFF0000".substring(3,
											5), 16);
							map.trackId = Integer.parseInt(
									"#FFFF0000".substring(5,
											7), 16);
							map.pointCount = Integer.parseInt(
									"#FFFF0000".substring(7,
											9), 16);
						}
						map.trackData = this.map.app.getWayPointDocument();
						map.titles = new ArrayList();
						map.descriptions = new ArrayList();
						map.latitudesE6 = new ArrayList();
						map.longitudesE6 = new ArrayList();
						map.photoNames = new ArrayList();

						List<WayPointFolder> localList1 = map.trackData.getItems();
						for (int folderIndex = 0; folderIndex < localList1.size(); folderIndex++) {

							// 路径点分组
							List<WayPointPlacemark> localList2 = ((WayPointFolder) localList1
									.get(folderIndex)).getPlacemarks();

							for (int placemarkIndex = 0; placemarkIndex < localList2.size(); placemarkIndex++) {
								WayPoint wp = ((WayPointPlacemark) localList2
										.get(placemarkIndex)).getWayPoint();

								// A placemark without a waypoint adds nothing, which keeps all
								// five lists the same length and aligned by index.
								if (wp != null) {
									if (!TextUtils
											.isEmpty(((WayPointPlacemark) localList2
													.get(placemarkIndex)).getName())) {
										map.titles
												.add(((WayPointPlacemark) localList2
														.get(placemarkIndex)).getName());
									} else {
										map.titles.add("");
									}

									if (!TextUtils
											.isEmpty(((WayPointPlacemark) localList2
													.get(placemarkIndex)).getDescription())) {
										map.descriptions
												.add(((WayPointPlacemark) localList2
														.get(placemarkIndex))
														.getDescription());
									} else {
										map.descriptions.add("");
									}

									// Region text is read as degrees and scaled by a million, so
									// "31.25" becomes 31250000; a missing value stores -1000,
									// which the handler treats as having no position.
									if (!TextUtils.isEmpty(wp.getRegion())) {
										map.latitudesE6
												.add(Integer
														.valueOf((int) (Double
																.valueOf(
																		wp.getRegion())
																.doubleValue() * 1000000.0D)));
									} else {
										map.latitudesE6.add(-1000);
									}
									if (!TextUtils.isEmpty(wp.getCity())) {
										map.longitudesE6
												.add(Integer
														.valueOf((int) (Double
																.valueOf(
																		wp.getCity())
																.doubleValue() * 1000000.0D)));
									} else {
										map.longitudesE6.add(-1000);
									}
									// Only the first child is kept as the photo name; an empty
									// string marks a waypoint without a photo.
									if ((wp.getChildren() == null)
											|| (wp.getChildren().size() <= 0)) {
										map.photoNames.add("");
									} else {
										map.photoNames.add((String) wp
												.getChildren().get(0));
									}
								}
							}
						}
						map.handler.sendEmptyMessage(0);
					} else
						map.handler.sendEmptyMessage(1);
				} else
					map.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
		}
	}
}
