/*
 * UI-thread handler that draws the data TrackDataLoader placed in a TrackResultMyMap onto its
 * Google map. On message 0 it dismisses the loading dialog and animates to centerPoint. It then
 * adds one marker overlay per positioned waypoint, redraws the track line from pathPoints and sets
 * the title from the waypoint folder's description. On message 1 it dismisses the dialog and shows
 * the no-track toast. The map is held weakly, so messages that arrive after the map is collected
 * are dropped.
 */
package com.kh.headgps.android.track;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.GooglePathOverlay;
import com.kh.headgps.android.export.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

final class TrackResultMyMapHandler extends Handler
{
  WeakReference mapRef;

  TrackResultMyMapHandler(TrackResultMyMap map)
  {
    this.mapRef = new WeakReference(map);
  }

  public final void handleMessage(Message msg) {
    TrackResultMyMap map = (TrackResultMyMap)this.mapRef.get();
    if (map == null) {
      return;
    }

    switch (msg.what) {
    case 0:
      if ((map.loadingDialog != null) && (map.loadingDialog.isShowing())) {
        map.loadingDialog.dismiss();
      }
      GeoPoint point = null;

      // The built-in zoom controls are hidden while overlays are added and shown again once
      // drawing ends.
      map.mapView.setBuiltInZoomControls(false);
      map.mapController.animateTo(map.centerPoint);
      // Photo names are relative to the track file's folder, so this prefix plus a name gives the
      // photo file.
      String path = map.trackFile.getParent().toString() + File.separator;

      // titles drives the loop while the other four lists are read at the same index, which
      // TrackDataLoader keeps aligned.
      for (int i = 0; i < map.titles.size(); i++) {
        GeoPoint point1 = null;
        // -1000 marks a waypoint without coordinates
        if (((Integer)map.latitudes.get(i)).intValue() == -1000) {
          continue;
        }

        // The -1000 check is on latitude only; the longitude is taken as stored.
        point1 = new GeoPoint(((Integer)map.latitudes.get(i)).intValue(), ((Integer)map.longitudes.get(i)).intValue());

        Drawable drawable = null;
        // Without a photo the marker uses the plain icon, or the start or end icon for the exact
        // titles "Start" and "End"; a photo always selects the photo icon.
        if (((String)map.photoNames.get(i)).equals("")) {
          map.photoPath = "";
          drawable = map.getResources().getDrawable(R.drawable.waypoint_normal);

          if (((String)map.titles.get(i)).equals("Start")) {
            drawable = map.getResources().getDrawable(R.drawable.way_point_start_point);
          }
          if (((String)map.titles.get(i)).equals("End")) {
            drawable = map.getResources().getDrawable(R.drawable.way_point_end_point);
          }
        }
        else {
          map.photoPath = path + (String)map.photoNames.get(i);

          drawable = map.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
        }

        // Start and End markers get no focus listener, so they open no bubble, and they leave
        // point unchanged. For A(1,2), End(5,5), B(1,2), B is compared with A and skipped.
        if ((((String)map.titles.get(i)).equals("Start")) || (((String)map.titles.get(i)).equals("End")))
        {
          map.overlayItem = new OverlayItem(point1, (String)map.titles.get(i) + "<br/>" + (String)map.descriptions.get(i), map.photoPath);

          map.markerOverlay = new GoogleMarkerOverlay(drawable);
          map.markerOverlay.addItem(map.overlayItem);
          map.mapView.getOverlays().add(map.markerOverlay);
        }
        else
        {
          // The first positioned waypoint other than Start or End has nothing to compare with and
          // is always drawn.
          if (point == null) {
            map.overlayItem = new OverlayItem(point1, (String)map.titles.get(i) + "<br/>" + (String)map.descriptions.get(i), map.photoPath);

            map.markerOverlay = new GoogleMarkerOverlay(drawable);
            map.markerOverlay.setOnFocusChangeListener(map.focusListener);
            map.markerOverlay.addItem(map.overlayItem);
            map.mapView.getOverlays().add(map.markerOverlay);
          }
          else
          {
            // Any other waypoint that shares both latitude and longitude with the previous one is
            // skipped, but it still becomes the reference.
            if ((point.getLatitudeE6() == point1.getLatitudeE6()) && (point.getLongitudeE6() == point1.getLongitudeE6())) {
              point = point1;
              continue;
            }
            map.overlayItem = new OverlayItem(point1, (String)map.titles.get(i) + "<br/>" + (String)map.descriptions.get(i), map.photoPath);

            map.markerOverlay = new GoogleMarkerOverlay(drawable);
            map.markerOverlay.setOnFocusChangeListener(map.focusListener);
            map.markerOverlay.addItem(map.overlayItem);
            map.mapView.getOverlays().add(map.markerOverlay);
          }
          // Updated after each drawn waypoint so the next one is compared with it.
          point = point1;
        }
      }
      // The previous line is removed first; a track with one path point or none is left without a
      // line.
      if (map.pathOverlay != null) {
        map.pathOverlay.removeFrom(map.mapView);
      }
      if (map.pathPoints.size() > 1) {
        map.pathOverlay = new GooglePathOverlay(map, map.pathPoints, map.alpha, map.red, map.green, map.blue);

        map.pathOverlay.addTo(map.mapView);
      }
      map.mapView.setBuiltInZoomControls(true);
      map.mapView.invalidate();

      // The title comes from the description of the folder TrackDataLoader read from trackStore.
      map.title = map.folder.getDescription();
      map.userPanel.getTitleView().setText(map.title);
      break;
    case 1:
      if ((map.loadingDialog != null) && (map.loadingDialog.isShowing())) {
        map.loadingDialog.dismiss();
      }
      // The message text comes from the NoTrack string resource.
      ToastUtil.showToast(map, map.getResources().getString(R.string.NoTrack));
    }
  }
}
