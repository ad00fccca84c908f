/*
 * Handles the fourth position time button: sets the owner's channelTime to
 * configure_channel_time_4, repaints the position row, then saves the value through the owner's
 * channelStore, which onResume must have opened.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.view.View;

import com.kh.headgps.android.R;

final  class PosTime4Listener implements View.OnClickListener {
  final ChannelConfigFragment owner;

  PosTime4Listener(ChannelConfigFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View v) {        
    owner.channelTime = owner.getString(R.string.configure_channel_time_4);
    owner.refreshTimeButtons();
    
    String one = owner.channelTime;
    
    // save into the database
    boolean exists = false;
    Cursor dc = owner.channelStore.queryPosUpdate();
    // Any row from the position query leads to an update and an empty result leads to an insert.
    // In both cases the value goes in the first argument.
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
}
