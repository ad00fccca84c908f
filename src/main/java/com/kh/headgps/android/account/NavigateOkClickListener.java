/*
 * Dialog button handler that ignores which button was pressed and pushes a new ConfigFragment onto
 * the activity hosting the given RegistPhotoFragment, through PageNavigator.addFragment.
 */
package com.kh.headgps.android.account;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.settings.ConfigFragment;

/**
 * Navigates to the configuration page
 */
final class NavigateOkClickListener implements android.content.DialogInterface.OnClickListener {
	final RegistPhotoFragment parent;
	
	NavigateOkClickListener( RegistPhotoFragment parent ) {
		this.parent = parent;
	}
	
	@Override
	public void onClick( android.content.DialogInterface dialog, int which )
	{
		// Forward to configuration view
		PageNavigator.addFragment( this.parent.getActivity(), new ConfigFragment(), true );
	}
};
