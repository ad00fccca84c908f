/*
 * Drives a chat screen for one channel. It reads the channel's stored messages from
 * HeadgpsDatabase into a MessageAdapter on a ListView, sends new text, picture and voice messages
 * over HTTP through MessageTask, and takes the replies in onResult to store them and update the
 * matching list rows. Each outgoing row is added to the adapter first, and its adapter index
 * travels with the request so the reply can patch that same row. Avatars and nicknames missing
 * from ContactCache are requested through ChatManager, keyed by row index or message id, so they
 * can be filled in later. The header can expand into a stack of other channels' bars, and an empty
 * channelId leaves every input disabled.
 */
package com.kh.headgps.android.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.CustomDialogView;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.channel.ChannelListResponse;
import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Acts as the ResultCallback for every MessageTask it starts, so message sends and channel
 * searches both return through onResult, told apart by the action string set on each RequestSpec.
 */
public class MessageActivity extends FragmentActivity implements ResultCallback {

	/**
	 * Shortens a timestamp for display. When msgTime is exactly 19 characters and its first 10
	 * equal today's date formatted as yyyy-MM-dd, only characters 11 to 18 are returned, which is
	 * the part after the date and one separator. Any other length, or a different day, comes back
	 * unchanged. The input must not be null.
	 */
	private static String formatMsgTime(String msgTime) {
		String today;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		today = format.format(cal.getTime());
		if (msgTime.length() == 19 && msgTime.substring(0, 10).equals(today)) {
			return msgTime.substring(11, 19);
		}
		return msgTime;
	}

	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private MediaPlayer mediaPlayer = null;

	// view fields
	private int screenWidth;
	private int screenDensityDpi;
	private int headerHeight;
	Button soundButton = null;
	EditText messageInput = null;
	Button voiceInputButton = null;
	Button sendButton = null;
	Button photoButton = null;
	Button pictureButton = null;
	private LinearLayout noChannelLayout = null;
	LinearLayout headerLayout = null;
	ImageView unreadFlag = null;
	private RelativeLayout layoutPane = null;
	TopBar titleBar = null;
	// message pane
	ListView messageList = null;
	/**
	 * An empty channelId means the screen was opened without a channelid extra; onCreate then
	 * disables input and the options button and skips message loading.
	 */
	String channelId = "";
	// channelList data
	ArrayList channelList = new ArrayList();
	LinearLayout menuLayout = null;
	private LinearLayout dialogLayout = null;
	private CustomDialogView mapButton = null;
	private CustomDialogView userButton = null;
	private CustomDialogView deleteButton = null;

	HeadgpsDatabase messageDb = null;
	private String lastInput = "";
	private String draftText = "";

	// msgReceiver
	private BroadcastReceiver msgReceiver = null;
	/**
	 * Backing list handed to each new MessageAdapter; it is replaced together with the adapter
	 * whenever the shown messages are reloaded.
	 */
	List messages = new ArrayList();
	// session
	HeadGpsApplication application = null;
	boolean isBusy = false;
	VoiceRecorder voicePlayer = null;

	MessageSender readReporter = null;
	private ChatManager avatarCache = null;
	private NotificationManager notificationManager = null;

	long lastTime = 0;
	/**
	 * Set from the return value of loadMessages, so it holds the highest message id stored locally
	 * for this channel, or 0 when there is none; onResume compares it with the id kept in the
	 * application to choose where fetching starts.
	 */
	int unreadCount = 0;
	boolean isResumed = false;
	boolean loaded = false;
	/**
	 * Alias of this, passed as the Context to helpers and dialogs, including from the static
	 * methods that receive the activity as a parameter.
	 */
	final MessageActivity self = this;

