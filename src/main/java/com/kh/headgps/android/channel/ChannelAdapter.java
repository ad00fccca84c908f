/*
 * Binds a list of MyChannelItem objects into channel_item rows. Each row's three text views are
 * cached in a ChannelViewHolder stored as the row's tag, so recycled rows skip the lookups. Items
 * whose id is hidden drop the id view and give the name view the leftover width.
 */
package com.kh.headgps.android.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.R;

import java.util.List;

public final class ChannelAdapter extends ArrayAdapter {
	private final Activity activity;
	private final List channels;

	public ChannelAdapter(Activity activity, List channels) {
		super(activity, R.layout.channel_item, channels);
		this.activity = activity;
		this.channels = channels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its holder built only when the list has no recycled view to
		// hand back; a recycled row already carries its holder as its tag.
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.channel_item, null);
			ChannelViewHolder holder = new ChannelViewHolder();
			holder.idView = (TextView)convertView.findViewById(R.id.channel_item_id);
			holder.nameView = (TextView)convertView.findViewById(R.id.channel_item_name);
			holder.statusView = (TextView)convertView.findViewById(R.id.channel_item_status);			
			convertView.setTag(holder);
		}

		ChannelViewHolder holder = (ChannelViewHolder)convertView.getTag();
		if (((MyChannelItem)channels.get(position)).isIdVisible()) {
			holder.idView.setVisibility(View.VISIBLE);
			holder.idView.setText(((MyChannelItem)channels.get(position)).getId());
			holder.nameView.setText(((MyChannelItem)channels.get(position)).getName());
			holder.statusView.setText(((MyChannelItem)channels.get(position)).getStatus());			
		}
		else {
			holder.idView.setVisibility(View.GONE);
			// With weight 1, the name view takes the spare row width that the gone id view no
			// longer uses.
			holder.nameView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1));			
			holder.nameView.setText(((MyChannelItem)channels.get(position)).getName());
			holder.statusView.setText(((MyChannelItem)channels.get(position)).getStatus());			
		}

		return convertView;
	}

}
