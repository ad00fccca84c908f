/*
 * Runs on the thread that owns the handler and, for message 0 from TrackLoadThread, draws the
 * loaded track on the activity's map: one marker overlay per waypoint, then the route line, then
 * the title. It holds the activity only through a WeakReference, so a message arriving after the
 * activity is gone does nothing; other message codes, such as 1, are ignored.
 */
package com.kh.headgps.android.track;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.map.ItemizedFocusOverlay;
import com.kh.headgps.android.map.RouteOverlay;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 地图窗口 handler
 */
final class TrackMapHandler extends Handler {
	WeakReference<TrackResultOpenStreetMap> mapPointReference;

	TrackMapHandler(TrackResultOpenStreetMap mapPointsView) {
		mapPointReference = new WeakReference<TrackResultOpenStreetMap>(mapPointsView);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		TrackResultOpenStreetMap mpv = mapPointReference.get();
		if (mpv == null) {
			return;
		}
		switch (msg.what) {
		default:
			break;

		// The loader must have filled nameList, descList, latList, lngList and photoList with
		// equal lengths before sending 0, since all five are indexed by j.
		case 0: // 绘制waypoint图标
			if (mpv.loadingDialog != null && mpv.loadingDialog.isShowing()) {
				mpv.loadingDialog.dismiss();
			}
			mpv.mapView.setBuiltInZoomControls(false);// 将缩放控件 设置为不可见状态
			mpv.mapController.animateTo(mpv.centerPoint);// 地图定位至轨迹第一个点
			// Photo names in photoList are resolved relative to the directory of mpv.file, and the
			// full path becomes the overlay item's snippet.
			String parentPath = mpv.file.getParent().toString() + File.separator;
			GeoPoint tempPoint = null;
			Drawable drawable = null;
			for (int j = 0; j < mpv.nameList.size(); j++) {
				if (mpv.latList.get(j).intValue() != -1000) {
					GeoPoint groupPoint = new GeoPoint(mpv.latList.get(j).intValue(), mpv.lngList.get(j).intValue());
					if (mpv.photoList.get(j).equals("")) {
						mpv.currentPhotoPath = "";
						drawable = mpv.getResources().getDrawable(R.drawable.waypoint_normal);
						if (mpv.nameList.get(j).equals("Start")) {
							drawable = mpv.getResources().getDrawable(R.drawable.way_point_start_point);
						}
						if (mpv.nameList.get(j).equals("End")) {
							drawable = mpv.getResources().getDrawable(R.drawable.way_point_end_point);
						}
					}
					else {
						mpv.currentPhotoPath = parentPath + mpv.photoList.get(j);
						drawable = mpv.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
					}
					ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
					DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(mpv.getApplicationContext());
					// Start and End markers always get their own overlay with no gesture listener,
					// and they do not update tempPoint.
					if (mpv.nameList.get(j).equals("Start") || mpv.nameList.get(j).equals("End")) { // 如果是起始点不删除
						mpv.markerItem = new OverlayItem(mpv.nameList.get(j) + "<br/>" + mpv.descList.get(j), mpv.currentPhotoPath, groupPoint);
						mpv.markerItem.setMarker(drawable);
						overlayItems.add(mpv.markerItem);
						mpv.markerOverlay = new ItemizedFocusOverlay(overlayItems, null, resourceProxy);
						mpv.mapView.getOverlays().add(mpv.markerOverlay);
					}
					else {
						// Other waypoints are skipped when they repeat the previous non-Start/End
						// waypoint's exact coordinates; each drawn one gets its own single-item
						// overlay that reports taps to itemGestureListener.
						if (tempPoint == null) { //第一个waypoint
							mpv.markerItem = new OverlayItem(mpv.nameList.get(j) + "<br/>" + mpv.descList.get(j), mpv.currentPhotoPath, groupPoint);
							mpv.markerItem.setMarker(drawable);
							overlayItems.add(mpv.markerItem);
							mpv.markerOverlay = new ItemizedFocusOverlay(overlayItems, mpv.itemGestureListener, resourceProxy);
							mpv.mapView.getOverlays().add(mpv.markerOverlay);
						}
						else {
							// 排除坐标重复点
							if (tempPoint.getLatitudeE6() != groupPoint.getLatitudeE6() || tempPoint.getLongitudeE6() != groupPoint.getLongitudeE6()) {
								mpv.markerItem = new OverlayItem(mpv.nameList.get(j) + "<br/>" + mpv.descList.get(j), mpv.currentPhotoPath, groupPoint);
								mpv.markerItem.setMarker(drawable);
								overlayItems.add(mpv.markerItem);
								mpv.markerOverlay = new ItemizedFocusOverlay(overlayItems, mpv.itemGestureListener, resourceProxy);
								mpv.mapView.getOverlays().add(mpv.markerOverlay);
							}
						}
						tempPoint = groupPoint;
					}
				}
			}

			// Any route overlay from an earlier load is detached first so redrawing does not leave
			// two lines on the map.
			if (mpv.routeOverlay != null) {
				mpv.routeOverlay.detach(mpv.mapView);
			}
			// 添加路线图层
			if (mpv.routePoints.size() > 1) {
				// At least two route points are needed for a line, so a single-point track shows
				// markers only.
				mpv.routeOverlay = new RouteOverlay(mpv, mpv.routePoints, mpv.alpha, mpv.red, mpv.green, mpv.blue);
				// routePoints is replaced with an empty list so the next load starts from nothing.
				mpv.routePoints = new ArrayList<GeoPoint>();
				mpv.routeOverlay.attach(mpv.mapView);
			}
			mpv.mapView.setBuiltInZoomControls(true);// 将缩放控件 设置为可见状态
			mpv.mapView.invalidate();
			mpv.titleText = mpv.trackRoot.getDescription();
			mpv.headView.getTitleView().setText(mpv.titleText);
			break;
		}
	}
}
