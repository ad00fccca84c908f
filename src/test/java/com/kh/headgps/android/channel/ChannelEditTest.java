package com.kh.headgps.android.channel;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.TwoButtonTopBar;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.TimePickerFragment;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	@Test
	public void ownerRenamesChangesThePasswordAndClosesTheChannel() throws Exception {
		Map<String, String> me = logIn("walker");
		String id = post("message", "msg_newchannel", "userid", me.get("userid"), "sessionid", me.get("sessionid"),
				"channelname", "Ridge", "type", "1").get("channelid");
		Map<String, String> guide = register("guide");

		// the channel list, synchronised from the server, opens the own channel's page
		FragmentMain main = openMain("channel");
		ListView mine = (ListView) main.findViewById(R.id.channel_my_channel_list);
		waitFor(() -> id.equals(((MyChannelItem) mine.getAdapter().getItem(0)).getId()));
		shadowOf(mine).performItemClick(0);
		idle();
		ModifyChannelFragment modify = (ModifyChannelFragment) page(main);
		waitFor(() -> "Ridge".equals(modify.nameInput.getText().toString()));

		modify.nameInput.setText("Ridge Top");
		((TwoButtonTopBar) ((ViewGroup) modify.getView().findViewById(R.id.LayoutHead)).getChildAt(0)).getRight1Button().performClick();
		waitFor(() -> alerted(main.getString(R.string.modify_channel_success)));
		Map<String, String> info = post("message", "msg_chanlinfo", "userid", me.get("userid"), "sessionid", me.get("sessionid"),
				"channelid", id);
		assertEquals("Ridge Top", info.get("channelname"));

		main.findViewById(R.id.modify_channel_pass).performClick();
		idle();
		ModifyChannelPassFragment pass = (ModifyChannelPassFragment) page(main);
		pass.passwordEdit.setText("summit");
		pass.confirmEdit.setText("summit");
		((TopBar) ((ViewGroup) pass.getView().findViewById(R.id.LayoutHead)).getChildAt(0)).getRightButton().performClick();
		waitFor(() -> alerted(main.getString(R.string.alert_modify_pass_success)));
		assertEquals("0", post("message", "msg_inquitchnl", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"channelid", id, "password", "wrong", "type", "1").get("result"));
		assertEquals("1", post("message", "msg_inquitchnl", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"channelid", id, "password", "summit", "type", "1").get("result"));

		main.getSupportFragmentManager().popBackStack();
		idle();
		ModifyChannelFragment back = (ModifyChannelFragment) page(main);
		waitFor(() -> "Ridge Top".equals(back.nameInput.getText().toString()));
		main.findViewById(R.id.modify_channel_status).performClick();
		waitFor(() -> alerted(main.getString(R.string.modify_channel_close_success)));
		assertEquals("0", post("message", "msg_chanlinfo", "userid", me.get("userid"), "sessionid", me.get("sessionid"),
				"channelid", id).get("status"));
	}

	@Test
	public void ownerSetsTheTimesTheChannelOpensAndCloses() throws Exception {
		Map<String, String> me = logIn("walker");
		String id = post("message", "msg_newchannel", "userid", me.get("userid"), "sessionid", me.get("sessionid"),
				"channelname", "Ridge", "type", "1").get("channelid");
		FragmentMain main = openMain("channel");
		ListView mine = (ListView) main.findViewById(R.id.channel_my_channel_list);
		waitFor(() -> id.equals(((MyChannelItem) mine.getAdapter().getItem(0)).getId()));
		shadowOf(mine).performItemClick(0);
		idle();
		waitFor(() -> "Ridge".equals(((ModifyChannelFragment) page(main)).nameInput.getText().toString()));

		main.findViewById(R.id.modify_channel_auto_open).performClick();
		int[][] picked = { { R.id.modify_channel_open_time, 7 }, { R.id.modify_channel_close_time, 19 } };
		for (int[] time : picked) {
			main.findViewById(time[0]).performClick();
			idle();
			assertTrue(page(main) instanceof TimePickerFragment);
			((TimePicker) main.findViewById(R.id.channel_timepicker)).setCurrentHour(time[1]);
			((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getRightButton().performClick();
			idle();
		}
		ModifyChannelFragment modify = (ModifyChannelFragment) page(main);
		String open = ((TextView) main.findViewById(R.id.modify_channel_open_time)).getText().toString();
		String close = ((TextView) main.findViewById(R.id.modify_channel_close_time)).getText().toString();
		assertTrue(open + " " + close, open.substring(11).startsWith("07:") && close.substring(11).startsWith("19:"));
		((TwoButtonTopBar) ((ViewGroup) modify.getView().findViewById(R.id.LayoutHead)).getChildAt(0)).getRight1Button().performClick();
		waitFor(() -> alerted(main.getString(R.string.modify_channel_success)));
		Map<String, String> info = post("message", "msg_chanlinfo", "userid", me.get("userid"), "sessionid", me.get("sessionid"),
				"channelid", id);
		assertEquals("1", info.get("ifautoopen"));
		assertEquals(DateUtils.toUtcTime(open), info.get("popentime"));
		assertEquals(DateUtils.toUtcTime(close), info.get("pclosetime"));
	}
}
