/*
 * Handles the second map update button: sets the owner's channelMapTime to
 * configure_channel_map_time_2, repaints the map row, then saves the value through the owner's
 * channelStore, which onResume must have opened.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.view.View;

import com.kh.headgps.android.R;

final  class MapTime2Listener implements View.OnClickListener {
  final ChannelConfigFragment owner;

  MapTime2Listener(ChannelConfigFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View v) {
    owner.channelMapTime = owner.getString(R.string.configure_channel_map_time_2);
    owner.refreshMapButtons();
    
    String one = owner.channelMapTime;
    
    // save into the database
    boolean exists = false;
    Cursor dc = owner.channelStore.queryMapUpdate();
    // Any row from the map query leads to an update and an empty result leads to an insert. In
    // both cases the value goes in the second argument.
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
