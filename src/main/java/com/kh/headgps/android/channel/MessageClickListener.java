/*
 * Starts MessageActivity for the channel shown on the online user screen, passing the fragment's
 * channelId as the "channelid" extra and launching the intent through the fragment.
 */
package com.kh.headgps.android.channel;

import android.content.Intent;
import android.view.View;

import com.kh.headgps.android.message.MessageActivity;

final class MessageClickListener implements View.OnClickListener {
	final OnlineUserFragment fragment;
	MessageClickListener(OnlineUserFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), MessageActivity.class);
		intent.putExtra("channelid", fragment.channelId);
		fragment.startActivity(intent);
	}
}
