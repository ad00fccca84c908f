package com.kh.headgps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its activity when a broadcast carries a true "finish" extra. FragmentMain keeps a field of
 * this type and unregisters it in onDestroy when it is set.
 */
final class ExitReceiver extends BroadcastReceiver {
	final FragmentMain owner;

	ExitReceiver(FragmentMain owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("finish", false)) {
			owner.finish();
		}
	}
}
