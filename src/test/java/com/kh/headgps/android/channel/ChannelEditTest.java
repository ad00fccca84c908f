package com.kh.headgps.android.channel;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.TwoButtonTopBar;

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
}
