/*
 * Removes a long-pressed row on the handler's thread. Message 1 removes the row at the fragment's
 * selectedPosition from the list's current adapter, and other codes are ignored.
 */
package com.kh.headgps.android.channel;

import android.os.Handler;
import android.os.Message;

final class OnlineUserHandler extends Handler {
	final OnlineUserFragment fragment;
	OnlineUserHandler(OnlineUserFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {		    

		OnlineUserAdapter adapter = null;
		switch (msg.what) {						    			
			case 1:					
				// Remove the long-pressed user from the list
				adapter = ((OnlineUserAdapter)fragment.userList.getAdapter());
				adapter.removeUser(fragment.selectedPosition);
				break;		    			
		}
	}
}
