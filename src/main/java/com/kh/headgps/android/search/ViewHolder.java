/*
 * Caches one result row's child views, found once at inflation and reused on every later getView
 * bind.
 */
package com.kh.headgps.android.search;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	protected TextView name;
	protected TextView description;
	protected TextView date;
	
	protected ImageView icon;
	
	protected TextView detail;
	
	protected CheckBox checkBox;
}
