/*
 * Message button handler for the channel info page: it starts MessageActivity with the current
 * channel id under the channelid extra.
 */
package com.kh.headgps.android.channel;

import android.content.Intent;
import android.view.View;

import com.kh.headgps.android.message.MessageActivity;

final class ChannelInfoMessageClickListener implements android.view.View.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoMessageClickListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(outer.getActivity(), MessageActivity.class);
		i.putExtra("channelid", outer.channelId);
		outer.startActivity(i);
	}
}