	/**
	 * Appends every stored message of channelId to the current adapter in cursor order and returns
	 * the largest numeric id seen, or 0 for an empty channel. Columns are read by position: 0 id,
	 * 1 time, 2 sender id, 4 text, 5 blob, 6 type, 7 stored nickname. Rows of any other type are
	 * not shown, but they still count toward the largest id.
	 */
	final int loadMessages() {
		int lastMsgId = 0, msgId;
		MessageItem msgItem = null;

		Cursor cursor = messageDb.queryMessages(channelId);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			try {
				// The id is tracked before the type check, so rows of an unrecognised type still
				// raise lastMsgId.
				msgId = Integer.parseInt(cursor.getString(0));
				if (msgId > lastMsgId) {
					lastMsgId = msgId;
				}
				// Type 4 rows carry text in column 4; when the stored nickname is empty, the name
				// is looked up in ContactCache and remembered in the ChatManager.
				if (cursor.getInt(6) == 4) {
					msgItem = new MessageItem();
					msgItem.setMsgId(cursor.getString(0));
					msgItem.setTime(formatMsgTime(cursor.getString(1)));
					if (cursor.getString(7).equals("")) {
						String nickname = ContactCache.loadNickname(self,
								cursor.getString(2));
						msgItem.setNickname(nickname);
						avatarCache
								.saveUserInfo(cursor.getString(2), nickname);
					} else {
						msgItem.setNickname(cursor.getString(7));
					}

					msgItem.setType(4);
					msgItem.setPayload(cursor.getString(4));
					// A row counts as the user's own when its sender id equals
					// application.getSearchHint(); own rows get no avatar.
					if (application.getSearchHint().equals(
							Integer.toString(cursor.getInt(2)))) {
						msgItem.setMine(true);
						((MessageAdapter) messageList.getAdapter())
								.addMessage(msgItem);
					} else {
						msgItem.setMine(false);
						Bitmap photo = ContactCache.loadAvatar(self,
								cursor.getString(2));
						if (photo != null) {
							msgItem.setAvatar(photo);
							((MessageAdapter) messageList.getAdapter())
									.addMessage(msgItem);
						} else {
							// No cached avatar: the default picture is shown now, and the row's
							// adapter index goes to sendUserQuery so updateItemAvatar can replace
							// the picture at that position when the reply arrives.
							msgItem.setAvatar(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.user_photo_2x));
							int index = ((MessageAdapter) messageList
									.getAdapter()).addMessage(msgItem);
							avatarCache.sendUserQuery(cursor.getString(2),
									Integer.toString(index));
						}
					}
				} else if (cursor.getInt(6) == 8) {
					msgItem = new MessageItem();
					msgItem.setMsgId(cursor.getString(0));
					msgItem.setTime(formatMsgTime(cursor.getString(1)));
					msgItem.setNickname(cursor.getString(7));
					msgItem.setType(8);

					// Type 8 rows hold an encoded image in the blob column; it is decoded and
					// scaled to 100 by 100 through ImageUtil before display.
					byte[] msgData = cursor.getBlob(5);
					Bitmap bitmap = BitmapFactory.decodeByteArray(msgData, 0,
							msgData.length, null);
					bitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
					Drawable msgImg = new BitmapDrawable(getResources(), bitmap);
					msgItem.setPayload(msgImg);
					if (application.getSearchHint().equals(
							Integer.toString(cursor.getInt(2)))) {
						msgItem.setMine(true);
						((MessageAdapter) messageList.getAdapter())
								.addMessage(msgItem);
					} else {
						msgItem.setMine(false);
						Bitmap photo = ContactCache.loadAvatar(self,
								cursor.getString(2));
						if (photo != null) {
							msgItem.setAvatar(photo);
							((MessageAdapter) messageList.getAdapter())
									.addMessage(msgItem);
						} else {
							msgItem.setAvatar(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.user_photo_2x));
							int index = ((MessageAdapter) messageList
									.getAdapter()).addMessage(msgItem);
							avatarCache.sendUserQuery(cursor.getString(2),
									Integer.toString(index));
						}
					}
				} else if (cursor.getInt(6) == 2) {
					// Type 2 rows are shown with an empty payload; the stored blob is read only
					// when played, through playVoice or playStoredVoice.
					msgItem = new MessageItem();
					msgItem.setMsgId(cursor.getString(0));
					msgItem.setTime(formatMsgTime(cursor.getString(1)));
					msgItem.setNickname(cursor.getString(7));
					msgItem.setType(2);
					msgItem.setPayload("");
					if (application.getSearchHint().equals(
							Integer.toString(cursor.getInt(2)))) {
						msgItem.setMine(true);
						((MessageAdapter) messageList.getAdapter())
								.addMessage(msgItem);
					} else {
						msgItem.setMine(false);
						Bitmap photo = ContactCache.loadAvatar(self,
								cursor.getString(2));
						if (photo != null) {
							msgItem.setAvatar(photo);
							((MessageAdapter) messageList.getAdapter())
									.addMessage(msgItem);
						} else {
							msgItem.setAvatar(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.user_photo_2x));
							int index = ((MessageAdapter) messageList
									.getAdapter()).addMessage(msgItem);
							avatarCache.sendUserQuery(cursor.getString(2),
									Integer.toString(index));
						}
					}
				} else if (cursor.getInt(6) == 259 || cursor.getInt(6) == 260
						|| cursor.getInt(6) == 261) {
					// Types 259, 260 and 261 get no avatar and no lookup, and are added the same
					// way whoever sent them.
					msgItem = new MessageItem();
					msgItem.setMsgId(cursor.getString(0));
					msgItem.setTime(formatMsgTime(cursor.getString(1)));
					msgItem.setNickname(cursor.getString(7));
					msgItem.setType(cursor.getInt(6));
					msgItem.setPayload("");
					if (application.getSearchHint().equals(
							Integer.toString(cursor.getInt(2)))) {
						msgItem.setMine(true);
					} else {
						msgItem.setMine(false);
					}
					((MessageAdapter) messageList.getAdapter())
							.addMessage(msgItem);
				}
			} catch (Exception e) {
				// Catching per row keeps one bad row, such as a non-numeric id or an undecodable
				// image, from stopping the rest of the load; the cursor still advances below.
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();
		return lastMsgId;
	}

	/**
	 * Once the adapter holds 75 or more rows, asks the database to trim its stored messages, then
	 * builds a new adapter and reloads, because the old adapter still holds the removed rows.
	 * Below 75 nothing happens. Runs once at startup and after each confirmed send.
	 */
	final void trimMessages() {
		MessageAdapter adapter = (MessageAdapter) messageList.getAdapter();
		if (adapter.getCount() >= 75) {
			messageDb.trimMessages();
			messages = new ArrayList();
			adapter = new MessageAdapter(this, messages, messageDb);
			messageList.setAdapter(adapter);
			int lastId = loadMessages();
			unreadCount = lastId;
		}
	}

	/**
	 * Posts a notification that reopens FragmentMain as a launcher entry. It does so only when
	 * there are no favorites and notificationManager is set, which onCreate does only for a
	 * non-empty channelId. R.string.app_name serves as both the PendingIntent request code and the
	 * notification id, so repeated calls replace one notification instead of stacking, and
	 * FLAG_UPDATE_CURRENT refreshes its intent.
	 */
	final void showBackgroundNotification() {
		if ((application.getFavorites() == null || application.getFavorites()
				.size() == 0) && notificationManager != null) {
			Intent notificationIntent = new Intent(this, FragmentMain.class);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent
					.getActivity(
							this,
							R.string.app_name,
							notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
			builder.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.headgps_notifier_z)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(application.getSearchSource())
					.setContentText(this.getString(R.string.notify_background));
			Notification noti = builder.getNotification();
			notificationManager.notify(R.string.app_name, noti);
		}
	}

	/**
	 * Rebuilds channelList from the user's stored channels, keeping only records whose type is
	 * "0". Returns 1 when the query produced at least one row, even if none was kept, and 0 for an
	 * empty table; searchChannels uses this to choose between drawing from local data and asking
	 * the server.
	 */
	final int loadChannelList() {
		channelList = new ArrayList();
		Cursor cursor = messageDb.queryUserChannels();
		int cnt = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cnt = 1;

			ChannelRecord channelItem = new ChannelRecord();
			channelItem.setId(cursor.getString(0));
			channelItem.setName(cursor.getString(1));
			channelItem.setOwner(cursor.getString(2));
			channelItem.setTime(cursor.getString(3));
			channelItem.setKind(cursor.getString(4));
			channelItem.setType(cursor.getString(5));

			if ("1".equals(channelItem.getType())) {

			} else if ("0".equals(channelItem.getType())) {
				channelList.add(channelItem);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return cnt;
	}

	/**
	 * Expands the header into one bar per channel in channelList other than the current one,
	 * walking the list backwards, then re-adds titleBar and the bottom image. Each bar is narrowed
	 * by len times 80 dp and shortened by len times 8 dp, where len counts down as bars are added.
	 * With three other channels the bars get len 2, 1 and 0, so their widths are the screen minus
	 * 160 dp, minus 80 dp, then the full width.
	 */
	final void refreshChannelViews() {
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) headerLayout
				.getLayoutParams();
		rp.alignWithParent = true;
		rp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		headerLayout.setLayoutParams(rp);
		headerLayout.removeAllViews();
		int len = channelList.size();
		for (int key = channelList.size() - 1; key >= 0; key--) {
			ChannelRecord channel = (ChannelRecord) channelList.get(key);
			if (!channelId.equals(channel.getId())) {
				len--;
				LinearLayout channelPane = new LinearLayout(self);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				channelPane.setLayoutParams(layoutParams);
				channelPane.setGravity(Gravity.CENTER);
				channelPane.setBackgroundColor(getResources().getColor(
						R.color.hg_bg));

				TopBar chanzBar = new TopBar(this);
				chanzBar.useAltBackground();
				chanzBar.setShowRight(false);
				chanzBar.hideLeftButton();
				chanzBar.setTitle(channel.getId());

				// A bar shows its point marker when its channel id is among the application's
				// favorites.
				for (int i = 0; i < application.getFavorites().size(); i++) {
					if (channel.getId().equals(application.getFavorites().get(i))) {
						chanzBar.showPoint();
						break;
					}
				}

				chanzBar.setScreenWidth(application.getScreenWidthPixels()
						- DensityUtil.dpToPx(self, len * 80));
				chanzBar.setTopHeight(headerHeight
						- DensityUtil.dpToPx(self, len * 8));

				chanzBar.buildLayout();

				// Tapping a bar hands its ChannelRecord to ChannelOpenClickListener.
				chanzBar.setOnClickListener(new ChannelOpenClickListener(
						this, channel));
				chanzBar.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				channelPane.addView(chanzBar);
				headerLayout.addView(channelPane);
			}
		}
		headerLayout.addView(titleBar);
		addBottomImage();
	}

	/**
	 * Appends the clickable image that toggles the expanded header; it has to be the last child,
	 * so refreshChannelViews and resetHeader call it after adding titleBar.
	 */
	final void addBottomImage() {
		ImageView bottomImg = new ImageView(this);
		bottomImg
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		bottomImg.setScaleType(ScaleType.CENTER_INSIDE);
		bottomImg.setImageResource(R.drawable.msg_top_img_z);
		bottomImg.setOnClickListener(new ExpandToggleButtonClickListener(this));
		headerLayout.addView(bottomImg);
	}

	/**
	 * Deletes this channel's stored messages. Only when at least one row was removed does it show
	 * a confirmation and rebuild the list from a new adapter and a reload; the reload also resets
	 * unreadCount from its highest id.
	 */
	static void deleteChannelMessages(MessageActivity activity) {
		if (activity.messageDb.deleteMessagesByChannel(activity.channelId) > 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity.self);
			alert.setTitle(activity.channelId);
			alert.setMessage(activity
					.getString(R.string.info_channel_del_msg_success));
			alert.setPositiveButton(activity.getString(R.string.alert_ok),
					new DialogDismissListener());
			alert.create().show();
			activity.messages = new ArrayList();
			MessageAdapter adapter = new MessageAdapter(activity.self,
					activity.messages, activity.messageDb);
			activity.messageList.setAdapter(adapter);
			activity.unreadCount = activity.loadMessages();
		}
	}

	/**
	 * Flips menuLayout between GONE and VISIBLE; any state other than GONE, INVISIBLE included,
	 * becomes GONE.
	 */
	static void toggleMenu(MessageActivity activity) {
		if (activity.menuLayout.getVisibility() == View.GONE) {
			activity.menuLayout.setVisibility(View.VISIBLE);
		} else {
			activity.menuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Collapses the header back to the title bar plus the bottom image, undoing
	 * refreshChannelViews.
	 */
	static void resetHeader(MessageActivity activity) {
		activity.headerLayout.removeAllViews();
		activity.headerLayout.addView(activity.titleBar);
		activity.addBottomImage();
	}

	/**
	 * Draws the channel bars straight from the database when any channel is stored. Otherwise it
	 * posts an msg_chanlsearch request with the session and user ids, and the reply adds channels
	 * in onResult. The request runs asynchronously through MessageTask with a loading message, so
	 * this method returns before any result.
	 */
	static void searchChannels(MessageActivity activity) {
		activity.channelList = new ArrayList();
		if (activity.loadChannelList() == 1) {
			activity.refreshChannelViews();
		} else {
			// no channels stored locally, ask the server
			try {
				HttpPost request = new HttpPost(
						"http://203.0.113.10/khl/channel");
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE, null,
						Charset.forName("UTF-8"));
				entity.addPart("message", new StringBody("msg_chanlsearch",
						Charset.forName("UTF-8")));
				entity.addPart("sessionid", new StringBody(activity.application
						.getSearchText(), Charset.forName("UTF-8")));
				entity.addPart("userid", new StringBody(activity.application
						.getSearchHint(), Charset.forName("UTF-8")));
				entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
				entity.addPart("ver", new StringBody("2.5",
						Charset.forName("UTF-8")));
				MessageTask task = new MessageTask(activity.self, activity,
						activity.getString(R.string.loading_search_channel));
				request.setEntity(entity);
				RequestSpec spec = new RequestSpec();
				spec.setRequest(request);
				spec.setAction("msg_chanlsearch");
				task.execute(new RequestSpec[] { spec });
			} catch (Exception e) {
				Log.e("MessageActivity", e.toString());
			}
		}
	}

	/**
	 * Starts a map screen for the current channel through PageNavigator. The branches differ only
	 * in the first candidate class: MessageMap when MapUtil.hasNoMaps returns true, and
	 * MessageGaoMap otherwise.
	 */
	static void openMap(MessageActivity activity) {
		Bundle bundle = new Bundle();
		bundle.putString("channelid", activity.channelId);
		if (MapUtil.hasNoMaps(activity.self)) {
			PageNavigator.startMapActivity(activity.self, bundle, MessageMap.class,
					MessageGaoMap.class, MessageOpenStreetMap.class, false);
		} else {
			PageNavigator.startMapActivity(activity.self, bundle, MessageGaoMap.class,
					MessageGaoMap.class, MessageOpenStreetMap.class, false);
		}
	}

	/**
	 * Hands off to FragmentMain with index "onlineusers" and the channel id, then finishes this
	 * activity so it is not left behind on the back stack.
	 */
	static void showOnlineUsers(MessageActivity activity) {
		Intent intent = new Intent(activity.self, FragmentMain.class);
		intent.putExtra("index", "onlineusers");
		intent.putExtra("id", activity.channelId);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Asks before deleting; the deletion itself is left to ConfirmDialogClickListener on the
	 * positive button, while cancel only dismisses.
	 */
	static void confirmDeleteMessages(MessageActivity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity.self);
		alert.setTitle(activity.channelId);
		alert.setMessage(activity.getString(R.string.alert_delete_channel_msg1)
				+ activity.channelId
				+ activity.getString(R.string.alert_delete_channel_msg2));
		alert.setPositiveButton(activity.getString(R.string.alert_ok),
				new ConfirmDialogClickListener(activity, (byte) 0));
		alert.setNegativeButton(activity.getString(R.string.alert_cancel),
				new DialogDismissListener());
		alert.create().show();
	}

	/**
	 * Returns the adapter index of the new row; callers keep that index so they can patch the row
	 * once the server replies.
	 */
	public final int addMessage(MessageItem message) {
		return ((MessageAdapter) messageList.getAdapter()).addMessage(message);
	}

	/**
	 * The index arrives as the string that was passed to sendUserQuery and is parsed back to an
	 * adapter position; a non-numeric value throws NumberFormatException.
	 */
	public final void updateItemAvatar(Bitmap data, String index) {
		((MessageAdapter) messageList.getAdapter()).setItemPhoto(
				Integer.parseInt(index), data);
	}

	@Override
	public final void onResult(HttpResult result) {
		String action = result.getAction();
		if (!"".equals(result.getError())) {
			if (action.equals("msg_datamsg")) {
				int msgIndex = Integer.parseInt(result.getExtras().get("index")
						.toString());
				MessageItem msgItem = new MessageItem();
				msgItem.setNickname(this.getString(R.string.message_failed));
				MessageAdapter adapter = (MessageAdapter) messageList
						.getAdapter();
				adapter.setItemText(msgIndex,
						this.getString(R.string.message_failed));
			}
		} else if (result.getStatusCode() == 0) {
			if (action.equals("msg_datamsg")) {
				Map dataMap = result.getData();
				Object obj = dataMap.get("result");
				String resultCode = (String) obj;
				if ("1".equals(resultCode)) {
					String msgId = (String) dataMap.get("messageid");
					obj = dataMap.get("msgtime");
					// The server time is converted to local time before storing, and characters 11
					// to 18 of it are what the row shows.
					String msgTime = DateUtils.toLocalTime((String) obj);
					Map extras = result.getExtras();
					// extras are the params built in sendMessage: index as a boxed Integer and
					// type as the String passed in, both read back through toString.
					if (extras != null) {
						int index = Integer.parseInt(extras.get("index")
								.toString());
						int type = Integer.parseInt(extras.get("type")
								.toString());
						// Text is stored as the plain string kept in params, not the encrypted
						// form that was sent; pictures and voice are stored as the original bytes.
						if (type == 4) {
							obj = extras.get("data");
							String msgText = obj.toString();
							messageDb.insertMessage(msgId,
									application.getSearchSource(), msgTime,
									application.getSearchHint(), channelId,
									Integer.toString(type), msgText);
						} else {
							obj = extras.get("data");
							messageDb.insertMessageWithBlob(msgId,
									application.getSearchSource(), msgTime,
									application.getSearchHint(), channelId,
									Integer.toString(type), (byte[]) obj);
						}
						((MessageAdapter) messageList.getAdapter()).updateItem(
								index,
								msgTime.substring(11, 19),
								application.getSearchSource(), msgId);
						// Trimming runs after each confirmed send, so the 75-row limit is checked
						// as the list grows.
						this.trimMessages();
					}
				} else if ("10".equals(resultCode)) {
					int msgIndex = Integer.parseInt(result.getExtras()
							.get("index").toString());
					MessageItem msgItem = new MessageItem();
					msgItem.setNickname(this.getString(R.string.message_failed));
					MessageAdapter adapter = (MessageAdapter) messageList
							.getAdapter();
					adapter.setItemText(msgIndex,
							this.getString(R.string.message_failed));

					AlertDialog.Builder alert = new AlertDialog.Builder(self);
					alert.setTitle(getString(R.string.alert_kick_off));
					alert.setPositiveButton(getString(R.string.alert_ok),
							new DialogDismissListener());
					alert.create().show();
					messageDb.deleteGuestChannel(channelId);
					messageDb.deleteMessagesByChannel(channelId);
					application.removePendingDownload(channelId);
					application.removeFavorite(channelId);
				} else {
					int msgIndex = Integer.parseInt(result.getExtras()
							.get("index").toString());
					MessageItem msgItem = new MessageItem();
					msgItem.setNickname(this.getString(R.string.message_failed));
					MessageAdapter adapter = (MessageAdapter) messageList
							.getAdapter();
					adapter.setItemText(msgIndex,
							this.getString(R.string.message_failed));
				}
			} else if (action.equals("msg_chanlsearch")) {
				// Search replies append only type "0" channels to channelList, and the bars are
				// redrawn only when more than one channel results.
				ChannelListResponse response = result.getSearchResult();
				if ("1".equals(response.getResult())) {
					List list = response.getChannels();
					if (list != null) {
						Iterator iter = list.iterator();
						while (iter.hasNext()) {
							ChannelRecord channelRec = (ChannelRecord) iter
									.next();
							if ("0".equals(channelRec.getType())) {
								channelList.add(channelRec);
							}
						}
						if (channelList.size() > 1) {
							refreshChannelViews();
						}
					}
				}
			}
		}

	}

	/**
	 * Plays the first blob stored for msgId through the shared voicePlayer; when there is no row,
	 * nothing plays.
	 */
	public final void playVoice(String msgId) {
		Cursor cursor = messageDb.queryMessageBlob(msgId);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			byte[] msgBlob = cursor.getBlob(0);
			voicePlayer.playAudio(msgBlob);
		}
		cursor.close();
	}

	/**
	 * Builds a multipart msg_datamsg post for type m. For "4" it sends obj as encrypted text in
	 * txtmsg, and for "8" and "2" it sends obj's bytes as an encrypted stream in msgpicture or
	 * msgvoice; any other m sends no content part. The request runs without a progress dialog.
	 * params carry the row index, the type and the unencrypted data, so onResult can store the
	 * message and patch the row.
	 */
	public final void sendMessage(String m, Object obj, int index) {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.STRICT, null,
				Charset.forName("UTF-8"));
		try {
			HttpPost request = new HttpPost(
					"http://203.0.113.10/khl/message");
			entity.addPart("message", new StringBody("msg_datamsg", Charset
					.forName("UTF-8")));
			entity.addPart("userid", new StringBody(application.getSearchHint(),
					Charset.forName("UTF-8")));
			entity.addPart("sessionid", new StringBody(application
					.getSearchText(), Charset.forName("UTF-8")));
			entity.addPart("channelid", new StringBody(channelId, Charset
					.forName("UTF-8")));
			entity.addPart("type", new StringBody(m, Charset.forName("UTF-8")));
			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			entity.addPart("ver", new StringBody("2.5",
					Charset.forName("UTF-8")));

			// msgData stays null for text, which is how the params below choose between the bytes
			// and obj.toString().
			byte[] msgData = null;
			if (m.equals("4")) {
				String txtMsg = obj.toString();
				String cipher = CipherUtil.encrypt(txtMsg);
				entity.addPart("txtmsg", new StringBody(cipher, Charset
						.forName("UTF-8")));
			} else if (m.equals("8")) {
				msgData = (byte[]) obj;
				ByteArrayInputStream content = new ByteArrayInputStream(msgData);
				InputStream in = CipherUtil.encryptStream(content);
				InputStreamBody body = new InputStreamBody(in, "msgpicture");
				entity.addPart("msgpicture", body);
			} else if (m.equals("2")) {
				msgData = (byte[]) obj;
				ByteArrayInputStream content = new ByteArrayInputStream(msgData);
				InputStream in = CipherUtil.encryptStream(content);
				InputStreamBody body = new InputStreamBody(in, "msgvoice");
				entity.addPart("msgvoice", body);
			}

			MessageTask task = new MessageTask(this, this, "");
			request.setEntity(entity);
			task.disableDialog();
			RequestSpec spec = new RequestSpec();
			spec.setRequest(request);
			spec.setAction("msg_datamsg");
			Map params = new HashMap();
			params.put("index", index);
			params.put("type", m);
			if (msgData != null) {
				params.put("data", msgData);
			} else {
				params.put("data", obj.toString());
			}
			spec.setParams(params);
			task.execute(new RequestSpec[] { spec });
		} catch (Exception e) {
			Log.e("MessageActivity", e.toString());
		}

	}

	/**
	 * Finds the row by message id rather than by position, then replaces its text with msgTime.
	 */
	public final void updateItemTime(String msgTime, String msgId) {
		MessageAdapter adapter = (MessageAdapter) messageList.getAdapter();
		int index = adapter.indexOfMsgId(msgId);
		adapter.setItemText(index, msgTime);
	}

	/**
	 * Handles a batch of incoming items: each is shown in the list, then written to the database,
	 * and voice items are played once stored. Types 4, 8 and 2 take nickname and avatar from
	 * ContactCache and queue ChatManager lookups for whatever is missing. Types 259 to 261 go
	 * through addSystemMessage. Other types are neither shown nor stored.
	 */
	public final void saveMessages(List items) {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			MessageItem message = (MessageItem) iter.next();
			String type = Integer.toString(message.getType());
			if (type.equals("4") || type.equals("8") || type.equals("2")) {
				String nickname = ContactCache.loadNickname(self, message.getUserId());
				boolean nameReady = true;
				if (nickname.equals("")) {
					message.setNickname("");
					nameReady = false;
				} else {
					avatarCache.saveUserInfo(message.getUserId(), nickname);
					message.setNickname(nickname);
				}

				boolean photoReady = true;
				Bitmap photo = ContactCache.loadAvatar(self, message.getUserId());
				if (photo == null) {
					photo = BitmapFactory.decodeResource(getResources(),
							R.drawable.user_photo_2x);
					message.setAvatar(photo);
					photoReady = false;
				} else {
					message.setAvatar(photo);
				}

				int index = ((MessageAdapter) messageList.getAdapter())
						.addMessage(message);
				// Avatar lookups are keyed by adapter index and nickname lookups by message id, so
				// each reply can find its row.
				if (!photoReady) {
					avatarCache.sendUserQuery(message.getUserId(),
							Integer.toString(index));
				}
				if (!nameReady) {
					avatarCache.sendOnlineUserQuery(message.getUserId(),
							message.getMsgId());
				}
			} else if (Integer.parseInt(type) == 259
					|| Integer.parseInt(type) == 260 || Integer.parseInt(type) == 261) {
				this.addSystemMessage(message);
			}

			// Storage failures are only printed, so one bad item does not stop the rest of the
			// batch.
			try {
				if (Integer.toString(message.getType()).equals("4")) {
					messageDb.insertMessage(message.getMsgId(), message.getNickname(),
							message.getTime(), message.getUserId(), message.getChannelId(),
							Integer.toString(message.getType()), message.getPayload()
									.toString());
				} else if (Integer.toString(message.getType()).equals("8")) {
					// Type 8 payloads are Drawables at this point, so the Bitmap is re-encoded as
					// PNG bytes for the blob column; PNG is lossless, so the quality argument of 0
					// does not degrade it.
					Bitmap image = ((BitmapDrawable) message.getPayload()).getBitmap();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					image.compress(CompressFormat.PNG, 0, outStream);
					byte[] photoData = outStream.toByteArray();
					messageDb.insertMessageWithBlob(message.getMsgId(), message.getNickname(),
							message.getTime(), message.getUserId(), message.getChannelId(),
							Integer.toString(message.getType()), photoData);
				} else if (Integer.toString(message.getType()).equals("2")) {
					byte[] voiceData = (byte[]) message.getPayload();
					messageDb.insertMessageWithBlob(message.getMsgId(), message.getNickname(),
							message.getTime(), message.getUserId(), message.getChannelId(),
							Integer.toString(message.getType()), voiceData);
				} else if (message.getType() == 259 || message.getType() == 260 || message.getType() == 261) {
					messageDb.insertMessage(message.getMsgId(), message.getNickname(),
							message.getTime(), message.getUserId(), message.getChannelId(),
							Integer.toString(message.getType()), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Playback reads the blob back from the database, so it must run after the insert
			// above; if the insert failed, no row is found and nothing plays.
			if (Integer.toString(message.getType()).equals("2")) {
				playStoredVoice(message.getMsgId());
			}
		}
	}

	/**
	 * Shows a message without any avatar handling; an unknown nickname is left empty and requested
	 * by message id through sendOnlineUserQuery.
	 */
	public final void addSystemMessage(MessageItem message) {
		String nickname = ContactCache.loadNickname(self, message.getUserId());
		boolean nameReady = true;
		if (nickname.equals("")) {
			message.setNickname("");
			nameReady = false;
		} else {
			avatarCache.saveUserInfo(message.getUserId(), nickname);
			message.setNickname(nickname);
		}
		((MessageAdapter) messageList.getAdapter()).addMessage(message);
		if (!nameReady) {
			avatarCache.sendOnlineUserQuery(message.getUserId(),
					message.getMsgId());
		}
	}

	/**
	 * Unlike playVoice, creates a new VoiceRecorder on each call and skips a null blob.
	 */
	public final void playStoredVoice(String msgId) {
		Cursor cursor = messageDb.queryMessageBlob(msgId);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			byte[] msgBlob = cursor.getBlob(0);
			if (msgBlob != null) {
				VoiceRecorder voicePlayer = new VoiceRecorder(this);
				voicePlayer.playAudio(msgBlob);
			}
		}
		cursor.close();
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MessageItem message = new MessageItem();
		message.setTime("");
		String text = getString(R.string.message_sending);
		message.setNickname(text);
		message.setType(8);
		message.setMine(true);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 6);
			} else if (requestCode == 6) {
				try {
					Parcelable newitem = data.getParcelableExtra("data");
					Bitmap selectedBitmap = (Bitmap) newitem;
					byte[] msgData = ImageUtil.toPngBytes(selectedBitmap);
					Drawable msgImg = new BitmapDrawable(getResources(),
							selectedBitmap);
					message.setPayload(msgImg);
					int index = addMessage(message);
					// An empty encoding leaves the placeholder row on screen but sends nothing.
					if (msgData.length > 0) {
						sendMessage("8", msgData, index);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				ImageUtil.compressImage(StoragePaths.rawPhotoDir,
						StoragePaths.thumbnailPhotoDir);
				Uri uri = null;
				try {
					File file = new File(StoragePaths.rawPhotoDir);
					uri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), file.getAbsolutePath(), null,
							null));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 5);
			} else if (requestCode == 5) {
				try {
					Parcelable newitem = data.getParcelableExtra("data");
					Bitmap selectedBitmap = (Bitmap) newitem;
					Drawable msgImg = new BitmapDrawable(getResources(),
							selectedBitmap);
					message.setPayload(msgImg);
					byte[] msgData = ImageUtil.toPngBytes(selectedBitmap);
					int index = addMessage(message);
					if (msgData.length > 0) {
						sendMessage("8", msgData, index);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			MediaPlayer mp = MediaPlayer.create(self, uri);
			mp.setOnCompletionListener(new PlaybackCompletionListener(this));
			mp.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_z);
		application = (HeadGpsApplication) getApplication();
		screenDensityDpi = application.getScreenDensityDpi();
		screenWidth = application.getScreenWidthPixels();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			channelId = extras.getString("channelid");
		}

		// initialize
		messageDb = new HeadgpsDatabase(this);
		messageDb.open();
		readReporter = new MessageSender(this);
		avatarCache = new ChatManager(this, channelId);

		voicePlayer = new VoiceRecorder(this);

		titleBar = new TopBar(self);
		titleBar.setShowRight(true);
		if (channelId.equals("")) {
			titleBar.setTitle(getString(R.string.message_title));
		} else {
			titleBar.setTitle(channelId);
		}
		titleBar.setLeftText(getString(R.string.Return));
		titleBar.setRightText(getString(R.string.options));
		titleBar.buildLayout();
		headerHeight = titleBar.getTopHeight();
		titleBar.getLeftButton().setOnClickListener(
				new FinishOnClickListener(self));
		if (channelId.equals("")) {
			titleBar.getRightButton().setEnabled(false);
		} else {
			titleBar.getRightButton().setEnabled(true);
			titleBar.getRightButton().setOnClickListener(new PanelSwitchClickListener(this));
			titleBar.getTitleView().setOnClickListener(new ExpandToggleClickListener(this));
		}
		headerLayout = (LinearLayout) findViewById(R.id.LayoutHead);
		headerLayout.addView(titleBar);
		addBottomImage();

		menuLayout = (LinearLayout) findViewById(R.id.zongLayout02);
		dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		LinearLayout.LayoutParams ldp = (LinearLayout.LayoutParams) dialogLayout
				.getLayoutParams();
		// The options panel is 500 dp wide, and its left margin is the screen width minus 500 dp,
		// so its right edge meets the screen's right edge; the base of the top margin depends on
		// whether density is below 320 dpi.
		ldp.width = DensityUtil.dpToPx(self, 500);

		if (screenDensityDpi < 320) {
			ldp.topMargin = 66
					- DensityUtil.dpToPx(self, 18);
		} else {
			ldp.topMargin = 99
					- DensityUtil.dpToPx(self, 18);
		}
		ldp.leftMargin = screenWidth
				- DensityUtil.dpToPx(self, 500);

		dialogLayout.setLayoutParams(ldp);

		mapButton = new CustomDialogView(
				self, R.drawable.custom_dialog_map_normal_z,
				getString(R.string.info_channel_map));
		mapButton.setNormalBackground(R.drawable.custom_dialog_map_normal_z);
		mapButton.setPressedBackground(R.drawable.custom_dialog_map_highlight_z);
		mapButton.setBackgroundResource(R.drawable.custom_dialog_bg_head_z);
		dialogLayout.addView(mapButton);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mapButton
				.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		mapButton.setLayoutParams(lp);
		mapButton.setOnClickListener(new RefreshAndLoadClickListener(this));

		userButton = new CustomDialogView(
				self, R.drawable.custom_dialog_user_normal_z,
				getString(R.string.info_channel_users));
		userButton.setNormalBackground(R.drawable.custom_dialog_user_normal_z);
		userButton.setPressedBackground(R.drawable.custom_dialog_user_highlight_z);
		userButton.setBackgroundResource(R.drawable.custom_dialog_bg_middle_z);
		dialogLayout.addView(userButton);
		lp = (LinearLayout.LayoutParams) userButton.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		userButton.setLayoutParams(lp);
		userButton.setOnClickListener(new RefreshAndSyncClickListener(this));

		deleteButton = new CustomDialogView(self,
				R.drawable.custom_dialog_message_delete_normal_z,
				getString(R.string.info_channel_del_msg));
		deleteButton.setNormalBackground(R.drawable.custom_dialog_message_delete_normal_z);
		deleteButton
				.setPressedBackground(R.drawable.custom_dialog_message_delete_highlight_z);
		deleteButton.setBackgroundResource(R.drawable.custom_dialog_bg_bottom_z);
		dialogLayout.addView(deleteButton);
		lp = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		deleteButton.setLayoutParams(lp);
		deleteButton.setOnClickListener(new ResetViewClickListener(this));

		menuLayout.setOnClickListener(new RefreshClickListener(this));
		layoutPane = (RelativeLayout) findViewById(R.id.layout_pane);
		messageList = (ListView) findViewById(R.id.message_pane);
		unreadFlag = (ImageView) findViewById(R.id.unread_msg_flag);
		noChannelLayout = (LinearLayout) findViewById(R.id.line_without_channel);
		soundButton = (Button) findViewById(R.id.message_text);
		messageInput = (EditText) findViewById(R.id.message_text_input);
		voiceInputButton = (Button) findViewById(R.id.message_voice_input);
		photoButton = (Button) findViewById(R.id.message_photo);
		pictureButton = (Button) findViewById(R.id.message_picture);
		sendButton = (Button) findViewById(R.id.message_send);
		// Voice input starts hidden, leaving the text input as the default entry.
		voiceInputButton.setVisibility(View.GONE);

		messageInput.setOnFocusChangeListener(new InputFocusChangeListener(this));
		messageInput.setOnClickListener(new ShowInputPanelClickListener(this));
		if (channelId.equals("")) {
			messageInput.setBackgroundResource(R.drawable.messagepushtalkdisabled);
			messageInput.setKeyListener(null);
			messageInput.setFocusable(false);
			soundButton.setBackgroundResource(R.drawable.msg_sound_fail_z);
			soundButton.setEnabled(false);
			photoButton.setBackgroundResource(R.drawable.msg_photo_fail_z);
			photoButton.setEnabled(false);
			pictureButton
					.setBackgroundResource(R.drawable.message_select_picture_disabled_z);
			pictureButton.setEnabled(false);
			sendButton.setEnabled(false);
		} else {
			noChannelLayout.setVisibility(View.GONE);
			MessageAdapter adapter = new MessageAdapter(this, messages,
					messageDb);
			messageList.setAdapter(adapter);
			int index = adapter.getCount();
			messageList.setSelection(index - 1);
			messageList.setOnTouchListener(new ActivityTouchListener(this));
			layoutPane.setOnTouchListener(new InputTouchListener(this));
			soundButton.setOnClickListener(new InputModeClickListener(this));
			sendButton.setOnClickListener(new SendMessageClickListener(this));
			photoButton.setOnClickListener(new CameraClickListener(this));
			pictureButton.setOnClickListener(new PictureClickListener(this));
			voiceInputButton
			.setOnTouchListener(new VoiceTouchListener(this));
			notificationManager = (NotificationManager) self
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int lastId = loadMessages();
			unreadCount = lastId;
			this.trimMessages();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (messageDb != null) {
			messageDb.close();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			QuitDialog quitDialog = new QuitDialog(this);
			quitDialog.showQuitDialog();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		application.setFirstRun(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		application.setFirstRun(false);

		if (application.getFavorites().size() == 0) {
			NotificationManager notify = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notify.cancelAll();
		}
		if (msgReceiver == null) {
			msgReceiver = new MessageActivity$MsgReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			filter.addAction("com.kh.headgps.android.action.FINISH");
			registerReceiver(msgReceiver, filter);
		}
		// An empty value means nothing is recorded for this channel; otherwise the value must
		// parse as an integer.
		if (!"".equals(application.getValuesFor(channelId))) {
			int lastId = Integer.parseInt(application.getValuesFor(channelId));
			if (lastId > 0) {
				if ((lastId - unreadCount) > 0) {
					if (unreadCount == 0) {
						readReporter.loadLatestMessages(
								Integer.toString(lastId - 1), channelId);
					} else {
						readReporter.loadLatestMessages(
								Integer.toString(unreadCount), channelId);
					}
					application.removeFavorite(channelId);
					application.removeKeyedValue(channelId);
				}
			}
		}
		this.showBackgroundNotification();
		if (!channelId.equals("")) {
			// The unread flag appears when any favorite other than the current channel exists; the
			// current channel on its own does not show it.
			Iterator iter = application.getFavorites().iterator();
			while (iter.hasNext()) {
				String channel = (String) iter.next();
				if (channelId.equals(channel)) {
					continue;
				}
				unreadFlag.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
