package com.kh.headgps.android.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;

import java.util.List;

/**
 * The joined channels (JoinedChannelItem) in the channel_item row; a channel with unread messages
 * (in the app's favorites) carries the new-message mark.
 */
final class JoinedChannelAdapter extends ArrayAdapter {
	private final Activity activity;
	private final List channels;

	JoinedChannelAdapter(Activity activity, List channels) {
		super(activity, R.layout.channel_item, channels);
		this.activity = activity;
		this.channels = channels;
	}

	/** Marks again the channels with unread messages. */
	final void refresh() {
		notifyDataSetChanged();
	}

	final void removeChannel(String id) {
		for (int i = 0; i < this.channels.size(); i++) {
			if (((JoinedChannelItem)this.channels.get(i)).getId().equals(id)) {
				this.channels.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.channel_item, null);
			ChannelViewHolder holder = new ChannelViewHolder();
			holder.idView = (TextView)convertView.findViewById(R.id.channel_item_id);
			holder.nameView = (TextView)convertView.findViewById(R.id.channel_item_name);
			holder.statusView = (TextView)convertView.findViewById(R.id.channel_item_status);
			convertView.setTag(holder);
		}
		ChannelViewHolder holder = (ChannelViewHolder)convertView.getTag();
		JoinedChannelItem item = (JoinedChannelItem)this.channels.get(position);
		holder.idView.setText(item.getId());
		holder.nameView.setText(item.getName());
		holder.statusView.setText(item.getDate() + " " + item.getTime());
		boolean unread = ((HeadGpsApplication)this.activity.getApplication()).getFavorites().contains(item.getId());
		holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, unread ? R.drawable.messagemoxchannelnotify : 0, 0);
		return convertView;
	}
}
