package com.kh.headgps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by FragmentMain for action.MESSAGE and action.FINISH: a new message redraws the
 * message icon, a FINISH broadcast with a true "finish" extra closes the main screen.
 */
final class MessageReceiver extends BroadcastReceiver {
	final FragmentMain owner;

	MessageReceiver(FragmentMain owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.kh.headgps.android.action.FINISH".equals(intent.getAction())) {
			if (intent.getBooleanExtra("finish", false)) {
				owner.finish();
			}
		} else {
			owner.updateMessageIcon();
		}
	}
}
