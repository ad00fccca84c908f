/*
 * Shows the details of one channel and lets the user leave it. When the view is built, it reads
 * the channel id and login time from its arguments, loads the session and posts a msg_chanlinfo
 * request. onResult fills the text views from the reply and records the channel in the local
 * database. The header's right button leads, through a confirm dialog, to leaveChannel, whose
 * msg_inquitchnl reply also arrives in onResult and removes the channel's local data. The
 * package-private fields are shared with the click listeners in this package.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.account.SessionLoader;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class ChannelInfoFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	
	private LinearLayout headLayout = null;
	private TopBar headView = null;
	
	private LinearLayout inputLayout = null;
	
	/**
	 * Created in a(). Each user opens and closes it around a single operation, including
	 * ChannelInfoDeleteConfirmListener.
	 */
	HeadgpsDatabase database = null;
	HeadGpsApplication app = null;
	
	/**
	 * Set from the channelid argument. Every request, dialog title and database call on this page
	 * is keyed by it.
	 */
	String channelId = "";
	private String loginTime = "";
	/**
	 * Empty until a successful msg_chanlinfo reply supplies channel2user.
	 * ChannelInfoUsersClickListener compares it with userId to decide ownership.
	 */
	String channelOwner = "";
	private TextView nameText = null;
	private TextView typeText = null;
	private TextView onlineUsersText = null;
    private TextView onlineTimeText = null;
    private Button usersButton = null;
    private Button messageButton = null;
    private Button mapButton = null;
    private Button deleteButton = null;
	
    String userId = "";
    private String sessionId = "";
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.channel_info_fragment_z, container, false);

		app = (HeadGpsApplication)getActivity().getApplication();
		
		// The bundle must carry channelid and logintime, and ChannelLoginFragment supplies both
		// when it opens this page.
		channelId = this.getArguments().getString("channelid");
		loginTime = this.getArguments().getString("logintime");
		
		database = new HeadgpsDatabase(getActivity());
		
    	// When SessionLoader returns no entries, userId and sessionId stay empty and are sent as
    	// empty parts.
    	Map<String, String> m = SessionLoader.load(getActivity());
    	if (m.size() > 0) {
    		userId = m.get("userid");
    		sessionId = m.get("sessionid");
    	}
		
    	// setup head view
		headView = new TopBar(getActivity());
		headView.setShowRight(true);
		headView.setTitle(channelId);
		headView.setLeftText(getString(R.string.active_channel_manage));
		headView.setRightText(getString(R.string.logout));
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(new ChannelInfoBackClickListener(this));
		headView.getRightButton().setOnClickListener(new ChannelInfoLogoutClickListener(this));
		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headView);
		
		inputLayout = (LinearLayout)rootView.findViewById(R.id.inputLinear);
		LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams)inputLayout.getLayoutParams();
	    inputLayoutParams.width = DensityUtil.toPixels(getActivity(), 678);
	    inputLayoutParams.height = DensityUtil.toPixels(getActivity(), 410);
	    inputLayout.setLayoutParams(inputLayoutParams);
		
	    usersButton = (Button)rootView.findViewById(R.id.info_channel_users);
	    messageButton = (Button)rootView.findViewById(R.id.info_channel_msg);
	    mapButton = (Button)rootView.findViewById(R.id.info_channel_map);
	    deleteButton = (Button)rootView.findViewById(R.id.info_channel_del_msg);
	    
	    // These views are looked up before the request is sent because onResult writes the reply
	    // into them.
	    nameText = (TextView)rootView.findViewById(R.id.info_channel_name);
	    typeText = (TextView)rootView.findViewById(R.id.info_channel_type);
	    onlineUsersText = (TextView)rootView.findViewById(R.id.info_channel_online_user);
	    onlineTimeText = (TextView)rootView.findViewById(R.id.info_channel_online_time);
	    
	    // The message part names the request, and the same string is set as the spec's action so
	    // onResult can tell which reply arrived.
	    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
	  	try {
	  		HttpPost request = new HttpPost("http://203.0.113.10/api/channel");
  			entity.addPart("message", new StringBody("msg_chanlinfo", Charset.forName("UTF-8")));
  			entity.addPart("userid", new StringBody(userId, Charset.forName("UTF-8")));
  			entity.addPart("sessionid", new StringBody(sessionId, Charset.forName("UTF-8")));
  			entity.addPart("channelid", new StringBody(channelId, Charset.forName("UTF-8")));
  			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
  			entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
  			// The task reports back through this fragment's onResult.
  			MessageTask task = new MessageTask(getActivity(), this, getString(R.string.loading_search_channel));
  			request.setEntity(entity);
  			RequestSpec spec = new RequestSpec();
  			spec.setRequest(request);
  			spec.setAction("msg_chanlinfo");
  			task.execute(spec);
	  	}catch(Exception e){
	  		Log.e("ChannelInfoFragment", e.toString());
	  	}

		// The listeners are attached even if the request failed, so the buttons work with whatever
		// channelOwner holds at that time.
		usersButton.setOnClickListener(new ChannelInfoUsersClickListener(this));
		messageButton.setOnClickListener(new ChannelInfoMessageClickListener(this));
		mapButton.setOnClickListener(new ChannelInfoMapClickListener(this));
		deleteButton.setOnClickListener(new ChannelInfoDeleteClickListener(this));

	    return rootView;
	}

	@Override
	public final void d(Bundle outState) {
        super.d(outState);
	}
	
	@Override
	public final void p() {
		super.p();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameText.getWindowToken(),0);  
	}
	
	@Override
	public final void onResult(HttpResult result) {
		String errmsg = result.getError();
		if("".equals(errmsg)){
			String action = result.getAction();
			int sc = result.getStatusCode();
			if(sc==0){
				if(action.equals("msg_chanlinfo")) {
					Map<String, String> m = result.getData();
					if(m!=null) {
						String rst = m.get("result");
						if("msg_chanlinfo".equals(action)) {
							// On result 1 the reply is shown and stored, and on result 6 the
							// alert_kick_off dialog appears. Any other value leaves the fields
							// empty.
							if("1".equals(rst)){
								channelOwner = m.get("channel2user");
								nameText.setText(m.get("channelname"));
								String type = m.get("type");
								// Type 1 gets the standard-type string. Any other value, including
								// a missing one, falls through to the fixed-type string.
								if("1".equals(type)){
									typeText.setText(getString(R.string.active_channel_channel_type_standard_default));
								}else{
									typeText.setText(getString(R.string.active_channel_channel_type_fix_default));
								}
							    onlineUsersText.setText(m.get("onlineusers"));
							    // The online time shown is the login time from the arguments,
							    // converted by DateUtils.toLocalTime, not a value from this reply.
							    onlineTimeText.setText(DateUtils.toLocalTime(loginTime));
							    
							    String _channelid = channelId;
							    String _channelname = m.get("channelname");
							    String _logintime = loginTime;
							    String _type = m.get("type");
								database.open();
								// The channel is inserted only when queryGuestChannels finds no
								// row for it, so reopening the page adds no duplicate rows.
								Cursor c1 = database.queryGuestChannels(_channelid);
								if(c1.getCount() == 0){
									database.insertUserChannel(_channelid, userId, _channelname, _logintime, _type, "0");
								}
								c1.close();
								database.close();
							}else if("6".equals(rst)){
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle(channelId);
								builder.setMessage(getString(R.string.alert_kick_off));
								builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
								builder.create().show();
							}
						}
					}
				}else if(action.equals("msg_inquitchnl")){
					Map<String, String> m = result.getData();
					if(m!=null) {
						String rst = m.get("result");
						// On result 1 the channel is removed locally in order: first its stored
						// data, then its pending-download and favorite entries. After that, the
						// page returns to the channel list.
						if("1".equals(rst)){
							database.open();
							database.deleteChannelData(channelId);
							database.close();
							
							// This must run before the getPendingDownloadCount check below so the
							// count no longer includes this channel. For example, if only this
							// channel was pending, the count drops from 1 to 0 and the service
							// receives Stop_Position.
							app.removePendingDownload(channelId);

							app.removeFavorite(channelId);
							
							PageNavigator.addFragment(getActivity(), new ChannelFragment(), true);
							
							"".equals(app.getFirstPendingDownload());
							
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(channelId);
							builder.setMessage(getString(R.string.alert_logout_success));
							builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
							builder.create().show();
			    			
							// The service is told to stop only when the pending-download list is
							// empty. While other entries remain, it is left alone.
							if(app.getPendingDownloadCount() == 0){
								Intent i = new Intent(getActivity(), HeadGpsService.class);
								i.putExtra( "Stop_Position", true);
								getActivity().startService(i);
							}
						}
					}
				}
			}
		}
	}


	
	
	/**
	 * Sends msg_inquitchnl with type 2 for the current channel. The join request in
	 * ChannelLoginJoinClickListener uses the same message name with type 1, so the type part is
	 * what differs. The reply returns to onResult under the same action name.
	 */
	public final void leaveChannel() {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
	  	try {
	  		HttpPost request = new HttpPost("http://203.0.113.10/api/channel");
  			entity.addPart("message", new StringBody("msg_inquitchnl", Charset.forName("UTF-8")));
  			entity.addPart("userid", new StringBody(userId, Charset.forName("UTF-8")));
  			entity.addPart("sessionid", new StringBody(sessionId, Charset.forName("UTF-8")));
  			entity.addPart("channelid", new StringBody(channelId, Charset.forName("UTF-8")));
  			entity.addPart("type", new StringBody("2", Charset.forName("UTF-8")));
  			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
  			entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
  			MessageTask task = new MessageTask(getActivity(), this, getString(R.string.loading_logout_channel));
  			request.setEntity(entity);
  			RequestSpec spec = new RequestSpec();
  			spec.setRequest(request);
  			spec.setAction("msg_inquitchnl");
  			task.execute(spec);
	  	}catch(Exception e){
	  		Log.e("ChannelInfoFragment", e.toString());
	  	}
	}
}
