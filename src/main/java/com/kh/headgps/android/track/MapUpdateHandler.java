/*
 * Applies the result of a background track load to the AMap view on the handler's thread. Message
 * 0 closes the loading dialog and adds a marker overlay for each usable waypoint from the
 * activity's parallel place lists. It then replaces the drawn path with one built from
 * pendingTracks and the loader's four colour fields, and passes the track's two ends to the map
 * controller. Message 1 closes the dialog and shows a no-track toast, and any other message is
 * ignored.
 */
package com.kh.headgps.android.track;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.AmapPathOverlay;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class MapUpdateHandler extends Handler {
    /**
     * The activity is held weakly so a queued message does not keep a finished activity reachable;
     * once it has been cleared, messages are dropped.
     */
    WeakReference activityRef;

    MapUpdateHandler(TrackResultNavigationMapAbc main) {
        this.activityRef = new WeakReference(main);
    }

    @Override
    public final void handleMessage(Message message) {
        TrackResultNavigationMapAbc main = (TrackResultNavigationMapAbc) this.activityRef.get();
        if (main == null) {
            return;
        }
        switch (message.what) {
            case 0:
                if (main.loadingDialog != null && main.loadingDialog.isShowing()) {
                    main.loadingDialog.dismiss();
                }
                // This call is paired with a(true) near the end of this case, around all the
                // overlay changes.
                main.mapView.a(false);
                main.mapController.b(main.startPoint);
                GeoPoint geoPoint = null;
                // Photo names in placePhotos are relative to the track file's folder, and this
                // prefix turns them into full paths.
                String str = new StringBuilder(String.valueOf(main.trackFile.getParent().toString())).append(File.separator).toString();
                Drawable drawable = null;
                for (int i = 0; i < main.placeNames.size(); i++) {
                    // -1000 marks a waypoint whose latitude text was empty, and such an entry gets
                    // no marker; only the latitude list is checked.
                    if (((Integer) main.placeLats.get(i)).intValue() != -1000) {
                        GeoPoint geoPoint2 = new GeoPoint(((Integer) main.placeLats.get(i)).intValue(), ((Integer) main.placeLngs.get(i)).intValue());
                        // Without a photo, a waypoint gets the plain icon, replaced by the start
                        // or end icon for those names. With a photo, it gets the photo icon even
                        // for Start or End. In both cases imagePath becomes the marker's snippet.
                        if (((String) main.placePhotos.get(i)).equals("")) {
                            main.imagePath = "";
                            drawable = main.getResources().getDrawable(R.drawable.waypoint_normal);
                            if (((String) main.placeNames.get(i)).equals("Start")) {
                                drawable = main.getResources().getDrawable(R.drawable.way_point_start_point);
                            }
                            if (((String) main.placeNames.get(i)).equals("End")) {
                                drawable = main.getResources().getDrawable(R.drawable.way_point_end_point);
                            }
                        } else {
                            main.imagePath = new StringBuilder(String.valueOf(str)).append((String) main.placePhotos.get(i)).toString();
                            drawable = main.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
                        }
                        // Start and End each get their own overlay without a focus listener, and
                        // they do not update the previous point used for the duplicate check.
                        if (((String) main.placeNames.get(i)).equals("Start") || ((String) main.placeNames.get(i)).equals("End")) {
                            // The marker title joins name and description with an HTML line break,
                            // for example "Bridge<br/>Old crossing".
                            main.selectedItem = new OverlayItem(geoPoint2, new StringBuilder(String.valueOf((String) main.placeNames.get(i))).append("<br/>").append((String) main.placeDescriptions.get(i)).toString(), main.imagePath);
                            main.routeOverlay = new AmapMarkerOverlay(drawable);
                            main.routeOverlay.addItem(main.selectedItem);
                            main.mapView.h().add(main.routeOverlay);
                        } else if (geoPoint == null) {
                            main.selectedItem = new OverlayItem(geoPoint2, new StringBuilder(String.valueOf((String) main.placeNames.get(i))).append("<br/>").append((String) main.placeDescriptions.get(i)).toString(), main.imagePath);
                            main.routeOverlay = new AmapMarkerOverlay(drawable);
                            main.routeOverlay.setOnFocusChangeListener(main.focusListener);
                            main.routeOverlay.addItem(main.selectedItem);
                            main.mapView.h().add(main.routeOverlay);
                            geoPoint = geoPoint2;
                        } else if (!(geoPoint.b() == geoPoint2.b() && (geoPoint.a() == geoPoint2.a()))) {
                            main.selectedItem = new OverlayItem(geoPoint2, new StringBuilder(String.valueOf((String) main.placeNames.get(i))).append("<br/>").append((String) main.placeDescriptions.get(i)).toString(), main.imagePath);
                            main.routeOverlay = new AmapMarkerOverlay(drawable);
                            main.routeOverlay.setOnFocusChangeListener(main.focusListener);
                            main.routeOverlay.addItem(main.selectedItem);
                            main.mapView.h().add(main.routeOverlay);
                            geoPoint = geoPoint2;
                        } else {
                            geoPoint = geoPoint2;
                        }
                    }
                }
                // Removing the old path first keeps repeated 0 messages from stacking track lines.
                if (main.trackOverlay != null) {
                    main.trackOverlay.removeFrom(main.mapView);
                }
                // A path needs at least two points, so a one-point track shows only its markers.
                if (main.pendingTracks.size() > 1) {
                    main.trackOverlay = new AmapPathOverlay(main, main.pendingTracks, main.gpsMode, main.gpsInterval, main.trackId, main.pointCount);
                    main.trackOverlay.addTo(main.mapView);
                }
                if (main.pendingTracks.size() > 1) {
                    try {
                        ArrayList arrayList = new ArrayList();
                        // The first and last track points go to the map controller; if that
                        // throws, the same b(startPoint) call made at the top of this case is used
                        // instead.
                        arrayList.add((GeoPoint) main.pendingTracks.get(0));
                        arrayList.add((GeoPoint) main.pendingTracks.get(main.pendingTracks.size() - 1));
                        main.mapController.a(arrayList);
                    } catch (Exception e) {
                        main.mapController.b(main.startPoint);
                    }
                }
                main.mapView.a(true);
                main.mapView.invalidate();
                return;
            case 1:
                if (main.loadingDialog != null && main.loadingDialog.isShowing()) {
                    main.loadingDialog.dismiss();
                }
                ToastUtil.showToast(main, main.getResources().getString(R.string.NoTrack));
                return;
            default:
                return;
        }
    }
}
