package com.kh.headgps.android.network;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.account.UserLoginFragment;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.search.SearchFragment2;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the jobs get from the network tasks when the server is down, answers with an error status, or
 * answers with a page that is no reply of the server (a proxy's): login (MessageTask) and the download
 * of a found waypoint (NetworkTask).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	/** Something other than the server at its address, giving every request the same answer. */
	private HttpServer other;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	@After
	public void tearDown() {
		if (other != null) {
			other.stop(0);
		}
	}

	private void answerEverythingWith(int status, String type, String body) throws IOException {
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		other.start();
		System.setProperty(HostSetting.PREFIX + "203.0.113.10", "http://127.0.0.1:" + other.getAddress().getPort());
	}

	private static FragmentMain logInOnThePage(String name) {
		FragmentMain main = openMain("Bottom_Jump");
		((EditText) main.findViewById(R.id.usernameEt)).setText(name);
		((EditText) main.findViewById(R.id.passwordEt)).setText("secret1");
		main.findViewById(R.id.loginBtn).performClick();
		return main;
	}

	private static boolean nobodyLoggedIn(Context context) {
		HeadgpsDatabase db = new HeadgpsDatabase(context);
		db.open();
		Cursor users = db.queryLoginUsers();
		int count = users.getCount();
		users.close();
		db.close();
		return count == 0;
	}

	@Test
	public void loginWithTheServerDownSaysNetworkError() throws Exception {
		server.server.stop();
		FragmentMain main = logInOnThePage("hiker");
		waitFor(() -> alerted(main.getString(R.string.network_error)));
		assertTrue(page(main) instanceof UserLoginFragment);
		assertTrue(nobodyLoggedIn(main));
	}

	@Test
	public void loginAnsweredWithAnErrorStatusFails() throws Exception {
		answerEverythingWith(503, "text/html; charset=UTF-8", "<html><body>Service Unavailable</body></html>");
		FragmentMain main = logInOnThePage("hiker");
		waitFor(() -> alerted(main.getString(R.string.alert_login_failed)));
		assertFalse(alerted(main.getString(R.string.network_error)));
		assertTrue(page(main) instanceof UserLoginFragment);
		assertTrue(nobodyLoggedIn(main));
	}

	@Test
	public void downloadAnsweredWithAPageThatIsNoReplyOpensNothing() throws Exception {
		Map<String, String> sharer = register("sharer");
		post("message", "msg_uploadwp", "userid", sharer.get("userid"), "sessionid", sharer.get("sessionid"), "region", "Beijing",
				"type", "1", "wpname", "Summit Rock", "wpdesc", "view", "wplongitude", "116397500", "wplatitude", "39905556",
				"wpaltitude", "0", "datatype", "application/chg",
				"wpdata", DesUtils.desEncryptBytes("<chg/>".getBytes(StandardCharsets.UTF_8), "CHANGEME"));
		logIn("finder");
		FragmentMain main = openMain("search");
		((EditText) main.findViewById(R.id.search_condition)).setText("summit");
		main.findViewById(R.id.searchBtn).performClick();
		waitFor(() -> page(main) instanceof SearchFragment2);

		// a proxy's sign-in page: the download's reply handling finds no waypoint in it
		answerEverythingWith(200, "text/html", "<html><body>Sign in to the network</body></html>");
		shadowOf((ListView) main.findViewById(R.id.search_result_list)).performItemClick(0);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(page(main) instanceof SearchFragment2);
	}
}
