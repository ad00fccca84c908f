package com.kh.headgps.android.settings;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsDownLoadService;
import com.kh.headgps.android.HeadGpsUpdateService;
import com.kh.headgps.android.ProcessSingletons;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.db.OfflineMapDao;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings page as the home page reaches it (manage, then the setting tile), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsConfigTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private static FragmentMain openSettings() {
		FragmentMain main = openMain("first");
		main.findViewById(R.id.rightDownRelative).performClick();
		idle();
		main.findViewById(R.id.settingLinear).performClick();
		idle();
		assertTrue(page(main) instanceof ConfigFragment);
		return main;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent started(Class<?> service) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (service.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void keepsTheChosenSearchRange() {
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerSearch).performClick();
		idle();
		main.findViewById(R.id.searchBtn04).performClick();
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.managerSearch).performClick();
		idle();
		assertEquals(main.getString(R.string.config_search_value4), ((SearchConfigFragment) page(main)).searchValue);
		HeadgpsDatabase db = new HeadgpsDatabase(main);
		db.open();
		Cursor c = db.queryConfig();
		assertTrue(c.moveToFirst());
		assertEquals(main.getString(R.string.config_search_value4), c.getString(0));
		c.close();
		db.close();
	}

	@Test
	public void downloadsACityMapAndUnpacksIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerMapDownLoad).performClick();
		idle();
		OfflineMapFragment maps = (OfflineMapFragment) page(main);
		waitFor(() -> maps.offlineList.getAdapter() != null && maps.offlineList.getAdapter().getCount() == 15);
		assertEquals("Beijing(" + main.getString(R.string.notDownload) + ")",
				((java.util.Map) maps.offlineList.getAdapter().getItem(0)).get("mapNameSun"));

		maps.citySearchInput.setText("Atlantis");
		maps.startButton.performClick();
		assertEquals(main.getString(R.string.noResource), String.valueOf(shadowOf(dialog()).getMessage()));

		maps.citySearchInput.setText("Beijing");
		maps.startButton.performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = started(HeadGpsDownLoadService.class);
		assertEquals("http://mapdownload.autonavi.com/mobilemap/11Q2/beijing.zip", download.getStringExtra("app_path"));
		Robolectric.buildService(HeadGpsDownLoadService.class, download).create().startCommand(0, 1);
		File unpacked = new File(Environment.getExternalStorageDirectory(), "amap/mini_mapv2/vmap/beijing.dat");
		waitFor(() -> main.getString(R.string.downSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(unpacked.isFile());
		assertFalse(new File(unpacked.getParentFile(), "beijing.zip").exists());
		assertEquals(2, new OfflineMapDao(main).queryMapByPath("beijing.zip").getMapStatus());
		waitFor(() -> ("Beijing(" + main.getString(R.string.completeDownload) + ")")
				.equals(((java.util.Map) maps.offlineList.getAdapter().getItem(0)).get("mapNameSun")));
	}

	@Test
	public void checksForANewerVersion() throws Exception {
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerCheckUpdate).performClick();
		waitFor(() -> dialog() != null && main.getString(R.string.isTheLatestVersion).equals(String.valueOf(shadowOf(dialog()).getMessage())));

		server.server.setLatestClient("2.6", true, null);
		main.findViewById(R.id.managerCheckUpdate).performClick();
		waitFor(() -> main.getString(R.string.booleanUpdate).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertFalse(shadowOf(dialog()).isCancelable());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(started(HeadGpsUpdateService.class).getStringExtra("app_path").endsWith("/app/download/headgps-2.6.apk"));
	}

	@Test
	public void uploadPageAsksForTheLoginFirst() throws Exception {
		FragmentMain main = openMain("first");
		main.findViewById(R.id.rightDownRelative).performClick();
		idle();
		main.findViewById(R.id.uploadLinear).performClick();
		idle();
		main.findViewById(R.id.upload_waypoint).performClick();
		assertEquals(main.getString(R.string.loginHint), String.valueOf(shadowOf(dialog()).getMessage()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.account.UserLoginFragment);

		logIn("uploader");
		FragmentMain again = openMain("first");
		again.findViewById(R.id.rightDownRelative).performClick();
		idle();
		again.findViewById(R.id.uploadLinear).performClick();
		idle();
		again.findViewById(R.id.upload_current).performClick();
		assertEquals("CurrentLocation", started(com.kh.headgps.android.HeadGpsService.class).getStringArrayListExtra("Request").get(0));
		again.findViewById(R.id.upload_track).performClick();
		idle();
		assertTrue(page(again) instanceof com.kh.headgps.android.track.TrackListFragment);
		((TopBar) ((ViewGroup) again.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		assertTrue(page(again) instanceof com.kh.headgps.android.upload.UploadFragment);
		again.findViewById(R.id.upload_waypoint).performClick();
		idle();
		assertTrue(page(again) instanceof com.kh.headgps.android.waypoint.WayPointLocalFragment);
	}

	@Test
	public void userChannelAndWaypointTypeRowsOpenTheirPages() {
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerUser).performClick();
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.account.UserLoginFragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		main.findViewById(R.id.managerChannel).performClick();
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.channel.ChannelFragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		main.findViewById(R.id.managerWayPoint).performClick();
		idle();
		assertTrue(page(main) instanceof com.kh.headgps.android.waypoint.WayPointSettingFragment);
		// its Return leads back to the settings page
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		assertTrue(page(main) instanceof ConfigFragment);
	}

	@Test
	public void showsTheOnlineHelpFromTheServer() throws Exception {
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerOnlineHelp).performClick();
		idle();
		HelpFragment help = (HelpFragment) page(main);
		waitFor(() -> shadowOf(help.webView).getLastLoadedUrl() != null);
		assertEquals("http://127.0.0.1:" + server.server.getHttpPort() + "/help/en_US/index.htm", shadowOf(help.webView).getLastLoadedUrl());
	}

	@Test
	public void importsAGpxFileAndExportsTheWaypoint() throws Exception {
		// the export lists the waypoints of this test's own database
		ProcessSingletons.forget(WaypointDao.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WaypointFileManager.createAppDirectories();
		// GpxParser writes under the storage of this test, StoragePaths (static) under the storage of the first one
		new File(Environment.getExternalStorageDirectory(), "HeadGps/Cache").mkdirs();
		com.kh.headgps.android.export.AppUtils.deleteDirectory(StoragePaths.importDir);
		StoragePaths.importDir.mkdirs();
		File gpx = new File(StoragePaths.importDir, "summit.gpx");
		Files.write(gpx.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"test\">"
				+ "<wpt lat=\"39.9056\" lon=\"116.3975\"><ele>50</ele><name>Summit</name><desc>view</desc>"
				+ "<time>2026-01-01T00:00:00Z</time></wpt></gpx>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(StoragePaths.importDir, "pass.gpx").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"test\">"
				+ "<wpt lat=\"39.91\" lon=\"116.40\"><ele>80</ele><name>Pass</name>"
				+ "<time>2026-01-01T01:00:00Z</time></wpt></gpx>").getBytes(StandardCharsets.UTF_8));
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerInput).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String done = String.format(main.getString(R.string.SuccessImportFile), 2);
		waitFor(() -> String.valueOf(shadowOf(dialog()).getMessage()).contains(done));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(main.getString(R.string.emptyImportFolder), String.valueOf(shadowOf(dialog()).getTitle()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(gpx.exists());

		main.findViewById(R.id.managerOutput).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(dialog()).clickOnItem(0);
		waitFor(() -> main.getString(R.string.exportSuccess).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		// each waypoint is listed and exported under its own name
		java.util.List<String> names = new java.util.ArrayList<>();
		for (File f : new File(StoragePaths.exportWayPointDir, "CHG").listFiles()) {
			names.add(f.getName());
		}
		java.util.Collections.sort(names);
		assertEquals("[Pass.chg, Summit.chg]", names.toString());
		assertTrue(new String(Files.readAllBytes(new File(StoragePaths.exportWayPointDir, "CHG/Summit.chg").toPath()),
				StandardCharsets.UTF_8).contains("116.3975"));
	}

	@Test
	public void keepsThePositionAccuracyAndTellsTheRunningChannel() {
		FragmentMain main = openSettings();
		((com.kh.headgps.android.HeadGpsApplication) main.getApplication()).addPendingDownload("10001");
		main.findViewById(R.id.managerPosition).performClick();
		idle();
		main.findViewById(R.id.accuracyBtn02).performClick();
		Intent position = started(com.kh.headgps.android.HeadGpsService.class);
		assertEquals("PositionService", position.getStringArrayListExtra("Request").get(0));
		assertEquals(1, position.getIntExtra("Accuracy", -1));
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.managerPosition).performClick();
		idle();
		assertEquals(main.getString(R.string.config_channel_accuracy_value2), ((ConfigPositionFragment) page(main)).channelAccuracy);
	}

	@Test
	public void keepsTheLastOfTwoChannelDistances() {
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerPosition).performClick();
		idle();
		ConfigPositionFragment position = (ConfigPositionFragment) page(main);
		position.channelSeekBar.setProgress(5);
		position.onStopTrackingTouch(position.channelSeekBar);
		position.channelSeekBar.setProgress(9);
		position.onStopTrackingTouch(position.channelSeekBar);
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		main.findViewById(R.id.managerPosition).performClick();
		idle();
		assertEquals(9, ((ConfigPositionFragment) page(main)).channelSeekBar.getProgress());
	}

	@Test
	public void aboutPageOpensTheAgreement() {
		FragmentMain main = openSettings();
		main.findViewById(R.id.managerAbout).performClick();
		idle();
		main.findViewById(R.id.configure_agreement_button).performClick();
		idle();
		assertTrue(page(main) instanceof AgreementFragment);
		assertEquals(main.getString(R.string.configure_aggrement_detail),
				((android.widget.TextView) main.findViewById(R.id.aggrement_detail)).getText().toString());
	}

	@Test
	public void keepsTheChannelUpdateTimes() throws Exception {
		logIn("keeper");
		FragmentMain main = openMain("channel");
		((com.kh.headgps.android.View.ChannelTopBar) ((ViewGroup) main.findViewById(R.id.TopLayoutHead)).getChildAt(0))
				.getRightButton().performClick();
		idle();
		main.findViewById(R.id.posBtn03).performClick();
		main.findViewById(R.id.mapBtn05).performClick();
		((TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0)).getLeftButton().performClick();
		idle();
		((com.kh.headgps.android.View.ChannelTopBar) ((ViewGroup) main.findViewById(R.id.TopLayoutHead)).getChildAt(0))
				.getRightButton().performClick();
		idle();
		ChannelConfigFragment times = (ChannelConfigFragment) page(main);
		assertEquals(main.getString(R.string.configure_channel_time_3), times.channelTime);
		assertEquals(main.getString(R.string.configure_channel_map_time_5), times.channelMapTime);
	}
}
