/*
 * Opens MessageActivity for a tapped joined channel, passing its id under "channelid". The id is
 * first removed from the application's favorites and the adapter refreshed, so the list reflects
 * the removal before the new activity starts.
 */
package com.kh.headgps.android.channel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kh.headgps.android.message.MessageActivity;

/** 频道点击监听*/
final class JoinedChannelItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelFragment outer;

	JoinedChannelItemClickListener(ChannelFragment paramChannelFragment) {
		outer = paramChannelFragment;
	}

	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		JoinedChannelItem localJoinedChannelItem = (JoinedChannelItem) ((ListView) paramAdapterView)
				.getItemAtPosition(paramInt);
		Intent localIntent = new Intent(this.outer.getActivity(),
				MessageActivity.class);
		localIntent.putExtra("channelid", localJoinedChannelItem.getId());
		this.outer.app.removeFavorite(localJoinedChannelItem.getId());
		((JoinedChannelAdapter) this.outer.joinChannelList.getAdapter())
				.refresh();
		this.outer.startActivity(localIntent);
	}
}
