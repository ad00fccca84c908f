/*
 * Prepares share files for mail mode on a background thread. Each entry of host.shareItems is
 * handled by its type. Waypoints and tracks are copied into the waypoint or track share folder, or
 * zipped when the path is a doc.chg file, and a numbered line naming the result is appended to
 * shareNames. Channel entries add only a text line. Every non-empty destPath goes into
 * convertedPaths, which sendShare resets before starting this thread, and message 1 goes to the
 * handler once the list has been walked.
 */
package com.kh.headgps.android.waypoint;

import android.text.TextUtils;

import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class PrepareFilesThread extends Thread{

    final WayPointShareFragment host;

    PrepareFilesThread(WayPointShareFragment fragment) {
        host = fragment;
    }
	@Override
	public final void run(){
		try {
			// Waits one second before reading shareItems; sendShare has already shown the progress
			// dialog by then.
			Thread.sleep(1000);
			Map containerMap = new HashMap();
			// destPath is declared outside the loop and carries over between iterations; each
			// WayPoint or Track entry sets it and each channel entry clears it.
			String destPath = null;
				for (int listItemCount = 0; listItemCount < host.shareItems.size(); listItemCount++){
					Map itemMap = (Map)host.shareItems.get(listItemCount);
					// A missing "type" throws here; the outer catch then ends the whole loop and
					// message 1 is not sent.
					if (((String)itemMap.get("type")).equals("WayPoint")){
						File source = new File(String.valueOf(itemMap.get("filePath")));
						String destName;
						// A "doc.chg" entry stands for its whole folder, which is zipped
						if (source.getName().equals("doc.chg")){
							String sourceDir = source.getParent();
							// For example, filePath ".../Trip/doc.chg" gives destPath
							// "<wayPointShareDir>/Trip.chz" and destName "Trip.chz".
							destPath = StoragePaths.wayPointShareDir.getPath() + "/"
									+ source.getParentFile().getName() + ".chz";
							destName = source.getParentFile().getName() + ".chz";
							// A failed zip is ignored, so the path and the name line are still
							// recorded.
							try {
								ZipUtils.zipDirectory(sourceDir, destPath);
							} catch (Exception e) {
							}
						} else {
							destPath = StoragePaths.wayPointShareDir.getPath() + "/"
									+ source.getName();
							File dest = new File(destPath);
							destName = source.getName();
							try {
								host.fileCopier.copyFileBuffered(source,dest);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Line format is the position counted from 1, the ShareWaypoint01 text,
						// then destName, e.g. "1" + label + "Trip.chz".
						host.shareNames.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareWaypoint01))
								+ destName) + "\n");

					} else if (((String)itemMap.get("type")).equals("Track")){
						// Tracks follow the same zip-or-copy rule, but into trackShareDir and with
						// the ShareTrack01 label.
						File source = new File(String.valueOf(itemMap.get("filePath")));
						String destName;

						if (source.getName().equals("doc.chg")){
							String sourceDir = source.getParent();
							destPath = StoragePaths.trackShareDir.getPath() + "/"
									+ source.getParentFile().getName() + ".chz";
							destName = source.getParentFile().getName() + ".chz";
							try {
								ZipUtils.zipDirectory(sourceDir, destPath);
							} catch (Exception e) {
							}
						} else {
							destPath = StoragePaths.trackShareDir.getPath() + "/"
									+ source.getName();
							File dest = new File(destPath);
							destName = source.getName();
							try {
								host.fileCopier.copyFileBuffered(source,dest);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						host.shareNames.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareTrack01))
								+ destName) + "\n");

					} else {
						if (((String)itemMap.get("type")).equals("channel")){
					    	// Channel entries with an empty or missing channelType add no line.
					    	if (!TextUtils.isEmpty((String)itemMap.get("channelType"))){
						        // channelType "1" leaves out the open and close times; the
						        // password label is followed by fileTrueName, which buildShareItem
						        // fills with the channel password, or by nothing when that is
						        // empty.
						        if (((String)itemMap.get("channelType")).equals("1")){
						            if (TextUtils.isEmpty((String)itemMap.get("fileTrueName"))){
						                host.shareNames.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
						                        + (String)itemMap.get("fileName")) + " "
						                        + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) + "\n");
						            } else {
						                host.shareNames.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) + (String)itemMap.get("fileTrueName") + "\n");
						            }
						        } else {
						            // Any other channelType also appends the open and close times
						            // after their labels.
						            if (TextUtils.isEmpty((String)itemMap.get("fileTrueName"))){
						                host.shareNames.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass)
                                                + host.getActivity().getResources().getString(R.string.ShareChannelOpenTime) + (String)itemMap.get("channelOpenTime") + host.getActivity().getResources().getString(R.string.ShareChannelCloseTime) + (String)itemMap.get("channelCloseTime") + "\n");
						            } else {
						                host.shareNames.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) + (String)itemMap.get("fileTrueName")
                                                + host.getActivity().getResources().getString(R.string.ShareChannelOpenTime) + (String)itemMap.get("channelOpenTime") + host.getActivity().getResources().getString(R.string.ShareChannelCloseTime) + (String)itemMap.get("channelCloseTime") + "\n");
						            }
						        }
						    }
							// Channels produce no file, so clearing destPath keeps them out of
							// convertedPaths.
							destPath = null;
						}
					}
						if (!TextUtils.isEmpty(destPath))
							host.convertedPaths.add(destPath);
			}
			// Reached only when no exception escapes to the outer catch.
			host.handler.sendEmptyMessage(1);
		} catch (Exception e) {
		}
	}
}
