package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Holds no state of its own; a click opens the online help (showOnlineHelp).
 */
final class ConfigSaveListener implements View.OnClickListener {
  
	final ConfigFragment owner;
	
	ConfigSaveListener(ConfigFragment owner) {
		this.owner = owner;
	}


  @Override
  public final void onClick(View v) {
	ConfigFragment.showOnlineHelp(owner);
  }
  
}
