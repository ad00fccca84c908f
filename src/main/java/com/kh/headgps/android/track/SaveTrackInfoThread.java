/*
 * Copies the detail form's fields into the loaded track document on a worker thread, then posts
 * code 1. An empty trimmed name posts code 100 and changes nothing. The owner's waypointList,
 * pointList, trackData and trackMeta fields are reused as loop variables, so afterwards they hold
 * the last folder and placemark visited.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;

/**
 * 保存轨迹信息到本地
 * 
 */
final class SaveTrackInfoThread extends Thread {
    final TrackDetailFragment owner;

    SaveTrackInfoThread(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        try {
            // The name is trimmed before the check, so a name of only spaces counts as empty.
            if (!owner.nameEdit.getText().toString().trim().equals("")) {
                owner.trackInfo.setDescription(owner.nameEdit.getText().toString().trim());
                owner.trackInfo.setAuthor(owner.addressEdit.getText().toString().trim());
                // Every folder's placemarks are visited, and the form texts are read again for
                // each placemark rather than once.
                owner.waypointList = owner.trackInfo.getItems();
                for (int i = 0; i < owner.waypointList.size(); i++) {
                    owner.pointList = ((WayPointFolder) owner.waypointList.get(i)).getPlacemarks();
                    for (int j = 0; j < owner.pointList.size(); j++) {
                        owner.trackData = ((WayPointPlacemark) owner.pointList.get(j)).getWayPoint();
                        owner.trackMeta = ((WayPointPlacemark) owner.pointList.get(j)).getPlacemark();
                        // A placemark with metadata passes the name and address to both its folder
                        // and itself. Its metadata gets the start and end texts as snippet and
                        // area, and the application's search source and track type as description
                        // and index.
                        if (owner.trackMeta != null) {
                            ((WayPointFolder) owner.waypointList
                                    .get(i))
                                    .setName(owner.nameEdit.getText().toString()
                                            .trim());
                            ((WayPointFolder) owner.waypointList
                                    .get(i))
                                    .setDescription(owner.addressEdit.getText().toString()
                                            .trim());
                            ((WayPointPlacemark) owner.pointList
                                    .get(j))
                                    .setName(owner.nameEdit.getText().toString()
                                            .trim());
                            ((WayPointPlacemark) owner.pointList
                                    .get(j))
                                    .setDescription(owner.addressEdit.getText().toString()
                                            .trim());
                            owner.trackMeta.setSnippet(owner.startPointEdit.getText()
                                    .toString().trim());
                            owner.trackMeta.setArea(owner.endPointEdit.getText()
                                    .toString().trim());
                            owner.trackMeta.setDescription(owner.application.getSearchSource());
                            owner.trackMeta.setIndex(owner.application.getTrackType());
                        }

                        // A placemark with a way point only renames its folder. If it also has
                        // metadata, the folder gets the same name twice.
                        if (owner.trackData != null) {
                            ((WayPointFolder) owner.waypointList
                                    .get(i))
                                    .setName(owner.nameEdit.getText().toString()
                                            .trim());
                        }
                    }
                }
                // Code 1 is posted even when the document has no folders or placemarks. If an
                // exception is thrown, no message is posted at all.
                owner.eventHandler
                        .sendEmptyMessage(1);
            } else {
                owner.eventHandler
                        .sendEmptyMessage(100);
            }
        } catch (Exception e) {
        }
    }
}
