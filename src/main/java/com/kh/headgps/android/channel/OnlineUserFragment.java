/*
 * Shows who is online in one channel and loads their avatars. onCreateView reads "channelid" and
 * "owner" from the arguments, opens the local database, wires the header buttons, sets an empty
 * list and posts msg_onlineuser. onResult then swaps in a filled OnlineUserAdapter. For each user
 * it caches the contact and either applies a cached avatar or posts msg_queryuser for the photo.
 * Photo replies come back with status code 1 and are drawn through whichever adapter the list
 * holds at that moment.
 */
package com.kh.headgps.android.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TwoButtonTopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.message.ContactCache;

import java.nio.charset.Charset;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class OnlineUserFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private TwoButtonTopBar headerView = null;
	private HeadGpsApplication app = null;
	private HeadgpsDatabase database = null;
	/**
	 * Package-private so the click listeners can read it; MapClickListener and
	 * MessageClickListener pass it on as "channelid".
	 */
	String channelId = "";
	private List users = new ArrayList();	
	ListView userList = null;
	private boolean owner = false;
	/**
	 * Row picked by the last long press; it stays -1 until the first one, and OnlineUserHandler
	 * reads it when removing that row.
	 */
	int selectedPosition = -1;
	/**
	 * Created with the fragment; UserLongClickListener sends it message 1 to remove the pressed
	 * row.
	 */
	Handler handler = new OnlineUserHandler(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.online_user_z, container, false);

		app = (HeadGpsApplication)getActivity().getApplication();

		// getArguments must be non-null and hold a "channelid" string; a missing "owner" reads as
		// false.
		channelId = getArguments().getString("channelid");		
		owner = getArguments().getBoolean("owner");

		database = new HeadgpsDatabase(getActivity());
		database.open();

		headerView = new TwoButtonTopBar(getActivity());

		headerView.setTitle(channelId);
		headerView.setLeftText(getString(R.string.active_channel_manage));
		headerView.setRight1Text(getString(R.string.message_title));
		headerView.setRight2Text(getString(R.string.message_map));

		headerView.buildLayout();

		headerView.getLeftButton().setOnClickListener(new ManageClickListener(this));
		headerView.getRight1Button().setOnClickListener(new MessageClickListener(this));
		headerView.getRight2Button().setOnClickListener(new MapClickListener(this));

		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headerView);

		userList = (ListView)rootView.findViewById(R.id.online_user_list);
		// Starts empty so the list can be shown before the reply; onResult replaces this adapter
		// once the online users arrive.
		OnlineUserAdapter adapter = new OnlineUserAdapter(getActivity(), users, app.getSearchText(), app.getSearchHint(), owner, channelId);
		userList.setAdapter(adapter);
		if (owner)
		{
			userList.setOnItemLongClickListener(new UserLongClickListener(this));
		}

		try {
			HttpPost httppost = new HttpPost("http://203.0.113.10/khl/channel");

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));


			reqEntity.addPart("message", new StringBody("msg_onlineuser", Charset.forName("UTF-8")));
			reqEntity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
			reqEntity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
			reqEntity.addPart("channelid", new StringBody(channelId, Charset.forName("UTF-8")));
			// The os and ver fields are sent as fixed strings, the same values that the photo
			// query and the password change send.
			reqEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			
			reqEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));


			httppost.setEntity(reqEntity);
			RequestSpec spec = new RequestSpec();
			spec.setRequest(httppost);
			spec.setAction("msg_onlineuser");

			MessageTask task = new MessageTask(getActivity(), this, getString(R.string.loading_online_users));			
			task.execute(spec);

		} catch (Exception e) {
			Log.e("OnlineUserFragment", e.toString());
		}

		return rootView;
	}

	@Override
	public void onResult(HttpResult result) {

		// A reply with a non-empty error is ignored entirely.
		if ("".equals(result.getError()))
		{
			String action = result.getAction();

			if (result.getStatusCode() == 0) {
				if (action.equals("msg_onlineuser")) {

					ListHolder holder = result.getOnlineUsers();
					
					// The list is used only when the holder's subtitle is "1" and it has at least
					// one item; otherwise the empty adapter from onCreateView stays.
					if ("1".equals(holder.getSubtitle())) {
						
						List items = holder.getItems();						
						if (items != null && items.size() > 0) {
							
							if (items != null) {
								// A fresh adapter replaces the old one, so later photo updates
								// must fetch it through userList.getAdapter and not keep a
								// reference.
								OnlineUserAdapter adapter = new OnlineUserAdapter(getActivity(), items, app.getSearchText(), app.getSearchHint(), owner, channelId);
								userList.setAdapter(adapter);

								for (Iterator iterator = items.iterator(); iterator.hasNext();) {
									UserInfo user = (UserInfo)iterator.next();
									// Every listed user is written to the contact cache under this
									// channel before its avatar is looked up.
									ContactCache.saveContact(getActivity(), channelId, user.getDisplayName(), user.getAddress(), user.getDescription());
									Bitmap m_avatar = ContactCache.loadAvatar(getActivity(), user.getDisplayName());
									if (m_avatar == null) {
										// No cached avatar: request the user's photo from the server
										HttpPost httppost = new HttpPost("http://203.0.113.10/khl/userquery");				    						

										try {
											MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
											reqEntity.addPart("message", new StringBody("msg_queryuser", Charset.forName("UTF-8")));				    							

											reqEntity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
											reqEntity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
											reqEntity.addPart("puserid", new StringBody(user.getDisplayName(), Charset.forName("UTF-8")));

											reqEntity.addPart("photo", new StringBody("2", Charset.forName("UTF-8")));

											reqEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
											
											reqEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));

											httppost.setEntity(reqEntity);
											// The photo query runs on a NetworkTask, not a
											// MessageTask, with an empty text; its reply still
											// comes back to this onResult.
											NetworkTask task = new NetworkTask(getActivity(), this, "");
											Map<String, String> extras = new HashMap<String, String>();
											// The user id travels in the params so that the reply
											// handler knows whose photo the stream holds.
											extras.put("userid", user.getDisplayName());
											
											RequestSpec spec = new RequestSpec();
											spec.setAction("msg_queryuser");
											spec.setRequest(httppost);
											spec.setParams(extras);
											
											task.execute(spec);

										} catch (Exception e) {
											Log.e("OnlineUserFragment", e.toString());
										}
									}
									else {
										((OnlineUserAdapter)userList.getAdapter()).setUserPhoto(user.getDisplayName(), m_avatar);				    							
									}
								}
							}
						}					
					}					
				}
			}
			else if (result.getStatusCode() == 1) {
				// Photo replies are recognised by status code 1 together with the msg_queryuser
				// action.
				if (action.equals("msg_queryuser")) {
					InputStream instream = result.getStream();
					Map<String, String> extras = result.getExtras(); 
					String userid = extras.get("userid").toString();

					if (instream != null) {
						// A decoded photo is shown at once and saved to the avatar cache, so on
						// the next visit loadAvatar finds it and no query is sent.
						Bitmap m_photo = BitmapFactory.decodeStream(instream);

						((OnlineUserAdapter)userList.getAdapter()).setUserPhoto(userid, m_photo);
						ContactCache.saveAvatar(getActivity(), userid, m_photo);				    								
					}
					else {
						Bitmap m_photo = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.user_photo_2x));					    								
					}
				}
			}
		}
	}

	@Override
	public void d(Bundle bundle) {
		// Only calls the base class and saves nothing of the channel, so a rebuilt fragment reads
		// it again from its arguments.
		super.d(bundle);
	}

	@Override
	public void p()
	{
		// Pairs with database.open in onCreateView, which opens a new HeadgpsDatabase each time it
		// runs.
		super.p();
		// Release the database opened in onCreateView
		database.close();
	}

}
