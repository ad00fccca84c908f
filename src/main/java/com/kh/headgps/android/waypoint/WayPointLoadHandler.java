/*
 * Receives progress and completion messages from ReadFileFragment's file loading and acts on them
 * on the handler's thread. Message 1 updates the progress text, 2 shows a load error, and 0 means
 * loading finished. On 0 the parsed document is copied into the application object, and the
 * matching map activity or detail fragment is opened. The fragment is held weakly, so messages
 * that arrive after it has been collected are dropped.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.track.TrackDetailFragment;
import com.kh.headgps.android.track.TrackResultMapAbc;
import com.kh.headgps.android.track.TrackResultMyMap;
import com.kh.headgps.android.track.TrackResultNavigationMapAbc;
import com.kh.headgps.android.track.TrackResultNavigationMyMap;
import com.kh.headgps.android.track.TrackResultNavigationOpenStreetMap;
import com.kh.headgps.android.track.TrackResultOpenStreetMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class WayPointLoadHandler extends Handler {
	/**
	 * A weak reference lets the fragment be collected while messages are still queued;
	 * handleMessage checks for that first.
	 */
	WeakReference ownerRef;

	WayPointLoadHandler(ReadFileFragment fragment) {
		this.ownerRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message message) {
		ReadFileFragment fragment = (ReadFileFragment) this.ownerRef.get();
		if (fragment == null) {
			return;
		}
		List placemarkList;
		switch (message.what) {
		case 1:
		{
			// Progress text is only updated while the fragment is resumed; with sentCount 12 and
			// lineCount 40 it reads the LoadWayPoint string followed by "12/40".
			if (fragment.resumed) {
				fragment.textView.setText(fragment.getActivity()
						.getResources().getString(R.string.LoadWayPoint)
						+ fragment.sentCount + "/" + fragment.lineCount);
			}
			break;
		}
		case 2:
			ToastUtil.showToast(fragment.getActivity(),
					fragment.getActivity().getResources()
							.getString(R.string.LoadError));
			break;
		case 0:
			// A null fileContent means the file could not be read and gives the SD error toast;
			// document being null gives no message at all.
			if (fragment.fileContent == null) {
				ToastUtil.showToast(fragment.getActivity(),
						fragment.getResources().getString(R.string.SDError));
			} else {
				if (fragment.document != null) {
					// The parsing flag selects between two readings of the document: false treats
					// it as a track with many folders, true as a single waypoint.
					if (!fragment.parsing) {
						fragment.app.setRoute(fragment.document);
						fragment.app.setSearchCity(fragment.document.getDescription());
						TrackDetailFragment.originalName = fragment.document
								.getDescription();
						fragment.app.setDataVersion(fragment.document
								.getAuthor());
						TrackDetailFragment.originalAddress = fragment.document
								.getAuthor();
						List wfList = fragment.document.getItems();
						// Track names are reset before the loop, so only the children of this
						// document remain afterwards.
						fragment.app.setTrackNames(new ArrayList());
						for (int i = 0; i < wfList.size(); i++) {
							placemarkList = ((WayPointFolder) wfList.get(i))
									.getPlacemarks();
							for (int j = 0; j < placemarkList.size(); j++) {
								WayPoint wp = ((WayPointPlacemark) placemarkList
										.get(j)).getWayPoint();
								if (wp != null) {
									if ((wp.getChildren() != null)
											&& (wp.getChildren().size() > 0)) {
										for (int k = 0; k < wp.getChildren()
												.size(); k++) {
											// Child names are resolved against the loaded file's
											// folder; a filePath of /sdcard/x/a.chg and a child
											// "p1.jpg" give /sdcard/x/p1.jpg.
											File file = new File(
													fragment.filePath);
											fragment.app
													.addTrackName(file
															.getParent()
															+ File.separator
															+ (String) wp
																	.getChildren()
																	.get(k));
										}
									}
									// Runs for the first placemark of every folder, so the last
									// folder's first waypoint name is the one kept.
									if (j == 0) {
										fragment.app.setSearchKeyword(wp
												.getName());
									}
								}
								Placemark placemark = ((WayPointPlacemark) placemarkList
										.get(j)).getPlacemark();
								// These setters run for every placemark with a non-null Placemark,
								// so the values of the last one win.
								if (placemark != null) {
									fragment.app.setUpdateUrl(placemark
											.getSnippet());
									TrackDetailFragment.originalStartPoint = placemark
											.getSnippet();
									fragment.app.setAppVersion(placemark
											.getArea());
									TrackDetailFragment.originalArea = placemark
											.getArea();
									fragment.app.setDownloadState(placemark
											.getIndex().intValue());
									TrackDetailFragment.originalTrackType = placemark
											.getIndex();
									fragment.app.setCityName(placemark
											.getElevation());
									fragment.app.setDistrictName(placemark
											.getDuration());
									fragment.app.setStreetName(placemark
											.getSpeed());
									fragment.app.setAddress(placemark
											.getDistance());
								}
							}
						}
						// Destination order: a navigation string opens the navigation map,
						// mapBoolean opens the result map with a list flag, and otherwise the
						// track detail fragment opens, the same for either typeInt case.
						if (fragment.navigationString != null) {
							Bundle bundle = new Bundle();
							bundle.putString("fileName", fragment.filePath);
							// When MapUtil.hasNoMaps is true the MyMap class is passed first;
							// otherwise TrackResultNavigationMapAbc fills both of the first two
							// positions.
							if (MapUtil.hasNoMaps(fragment.getActivity())) {
								PageNavigator.startMapActivity(
										fragment.getActivity(),
										bundle,
										TrackResultNavigationMyMap.class,
										TrackResultNavigationMapAbc.class,
										TrackResultNavigationOpenStreetMap.class,
										false);
							} else {
								PageNavigator.startMapActivity(
										fragment.getActivity(),
										bundle,
										TrackResultNavigationMapAbc.class,
										TrackResultNavigationMapAbc.class,
										TrackResultNavigationOpenStreetMap.class,
										false);
							}
						} else if (fragment.mapBoolean) {
							Bundle bundle = new Bundle();
							bundle.putString("fileName", fragment.filePath);
							bundle.putBoolean("whetherList", true);
							if (MapUtil.hasNoMaps(fragment.getActivity())) {
								PageNavigator.startMapActivity(
										fragment.getActivity(),
										bundle, TrackResultMyMap.class,
										TrackResultMapAbc.class,
										TrackResultOpenStreetMap.class, false);
							} else {
								PageNavigator.startMapActivity(
										fragment.getActivity(),
										bundle, TrackResultMapAbc.class,
										TrackResultMapAbc.class,
										TrackResultOpenStreetMap.class, false);
							}
						} else if (fragment.typeInt != null) {
							Bundle bundle = new Bundle();
							bundle.putString("strFileName",
									fragment.filePath);
							PageNavigator.addFragment(fragment.getActivity(),
									new TrackDetailFragment(), bundle, false);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("strFileName",
									fragment.filePath);
							PageNavigator.addFragment(fragment.getActivity(),
									new TrackDetailFragment(), bundle, false);
						}

					} else {
						fragment.app.setRoute(fragment.document);
						// Only the first folder's first placemark is read; an empty document or
						// folder throws here.
						WayPointFolder folders = (WayPointFolder) fragment.document
								.getItems().get(0);
						List placemarks = folders.getPlacemarks();
						WayPoint wp = ((WayPointPlacemark) placemarks.get(0))
								.getWayPoint();
						fragment.app.setWayPointName(fragment.document.getDescription());
						fragment.app.setWayPointAddress(fragment.document.getAuthor());
						fragment.app.setWayPointType(wp.getIndex());
						fragment.app.setWayPointRegion(wp.getAddress());
						// Photo paths are resolved against the file's folder like track names; an
						// empty child list is passed on as it is.
						if (wp.getChildren().size() > 0) {
							File file = new File(fragment.filePath);
							String parentString = file.getParent();
							List newList = new ArrayList();
							for (int j = 0; j < wp.getChildren().size(); j++) {
								newList.add(parentString + File.separator
										+ (String) wp.getChildren().get(j));
							}
							fragment.app.setPhotoPaths(newList);
						} else {
							fragment.app.setPhotoPaths(wp.getChildren());
						}
						fragment.app.setUserId(wp.getCity());
						fragment.app.setUserName(wp.getRegion());
						// The country value goes through NumberUtil.roundString with 2, and the
						// result is stored as text through setUserToken.
						double doubleNum = NumberUtil.roundString(2,
								wp.getCountry());
						fragment.app.setUserToken(String.valueOf(doubleNum));
						fragment.app.setUserAvatar(wp.getWebsite());
						fragment.app.setUserNick(wp.getName());
						if (fragment.mapBoolean) {
							Bundle bundle = new Bundle();
							bundle.putString("fileName", fragment.filePath);
							bundle.putBoolean("whetherList", true);
							if (MapUtil.hasNoMaps(fragment.getActivity())) {
								PageNavigator.startMapActivity(
										fragment.getActivity(),
										bundle, WayPointResultMyMap.class,
										WayPointResultMapAbc.class,
										WayPointResultOpenStreetMap.class, false);
							} else {
								PageNavigator.startMapActivity(
										fragment.getActivity(),
										bundle, WayPointResultMapAbc.class,
										WayPointResultMapAbc.class,
										WayPointResultOpenStreetMap.class, false);
							}
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("strFilePath", fragment.filePath);
							PageNavigator.addFragment(fragment.getActivity(),
									new WayPointResultFragment(), bundle,
									false);
						}

					}
				}
				// Reset whenever file content was present, even when document was null and nothing
				// was opened.
				fragment.loadFromFile = false;
			}
			break;
		}
	}
}
