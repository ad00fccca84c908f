/*
 * Builds the SMS text on a background thread. Each entry of host.shareItems adds a numbered line
 * to shareLinks. Waypoints get a Google Maps query link built from their stored coordinates plus
 * an offset decoded from their guid, and tracks get only their name. Channels get the same text
 * lines that PrepareFilesThread writes. No files are touched and convertedPaths is not used;
 * message 2 goes to the handler once the list has been walked.
 */
package com.kh.headgps.android.waypoint;

import android.text.TextUtils;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.GpsCodec;

import java.util.HashMap;
import java.util.Map;

final class PrepareLinksThread extends Thread{

    final WayPointShareFragment host;

    PrepareLinksThread(WayPointShareFragment fragment) {
        host = fragment;
    }

    @Override
    public final void run(){
    	try {
			// Waits one second before reading shareItems.
			Thread.sleep(1000);
			Map containerMap = new HashMap();
				for (int listItemCount = 0; listItemCount < host.shareItems.size(); listItemCount++){
					Map itemMap = (Map)host.shareItems.get(listItemCount);
					if (((String)itemMap.get("type")).equals("WayPoint")){
                        // The guid decodes to a "longitude,latitude" offset added to the stored coordinates
                        String filePath = GpsCodec.decodeGpsFromUuid((String)itemMap.get("guid"));
                        // Both coordinates are read as strings and parsed; a null or non-numeric
                        // value throws, and the outer catch then stops the loop without sending
                        // message 2.
                        double longitude = Double.valueOf((String)itemMap.get("longitude"));
                        double latitude = Double.valueOf((String)itemMap.get("latitude"));
                        // The decoded text must hold at least two comma-separated numbers: the
                        // first is the longitude offset, the second the latitude offset.
                        String[] splits = filePath.split(",");
                        double longitudeChange = Double.valueOf(splits[0]);
                        double latitudeChange = Double.valueOf(splits[1]);
                        // The link puts latitude first: stored latitude 30.0 with offset -0.5 and
                        // longitude 120.0 with offset 0.25 give "q=29.5,120.25".
                        host.shareLinks.append(((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareWaypoint02))
                                + (String)itemMap.get("fileName") + " http://maps.google.com/maps?q="
                                + (latitude+latitudeChange) + "," + (longitude+longitudeChange) + "\n");
					} else if (((String)itemMap.get("type")).equals("Track")){
                        // Tracks carry no coordinates here, so only the name is sent.
                        host.shareLinks.append(((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareTrack02))
                                + (String)itemMap.get("fileName") + "\n");
                    } else {
                        if (((String)itemMap.get("type")).equals("channel")){
                            // Channel lines mirror those in PrepareFilesThread: nothing for an
                            // empty channelType, no times for type "1", open and close times
                            // otherwise, and fileTrueName after the password label when set.
                            if (!TextUtils.isEmpty((String)itemMap.get("channelType"))){
                                if (((String)itemMap.get("channelType")).equals("1")){
                                    if (TextUtils.isEmpty((String)itemMap.get("fileTrueName"))){
                                        host.shareLinks.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) + "\n");
                                    } else {
                                        host.shareLinks.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) + (String)itemMap.get("fileTrueName") + "\n");
                                    }
                                } else {
                                    if (TextUtils.isEmpty((String)itemMap.get("fileTrueName"))){
                                        host.shareLinks.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) +
                                                host.getActivity().getResources().getString(R.string.ShareChannelOpenTime) + (String)itemMap.get("channelOpenTime") + host.getActivity().getResources().getString(R.string.ShareChannelCloseTime) + (String)itemMap.get("channelCloseTime") + "\n");
                                    } else {
                                        host.shareLinks.append((((listItemCount+1) + host.getActivity().getResources().getString(R.string.ShareChannel01))
                                                + (String)itemMap.get("fileName")) + " "
                                                + ((String)itemMap.get("fileDescription")) + host.getActivity().getResources().getString(R.string.ShareChannelPass) + (String)itemMap.get("fileTrueName") +
                                                host.getActivity().getResources().getString(R.string.ShareChannelOpenTime) + (String)itemMap.get("channelOpenTime") + host.getActivity().getResources().getString(R.string.ShareChannelCloseTime) + (String)itemMap.get("channelCloseTime") + "\n");
                                    }
                                }
                            }
                        }
                    }
			}
    		// Reached only if no entry threw.
    		host.handler.sendEmptyMessage(2);
		} catch (Exception e) {
		}
    }
}
