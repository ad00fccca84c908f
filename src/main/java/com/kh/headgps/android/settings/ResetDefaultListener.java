/*
 * Handles the top bar reset button by restoring both defaults, position time 2 and map time 1.
 * These are also the buttons the refresh methods check when a value is missing or unmatched. Each
 * block sets the owner's field, repaints its row and saves through channelStore, the same way the
 * row listeners do.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.view.View;

import com.kh.headgps.android.R;

final  class ResetDefaultListener implements View.OnClickListener {
  final ChannelConfigFragment owner;

  ResetDefaultListener(ChannelConfigFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View v) {      
    // reseted value
    {
      owner.channelTime = owner.getString(R.string.configure_channel_time_2);
      owner.refreshTimeButtons();
      
      String one = owner.channelTime;
      
      // save into the database
      boolean exists = false;
      Cursor dc = owner.channelStore.queryPosUpdate();
      // Any row from the position query leads to an update and an empty result leads to an insert.
      // The value goes in the first argument.
      if (dc.getCount() == 0) {
	exists = false;
	dc.close();
      } else {
	exists = true;
	dc.close();
      }
      
      if (exists) {
	owner.channelStore.updateChannelConfig(one, "", "", "", "");
      } else {
	owner.channelStore.insertChannelConfig(one, "", "", "", "");
      }
    }
    
    {
      // The map block runs after the position save and does its own query. Its value goes in the
      // second argument.
      owner.channelMapTime = owner.getString(R.string.configure_channel_map_time_1);
      owner.refreshMapButtons();
      
      String one = owner.channelMapTime;
      
      // save into the database
      boolean exists = false;
      Cursor dc = owner.channelStore.queryMapUpdate();
      if (dc.getCount() == 0) {
	exists = false;
	dc.close();
      } else {
	exists = true;
	dc.close();
      }
      
      if (exists) {
	owner.channelStore.updateChannelConfig("", one, "", "", "");
      } else {
	owner.channelStore.insertChannelConfig("", one, "", "", "");
      }
    }
  }
}
