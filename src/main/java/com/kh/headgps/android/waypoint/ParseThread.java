/*
 * Reads and parses the fragment's file off the main thread and, on a first load, turns point
 * labels into GeoPoint2 objects for the application. A placemark named "Start" supplies a
 * coordinate offset. Placemarks carrying a nested placemark supply the label text. Progress goes
 * out through CountThread. The handler gets message 0 on success while the fragment is resumed, or
 * message 2 after any exception.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.export.GpsCodec;

import java.util.LinkedList;
import java.util.List;

final class ParseThread extends Thread {
	final ReadFileFragment fragment;

	ParseThread(ReadFileFragment readFileFragment) {
		fragment = readFileFragment;
	}

	public final void run() {
		try {
			fragment.fileContent = fragment.fileLoader.readFile(fragment.file);
			fragment.document = fragment.fileLoader.parseDocument(fragment.fileContent);
			String startLatitude = "0.0";
			String startLongitude = "0.0";
			List<String> points = null;
			List<GeoPoint2> geoPoints = null;
			for (int m = 0; m < fragment.document.getItems().size(); m++) {
				for (int n = 0; n < fragment.document.getItems().get(m).getPlacemarks().size(); n++) {
					if (fragment.document.getItems().get(m).getPlacemarks().get(n).getWayPoint() != null) {
						if (fragment.document.getItems().get(m).getPlacemarks().get(n).getName().equals("Start")) {
							// The decoded value reads "longitude,latitude": field 0 is longitude
							// and field 1 is latitude. Without a Start placemark, both offsets
							// stay 0.0.
							String startValues = GpsCodec.decodeGpsFromUuid(fragment.document.getItems().get(m).getPlacemarks().get(n).getWayPoint().getName());
							String startValues2[] = startValues.split(",");
							startLatitude = startValues2[1];
							startLongitude = startValues2[0];
						}
					}
					if (fragment.document.getItems().get(m).getPlacemarks().get(n).getPlacemark() != null) {
						fragment.parsing = false;
						if (fragment.firstTimeLoad) {
							// The list is recreated for each placemark that has a nested
							// placemark, so only the last one's tag labels reach the loop below.
							points = new LinkedList<String>();
							for (int i = 0; i < fragment.document.getItems().get(m).getPlacemarks().get(n).getPlacemark().getTags().size(); i++) {
								points.add(fragment.document.getItems().get(m).getPlacemarks().get(n).getPlacemark().getTags().get(i).getLabel());
							}
						}
					}
				}
			}
			if (fragment.firstTimeLoad) {
				if (points != null) {
					geoPoints = new LinkedList<GeoPoint2>();
					for (int i = 0; i < points.size(); i++) {
						// Each label line is one point with at least 8 comma fields: lon, lat,
						// altitude, accuracy, heading, speed, bearing, label. A short or
						// non-numeric line fails the whole load.
						String[] lines = points.get(i).trim().split("\\n");
						// This is overwritten for every label, so it ends up holding the line
						// count of the last label.
						fragment.lineCount = lines.length;
						for (int j = 0; j < lines.length; j++) {
							if (fragment.resumed) {
								if (!lines[j].equals("") && lines[j] != "" && !lines[j].equals("\\n") && lines[j] != "\\n") {
									GeoPoint2 point = new GeoPoint2();
									String[] newLine = lines[j].split(",");
									double radius = Double.valueOf(newLine[1]) + Double.valueOf(startLatitude);
									double distance = Double.valueOf(newLine[0]) + Double.valueOf(startLongitude);
									point.setRadius(radius);
									point.setDistance(distance);
									point.setLatitude(Double.valueOf(newLine[1]));
									point.setLongitude(Double.valueOf(newLine[0]));
									point.setAltitude(Double.valueOf(newLine[2]));
									point.setAccuracy(Double.valueOf(newLine[3]));
									point.setHeading(Double.valueOf(newLine[4]));
									point.setSpeed(Double.valueOf(newLine[5]));
									point.setBearing(Double.valueOf(newLine[6]));
									point.setLabel(newLine[7]);
									// Zoom holds the index of the label the line came from, not
									// the index of the line.
									point.setZoom(Integer.valueOf(i));
									geoPoints.add(point);
									// Starts one CountThread per point while sentCount differs
									// from this label's line count.
									if (fragment.sentCount != lines.length) {
										new CountThread(fragment).start();
									}
								}
							}
						}
					}
				}
				if (fragment.resumed) {
					if (geoPoints != null && fragment.app != null) {
						fragment.app.setCityList(geoPoints);
					}
				}
			}
			if (fragment.resumed) {
				this.fragment.handler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			fragment.handler.sendEmptyMessage(2);
		}
	}
}
