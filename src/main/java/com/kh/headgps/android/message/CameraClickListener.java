package com.kh.headgps.android.message;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.kh.headgps.android.StoragePaths;

import java.io.File;

/**
 * Takes a photo for a message with the camera into StoragePaths.rawPhotoDir; MessageActivity
 * crops and sends it on request code 1.
 */
final class CameraClickListener implements View.OnClickListener {
	final MessageActivity activity;

	CameraClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		File file = new File(StoragePaths.rawPhotoDir);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		this.activity.startActivityForResult(intent, 1);
	}
}
