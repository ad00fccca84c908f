/*
 * Opens a map page for one channel when a view is clicked: the channel's id goes into a Bundle
 * under "channelid", and PageNavigator starts a map activity from the host map's activity.
 */
package com.kh.headgps.android.message;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;

final class ChannelClickListener implements android.view.View.OnClickListener {

    private final ChannelRecord channel;

    final MessageOpenStreetMap map;

    ChannelClickListener(MessageOpenStreetMap messageOpenStreetMap, ChannelRecord channelRecord) {
        map = messageOpenStreetMap;
        channel = channelRecord;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("channelid", channel.getId());
        // The two branches differ only in the first activity class passed: MessageMap when
        // MapUtil.hasNoMaps is true, and MessageGaoMap otherwise.
        if (MapUtil.hasNoMaps(map.activity)) {
            PageNavigator.startMapActivity(map.activity, bundle, MessageMap.class, MessageGaoMap.class, MessageOpenStreetMap.class, true);
        } else {
            PageNavigator.startMapActivity(map.activity, bundle, MessageGaoMap.class, MessageGaoMap.class, MessageOpenStreetMap.class, true);
        }
    }
}
