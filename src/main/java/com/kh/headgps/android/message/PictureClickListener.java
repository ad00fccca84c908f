package com.kh.headgps.android.message;

import android.content.Intent;
import android.view.View;

/**
 * Picks a photo for a message from the gallery; MessageActivity crops and sends it on request
 * code 2.
 */
final class PictureClickListener implements View.OnClickListener {
	final MessageActivity activity;

	PictureClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		this.activity.startActivityForResult(intent, 2);
	}
}
