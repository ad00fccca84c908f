/*
 * Handles the outcome messages of a track load for the OpenStreetMap navigation screen. Message 0
 * centres on the start point, adds a marker overlay for each waypoint with a position, and swaps
 * in a new route line; message 1 reports that there is no track. The screen is held weakly, so a
 * message arriving after it is collected is dropped. titles, descriptions, latitudesE6,
 * longitudesE6 and photoNames are read by a shared index, in the order the loader filled them.
 */
package com.kh.headgps.android.track;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.map.ItemizedFocusOverlay;
import com.kh.headgps.android.map.RouteOverlay;
import com.kh.headgps.android.export.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

final class TrackResultNavigationOpenStreetMapHandler extends Handler {

	WeakReference mapRef;

	TrackResultNavigationOpenStreetMapHandler(
			TrackResultNavigationOpenStreetMap map) {
		this.mapRef = new WeakReference(map);
	}

	@Override
	public final void handleMessage(Message msg) {
		TrackResultNavigationOpenStreetMap navigationMap = (TrackResultNavigationOpenStreetMap) this.mapRef
				.get();
		if (navigationMap == null)
			return;
		switch (msg.what) {
		case 0:
			if (navigationMap.loadingDialog != null
					&& navigationMap.loadingDialog.isShowing())
				navigationMap.loadingDialog.dismiss();
			// Zoom controls are off while overlays change and come back on at the end of this
			// case.
			navigationMap.mapView.setBuiltInZoomControls(false);
			navigationMap.mapController
					.animateTo(navigationMap.startPoint);
			// 照片放置的目录
			String directory = new StringBuilder(String
					.valueOf(navigationMap.trackFile
							.getParent().toString())).append(
					File.separator).toString();
			GeoPoint previousGeoPoint = null;
			// Waypoints whose latitude is the loader's -1000 value have no position and are
			// skipped.
			for (int i = 0; i < navigationMap.titles.size(); i++)
				if (((Integer) navigationMap.latitudesE6.get(i)).intValue() != -1000) {
					GeoPoint tempGeoPoint = new GeoPoint(
					// 地理位标
							((Integer) navigationMap.latitudesE6
									.get(i)).intValue(),
							// 地理位标
							((Integer) navigationMap.longitudesE6
									.get(i)).intValue());
					// 判断是否带照片的路径点
					Drawable drawable = null;
					// With a photo, the photo icon is used even for a waypoint titled Start or
					// End; without one, photoPath is cleared so the previous waypoint's path does
					// not become this item's snippet, which the tap listener loads as the bubble
					// image.
					if (((String) navigationMap.photoNames.get(i))
							.equals("")) {
						// 普通的路径点
						navigationMap.photoPath = "";
						drawable = navigationMap
								.getResources()
								.getDrawable(
										R.drawable.waypoint_normal);
						// 路径起点
						if (((String) navigationMap.titles
								.get(i))
								.equals("Start"))
							drawable = navigationMap
									.getResources()
									.getDrawable(
											R.drawable.way_point_start_point);
						// 路径终点
						if (((String) navigationMap.titles
								.get(i))
								.equals("End"))
							drawable = navigationMap
									.getResources()
									.getDrawable(
											R.drawable.way_point_end_point);
					} else {
						// 带照片的路径点
						// 照片的路径
						navigationMap.photoPath = new StringBuilder(
								String.valueOf(directory))
								.append((String) navigationMap.photoNames
										.get(i))
								.toString();
						drawable = navigationMap
								.getResources()
								.getDrawable(
										R.drawable.waypoint_with_photo_normal);
					}
					// Each marker gets its own single-item overlay built from a fresh list, and
					// routeOverlay ends up pointing at the last one.
					List<OverlayItem> items = new ArrayList<OverlayItem>();
					final DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(
							navigationMap
									.getApplicationContext());
					// 非起点和终点的路径点
					if (!((String) navigationMap.titles
							.get(i))
							.equals("Start")
							&& !((String) navigationMap.titles
									.get(i)).equals("End")) {
						// An ordinary waypoint gets no marker when its E6 position equals the last
						// ordinary waypoint's; Start and End skip this check and leave
						// previousGeoPoint unchanged.
						if (previousGeoPoint == null) {
							navigationMap.selectedItem = new OverlayItem(
									(String) navigationMap.titles
											.get(i)
											+ "<br/>"
											+ (String) navigationMap.descriptions
													.get(i),
									navigationMap.photoPath, tempGeoPoint);
							// No drawable is passed to the overlay, so the item has to carry its
							// own icon.
							navigationMap.selectedItem
									.setMarker(drawable);
							items.add((OverlayItem) navigationMap.selectedItem);
							navigationMap.routeOverlay = new ItemizedFocusOverlay(
									items,
									navigationMap.gestureListener,
									defaultResourceProxyImpl);
							navigationMap.mapView.getOverlays().add(
									navigationMap.routeOverlay);
						} else if ((previousGeoPoint.getLatitudeE6() != tempGeoPoint
								.getLatitudeE6())
								|| (previousGeoPoint.getLongitudeE6() != tempGeoPoint
										.getLongitudeE6())) {
							navigationMap.selectedItem = new OverlayItem(
									(String) navigationMap.titles
											.get(i)
											+ "<br/>"
											+ (String) navigationMap.descriptions
													.get(i),
									navigationMap.photoPath, tempGeoPoint);
							navigationMap.selectedItem
									.setMarker(drawable);
							items.add((OverlayItem) navigationMap.selectedItem);
							navigationMap.routeOverlay = new ItemizedFocusOverlay(
									items,
									navigationMap.gestureListener,
									defaultResourceProxyImpl);
							navigationMap.mapView.getOverlays().add(
									navigationMap.routeOverlay);
						}
						previousGeoPoint = tempGeoPoint;
					} else {
						navigationMap.selectedItem = new OverlayItem(
								(String) navigationMap.titles
										.get(i)
										+ "<br/>"
										+ (String) navigationMap.descriptions
												.get(i),
								navigationMap.photoPath, tempGeoPoint);
						navigationMap.selectedItem
								.setMarker(drawable);
						items.add((OverlayItem) navigationMap.selectedItem);
						// Start and End overlays are given no gesture listener, unlike ordinary
						// waypoints.
						navigationMap.routeOverlay = new ItemizedFocusOverlay(
								items, null,
								defaultResourceProxyImpl);
						navigationMap.mapView.getOverlays().add(
								navigationMap.routeOverlay);
					}
				}
			// 删除折线路径
			if (navigationMap.trackOverlay != null)
				navigationMap.trackOverlay
						.detach(navigationMap.mapView);
			// The old route was detached above; the new one takes the current trackPoints, and the
			// field is then pointed at a new empty list, so a later message 0 without a reload
			// falls through to reattaching the existing route.
			if (navigationMap.trackPoints.size() > 1) {
				navigationMap.trackOverlay = new RouteOverlay(
						navigationMap,
						navigationMap.trackPoints,
						navigationMap.gpsMode,
						navigationMap.gpsInterval,
						navigationMap.trackId,
						navigationMap.pointCount);
				navigationMap.trackPoints = new ArrayList();
				navigationMap.trackOverlay
						.attach(navigationMap.mapView);
			} else if (navigationMap.trackOverlay != null) {
				// a redraw with no new load, after the markers were shown again, puts the path back
				navigationMap.trackOverlay
						.attach(navigationMap.mapView);
			}
			navigationMap.mapView.setBuiltInZoomControls(true);
			navigationMap.mapView.invalidate();
			break;
		case 1:
			if (navigationMap.loadingDialog != null
					&& navigationMap.loadingDialog.isShowing())
				navigationMap.loadingDialog.dismiss();
			ToastUtil.showToast(navigationMap,
					navigationMap.getResources()
							.getString(R.string.NoTrack));
		}
	}
}
