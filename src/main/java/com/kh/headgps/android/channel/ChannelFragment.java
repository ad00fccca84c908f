/*
 * Shows two channel lists: records of type "1" kept in myChannels, and records of type "0" kept in
 * joinedChannels. Each list is filled either from the local database or from a msg_chanlsearch
 * server request. When the search source is non-empty, view creation loads database rows and binds
 * the adapters. If the synFlag argument is set or no rows exist, it posts the request instead.
 * onResult splits the reply, rewrites the database, rebuilds the application's pending-download
 * and selected-code sets, then rebinds. The inner listeners and KickOffReceiver read and replace
 * myChannels, joinedChannels, app and joinChannelList directly, so these fields are shared state.
 */
package com.kh.headgps.android.channel;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.ChannelTopBar;
import com.kh.headgps.android.View.TopChannelBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.account.SessionLoader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/** 频道页面*/
public final class ChannelFragment extends BaseFragment implements
		ResultCallback {
	
	private View rootView = null;
	private LinearLayout topLayout = null;
	private LinearLayout bottomLayout = null;
	private ChannelTopBar topHeader = null;
	private TopChannelBar bottomHeader = null;
	HeadGpsApplication app = null;
	private ListView myChannelList = null;
	ListView joinChannelList = null;
	private String account = null;
	/**
	 * Expected to hold 0 to 2 type "1" records; buildMyChannelItems builds no rows at all when it
	 * holds more than two.
	 */
	ArrayList myChannels = new ArrayList(); /** 我的频道 */
	/**
	 * Its size is what JoinChannelClickListener checks against the limit of 4.
	 */
	ArrayList joinedChannels = new ArrayList(); /** 已连接频道 */
	private HeadgpsDatabase channelDb = null;
	/**
	 * Read from the "synFlag" argument in c; when true, a skips the database and always asks the
	 * server.
	 */
	private boolean synFlag = false;
	/**
	 * A new instance is created and registered on each k call; o unregisters whichever instance is
	 * held.
	 */
	private KickOffReceiver receiver2 = null;
	/**
	 * userId and sessionId stay empty strings when SessionLoader returns an empty map, and are
	 * still sent as form fields.
	 */
	private String userId = "";
	private String sessionId = "";

	/**
	 * Rebuilds both adapters from the current lists, so it must run after the lists are final.
	 */
	private void bindAdapters() {
		this.myChannelList.removeAllViewsInLayout();
		this.joinChannelList.removeAllViewsInLayout();

		ChannelAdapter localChannelAdapter = new ChannelAdapter(getActivity(),
				buildMyChannelItems());
		this.myChannelList.setAdapter(localChannelAdapter);
		this.myChannelList
				.setOnItemClickListener(new MyChannelItemClickListener(this));
		// With no joined records, the list gets an empty adapter and the early return skips both
		// the item listener and buildJoinChannelItems, so no pending downloads are added.
		if ((this.joinedChannels == null) || (this.joinedChannels.size() == 0)) {
			this.joinChannelList.setAdapter(new JoinedChannelAdapter(getActivity(), new ArrayList()));
			return;
		}
		JoinedChannelAdapter localJoinedChannelAdapter = new JoinedChannelAdapter(
				getActivity(), buildJoinChannelItems());
		this.joinChannelList.setAdapter(localJoinedChannelAdapter);
		this.joinChannelList
				.setOnItemClickListener(new JoinedChannelItemClickListener(this));
	}

	/**
	 * Always aims for two rows, one per kind: a kind that is missing gets a placeholder row with
	 * an empty id, the default status text and a false flag. Example: one record of kind "1"
	 * yields its own row with the open status, then a kind "2" placeholder. A single record whose
	 * kind is neither "1" nor "2" yields only one row. MyChannelItemClickListener tells real rows
	 * from placeholders by the status text.
	 */
	private List buildMyChannelItems() {
		ArrayList localArrayList = new ArrayList();
		ChannelRecord localChannelRecord;
		if (this.myChannels.size() == 0) {
			localArrayList
					.add(new MyChannelItem(
							"",
							getString(R.string.active_channel_channel_name_default),
							getString(R.string.active_channel_channel_status_default),
							"2", false));
			localArrayList.add(new MyChannelItem(
					"",
					getString(R.string.active_channel_channel_name_stand_default),
					getString(R.string.active_channel_channel_status_default), "1",
					false));
		} else if (this.myChannels.size() == 1) {
			localChannelRecord = (ChannelRecord) this.myChannels.get(0);
			localArrayList.add(new MyChannelItem(localChannelRecord.getId(),
					localChannelRecord.getName(),
					getString(R.string.modify_channel_status_open), localChannelRecord
							.getKind(), true));
			if (localChannelRecord.getKind().equals("2")) {
				localArrayList.add(new MyChannelItem(
						"",
						getString(R.string.active_channel_channel_name_stand_default),
						getString(R.string.active_channel_channel_status_default), "1",
						false));
			} else if (localChannelRecord.getKind().equals("1")) {
				localArrayList
						.add(new MyChannelItem(
								"",
								getString(R.string.active_channel_channel_name_default),
								getString(R.string.active_channel_channel_status_default),
								"2", false));
			}
		} else if (this.myChannels.size() == 2) {
			// Two records are listed in stored order with no kind check, so two records of the
			// same kind both appear.
			for (int i = 0;; ++i) {
				if (i >= this.myChannels.size()) {
					break;
				}
				localChannelRecord = (ChannelRecord) this.myChannels.get(i);
				localArrayList.add(new MyChannelItem(localChannelRecord
						.getId(), localChannelRecord.getName(), getString(
						R.string.modify_channel_status_open),
						localChannelRecord.getKind(), true));
			}
		}
		return localArrayList;
	}

	/**
	 * Has a side effect: each joined id is registered with app.addPendingDownload while its row is
	 * built.
	 */
	private List buildJoinChannelItems() {
		ArrayList localArrayList = new ArrayList();
		for (int i = 0;; ++i) {
			if (i >= this.joinedChannels.size())
				return localArrayList;
			ChannelRecord localChannelRecord = (ChannelRecord) this.joinedChannels
					.get(i);
			this.app.addPendingDownload(localChannelRecord.getId());
			// The converted time is cut at fixed positions: characters 0 to 9 become the date text
			// and characters 11 to 18 the time text, with position 10 skipped. A string shorter
			// than 19 characters makes substring throw StringIndexOutOfBoundsException.
			String str = DateUtils.toLocalTime(localChannelRecord
					.getTime());
			localArrayList.add(new JoinedChannelItem(localChannelRecord
					.getId(), localChannelRecord.getName(), str.substring(0, 10), str.substring(11, 19)));
		}
	}

	/**
	 * Returns 1 when the query gave at least one row and 0 otherwise. Rows whose type is neither
	 * "1" nor "0" still count toward that result but land in neither list.
	 */
	private int loadChannelsFromDb() {
		this.myChannels = new ArrayList();
		this.joinedChannels = new ArrayList();
		int i = 0;
		this.channelDb.open();
		Cursor localCursor = this.channelDb.queryUserChannels();
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop closes everything
		// at once and returns 0.
		localCursor.moveToFirst();
		while (true) {
			if (localCursor.isAfterLast()) {
				localCursor.close();
				this.channelDb.close();
				return i;
			}
			i = 1;
			ChannelRecord localChannelRecord = new ChannelRecord();
			// Column order read here is id, owner, name, time, kind, type; insertUserChannel
			// writes the same order, and syncChannelsToApp relies on index 0 and 5.
			localChannelRecord.setId(localCursor.getString(0));
			localChannelRecord.setOwner(localCursor.getString(1));
			localChannelRecord.setName(localCursor.getString(2));
			localChannelRecord.setTime(localCursor.getString(3));
			localChannelRecord.setKind(localCursor.getString(4));
			localChannelRecord.setType(localCursor.getString(5));
			if ("1".equals(localChannelRecord.getType())) {
				this.myChannels.add(localChannelRecord);
			} else if ("0".equals(localChannelRecord.getType())) {
				this.joinedChannels.add(localChannelRecord);
			}
			localCursor.moveToNext();
		}
	}

	/** 请求服务器获取最新的*/
	final void requestChannelList() {
		// Both lists are emptied before sending, so until onResult arrives they read as empty,
		// including for the join limit check.
		this.myChannels = new ArrayList();
		this.joinedChannels = new ArrayList();
		try {
			HttpPost localHttpPost = new HttpPost("http://203.0.113.10/service/channel");
			// A UTF-8 multipart form with five text parts; the message part carries the same
			// action string that onResult matches.
			MultipartEntity localMultipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"));
			localMultipartEntity.addPart("message",
					new StringBody("msg_chanlsearch", Charset
							.forName("UTF-8")));
			localMultipartEntity
					.addPart(
							"sessionid",
							new StringBody(this.sessionId, Charset
									.forName("UTF-8")));
			localMultipartEntity.addPart("userid", new StringBody(
					this.userId, Charset.forName("UTF-8")));
			localMultipartEntity.addPart("os", new StringBody("2",
					Charset.forName("UTF-8")));
			localMultipartEntity.addPart("ver", new StringBody(
					"2.5", Charset.forName("UTF-8")));
			// This fragment is passed as the ResultCallback, so the reply comes back through
			// onResult.
			MessageTask localMessageTask = new MessageTask(
					this.getActivity(), this, this.getString(R.string.loading_search_channel));
			localHttpPost.setEntity(localMultipartEntity);
			RequestSpec[] localArrayOfRequestSpec = new RequestSpec[1];
			RequestSpec localRequestSpec = new RequestSpec();
			localRequestSpec.setRequest(localHttpPost);
			localRequestSpec.setAction("msg_chanlsearch");
			localArrayOfRequestSpec[0] = localRequestSpec;
			localMessageTask.execute(localArrayOfRequestSpec);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Deletes every stored channel row, then inserts the type "1" records followed by the type "0"
	 * records. Each insert is skipped when queryOwnedChannels or queryGuestChannels already finds
	 * the id, so a duplicate id within the reply is written once. The owner column is always
	 * this.userId, not the record's owner.
	 */
	private void saveChannelsToDb() {
		this.channelDb.open();
		this.channelDb.deleteAllUserChannels();
		ChannelRecord localChannelRecord;
		Cursor localCursor;
		for (int i = 0;; ++i) {
			if (i >= this.myChannels.size()) {
				for (int j = 0;;++j) {
					if (j >= this.joinedChannels.size()) {
						this.channelDb.close();
						return;
					}
					localChannelRecord = (ChannelRecord) this.joinedChannels
							.get(j);
					localCursor = this.channelDb
							.queryGuestChannels(localChannelRecord.getId());
					if (localCursor.getCount() == 0) {
						this.channelDb.insertUserChannel(localChannelRecord
								.getId(), this.userId, localChannelRecord
								.getName(), localChannelRecord.getTime(),
								localChannelRecord.getKind(), localChannelRecord
										.getType());
					}
					localCursor.close();
				}
			}
			localChannelRecord = (ChannelRecord) this.myChannels.get(i);
			localCursor = this.channelDb.queryOwnedChannels(localChannelRecord
					.getId());
			if (localCursor.getCount() == 0) {
				this.channelDb.insertUserChannel(localChannelRecord.getId(),
						this.userId, localChannelRecord.getName(),
						localChannelRecord.getTime(), localChannelRecord
								.getKind(), localChannelRecord.getType());
			}
			localCursor.close();
		}
	}

	/**
	 * Must run after saveChannelsToDb because it re-reads the rows just written. Pending downloads
	 * are cleared first. Type "0" ids are then re-added to pending downloads, and every other
	 * row's id, including one with a null type, goes to addSelectedCode, which is not cleared
	 * here.
	 */
	private void syncChannelsToApp() {
		this.channelDb.open();
		Cursor localCursor = this.channelDb.queryUserChannels();
		localCursor.moveToFirst();
		this.app.clearPendingDownloads();
		while (true) {
			if (localCursor.isAfterLast()) {
				localCursor.close();
				this.channelDb.close();
				return;
			}
			if ("0".equals(localCursor.getString(5))) {
				this.app.addPendingDownload(localCursor.getString(0));
			} else {
				this.app.addSelectedCode(localCursor.getString(0));
			}
			localCursor.moveToNext();
		}
	}

	/**
	 * Inflates the layout, reads the session, builds both header bars with their click listeners,
	 * and finds the two ListViews. bindAdapters and onResult depend on these, so the lookups must
	 * come before any channel loading.
	 */
	public final View a(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		this.rootView = paramLayoutInflater.inflate(R.layout.channel_fragment_z, paramViewGroup, false);
		this.app = ((HeadGpsApplication)getActivity().getApplication());
		this.account = this.app.getSearchSource();
		Map localMap = SessionLoader.load(this.getActivity());
		if (localMap.size() > 0) {
			this.userId = ((String)localMap.get("userid"));
			this.sessionId = ((String)localMap.get("sessionid"));
		}
		
		this.channelDb = new HeadgpsDatabase(this.getActivity());

		this.topHeader = new ChannelTopBar(this.getActivity());
		this.bottomHeader = new TopChannelBar(this.getActivity());
		this.topHeader.setTitle(this.getString(R.string.channel_my_channel));
		this.topHeader.setLeftText(this.getString(R.string.channel_channel_syn));
		this.topHeader.setRightText(this.getString(R.string.channel_channel_config));
		this.topHeader.buildLayout();
		this.topHeader.getLeftButton().setOnClickListener(
				new RefreshClickListener(this));
		this.topHeader.getRightButton().setOnClickListener(
				new OpenDialogClickListener(this));
		
		this.topLayout = ((LinearLayout)this.rootView
				.findViewById(R.id.TopLayoutHead));
		this.topLayout.addView(this.topHeader);
		this.bottomHeader.setTitle(this.getString(R.string.channel_current_channel));
		this.bottomHeader.setRightText(this.getString(R.string.login_channel_button));
		this.bottomHeader.inflateLayout();
		this.bottomHeader.getRightButton().setOnClickListener(
				new JoinChannelClickListener(this));
		this.bottomLayout = ((LinearLayout)this.rootView
				.findViewById(R.id.BottomLayoutHead));
		this.bottomLayout.addView(this.bottomHeader);
		this.myChannelList = ((ListView)this.rootView
				.findViewById(R.id.channel_my_channel_list));
		this.joinChannelList = ((ListView)this.rootView
				.findViewById(R.id.channel_join_channel_list));
		// Channels load only for a non-empty search source; otherwise both lists stay unbound.
		if (!this.account.equals("")) {
			this.myChannels = new ArrayList();
			this.joinedChannels = new ArrayList();
			// Short-circuits: with synFlag true, loadChannelsFromDb is never called and the screen
			// waits for the server reply.
			if ((this.synFlag) || (this.loadChannelsFromDb() != 1)) {
				this.requestChannelList();
			} else {
				this.bindAdapters();
			}
		}
		return this.rootView;
	}

	/**
	 * Acts only when the error is an empty string. The lists are cleared as soon as that holds,
	 * even if the status, action or result check then fails, in which case the adapters keep
	 * showing the older data. When the reply's channel list is null, the database is left alone
	 * and bindAdapters shows two placeholder rows and an empty joined list.
	 */
	public final void onResult(HttpResult httpResult) {
		if ("".equals(httpResult.getError())) {
			this.myChannels = new ArrayList();
			this.joinedChannels = new ArrayList();
			String action = httpResult.getAction();
			if (httpResult.getStatusCode() == 0) {
				if (action.equals("msg_chanlsearch")) {
					ChannelListResponse localSearchResult = httpResult.getSearchResult();
					if ("1".equals(localSearchResult.getResult())) {
						List localList = localSearchResult.getChannels();
						if (localList != null) {
							for (int n = 0, i1 = localList.size(); n < i1; n++) {
								ChannelRecord record = (ChannelRecord) localList.get(n);
								if ("1".equals(record.getType())) {
									this.myChannels.add(record);
								} else if ("0".equals(record.getType())) {
									this.joinedChannels.add(record);
								}
							}
							this.saveChannelsToDb();
							this.syncChannelsToApp();
						}
						this.bindAdapters();
					}
				}
			}
		}
	}

	/**
	 * Removes the row only from the adapter; joinedChannels and the database still contain the
	 * channel.
	 */
	public final void removeJoinedChannel(String paramString) {
		((JoinedChannelAdapter) this.joinChannelList.getAdapter())
				.removeChannel(paramString);
	}

	/**
	 * a reads synFlag, so the argument only takes effect if c has already run.
	 */
	public final void c(Bundle paramBundle) {
		super.c(paramBundle);
		Bundle localBundle = this.getArguments();
		if (localBundle != null) {
			this.synFlag = localBundle.getBoolean("synFlag", false);
		}
	}

	public final void d(Bundle paramBundle) {
		super.d(paramBundle);
	}

	/**
	 * Refreshes the joined adapter only when the application has favorites, then registers a fresh
	 * KickOffReceiver for the MESSAGE action.
	 */
	public final void k() {
		super.k();
		if ((this.app.getFavorites().size() > 0)
				&& (this.joinChannelList.getAdapter() != null)) {
			((JoinedChannelAdapter) this.joinChannelList.getAdapter()).refresh();
		}
		this.receiver2 = new KickOffReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter("com.kh.headgps.android.action.MESSAGE");
		this.getActivity().registerReceiver(this.receiver2, localIntentFilter);
	}

	/**
	 * Reloads from the database and rebinds only when rows exist; with no rows, the adapters keep
	 * their previous contents while both lists are already empty.
	 */
	public final void l() {
		super.l();
		if (this.loadChannelsFromDb() == 1) {
			this.bindAdapters();
		}
	}
	
	 public final void o(){
		super.o();
		
		if (receiver2 != null) {
			getActivity().unregisterReceiver(receiver2);
		}
	 
	 }
	 

	public final void p() {
		super.p();
	}

	public final void q() {
		super.q();
	}
}
