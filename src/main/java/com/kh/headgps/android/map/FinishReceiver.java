package com.kh.headgps.android.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finish broadcast receiver.
 */
final class FinishReceiver extends BroadcastReceiver {

	/**
	 * Stores the owning activity.
	 */
	final MapAbc owner;

	/**
	 * Creates a new instance.
	 * 
	 * @param owner The owning activity.
	 */
	FinishReceiver(MapAbc owner) {
		super();
		
		// Set the owner;
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {

		// Finishes the owner only when the broadcast carries a true "finish" extra. No extras, or
		// a missing key, leaves it running.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("finish")) {
				owner.finish();
			}
		}
	} 
}
