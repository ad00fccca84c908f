/*
 * Handles a long press on a row of the owner's online user list. It queues message 1 for the
 * fragment's handler, asks the adapter to kick that user and records the row in selectedPosition.
 */
package com.kh.headgps.android.channel;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class UserLongClickListener implements AdapterView.OnItemLongClickListener {
	final OnlineUserFragment fragment;
	UserLongClickListener(OnlineUserFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {	
		Message message = new Message();
		message.what = 1;
		// sendMessage only queues the message, so when the handler's looper is this thread the
		// message runs after selectedPosition is set below.
		fragment.handler.sendMessage(message);
		
		((OnlineUserAdapter)fragment.userList.getAdapter()).kickUser(position);
		fragment.selectedPosition = position;
		return true;
	}
}
