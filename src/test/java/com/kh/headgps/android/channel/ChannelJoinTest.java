package com.kh.headgps.android.channel;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelJoinTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private Map<String, String> owner;

	@Before
	public void setUp() throws Exception {
		logIn("walker");
		owner = register("guide");
	}

	@Test
	public void createsOwnChannelFromTheChannelList() throws Exception {
		FragmentMain main = openMain("channel");
		ListView mine = (ListView) main.findViewById(R.id.channel_my_channel_list);
		// two placeholders: encrypted, then standard
		assertEquals("2", ((MyChannelItem) mine.getAdapter().getItem(0)).getType());
		shadowOf(mine).performItemClick(0);
		idle();
		ChannelHostFragment host = (ChannelHostFragment) page(main);
		host.nameInput.setText("Hikers");
		host.passwordInput.setText("pw1");
		host.confirmInput.setText("pw2");
		host.titleSource.getRightButton().performClick();
		assertTrue(alerted(main.getString(R.string.alert_password_notmatch)));

		host.confirmInput.setText("pw1");
		host.titleSource.getRightButton().performClick();
		waitFor(() -> page(main) instanceof ChannelFragment);
		mine = (ListView) main.findViewById(R.id.channel_my_channel_list);
		MyChannelItem created = (MyChannelItem) mine.getAdapter().getItem(0);
		assertEquals("Hikers", created.getName());
		assertEquals(main.getString(R.string.modify_channel_status_open), created.getStatus());

		// the password set at creation lets another member in
		Map<String, String> other = register("visitor");
		assertEquals("1", post("message", "msg_inquitchnl", "userid", other.get("userid"), "sessionid", other.get("sessionid"),
				"channelid", created.getId(), "password", "pw1", "type", "1").get("result"));
	}

	@Test
	public void joinsWithThePasswordAndShowsTheChannel() throws Exception {
		String id = openChannel(owner, "Ridge", "secret");
		FragmentMain main = join(id, "secret");
		waitFor(() -> page(main) instanceof ChannelInfoFragment
				&& "Ridge".equals(((TextView) main.findViewById(R.id.info_channel_name)).getText().toString()));
		assertEquals("2", ((TextView) main.findViewById(R.id.info_channel_online_user)).getText().toString());
		HeadgpsDatabase db = new HeadgpsDatabase(main);
		db.open();
		Cursor c = db.queryGuestChannels(id);
		assertEquals(1, c.getCount());
		c.close();
		db.close();
		// the position service starts with the first channel
		assertNotNull(positionStart());
	}

	@Test
	public void saysSoWhenTheJoinCannotBeSent() throws Exception {
		String id = openChannel(owner, "Ridge", "secret");
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		FragmentMain main = join(id, "secret");
		assertTrue(alerted(main.getString(R.string.alert_request_failed)));
		assertTrue(page(main) instanceof ChannelLoginFragment);
	}

	@Test
	public void leavesTheChannelFromItsPage() throws Exception {
		String id = openChannel(owner, "Ridge", "secret");
		FragmentMain main = join(id, "secret");
		waitFor(() -> "Ridge".equals(((TextView) main.findViewById(R.id.info_channel_name)).getText().toString()));
		positionStart();
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getRightButton().performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page(main) instanceof ChannelFragment);
		assertTrue(alerted(main.getString(R.string.alert_logout_success)));
		// only the owner is left in the channel
		assertEquals(owner.get("userid"), post("message", "msg_onlineuser", "userid", owner.get("userid"), "sessionid",
				owner.get("sessionid"), "channelid", id).get("userid"));
		HeadgpsDatabase db = new HeadgpsDatabase(main);
		db.open();
		Cursor c = db.queryGuestChannels(id);
		assertEquals(0, c.getCount());
		c.close();
		db.close();
		// the last channel left: the position service stops
		boolean stopped = false;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			stopped |= i.getBooleanExtra("Stop_Position", false);
		}
		assertTrue(stopped);
	}

	@Test
	public void deletesTheChannelsMessagesHereFromItsPage() throws Exception {
		String id = openChannel(owner, "Ridge", "secret");
		FragmentMain main = join(id, "secret");
		waitFor(() -> "Ridge".equals(((TextView) main.findViewById(R.id.info_channel_name)).getText().toString()));
		HeadgpsDatabase db = new HeadgpsDatabase(main);
		db.open();
		db.insertMessage("1", "guide", "2026-12-15 03:00:00", owner.get("userid"), id, "4", "hello");
		db.close();
		main.findViewById(R.id.info_channel_del_msg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(alerted(main.getString(R.string.info_channel_del_msg_success)));
		db.open();
		Cursor c = db.queryMessages(id);
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void refusesAWrongPasswordAndAClosedChannel() throws Exception {
		String id = openChannel(owner, "Ridge", "secret");
		FragmentMain main = join(id, "guess");
		assertTrue(page(main) instanceof ChannelLoginFragment);
		assertTrue(alerted(main.getString(R.string.alert_login_channel_failed)));

		post("message", "msg_chgchnlsta", "userid", owner.get("userid"), "sessionid", owner.get("sessionid"), "channelid", id,
				"status", "0");
		ShadowDialog.reset();
		main = join(id, "secret");
		assertTrue(page(main) instanceof ChannelLoginFragment);
		assertTrue(alerted(main.getString(R.string.alert_login_channel_failed)));
	}
}
