/*
 * Gives the upload tile press feedback: finger down shows the highlight icon with a violet label,
 * and finger up restores the normal icon with a white label; other actions change nothing.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class UploadTouchListener implements View.OnTouchListener {
	final SecondFragment owner;

	UploadTouchListener(SecondFragment f) {
		this.owner = f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.uploadImg.setImageResource(R.drawable.second_upload_highlight_z);
			owner.uploadTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_violet));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.uploadImg.setImageResource(R.drawable.second_upload_normal_z);
			owner.uploadTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_white));
		}
		// Returning false keeps the event unconsumed, so UploadClickListener still receives the
		// click.
		return false;
	}
}
