package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Holds no state of its own; a click only calls saveConfigFile on the owner.
 */
final class ConfigSaveListener implements View.OnClickListener {
  
	final ConfigFragment owner;
	
	ConfigSaveListener(ConfigFragment owner) {
		this.owner = owner;
	}


  @Override
  public final void onClick(View v) {
	owner.saveConfigFile();
  }
  
}
