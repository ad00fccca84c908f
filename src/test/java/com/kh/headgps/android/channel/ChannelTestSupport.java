package com.kh.headgps.android.channel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.network.HostSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * For the channel and message tests: another member talking to the replacement server as a second
 * phone would, the app's user logged in as the login screen leaves it, and waiting for the app's
 * background work (HTTP tasks, the UDP heartbeat) while the main looper runs.
 */
public final class ChannelTestSupport {

	public static final String DEVICE_ID = "356938035643809";
	private static final Pattern LEAF = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

	private ChannelTestSupport() {
	}

	/** A multipart POST to the server as the app sends it (a value is a String or byte[]); the reply's leaf elements (the last of each name). */
	public static Map<String, String> post(Object... parts) throws Exception {
		String boundary = "----channeltest";
		HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url("http://203.0.113.10/khl/channel")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(parts[i + 1] instanceof byte[] ? (byte[]) parts[i + 1] : parts[i + 1].toString().getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(reply);
		}
		Map<String, String> values = new HashMap<>();
		Matcher m = LEAF.matcher(reply.toString("UTF-8"));
		while (m.find()) {
			values.put(m.group(1), m.group(2));
		}
		return values;
	}

	/** A new account (more parts: e.g. its photo): its userid and sessionid. */
	public static Map<String, String> register(String name, Object... more) throws Exception {
		Object[] parts = { "message", "msg_newuser", "name", name, "email", name + "@example.org", "password", "pw-" + name };
		Object[] all = java.util.Arrays.copyOf(parts, parts.length + more.length);
		System.arraycopy(more, 0, all, parts.length, more.length);
		return post(all);
	}

	/** A channel of the member (kind 1 standard, 2 with password), which the member also joins; its id. */
	public static String openChannel(Map<String, String> member, String name, String password) throws Exception {
		String id = post("message", "msg_newchannel", "userid", member.get("userid"), "sessionid", member.get("sessionid"),
				"channelname", name, "type", password.isEmpty() ? "1" : "2", "password", password).get("channelid");
		post("message", "msg_inquitchnl", "userid", member.get("userid"), "sessionid", member.get("sessionid"), "channelid", id,
				"password", password, "type", "1", "token", "other-phone");
		return id;
	}

	/** The app's user registered and logged in, as UserLoginFragment leaves the application and the database; the phone has a device id. */
	public static Map<String, String> logIn(String name) throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		Map<String, String> user = register(name);
		HeadGpsApplication app = (HeadGpsApplication) context;
		app.setSearchText(user.get("sessionid"));
		app.setSearchHint(user.get("userid"));
		app.setSearchSource(name);
		HeadgpsDatabase db = new HeadgpsDatabase(context);
		db.open();
		db.insertLoginUser(user.get("userid"), name, user.get("sessionid"));
		db.close();
		return user;
	}

	/** The main screen opened on the page the extra "index" names. */
	public static FragmentMain openMain(String index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMain.class).putExtra("index", index);
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, intent).setup().get();
		idle();
		return main;
	}

	public static Fragment page(FragmentMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent);
	}

	/** The join page as the channel list's join button reaches it, filled in and sent. */
	public static FragmentMain join(String channelId, String password) throws Exception {
		FragmentMain main = openMain("Bottom_Jump_Channel");
		ChannelLoginFragment login = (ChannelLoginFragment) page(main);
		login.channelIdEdit.setText(channelId);
		login.channelPassEdit.setText(password);
		login.joinButton.performClick();
		waitFor(() -> login.joinButton.isClickable());
		idle();
		return main;
	}

	/** The start of the position service (HeadGpsService with Start_Position) among the services the app started. */
	public static Intent positionStart() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (HeadGpsService.class.getName().equals(i.getComponent().getClassName()) && i.getBooleanExtra("Start_Position", false)) {
				return i;
			}
		}
		return null;
	}

	/** The position service (and with it the heartbeat) started as the join asked, as Android starts it. */
	public static ServiceController<HeadGpsService> startPositions() {
		return Robolectric.buildService(HeadGpsService.class, positionStart()).create().startCommand(0, 1);
	}

	/** Stops it as leaving the last channel does. */
	public static void stopPositions(ServiceController<HeadGpsService> service) {
		if (service != null) {
			service.withIntent(new Intent(service.get(), HeadGpsService.class).putExtra("Stop_Position", true)).startCommand(0, 2);
		}
	}

	/** Whether an alert (not a progress dialog) with this message, or this title, has been shown. */
	public static boolean alerted(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
					&& (message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
							|| message.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
				return true;
			}
		}
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
