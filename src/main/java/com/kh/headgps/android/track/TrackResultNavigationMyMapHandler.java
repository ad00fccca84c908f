/*
 * Handles the two outcomes of loading a track for the my-map navigation screen. Message 0 rebuilds
 * the map: it centres on the start point, adds one Google marker overlay per waypoint that has a
 * position, then replaces the track polyline; message 1 reports that there is no track. The screen
 * is held only weakly, so a message arriving after it has been collected does nothing. placeNames,
 * placeLats, placeLngs, placePhotos and placeDescriptions are read by one shared index and must
 * stay the same length.
 */
package com.kh.headgps.android.track;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.GooglePathOverlay;

import java.io.File;
import java.lang.ref.WeakReference;

final class TrackResultNavigationMyMapHandler extends Handler {

	WeakReference mapRef;

	TrackResultNavigationMyMapHandler(TrackResultNavigationMyMap map) {
		this.mapRef = new WeakReference(map);
	}

	@Override
	public final void handleMessage(Message msg) {
		TrackResultNavigationMyMap trackResultNavigationMyMap = (TrackResultNavigationMyMap) this.mapRef
				.get();
		if (trackResultNavigationMyMap == null)
			return;
		switch (msg.what) {
		case 0:
			if (trackResultNavigationMyMap.loadingDialog != null
					&& trackResultNavigationMyMap.loadingDialog.isShowing())
				trackResultNavigationMyMap.loadingDialog.dismiss();
			// Zoom controls stay off while overlays are rebuilt and are switched back on at the
			// end of this case.
			trackResultNavigationMyMap.mapView.setBuiltInZoomControls(false);
			trackResultNavigationMyMap.mapController
					.animateTo(trackResultNavigationMyMap.startPoint);
			// previousGeoPoint drives the duplicate check below; photo names are resolved against
			// the track file's folder, so photo p.jpg of a track in folder X becomes X/p.jpg.
			GeoPoint previousGeoPoint = null;
			// 照片放置的目录
			String directory = new StringBuilder(String.valueOf(trackResultNavigationMyMap.trackFile
					.getParent().toString())).append(File.separator).toString();
			// A latitude of -1000 is the loader's value for a missing position, and such waypoints
			// get no marker.
			for (int i = 0; i < trackResultNavigationMyMap.placeNames.size(); i++)
				if (((Integer) trackResultNavigationMyMap.placeLats.get(i)).intValue() != -1000) {
					GeoPoint tempGeoPoint = new GeoPoint(
					// 地理位标
							(Integer) trackResultNavigationMyMap.placeLats
									.get(i),
							// 地理位标
							(Integer) trackResultNavigationMyMap.placeLngs
									.get(i));
					// 判断是否带照片的路径点
					Drawable drawable = null;
					// A photo takes priority over the Start and End icons, because those are only
					// chosen when there is no photo.
					if (((String) trackResultNavigationMyMap.placePhotos.get(i))
							.equals("")) {
						// photoPath is shared screen state that becomes the item's snippet;
						// resetting it keeps an earlier waypoint's photo path from being reused.
						trackResultNavigationMyMap.photoPath = "";
						// 普通的路径点
						drawable = trackResultNavigationMyMap.getResources()
								.getDrawable(R.drawable.waypoint_normal);

						// 路径起点
						if (((String) trackResultNavigationMyMap.placeNames.get(i))
								.equals("Start"))
							drawable = trackResultNavigationMyMap
									.getResources()
									.getDrawable(
											R.drawable.way_point_start_point);

						// 路径终点
						if (((String) trackResultNavigationMyMap.placeNames.get(i))
								.equals("End"))
							drawable = trackResultNavigationMyMap
									.getResources()
									.getDrawable(
											R.drawable.way_point_end_point);
					} else {
						// 带照片的路径点
						trackResultNavigationMyMap.photoPath = new StringBuilder(
								String.valueOf(directory))
								.append((String) trackResultNavigationMyMap.placePhotos
										.get(i)).toString();
						drawable = trackResultNavigationMyMap.getResources()
								.getDrawable(
										R.drawable.waypoint_with_photo_normal);
					}
					// 非起点和终点的路径点
					if (!((String) trackResultNavigationMyMap.placeNames.get(i))
							.equals("Start")
							&& !((String) trackResultNavigationMyMap.placeNames
									.get(i)).equals("End")) {
						// An ordinary waypoint gets no marker when it has exactly the same E6
						// position as the last ordinary waypoint; Start and End skip this check
						// and never change previousGeoPoint.
						if (previousGeoPoint == null) {
							trackResultNavigationMyMap.selectedItem = new OverlayItem(
									tempGeoPoint,
									(String) trackResultNavigationMyMap.placeNames
											.get(i)
											+ "<br/>"
											+ (String) trackResultNavigationMyMap.placeDescriptions
													.get(i),
									trackResultNavigationMyMap.photoPath);
							// Each marker gets its own overlay, and routeOverlay ends up referring
							// to the last one added.
							trackResultNavigationMyMap.routeOverlay = new GoogleMarkerOverlay(
									drawable);
							trackResultNavigationMyMap.routeOverlay
									.setOnFocusChangeListener(trackResultNavigationMyMap.focusListener);
							trackResultNavigationMyMap.routeOverlay
									.addItem(trackResultNavigationMyMap.selectedItem);
							trackResultNavigationMyMap.mapView.getOverlays().add(
									trackResultNavigationMyMap.routeOverlay);
						} else if ((previousGeoPoint.getLatitudeE6() != tempGeoPoint
								.getLatitudeE6())
								|| (previousGeoPoint.getLongitudeE6() != tempGeoPoint
										.getLongitudeE6())) {
							trackResultNavigationMyMap.selectedItem = new OverlayItem(
									tempGeoPoint,
									(String) trackResultNavigationMyMap.placeNames
											.get(i)
											+ "<br/>"
											+ (String) trackResultNavigationMyMap.placeDescriptions
													.get(i),
									trackResultNavigationMyMap.photoPath);
							trackResultNavigationMyMap.routeOverlay = new GoogleMarkerOverlay(
									drawable);
							trackResultNavigationMyMap.routeOverlay
									.setOnFocusChangeListener(trackResultNavigationMyMap.focusListener);
							trackResultNavigationMyMap.routeOverlay
									.addItem(trackResultNavigationMyMap.selectedItem);
							trackResultNavigationMyMap.mapView.getOverlays().add(
									trackResultNavigationMyMap.routeOverlay);
						}
						previousGeoPoint = tempGeoPoint;
					} else {
						// Start and End markers are always added, and without the focus listener
						// that ordinary markers get.
						trackResultNavigationMyMap.selectedItem = new OverlayItem(
								tempGeoPoint,
								(String) trackResultNavigationMyMap.placeNames
										.get(i)
										+ "<br/>"
										+ (String) trackResultNavigationMyMap.placeDescriptions
												.get(i),
								trackResultNavigationMyMap.photoPath);
						trackResultNavigationMyMap.routeOverlay = new GoogleMarkerOverlay(
								drawable);
						trackResultNavigationMyMap.routeOverlay
								.addItem(trackResultNavigationMyMap.selectedItem);
						trackResultNavigationMyMap.mapView.getOverlays().add(
								trackResultNavigationMyMap.routeOverlay);
					}
				}
			// 删除折线路径
			if (trackResultNavigationMyMap.trackOverlay != null)
				trackResultNavigationMyMap.trackOverlay
						.removeFrom(trackResultNavigationMyMap.mapView);

			// The old polyline has already been removed above, so a track of zero or one point
			// leaves no line on the map.
			if (trackResultNavigationMyMap.trackPoints.size() > 1) {
				trackResultNavigationMyMap.trackOverlay = new GooglePathOverlay(
						trackResultNavigationMyMap,
						trackResultNavigationMyMap.trackPoints,
						trackResultNavigationMyMap.gpsMode,
						trackResultNavigationMyMap.gpsInterval,
						trackResultNavigationMyMap.trackId,
						trackResultNavigationMyMap.pointCount);
				trackResultNavigationMyMap.trackOverlay
						.addTo(trackResultNavigationMyMap.mapView);
			}
			trackResultNavigationMyMap.mapView.setBuiltInZoomControls(true);
			trackResultNavigationMyMap.mapView.invalidate();
			break;
		case 1:
			// Both outcomes close the loading dialog first if it is still showing.
			if (trackResultNavigationMyMap.loadingDialog != null
					&& trackResultNavigationMyMap.loadingDialog.isShowing())
				trackResultNavigationMyMap.loadingDialog.dismiss();
			ToastUtil.showToast(trackResultNavigationMyMap,
					trackResultNavigationMyMap.getResources().getString(
							R.string.NoTrack));
		}
	}
}
