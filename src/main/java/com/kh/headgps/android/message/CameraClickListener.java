package com.kh.headgps.android.message;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.kh.headgps.android.StoragePaths;

import java.io.File;

/**
 * Takes a photo for a message with the camera into StoragePaths.thumbnailPhotoDir; MessageActivity
 * writes it to rawPhotoDir on request code 1, then crops and sends it.
 */
final class CameraClickListener implements View.OnClickListener {
	final MessageActivity activity;

	CameraClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		File file = new File(StoragePaths.thumbnailPhotoDir);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		this.activity.startActivityForResult(intent, 1);
	}
}
