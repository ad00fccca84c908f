package com.kh.headgps.android.message;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.channel.ChannelInfoFragment;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.faac.FAACEncoder;
import com.kh.headgps.android.track.TrackRecordTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;

@RunWith(RobolectricTestRunner.class)
public class ChannelMessageTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	private Map<String, String> guide;
	private String channelId;
	private ServiceController<HeadGpsService> service;

	@Before
	public void setUp() throws Exception {
		logIn("walker");
		guide = register("guide");
		channelId = openChannel(guide, "Ridge", "secret");
	}

	private static boolean shows(MessageActivity chat, String text) {
		for (Object o : chat.messages) {
			if (text.equals(String.valueOf(((MessageItem) o).getPayload()))) {
				return true;
			}
		}
		return false;
	}

	/** The chat of the joined channel, opened from the channel's page, with the position service (and so the heartbeat) running. */
	private MessageActivity openChat() throws Exception {
		FragmentMain main = join(channelId, "secret");
		waitFor(() -> page(main) instanceof ChannelInfoFragment);
		service = startPositions();
		main.findViewById(R.id.info_channel_msg).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MessageActivity.class, open).setup().get();
	}

	@After
	public void tearDown() {
		stopPositions(service);
	}

	private int lastId(MessageActivity chat) {
		return ((MessageAdapter) chat.messageList.getAdapter()).getLastMsgId();
	}

	@Test
	public void sendsATextAndGetsTheOthersTextThroughTheHeartbeat() throws Exception {
		MessageActivity chat = openChat();
		chat.messageInput.setText("hi there");
		chat.sendButton.performClick();
		waitFor(() -> lastId(chat) > 0);
		Map<String, String> latest = post("message", "msg_latestmessg", "userid", guide.get("userid"), "sessionid",
				guide.get("sessionid"), "messageid", "0");
		String id = latest.get("messageid");
		assertEquals(String.valueOf(lastId(chat)), id);
		assertEquals("hi there", CipherUtil.decrypt(post("message", "msg_askmessg", "userid", guide.get("userid"),
				"sessionid", guide.get("sessionid"), "messageid", id, "type", "4").get("content")));

		post("message", "msg_datamsg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"), "channelid", channelId,
				"type", "4", "txtmsg", CipherUtil.encrypt("hello from the ridge"));
		waitFor(() -> shows(chat, "hello from the ridge"));

		// the options' delete empties the channel's history here (the server keeps it)
		chat.titleBar.getRightButton().performClick();
		((ViewGroup) chat.findViewById(R.id.dialogLayout)).getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, chat.messageList.getAdapter().getCount());
		assertEquals(0, Robolectric.buildActivity(MessageActivity.class, chat.getIntent()).setup().get().messages.size());
	}

	@Test
	public void sendsAPhotoFromTheGalleryAndGetsAPhotoAndAVoice() throws Exception {
		MessageActivity chat = openChat();
		chat.pictureButton.performClick();
		ShadowActivity screen = shadowOf(chat);
		Intent pick = screen.getNextStartedActivityForResult().intent;
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		waitFor(() -> lastId(chat) > 0);
		assertEquals("8", post("message", "msg_latestmessg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"messageid", "0").get("msgtype"));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		post("message", "msg_datamsg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"), "channelid", channelId,
				"type", "8", "msgpicture", DesUtils.desEncryptBytes(png.toByteArray(), "CHANGEME"));
		int sent = lastId(chat);
		waitFor(() -> lastId(chat) > sent);
		MessageItem photo = (MessageItem) chat.messages.get(chat.messages.size() - 1);
		assertEquals(8, photo.getType());
		assertEquals(40, ((BitmapDrawable) photo.getPayload()).getBitmap().getWidth());

		// a voice message as the encoder writes it
		FAACEncoder encoder = new FAACEncoder();
		encoder.faacEncOpen(44100, 1);
		byte[] voice = encoder.faacEncEncode(new byte[4410]);
		post("message", "msg_datamsg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"), "channelid", channelId,
				"type", "2", "msgvoice", DesUtils.desEncryptBytes(voice, "CHANGEME"));
		int before = lastId(chat);
		waitFor(() -> lastId(chat) > before);
		MessageItem spoken = (MessageItem) chat.messages.get(chat.messages.size() - 1);
		assertEquals(2, spoken.getType());
		assertArrayEquals(voice, (byte[]) spoken.getPayload());
	}

	/**
	 * Robolectric's image decoder lacks the sdk 35 file entry that MediaStore's insertImage(path)
	 * takes; the file is read through its stream entry.
	 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
				throws IOException {
			return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
		}
	}

	/** The media store, which keeps the photo the chat inserts under a new row. */
	public static class PhotoStore extends TrackRecordTest.MediaProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "1");
		}
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void sendsAPhotoTakenWithTheCamera() throws Exception {
		MessageActivity chat = openChat();
		Robolectric.setupContentProvider(PhotoStore.class, "media");
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		shadowOf(chat.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), stored);
		chat.photoButton.performClick();
		ShadowActivity screen = shadowOf(chat);
		ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its photo to the file it was given
		try (OutputStream out = new FileOutputStream(StoragePaths.thumbnailPhotoDir)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals(5, crop.requestCode);
		// the photo, now in the media store, is cropped
		assertEquals("content://media/external/images/media/1", String.valueOf(crop.intent.getData()));
		assertTrue(stored.size() > 0);
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		waitFor(() -> lastId(chat) > 0);
		assertEquals("8", post("message", "msg_latestmessg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"messageid", "0").get("msgtype"));
	}

	@Test
	public void recordsAMinuteOfVoice_sendsItAndPlaysItBack() throws Exception {
		MessageActivity chat = openChat();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the microphone gives a minute of 16-bit mono at 44100 Hz, then nothing more
		int minute = 60 * 88200;
		AtomicInteger given = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				int read = Math.min(size, minute - given.get());
				if (read <= 0) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return 0;
				}
				given.addAndGet(read);
				return read;
			}
		});
		chat.soundButton.performClick();
		long t = SystemClock.uptimeMillis();
		chat.voiceInputButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(() -> given.get() == minute);
		chat.voiceInputButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 60000, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> lastId(chat) > 0);
		assertEquals("2", post("message", "msg_latestmessg", "userid", guide.get("userid"), "sessionid", guide.get("sessionid"),
				"messageid", "0").get("msgtype"));

		// stored with the message, it plays back whole: a minute of PCM to the speaker
		AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
		MessageAdapter adapter = (MessageAdapter) chat.messageList.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, chat.messageList).findViewById(R.id.message_item_own_msg).performClick();
		assertEquals(minute, played.get());
	}

	@Test
	public void aLostHeartbeatIsConnectedAgain() throws Exception {
		join(channelId, "secret");
		PositionService positions = new PositionService(Robolectric.buildService(HeadGpsService.class).create().get());
		positions.start();
		waitFor(() -> positions.locationTracker.isAlive());

		// the server goes away: three pings without an answer and the link counts as lost
		int udpPort = server.server.getUdpPort();
		server.server.stop();
		for (int i = 0; i < 3; i++) {
			positions.periodicTask.run();
			idle();
		}
		assertFalse(positions.locationTracker.isAlive());

		// the next tick connects again once the server is back
		server.server.start(0, udpPort);
		positions.periodicTask.run();
		waitFor(() -> positions.locationTracker.isAlive());
		positions.stop();
	}
}
