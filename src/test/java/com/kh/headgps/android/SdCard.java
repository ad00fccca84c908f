package com.kh.headgps.android;

import android.os.Environment;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host part: a mounted SD card, empty at the start of each test. The app keeps its folders in
 * StoragePaths constants, made once per class loader, while Robolectric gives each test a new
 * external storage folder; this keeps the card at the folder the constants name.
 */
public final class SdCard extends ExternalResource {

	@Override
	protected void before() {
		File card = StoragePaths.externalStorageDir;
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(card);
		card.mkdirs();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
