/*
 * Toggles the user list on the map: one click reloads it and the next clears it, with map.loaded
 * recording which was done last.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class ToggleClickListener2 implements View.OnClickListener {
	final MessageGaoMap map;
	ToggleClickListener2(MessageGaoMap map) {
		this.map = map;
	}
	
	@Override
	public final void onClick(View v) {
		if (!this.map.loaded) { 
			this.map.reloadUserList();
			this.map.loaded = true;
		}
		else {
			this.map.clearUserList();
			this.map.loaded = false;
		}
	}
}
