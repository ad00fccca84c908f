/*
 * Click handler that opens a map screen for one channel, passing the channel's id in a bundle
 * under the "channelid" key.
 */
package com.kh.headgps.android.message;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;

final class ChannelMapClickListener implements View.OnClickListener {

    final MessageMap map;

    private final ChannelRecord channel;

    ChannelMapClickListener(MessageMap map, ChannelRecord channel) {
        this.map = map;
        this.channel = channel;
    }

    public final void onClick(View paramView) {

        Bundle bundle = new Bundle();
        bundle.putString("channelid", this.channel.getId());

        // When MapUtil reports no maps, MessageMap goes in the first class slot; otherwise
        // MessageGaoMap does. All other arguments are the same in both calls.
        if (MapUtil.hasNoMaps(this.map.activity)) {
            PageNavigator.startMapActivity(this.map.activity, bundle, MessageMap.class, MessageGaoMap.class,
                    MessageOpenStreetMap.class, true);
        } else {
            PageNavigator.startMapActivity(this.map.activity, bundle, MessageGaoMap.class, MessageGaoMap.class,
                    MessageOpenStreetMap.class, true);
        }
    }
}
