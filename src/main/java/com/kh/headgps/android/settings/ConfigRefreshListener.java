package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Holds no state of its own; a click opens the login or user page (showUserFragment).
 */
final class ConfigRefreshListener implements View.OnClickListener {
  
	final ConfigFragment owner;
	
	ConfigRefreshListener(ConfigFragment owner) {
		this.owner = owner;
	}


  @Override
  public final void onClick(View v) {
	ConfigFragment.showUserFragment(owner);
  }
  
}
