/*
 * Message dispatcher for the way point detail fragment, reached through a weak reference so that
 * queued messages are dropped once the fragment is gone. Message 0 copies loaded values into the
 * views. Message 2 follows a save and resumes the action recorded in pendingAction. Messages 3 and
 * 5 build a Waypoint from the form and send it with uploadToServer or editOnServer. Messages 7, 8
 * and 9 report an output path taken from msg.obj, and the remaining codes show a toast or an alert
 * or open another page.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.upload.Waypoint;

import java.io.File;
import java.lang.ref.WeakReference;

final class WaypointEditHandler extends Handler {

    WeakReference activityRef;

    WaypointEditHandler(WayPointResultFragment activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        WayPointResultFragment activity = (WayPointResultFragment) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // fill the views with the loaded way point
                WayPointResultFragment.nameEdit.setText(activity.pendingName);
                WayPointResultFragment.addressEdit.setText(activity.pendingAddress);
                WayPointResultFragment.regionEdit.setText(activity.pendingRegion);
                activity.longitudeView.setText(activity.savedLongitude);
                activity.latitudeView.setText(activity.savedLatitude);
                activity.altitudeView.setText(activity.savedAltitude);
                // The stored time goes through DateUtils.normalizeToLocal; appending "" turns a
                // null result into the text "null".
                String localTime = DateUtils.normalizeToLocal(activity.savedTime);
                activity.timeView.setText(localTime+"");
                WayPointResultFragment.updateTypeIcon(activity, activity.selectedType);
                // Each thumbnail is built from one path in pictureList; removeAllViews first keeps
                // a repeated message 0 from showing the photos twice.
                if (activity.pictureList.size() > 0) {
                    activity.photoScroll.setVisibility(View.VISIBLE);
                    activity.noPhotoView.setVisibility(View.GONE);
                    activity.galleryLayout.removeAllViews();
                    for (int i = 0; i < activity.pictureList.size(); i++) {
                        activity.galleryLayout.addView(WayPointResultFragment.createThumbnailView(activity, (String) activity.pictureList.get(i)));
                    }
                } else {
                    activity.photoScroll.setVisibility(View.GONE);
                    activity.noPhotoView.setVisibility(View.VISIBLE);
                    // The first two characters of the locale code pick the placeholder: "zh" gets
                    // way_point_no_photo_cn_z, anything else way_point_no_photo_en_z. A code
                    // shorter than two characters makes substring throw.
                    String languageType = activity.app.getLocaleCode().substring(0, 2);
                    if (languageType.equals("zh")) {
                        activity.noPhotoView.setImageResource(R.drawable.way_point_no_photo_cn_z);
                    } else {
                        activity.noPhotoView.setImageResource(R.drawable.way_point_no_photo_en_z);
                    }
                }
                break;
            case 2: {
                // Every listed case except 0 first closes the progress dialog if it is still
                // showing.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // With an empty or null savedWayPointId only the IOError toast is shown, and
                // pendingAction is not run.
                if (TextUtils.isEmpty(activity.savedWayPointId)) {
                    ToastUtil.showToast(activity.getActivity(), activity.getResources()
                            .getString(R.string.IOError));
                } else {
                    // Must come before storeInputs and the pendingAction branches, which all
                    // read filePath.
                    activity.filePath = activity.savedWayPointId;
                    activity.storeInputs();
                    // continue with the action that was requested before saving
                    switch (activity.pendingAction) {
                        case 0:
                            WayPointResultFragment.startReload(activity);
                            break;
                        case 200:
                            activity.clearInputs();
                            PageNavigator.addFragment(activity.getActivity(), new WayPointLocalFragment(), false);
                            break;
                        case 201: {
                            activity.clearInputs();
                            // The share page gets the type "WayPoint" and the saved path under
                            // "filePathString".
                            Bundle shareBundle = new Bundle();
                            shareBundle.putString("mType", "WayPoint");
                            shareBundle.putString("filePathString", activity.filePath);
                            PageNavigator.addFragment(activity.getActivity(), new WayPointShareFragment(), shareBundle, false);
                            break;
                        }
                        case 202:
                            activity.initialBundle = new Bundle();
                            activity.initialBundle.putString("fileName", activity.filePath);
                            // When MapUtil.hasNoMaps is true the first class offered is the Google
                            // Maps screen; otherwise the AMap screen fills both of the first two
                            // places. The OpenStreetMap class is third in both branches. The
                            // bundle is also kept in initialBundle here.
                            final boolean hasNoMap = MapUtil.hasNoMaps(activity.getActivity());
                            if (hasNoMap) {
                                PageNavigator.startMapActivity(activity.getActivity(), activity.initialBundle,
                                        WayPointResultNavigationMyMap.class,
                                        WayPointResultNavigationMapAbc.class,
                                        WayPointResultNavigationOpenStreetMap.class, false);
                            } else {
                                PageNavigator.startMapActivity(activity.getActivity(), activity.initialBundle,
                                        WayPointResultNavigationMapAbc.class,
                                        WayPointResultNavigationMapAbc.class,
                                        WayPointResultNavigationOpenStreetMap.class, false);
                            }
                            break;
                        case 203:
                            Bundle mapOption = new Bundle();
                            mapOption.putString("fileName", activity.filePath);
                            final boolean hasNoCachedMap = MapUtil.hasNoMaps(activity.getActivity());
                            // Same choice as case 202 but for the result map screens, with a local
                            // bundle that carries the path under "fileName".
                            if (hasNoCachedMap) {
                                PageNavigator.startMapActivity(activity.getActivity(), mapOption,
                                        WayPointResultMyMap.class,
                                        WayPointResultMapAbc.class,
                                        WayPointResultOpenStreetMap.class, false);

                            } else {
                                PageNavigator.startMapActivity(activity.getActivity(), mapOption,
                                        WayPointResultMapAbc.class,
                                        WayPointResultMapAbc.class,
                                        WayPointResultOpenStreetMap.class, false);
                            }
                            break;
                        case 204:
                            File file = new File(activity.filePath);
                            // A file named "doc.chg" uploads through startDocUpload and any other name
                            // through startFileUpload. The same name test picks the upload note in
                            // cases 3 and 5.
                            if (file.getName().equals("doc.chg")) {
                                activity.startDocUpload();
                            } else {
                                activity.startFileUpload();
                            }
                            break;
                        case 205:
                            // Exports the record that wayPointDb.queryById finds for the saved
                            // path.
                            WayPointResultFragment.requestExport(activity,
                                    activity.wayPointDb.queryById(activity.filePath));
                            break;
                        default:
                            WayPointResultFragment.startReload(activity);
                            break;
                    }
                }
                break;
            }
            case 3:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // The record is built from the form as it stands, not from the saved fields; empty
                // or non-numeric coordinate text makes Double.valueOf throw out of handleMessage.
                Waypoint po = new Waypoint();
                po.setDataStream(activity.dataStream);
                po.setRegion(WayPointResultFragment.regionEdit.getText().toString().trim());
                // The type is sent as the decimal text of selectedType, the same value that chose
                // the type icon in message 0.
                po.setType(String.valueOf(activity.selectedType));
                po.setName(WayPointResultFragment.nameEdit.getText().toString().trim());
                po.setAddress(WayPointResultFragment.addressEdit.getText().toString().trim());

                // Degrees become truncated millionths as text: "39.9" becomes "39900000".
                double longitude1 = Double.valueOf(activity.longitudeView.getText().toString().trim()).doubleValue();
                int longitude2 = (int) (longitude1 * 1E6);
                String longitude3 = longitude2 + "";
                // Longitude is set at once, but latitude and altitude are set only after all three
                // values have parsed.
                po.setLongitude(longitude3);

                double latitude1 = Double.valueOf(activity.latitudeView.getText().toString().trim()).doubleValue();
                int latitude2 = (int) (latitude1 * 1E6);
                String latitude3 = latitude2 + "";

                // Altitude gets the same scaling. Because a double to int cast clamps, any
                // altitude above about 2147.48 becomes 2147483647, and anything below about
                // -2147.48 becomes -2147483648.
                double altitude1 = Double.valueOf(activity.altitudeView.getText().toString().trim()).doubleValue();
                int altitude2 = (int) (altitude1 * 1E6);
                String altitude3 = altitude2 + "";

                po.setLatitude(latitude3);
                po.setAltitude(altitude3);

                File file = new File(activity.filePath);
                // The upload note depends only on the file name of filePath: "doc.chg" gives
                // "application/chz", any other name gives "application/chg".
                if (file.getName().equals("doc.chg")) {
                    po.setNote("application/chz");
                } else {
                    po.setNote("application/chg");
                }
                WayPointResultFragment.uploadToServer(activity, po);
                break;
            case 5:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Waypoint po2 = new Waypoint();
                // Unlike case 3, the record carries a track id taken from getLastModified of the
                // stored record, so queryById must find filePath.
                po2.setTrackId(activity.wayPointDb.queryById(activity.filePath).getLastModified());
                po2.setDataStream(activity.dataStream);
                po2.setRegion(WayPointResultFragment.regionEdit.getText().toString().trim());
                po2.setType(String.valueOf(activity.selectedType));
                po2.setName(WayPointResultFragment.nameEdit.getText().toString().trim());
                po2.setAddress(WayPointResultFragment.addressEdit.getText().toString().trim());
                double longitude = Double.valueOf(activity.longitudeView.getText().toString().trim()).doubleValue();
                // Multiplying by 1000000 and casting matches the 1E6 scaling of case 3, clamping
                // included.
                longitude = longitude * 1000000;
                String longitudeString = String.valueOf((int) longitude);
                po2.setLongitude(longitudeString);
                double latitude = Double.valueOf(activity.latitudeView.getText().toString().trim()).doubleValue();
                latitude = latitude * 1000000;
                String latitudeString = String.valueOf((int) latitude);
                double altitude = Double.valueOf(activity.altitudeView.getText().toString().trim()).doubleValue();
                altitude = altitude * 1000000;
                String altitudeString = String.valueOf((int) altitude);
                po2.setLatitude(latitudeString);
                po2.setAltitude(altitudeString);
                File file2 = new File(activity.filePath);
                if (file2.getName().equals("doc.chg")) {
                    po2.setNote("application/chz");
                } else {
                    po2.setNote("application/chg");
                }
                // The finished record goes to editOnServer instead of uploadToServer.
                WayPointResultFragment.editOnServer(activity, po2);
                break;
            case 1:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Message 1 shows the RunTimeError toast; message 102 shows an alert with the
                // wapointNameIsNull string.
                ToastUtil.showToast(activity.getActivity(), activity.getResources().getString(R.string.RunTimeError));
                break;
            case 102:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                WayPointResultFragment.showAlert(activity,
                        activity.getString(R.string.wapointNameIsNull), null);
                break;
            case 6:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Message 6 opens the local way point list without showing anything first.
                PageNavigator.addFragment(activity.getActivity(), new WayPointLocalFragment(), false);
                break;
            case 7:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // msg.obj must be the output path string, which is appended to the outputPathAs
                // text; cases 7, 8 and 9 differ only in the second string.
                WayPointResultFragment.showAlert(activity,
                        activity.getString(R.string.outputPathAs)
                                + (String) msg.obj,
                        activity.getString(R.string.outputChgSuccess));
                break;
            case 8:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                WayPointResultFragment.showAlert(activity,
                        activity.getString(R.string.outputPathAs)
                                + (String) msg.obj,
                        activity.getString(R.string.outputGpxSuccess));
                break;
            case 9:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                WayPointResultFragment.showAlert(activity,
                        activity.getString(R.string.outputPathAs)
                                + (String) msg.obj,
                        activity.getString(R.string.outputKmlSuccess));
                break;
            case 10:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Message 10 shows the outputError toast.
                ToastUtil.showToast(activity.getActivity(), activity.getString(R.string.outputError));
                break;
            case 11:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Message 11 opens the home fragment.
                PageNavigator.addFragment(activity.getActivity(), new HeadGpsHomeFragment(), false);
                break;
            default:
                break;
        }
    }
}
