/*
 * Applies the results of TrackDetailFragment's background work on the Looper of the thread that
 * created it, chosen by msg.what. Its cases fill the detail form, save edits, dispatch a pending
 * user action, upload or update a track, and report export results. The fragment is held only
 * weakly, so a message that arrives after the fragment is collected is dropped. Most cases first
 * dismiss the progress dialog if it is showing. A what value with no case, such as 6, does
 * nothing.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.upload.Track;
import com.kh.headgps.android.waypoint.WayPointShareFragment;

import java.lang.ref.WeakReference;

/**
 * 自定义线路结果处理器
 */
final class TrackResultHandler extends Handler {
WeakReference activityRef;

TrackResultHandler(TrackDetailFragment fragment) {
activityRef = new WeakReference(fragment);
}

@Override
public final void handleMessage(Message msg) {
TrackDetailFragment fragment = (TrackDetailFragment) activityRef.get();
if (fragment == null) {
	return;
}
switch (msg.what) {
case 0:
// With no trackInfo, the two text fields show the literal text null and nothing else is filled.
// Otherwise every value comes from fragment.application, not from trackInfo.
if (fragment.trackInfo == null) {
fragment.nameEdit.setText("null");
fragment.addressEdit.setText("null");
} else {
fragment.nameEdit.setText(fragment.application.getName());
fragment.addressEdit.setText(fragment.application.getDataVersion());
fragment.startPointEdit.setText(fragment.application.getStartPoint());
fragment.endPointEdit.setText(fragment.application.getEndPoint());
// The static lastClickTime holds the duration parsed with Long.valueOf, so non-numeric text throws
// here; a value of 0 leaves the duration blank.
TrackDetailFragment.lastClickTime = Long.valueOf(fragment.application.getDuration()).longValue();
if (TrackDetailFragment.lastClickTime != 0) {
fragment.durationText.setText(DateUtils.formatHours(TrackDetailFragment.lastClickTime) + ":" + DateUtils.formatMinutes(TrackDetailFragment.lastClickTime) + ":" + DateUtils.formatSeconds(TrackDetailFragment.lastClickTime));
} else {
fragment.durationText.setText("");
}
// The total distance text is divided by 1000 and passed to NumberUtil.roundDouble with 2, e.g.
// 12345 becomes 12.345 before rounding. A result of 0 or less shows blank.
double distance = NumberUtil.roundDouble(2, Double.parseDouble(fragment.application.getTotalDistance()) / 1000);
if (distance > 0) {
fragment.distanceText.setText(String.valueOf(distance));
} else {
fragment.distanceText.setText("");
}
String startTimeText = DateUtils.normalizeToLocal(fragment.application.getStartTime());
fragment.startTimeText.setText(startTimeText);
String endTimeText = DateUtils.normalizeToLocal(fragment.application.getEndTime());
fragment.endTimeText.setText(endTimeText);
if (fragment.photoPaths.size() > 0) {
fragment.photoScrollView.setVisibility(View.VISIBLE);
fragment.noPhotoView.setVisibility(View.GONE);
// The gallery is emptied before views are added, so a repeated load does not duplicate photos.
fragment.photoGallery.removeAllViews();
for (int i = 0; i < fragment.photoPaths.size(); i++) {
fragment.photoGallery.addView(fragment.createPhotoView((String) fragment.photoPaths.get(i)));
}
} else {
fragment.photoScrollView.setVisibility(View.GONE);
fragment.noPhotoView.setVisibility(View.VISIBLE);
// The first two letters of the locale code choose between the Chinese image and the other no-photo
// image. A code shorter than two characters throws.
if (fragment.application.getLocaleCode().substring(0, 2).equals("zh")) {
fragment.noPhotoView.setImageResource(R.drawable.way_point_no_photo_cn_z);
} else {
fragment.noPhotoView.setImageResource(R.drawable.way_point_no_photo_en_z);
}
}
// afterTrackLoaded runs only after the form is filled, and never when trackInfo is null.
TrackDetailFragment.afterTrackLoaded(fragment);
}
break;
case 1:
// Copies the trimmed form fields into the application through these setters; the duration text
// goes through setCityName.
fragment.application.setRoute(fragment.trackInfo);
fragment.application.setSearchCity(fragment.nameEdit.getText().toString().trim());
fragment.application.setDataVersion(fragment.addressEdit.getText().toString().trim());
fragment.application.setUpdateUrl(fragment.startPointEdit.getText().toString().trim());
fragment.application.setAppVersion(fragment.endPointEdit.getText().toString().trim());
fragment.application.setCityName(String.valueOf(TrackDetailFragment.lastClickTime));
// The original* statics are read back from the application after the setters above, and
// saveTrackFile runs last.
TrackDetailFragment.originalTrackType = fragment.application.getTrackType();
TrackDetailFragment.originalName = fragment.application.getName();
TrackDetailFragment.originalAddress = fragment.application.getDataVersion();
TrackDetailFragment.originalStartPoint = fragment.application.getStartPoint();
TrackDetailFragment.originalArea = fragment.application.getEndPoint();
TrackDetailFragment.saveTrackFile(fragment);
break;
case 2:
// Checking both null and isShowing leaves alone a dialog that was never created or is already
// closed.
if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
// A null message shows the SDError toast. Otherwise pendingAction is compared in turn with labels
// and strings, the first match wins, and no match shows SaveOK.
if (fragment.message != null) {
// The save, statistics and map actions match the buttons' current labels, so changing a label
// changes which action matches.
if (fragment.pendingAction.equals(fragment.saveButton.getText().toString().trim())) {
fragment.autoSave();
} else if (fragment.pendingAction.equals(fragment.getString(R.string.Return))) {
TrackDetailFragment.resetState(fragment);
TrackListFragment button2 = new TrackListFragment();
PageNavigator.addFragment(fragment.getActivity(), button2, false);
} else if (fragment.pendingAction.equals(fragment.getString(R.string.Share))) {
// Sharing passes the type Track and the fragment's filePath to the waypoint share page as
// arguments.
WayPointShareFragment wayPointShareFragment = new WayPointShareFragment();
Bundle arguments = new Bundle();
arguments.putString("mType", "Track");
arguments.putString("filePathString", fragment.filePath);
PageNavigator.addFragment(fragment.getActivity(), wayPointShareFragment, arguments, false);
} else if (fragment.pendingAction.equals(fragment.statisticsButton.getText().toString().trim())) {
// Statistics replaces the main content container directly instead of going through PageNavigator.
TrackStatisticsFragment fragment5 = TrackStatisticsFragment.newInstance(fragment.filePath);
FragmentTransaction transaction2 = fragment.getFragmentManager().beginTransaction();
transaction2.replace(R.id.FragmentMainContent, fragment5);
transaction2.commit();
} else if (fragment.pendingAction.equals(fragment.mapButton.getText().toString().trim())) {
fragment.openMap();
} else if (fragment.pendingAction.equals("output")) {
// The export dialog gets the stored record found by filePath.
TrackDetailFragment.showOutputDialog(fragment, fragment.trackStore.queryByPath(fragment.filePath));
} else if (fragment.pendingAction.equals(fragment.getString(R.string.Upload))) {
if (fragment.photoPaths.size() != 0) {
fragment.startUploadWithPhotos();
} else {
fragment.startUpload();
}
} else if (fragment.pendingAction.equals(fragment.getString(R.string.Navigation))) {
fragment.openNavigationMap();
} else {
ToastUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.SaveOK));
}
} else {
ToastUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.SDError));
}
break;
case 3:
if (!(fragment.progressDialog == null) && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
// Case 3 opens the track list without calling resetState, unlike the Return action in case 2.
TrackListFragment button1 = new TrackListFragment();
PageNavigator.addFragment(fragment.getActivity(), button1, false);
break;
case 4:
if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
// Builds a new upload record from the application's values and the fragment's input stream. Its
// coordinates come from the first and last track points.
Track track = new Track();
track.setDataStream(fragment.inputStream);
track.setDescription("");
track.setTrackType(String.valueOf(fragment.application.getTrackType()));
track.setName(fragment.application.getName());
track.setAddress(fragment.application.getDataVersion());
track.setStartPoint(fragment.application.getStartPoint());
track.setEndPoint(fragment.application.getEndPoint());
// An empty track point list makes get(0) throw, and nothing in this handler catches it.
fragment.startPointData = (GeoPoint2) fragment.application.getTrackPoints().get(0);
fragment.endPointData = (GeoPoint2) fragment.application.getTrackPoints().get(fragment.application.getTrackPoints().size() - 1);
// Values are scaled by 1E6 and truncated, e.g. 39.5 becomes 39500000, then stored as decimal
// strings.
int startLatitudeValue = (int) (fragment.startPointData.getRadius() * 1E6);
int startLongitudeValue = (int) (fragment.startPointData.getDistance() * 1E6);
int startAltitudeValue = (int) (fragment.startPointData.getAltitude() * 1E6);
int endLatitudeValue = (int) (fragment.endPointData.getRadius() * 1E6);
int endLongitudeValue = (int) (fragment.endPointData.getDistance() * 1E6);
int endAltitudeValue = (int) (fragment.endPointData.getAltitude() * 1E6);
track.setStartLatitude(String.valueOf(startLatitudeValue));
track.setStartLongitude(String.valueOf(startLongitudeValue));
track.setStartAltitude(String.valueOf(startAltitudeValue));
track.setEndLatitude(String.valueOf(endLatitudeValue));
track.setEndLongitude(String.valueOf(endLongitudeValue));
track.setEndAltitude(String.valueOf(endAltitudeValue));
// The shared start and end fields are cleared once copied, so they do not outlive this message.
fragment.startPointData = null;
fragment.endPointData = null;
// The note is application/chz when the fragment has photos and application/chg otherwise.
if (fragment.photoPaths.size() != 0) {
track.setNote("application/chz");
} else {
track.setNote("application/chg");
}
TrackDetailFragment.uploadTrack(fragment, track);
break;
case 5:
if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
Track track1 = new Track();
track1.setDataStream(fragment.inputStream);
track1.setDescription("");
// Unlike case 4, this record carries a track id from the stored record's getLastModified, and it
// goes to updateTrack instead of uploadTrack.
track1.setTrackId(fragment.trackStore.queryByPath(fragment.filePath).getLastModified());
track1.setTrackType(String.valueOf(fragment.application.getTrackType()));
track1.setName(fragment.application.getName());
track1.setAddress(fragment.application.getDataVersion());
track1.setStartPoint(fragment.application.getStartPoint());
track1.setEndPoint(fragment.application.getEndPoint());
fragment.startPointData = (GeoPoint2) fragment.application.getTrackPoints().get(0);
fragment.endPointData = (GeoPoint2) fragment.application.getTrackPoints().get(fragment.application.getTrackPoints().size() - 1);
int startLatitudeValue2 = (int) (fragment.startPointData.getRadius() * 1E6);
int startLongitudeValue2 = (int) (fragment.startPointData.getDistance() * 1E6);
int startAltitudeValue2 = (int) (fragment.startPointData.getAltitude() * 1E6);
int endLatitudeValue2 = (int) (fragment.endPointData.getRadius() * 1E6);
int endLongitudeValue2 = (int) (fragment.endPointData.getDistance() * 1E6);
int endAltitudeValue2 = (int) (fragment.endPointData.getAltitude() * 1E6);
track1.setStartLatitude(String.valueOf(startLatitudeValue2));
track1.setStartLongitude(String.valueOf(startLongitudeValue2));
track1.setStartAltitude(String.valueOf(startAltitudeValue2));
track1.setEndLatitude(String.valueOf(endLatitudeValue2));
track1.setEndLongitude(String.valueOf(endLongitudeValue2));
track1.setEndAltitude(String.valueOf(endAltitudeValue2));
fragment.startPointData = null;
fragment.endPointData = null;
if (fragment.photoPaths.size() != 0) {
track1.setNote("application/chz");
} else {
track1.setNote("application/chg");
}
TrackDetailFragment.updateTrack(fragment, track1);
break;
case 7:
if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
// msg.obj must be a String holding the output path. Cases 7, 8 and 9 differ only in the success
// text shown.
TrackDetailFragment.showResultDialog(fragment, fragment.getString(R.string.outputPathAs) + (String) msg.obj, fragment.getString(R.string.outputChgSuccess));
break;
case 8:
if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
TrackDetailFragment.showResultDialog(fragment, fragment.getString(R.string.outputPathAs) + (String) msg.obj, fragment.getString(R.string.outputGpxSuccess));
break;
case 9:
if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
TrackDetailFragment.showResultDialog(fragment, fragment.getString(R.string.outputPathAs) + (String) msg.obj, fragment.getString(R.string.outputKmlSuccess));
break;
case 10:
if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
PageNavigator.addFragment(fragment.getActivity(), new HeadGpsHomeFragment(), false);
break;
case 11:
if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.outputError));
break;
case 100:
if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing()) {
fragment.progressDialog.dismiss();
}
TrackDetailFragment.showResultDialog(fragment, fragment.getString(R.string.trackNameIsNull), null);
break;
}
}
}
