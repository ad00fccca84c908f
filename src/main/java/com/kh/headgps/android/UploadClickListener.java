/*
 * Opens the upload tile target: each click passes a new UploadFragment to PageNavigator with flag
 * true and no arguments bundle.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.upload.UploadFragment;

final class UploadClickListener implements View.OnClickListener {

	final SecondFragment owner;
	
	UploadClickListener(SecondFragment sf)
	{
		super();
		
		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		UploadFragment settingFragment = new UploadFragment();
		// getActivity() supplies the host, so the owner must still be attached.
		PageNavigator.addFragment(owner.getActivity(), settingFragment, true);
	}

}
