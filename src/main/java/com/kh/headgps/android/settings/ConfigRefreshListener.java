package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Holds no state of its own; a click only calls doCheckConfigTask on the owner.
 */
final class ConfigRefreshListener implements View.OnClickListener {
  
	final ConfigFragment owner;
	
	ConfigRefreshListener(ConfigFragment owner) {
		this.owner = owner;
	}


  @Override
  public final void onClick(View v) {
	owner.doCheckConfigTask();
  }
  
}
