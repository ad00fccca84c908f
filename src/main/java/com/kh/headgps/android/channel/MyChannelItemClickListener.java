/*
 * Routes taps on rows of the first channel list. Rows showing the open status get
 * ModifyChannelFragment with the row's id and type. Placeholder rows get ChannelHostFragment with
 * only the type, because their id is empty.
 */
package com.kh.headgps.android.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.PageNavigator;

final class MyChannelItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelFragment outer;

	MyChannelItemClickListener(ChannelFragment paramChannelFragment) {
		outer = paramChannelFragment;
	}

	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		MyChannelItem localMyChannelItem = (MyChannelItem) ((ListView) paramAdapterView)
				.getItemAtPosition(paramInt);
		//修改频道信息
		if (localMyChannelItem.getStatus().equals(
				this.outer.getString(R.string.modify_channel_status_open))) {
			ModifyChannelFragment localModifyChannelFragment = new ModifyChannelFragment();
			Bundle localBundle2 = new Bundle();
			localBundle2.putString("id", localMyChannelItem.getId());
			localBundle2.putString("type", localMyChannelItem.getType());
			// Arguments go in through a before the fragment is added.
			localModifyChannelFragment.a(localBundle2);
			PageNavigator.addFragment(this.outer.getActivity(),
					localModifyChannelFragment, true);
		} else {
			Bundle localBundle1 = new Bundle();
			localBundle1.putString("type", localMyChannelItem.getType());
			PageNavigator.addFragment(this.outer.getActivity(),
					new ChannelHostFragment(), localBundle1, true);
		}
	}

}
