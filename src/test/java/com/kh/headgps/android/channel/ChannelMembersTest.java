package com.kh.headgps.android.channel;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.export.CipherUtil;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ChannelMembersTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	@Test
	public void ownerSeesWhoIsOnlineAndKicksAMember() throws Exception {
		Map<String, String> me = logIn("walker");
		String id = post("message", "msg_newchannel", "userid", me.get("userid"), "sessionid", me.get("sessionid"),
				"channelname", "Ridge", "type", "1").get("channelid");
		Map<String, String> guide = register("guide");
		post("message", "msg_inquitchnl", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"), "channelid", id,
				"type", "1");

		FragmentMain main = join(id, "");
		waitFor(() -> "Ridge".equals(((TextView) main.findViewById(R.id.info_channel_name)).getText().toString()));
		main.findViewById(R.id.info_channel_users).performClick();
		idle();
		OnlineUserFragment users = (OnlineUserFragment) page(main);
		waitFor(() -> users.userList.getAdapter().getCount() == 2);
		int at = guide.get("userid").equals(((UserInfo) users.userList.getAdapter().getItem(0)).getDisplayName()) ? 0 : 1;
		assertEquals("guide", ((UserInfo) users.userList.getAdapter().getItem(at)).getAddress());

		users.userList.getOnItemLongClickListener().onItemLongClick(users.userList, null, at, at);
		waitFor(() -> alerted(main.getString(R.string.alert_kick_success)));
		assertEquals("6", post("message", "msg_onlineuser", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"channelid", id).get("result"));
	}

	/** A new-message notification is up. */
	private static boolean notified(Context context) {
		for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (context.getString(R.string.notify_msg_new).equals(String.valueOf(shadowOf(n).getContentTitle()))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPushMarksTheChannelUnreadAndAKickTakesItAway() throws Exception {
		logIn("walker");
		Map<String, String> guide = register("guide");
		String id = openChannel(guide, "Ridge", "secret");
		FragmentMain joined = join(id, "secret");
		waitFor(() -> "Ridge".equals(((TextView) joined.findViewById(R.id.info_channel_name)).getText().toString()));
		ServiceController<HeadGpsService> service = startPositions();

		FragmentMain main = openMain("channel");
		ChannelFragment channels = (ChannelFragment) page(main);
		ListView list = channels.joinChannelList;
		assertEquals(id, ((JoinedChannelItem) list.getAdapter().getItem(0)).getId());

		post("message", "msg_datamsg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"), "channelid", id,
				"type", "4", "txtmsg", CipherUtil.encrypt("meet at the hut"));
		waitFor(() -> notified(main));
		HeadGpsApplication app = (HeadGpsApplication) main.getApplication();
		assertTrue(app.getFavorites().contains(id));
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.channel_item_name);
		assertNotNull(name.getCompoundDrawables()[2]);

		post("message", "msg_kickchannel", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"), "channelid", id,
				"kickuser", app.getSearchHint(), "type", "1");
		waitFor(() -> list.getAdapter().getCount() == 0 && alerted(main.getString(R.string.alert_kick_off)));
		assertTrue(!app.getFavorites().contains(id));
		stopPositions(service);
	}
}
