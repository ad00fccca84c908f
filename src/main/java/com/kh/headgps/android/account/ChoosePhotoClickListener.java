package com.kh.headgps.android.account;

import android.content.Intent;
import android.view.View;

/**
 * Picks the registration photo from the gallery. FragmentMain.onActivityResult takes request code 2,
 * crops the picture (code 7) and shows it in regist_photo.
 */
final class ChoosePhotoClickListener implements View.OnClickListener {
	final RegistPhotoFragment parent;

	ChoosePhotoClickListener(RegistPhotoFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		this.parent.getActivity().startActivityForResult(intent, 2);
	}
};
