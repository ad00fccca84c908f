package com.kh.headgps.android.message;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.a_2;
import com.amap.mapapi.map.r;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.ProcessSingletons;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.channel.ChannelInfoFragment;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.geo.MapCenter;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.GoogleMarkerOverlay;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ChannelMapTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	/** The members' markers on the map, by name. */
	private static Map<String, a_2> markers(MessageGaoMap map) {
		Map<String, a_2> byName = new HashMap<>();
		for (r overlay : map.mapView.h()) {
			if (overlay instanceof AmapMarkerOverlay) {
				byName.put(((a_2) overlay).b(0).b(), (a_2) overlay);
			}
		}
		return byName;
	}

	/** A member with the photo of the registration, in the channel, who was last at the place and time given. */
	private static Map<String, String> member(String name, String channelId, String place) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		Map<String, String> m = register(name, "photo", DesUtils.desEncryptBytes(png.toByteArray(), "YOUR_DES_KEY"));
		post("message", "msg_inquitchnl", "userid", m.get("userid"), "sessionid", m.get("sessionid"), "channelid", channelId,
				"password", "secret", "type", "1");
		post("message", "msg_posupdate", "userid", m.get("userid"), "sessionid", m.get("sessionid"), "posinfo",
				CipherUtil.encrypt(place + ",h=2100,x=0,y=0,m=0,v=1"));
		return m;
	}

	/** The map kind chosen (its normal map), the phone's GPS on, then the channel page's map button: the screen it opens. */
	private static Intent openMembersMap(FragmentMain main, String kind) {
		MapStore store = MapStore.getInstance(main);
		store.clearSelection();
		MapCenter chosen = store.findMapType(kind, "normal");
		chosen.setSelected(1);
		store.save(chosen);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main.findViewById(R.id.info_channel_map).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void showsTheMembersWhereTheyLastWere() throws Exception {
		logIn("walker");
		String channelId = openChannel(register("owner"), "Ridge", "secret");
		member("guide", channelId, "o=7.98,a=46.55,t=2026-12-15 03:00:00");
		member("ranger", channelId, "o=8.01,a=46.57,t=2026-12-15 03:05:00");

		FragmentMain main = join(channelId, "secret");
		waitFor(() -> page(main) instanceof ChannelInfoFragment);
		Intent open = openMembersMap(main, "aMap");
		assertEquals(MessageGaoMap.class.getName(), open.getComponent().getClassName());
		MessageGaoMap map = Robolectric.buildActivity(MessageGaoMap.class, open).setup().get();
		waitFor(() -> markers(map).size() == 2);
		OverlayItem guide = markers(map).get("guide").b(0);
		assertEquals(46550000, guide.d().getLatitudeE6());
		assertEquals(7980000, guide.d().getLongitudeE6());

		// a tap on a marker brings up its bubble; the other members stay on the map
		markers(map).get("guide").a(guide);
		assertEquals(View.VISIBLE, map.userPhotoView.getVisibility());
		assertTrue(((TextView) map.userPhotoView.findViewById(R.id.map_bubbleText)).getText().toString().startsWith("guide"));
		assertEquals(2, markers(map).size());
	}

	@Test
	public void theGoogleMapMarksAMemberWhoseAvatarItFetched() throws Exception {
		// a fresh map table (Google maps present) and no avatar cached: the marker waits for the download
		ProcessSingletons.forget(MapStore.class);
		logIn("walker");
		String channelId = openChannel(register("owner"), "Ridge", "secret");
		member("guide", channelId, "o=7.98,a=46.55,t=2026-12-15 03:00:00");
		FragmentMain main = join(channelId, "secret");
		waitFor(() -> page(main) instanceof ChannelInfoFragment);

		main.findViewById(R.id.info_channel_map).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageMap.class.getName(), open.getComponent().getClassName());
		MessageMap map = Robolectric.buildActivity(MessageMap.class, open).setup().get();
		waitFor(() -> map.mapView.getOverlays().stream().anyMatch(o -> o instanceof GoogleMarkerOverlay
				&& "guide".equals(((GoogleMarkerOverlay) o).getItem(0).getTitle())));
	}

	@Test
	public void sendsTheOwnPositionOnAFix() throws Exception {
		logIn("walker");
		Map<String, String> guide = register("guide");
		String id = openChannel(guide, "Ridge", "secret");
		FragmentMain main = join(id, "secret");
		waitFor(() -> page(main) instanceof ChannelInfoFragment);
		ServiceController<HeadGpsService> service = startPositions();

		// a fix as the location service broadcasts it: count, longitude, latitude, altitude, bearing, speed, time, ...
		ArrayList<String> fix = new ArrayList<>(Arrays.asList("1", "7.98", "46.55", "2100", "0", "0", "2026-12-15 03:00:00", "5", "7"));
		main.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", fix));
		waitFor(() -> !post("message", "msg_posinfo", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"channelid", id).getOrDefault("posinfo", "").isEmpty());
		String sent = CipherUtil.decrypt(post("message", "msg_posinfo", "userid", guide.get("userid"), "sessionid",
				guide.get("sessionid"), "channelid", id).get("posinfo"));
		assertTrue(sent, sent.startsWith("o=7.98,a=46.55,h=2100,t="));
		stopPositions(service);
	}

	@Test
	public void theOpenStreetMapMarksTheOwnPositionOnAFix() throws Exception {
		logIn("walker");
		String channelId = openChannel(register("owner"), "Ridge", "secret");
		FragmentMain main = join(channelId, "secret");
		waitFor(() -> page(main) instanceof ChannelInfoFragment);
		Intent open = openMembersMap(main, "openstreetMap");
		assertEquals(MessageOpenStreetMap.class.getName(), open.getComponent().getClassName());
		MessageOpenStreetMap map = Robolectric.buildActivity(MessageOpenStreetMap.class, open).setup().get();
		// the location button asks the service for a fix, which it broadcasts
		map.findViewById(R.id.locationBtn).performClick();
		ArrayList<String> fix = new ArrayList<>(Arrays.asList("1", "7.98", "46.55", "2100", "0", "0", "2026-12-15 03:00:00", "5", "7"));
		map.sendBroadcast(new Intent("com.kh.headgps.android.service.gps").putStringArrayListExtra("gps", fix));
		waitFor(() -> map.overlay != null);
		// a refresh of a channel where nobody has a position yet ends all the same
		map.requestOnlineUsers();
		waitFor(() -> !map.loadingPositions);
	}
}
