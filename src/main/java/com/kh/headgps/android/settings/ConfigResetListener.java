package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Holds no state of its own; a click opens the about page (showAbout).
 */
final class ConfigResetListener implements View.OnClickListener {
  
	final ConfigFragment owner;
	
	ConfigResetListener(ConfigFragment owner) {
		this.owner = owner;
	}


  @Override
  public final void onClick(View v) {
	  ConfigFragment.showAbout(owner);
  }
  
}
