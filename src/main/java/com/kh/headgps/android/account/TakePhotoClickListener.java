package com.kh.headgps.android.account;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.StoragePaths;

/**
 * Takes the registration photo with the camera. FragmentMain.onActivityResult takes request code 1,
 * crops the picture (code 9) and shows it in regist_photo.
 */
final class TakePhotoClickListener implements View.OnClickListener {
	final RegistPhotoFragment parent;

	TakePhotoClickListener(RegistPhotoFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new java.io.File(StoragePaths.thumbnailPhotoDir)));
		((HeadGpsApplication) this.parent.getActivity().getApplication()).setCaptureTime(System.currentTimeMillis());
		this.parent.getActivity().startActivityForResult(intent, 1);
	}
};
