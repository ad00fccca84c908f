/*
 * Base FragmentActivity that removes the title bar and keeps a typed reference to the shared
 * HeadGpsApplication for subclasses.
 */
package com.kh.headgps.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseActivity extends FragmentActivity {
	
	HeadGpsApplication application = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The cast throws ClassCastException if the manifest names another Application class.
		application = (HeadGpsApplication)getApplication();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
