package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Holds no state of its own; a click runs the version check (checkForUpdate).
 */
final class ConfigLoadListener implements View.OnClickListener {
	
	final ConfigFragment owner;

	ConfigLoadListener(ConfigFragment owner) {
		this.owner = owner;
	}


  @Override
  public final void onClick(View v) {
	  ConfigFragment.checkForUpdate(owner);
  }
  
}
