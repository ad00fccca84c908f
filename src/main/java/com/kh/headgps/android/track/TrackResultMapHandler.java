/*
 * UI-thread handler that turns the loaded track data of a TrackResultMapAbc into Amap overlays.
 * Message 0 first dismisses the loading dialog. It then adds one marker overlay per waypoint with
 * a position, replaces the path overlay, hands the path's end points to the map controller and
 * sets the header title. Message 1 dismisses the dialog and shows the no-track toast. The activity
 * is held only through a WeakReference, so a message that arrives after the activity is collected
 * is dropped.
 */
package com.kh.headgps.android.track;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.AmapPathOverlay;
import com.kh.headgps.android.export.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class TrackResultMapHandler extends Handler
{
  /**
   * Held weakly, so queued messages do not keep the activity from being garbage collected.
   */
  WeakReference activityRef;

  TrackResultMapHandler(TrackResultMapAbc activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  public final void handleMessage(Message msg) {
    TrackResultMapAbc activity = (TrackResultMapAbc)this.activityRef.get();
    if (activity == null) {
      return;
    }

    switch (msg.what) {
    case 0:
      if ((activity.loadingDialog != null) && (activity.loadingDialog.isShowing())) {
        activity.loadingDialog.dismiss();
      }
      com.amap.mapapi.core.GeoPoint point = null;

      // A finishing activity skips all overlay work, but the dialog above has already been
      // dismissed.
      if (activity.isFinishing()) break;
      activity.mapView.a(false);
      activity.mapController.b(activity.centerPoint);
      // Photo names are relative to the track file's folder, so this folder plus the separator
      // gives the prefix for each photo file.
      String path = activity.trackFile.getParent().toString() + File.separator;

      // names drives the loop while descriptions, latitudes, longitudes and photos are read at the
      // same index, so all five lists must be at least as long as names.
      for (int i = 0; i < activity.names.size(); i++) {
        com.amap.mapapi.core.GeoPoint point1 = null;
        // -1000 marks a waypoint without coordinates
        if (((Integer)activity.latitudes.get(i)).intValue() == -1000) {
          continue;
        }

        // Only the latitude is tested for the -1000 value; the longitude is used as stored.
        point1 = new com.amap.mapapi.core.GeoPoint(((Integer)activity.latitudes.get(i)).intValue(), ((Integer)activity.longitudes.get(i)).intValue());

        Drawable drawable = null;
        // Without a photo the marker uses the plain waypoint icon, or the start or end icon when
        // the name is exactly "Start" or "End". With a photo it uses the photo icon, even for
        // Start or End.
        if (((String)activity.photos.get(i)).equals("")) {
          activity.photoPath = "";
          drawable = activity.getResources().getDrawable(R.drawable.waypoint_normal);

          if (((String)activity.names.get(i)).equals("Start")) {
            drawable = activity.getResources().getDrawable(R.drawable.way_point_start_point);
          }
          if (((String)activity.names.get(i)).equals("End")) {
            drawable = activity.getResources().getDrawable(R.drawable.way_point_end_point);
          }
        }
        else {
          // photoPath is one activity field, overwritten for each waypoint; each OverlayItem keeps
          // the value current when it is created.
          activity.photoPath = path + (String)activity.photos.get(i);

          drawable = activity.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
        }

        // Start and End markers get no markerClickListener and do not update point, so they never
        // take part in the duplicate check. For A(1,2), Start(5,5), B(1,2), B is compared with A
        // and skipped.
        if ((((String)activity.names.get(i)).equals("Start")) || (((String)activity.names.get(i)).equals("End")))
        {
          // The title is the name and description joined by an HTML line break, which the bubble
          // renders with Html.fromHtml.
          activity.overlayItem = new OverlayItem(point1, (String)activity.names.get(i) + "<br/>" + (String)activity.descriptions.get(i), activity.photoPath);

          // Each marker gets its own overlay holding a single item.
          activity.markerOverlay = new AmapMarkerOverlay(drawable);
          activity.markerOverlay.addItem(activity.overlayItem);
          activity.mapView.h().add(activity.markerOverlay);
        }
        else
        {
          // The first positioned waypoint other than Start or End has nothing to compare with, so
          // it is always drawn.
          if (point == null) {
            activity.overlayItem = new OverlayItem(point1, (String)activity.names.get(i) + "<br/>" + (String)activity.descriptions.get(i), activity.photoPath);

            activity.markerOverlay = new AmapMarkerOverlay(drawable);
            activity.markerOverlay.a(activity.markerClickListener);
            activity.markerOverlay.addItem(activity.overlayItem);
            activity.mapView.h().add(activity.markerOverlay);
          }
          else
          {
            // Any other waypoint that shares both latitude and longitude with the previous one is
            // not drawn, but it still becomes the reference for the next comparison.
            if ((point.b() == point1.b()) && (point.a() == point1.a())) {
              point = point1;
              continue;
            }
            activity.overlayItem = new OverlayItem(point1, (String)activity.names.get(i) + "<br/>" + (String)activity.descriptions.get(i), activity.photoPath);

            activity.markerOverlay = new AmapMarkerOverlay(drawable);
            activity.markerOverlay.a(activity.markerClickListener);
            activity.markerOverlay.addItem(activity.overlayItem);
            activity.mapView.h().add(activity.markerOverlay);
          }
          // Set after each drawn waypoint, so the next waypoint is compared with this one.
          point = point1;
        }
      }
      // The old path is removed first; with one point or none it is not replaced, so no line
      // remains on the map.
      if (activity.pathOverlay != null) {
        activity.pathOverlay.removeFrom(activity.mapView);
      }
      if (activity.geoPoints.size() > 1) {
        activity.pathOverlay = new AmapPathOverlay(activity, activity.geoPoints, activity.alpha, activity.red, activity.green, activity.blue);

        activity.pathOverlay.addTo(activity.mapView);
      }
      // If passing the first and last path points to the controller throws, centerPoint is passed
      // instead, through the same call used at the start.
      if (activity.geoPoints.size() > 1) {
        try {
          ArrayList points = new ArrayList();
          points.add((com.amap.mapapi.core.GeoPoint)activity.geoPoints.get(0));
          points.add((com.amap.mapapi.core.GeoPoint)activity.geoPoints.get(activity.geoPoints.size() - 1));
          activity.mapController.a(points);
        }
        catch (Exception e)
        {
          activity.mapController.b(activity.centerPoint);
        }
      }
      activity.mapView.a(true);
      activity.mapView.invalidate();

      // The header shows the track name from trackInfo.
      activity.title = activity.trackInfo.getName();
      activity.headView.getTitleView().setText(activity.title);

      break;
    case 1:
      if ((activity.loadingDialog != null) && (activity.loadingDialog.isShowing())) {
        activity.loadingDialog.dismiss();
      }
      ToastUtil.showToast(activity, activity.getResources().getString(R.string.NoTrack));
    }
  }
}
