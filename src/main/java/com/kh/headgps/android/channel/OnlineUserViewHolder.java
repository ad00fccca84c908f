/*
 * Holds the photo, name, date and time views of one online_user_item row.
 */
package com.kh.headgps.android.channel;

import android.widget.TextView;

final class OnlineUserViewHolder {
	protected TextView photoView;
	protected TextView nameView;
	protected TextView dateView;
	protected TextView timeView;
}
