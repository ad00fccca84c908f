/*
 * Holds the id, name and status views of one channel_item row.
 */
package com.kh.headgps.android.channel;

import android.widget.TextView;

final class ChannelViewHolder {
	protected TextView idView;
	protected TextView nameView;
	protected TextView statusView;
}
