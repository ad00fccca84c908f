package com.kh.headgps.android.search;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.network.HostSetting;
import com.kh.headgps.android.upload.Waypoint;
import com.kh.headgps.android.waypoint.ReadFileFragment;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Searching shared waypoints by words on the search page (FragmentMain "search") and downloading a result. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSearchTest {

	private static String chg;

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	/** Another member shares a waypoint, as WayPointResultFragment uploads one (msg_uploadwp). */
	private static void share() throws Exception {
		Map<String, String> sharer = register("sharer");
		// the waypoint document as the sharer's app writes it (ChgExporter)
		Map<String, String> doc = new HashMap<>();
		String[] fields = { "version", "1.0", "documentName", "Summit Rock", "documentDesc", "view over the valley", "folderName",
				"Summit Rock", "folderDesc", "view over the valley", "placemarkName", "Summit Rock", "placemarkDesc",
				"view over the valley", "guid", "summit-rock", "style", "0", "type", "1", "region", "Beijing", "longitude", "116.397500",
				"latitude", "39.905556", "altitude", "50", "horizontalAccuracy", "10", "verticalAccuracy", "10", "course", "0",
				"speed", "0", "timestamp", "2026-01-01 00:00:00" };
		for (int i = 0; i < fields.length; i += 2) {
			doc.put(fields[i], fields[i + 1]);
		}
		File file = File.createTempFile("summit", ".chg");
		ChgExporter.writeDocumentXml(doc, file);
		chg = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		MultipartEntity entity = new MultipartEntity();
		String[] parts = { "message", "msg_uploadwp", "userid", sharer.get("userid"), "sessionid", sharer.get("sessionid"),
				"region", "Beijing", "type", "1", "wpname", "Summit Rock", "wpdesc", "view over the valley",
				"wplongitude", "116397500", "wplatitude", "39905556", "wpaltitude", "50000000", "datatype", "application/chg" };
		for (int i = 0; i < parts.length; i += 2) {
			entity.addPart(parts[i], new StringBody(parts[i + 1], StandardCharsets.UTF_8));
		}
		entity.addPart("wpdata", new ByteArrayBody(DesUtils.desEncryptBytes(chg.getBytes(StandardCharsets.UTF_8), "CHANGEME"), "wpdata"));
		HttpPost post = new HttpPost(HostSetting.url("http://203.0.113.10/khl/uploadwp"));
		post.setEntity(entity);
		assertEquals(200, new DefaultHttpClient().execute(post).getStatusLine().getStatusCode());
	}

	private static SearchFragment search(FragmentMain main, String words) {
		SearchFragment page = (SearchFragment) page(main);
		page.conditionInput.setText(words);
		main.findViewById(R.id.searchBtn).performClick();
		return page;
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void findsASharedWaypointAndOpensItsDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WaypointFileManager.createAppDirectories();
		logIn("finder");
		share();
		FragmentMain main = openMain("search");
		search(main, "summit");
		waitFor(() -> page(main) instanceof SearchFragment2);
		ListView list = (ListView) main.findViewById(R.id.search_result_list);
		Waypoint hit = (Waypoint) list.getAdapter().getItem(0);
		assertEquals("Summit Rock", hit.getName());
		assertEquals("view over the valley", hit.getAddress());

		File[] before = StoragePaths.wayPointDownloadDir.listFiles();
		shadowOf(list).performItemClick(0);
		waitFor(() -> page(main) instanceof ReadFileFragment);
		waitFor(() -> StoragePaths.wayPointDownloadDir.list() != null
				&& StoragePaths.wayPointDownloadDir.list().length > (before == null ? 0 : before.length));
		File saved = null;
		for (File f : StoragePaths.wayPointDownloadDir.listFiles()) {
			if (f.getName().startsWith("WD") && f.getName().endsWith(".chg")) {
				saved = f;
			}
		}
		assertNotNull(saved);
		assertEquals(chg, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void saysWhenThereIsNothingToSearchOrNoNetwork() throws Exception {
		FragmentMain main = openMain("search");
		search(main, "  ");
		assertEquals(main.getString(R.string.NullError), alert());
		search(main, "glacier");
		waitFor(() -> main.getString(R.string.NoSearchResult).equals(alert()));
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search(main, "glacier");
		assertEquals(main.getString(R.string.network_error), alert());
		assertTrue(page(main) instanceof SearchFragment);
	}

	@Test
	public void findsSharedWaypointsAroundTheCurrentPosition() throws Exception {
		share();
		FragmentMain main = openMain("search");
		main.findViewById(R.id.currentBtn).performClick();
		boolean asked = false;
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null;) {
			asked |= i.getStringArrayListExtra("Request") != null && "SearchFragment".equals(i.getStringArrayListExtra("Request").get(0));
		}
		assertTrue(asked);
		// the fix as the GPS service broadcasts it: status, longitude, latitude, altitude
		ArrayList<String> fix = new ArrayList<>(Arrays.asList("0", "116.3980", "39.9060", "0"));
		main.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", fix));
		waitFor(() -> page(main) instanceof SearchFragment2);
		ListView list = (ListView) main.findViewById(R.id.search_result_list);
		assertEquals("Summit Rock", ((Waypoint) list.getAdapter().getItem(0)).getName());
	}
}
