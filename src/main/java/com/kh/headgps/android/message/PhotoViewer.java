package com.kh.headgps.android.message;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoViewer extends FragmentActivity {
	public static void saveBitmap(Bitmap bitmap, String filename)
			throws IOException {
		File file = new File(photoDirectory);
		if (!file.exists()) {
			file.mkdir();
		}
		String filepathName = photoDirectory + filename + ".jpg";
		File tempFile = new File(filepathName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(tempFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	String text;
	LinearLayout headerLayout = null;
	private TopBar headerView = null;
	Activity activity = this;

	private byte[] imageBytes = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (HeadGpsApplication) getApplication();
		database = new HeadgpsDatabase(this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			msgId = extras.getString("msgid");
		}

		String _id_string = msgId;
		
		//Find the Picture in Database
		byte[] byteArray = null;
		database.open();
		if (!_id_string.equals("")) {
			Cursor cData = database
					.queryMessageBlob(_id_string);

			cData.moveToFirst();

			while (!cData.isAfterLast()) {
				byteArray = cData.getBlob(0);
				break;
			}
			cData.close();
		}
		database.close();
		
		this.imageBytes = byteArray;

		setContentView(R.layout.photo_viewer_z);
		
		//Construct the Header
		headerView = new TopBar(this);
		headerView.setShowRight(true);
		headerView.setTitle(getString(R.string.picture));
		headerView.setLeftText(getString(R.string.message_back));
		headerView.setRightText(getString(R.string.save_msg_picture));
		headerView.buildLayout();
		headerView.getLeftButton().setOnClickListener(
				new PhotoCloseClickListener(this));
		headerView.getRightButton().setOnClickListener(
				new PhotoSaveClickListener(this));
		headerLayout = (LinearLayout) findViewById(R.id.LayoutHead);
		headerLayout.addView(headerView);
		headerLayout.setVisibility(View.GONE);
		
		pictureView = (ImageView) findViewById(R.id.picture_iv);
		
		if (this.imageBytes != null)
			pictureView.setImageBitmap(this.imageBytes.length == 0 ? null
					: BitmapFactory.decodeByteArray(imageBytes, 0,
							imageBytes.length));
		pictureView.setOnClickListener(new PhotoToolbarToggleListener(this));
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回

			new QuitDialog(this).showQuitDialog();
			result = true;
			break;
		}
		return result;
	}

	Handler handler = new PhotoToastHandler(this);

	private static final String photoDirectory = Environment
			.getExternalStorageDirectory() + "/headgps/";

	private HeadgpsDatabase database;

	ImageView pictureView = null;

	private HeadGpsApplication app = null;
	Bitmap bitmap = null;
	private String msgId = "";
	Runnable runnable = new PhotoSaveRunnable(this);
}
