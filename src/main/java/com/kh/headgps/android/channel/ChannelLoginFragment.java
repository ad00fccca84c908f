/*
 * Page where the user joins a channel by id and password. a() builds the header and form and hands
 * the join button to ChannelLoginJoinClickListener, which disables the button, stores the typed id
 * in channelId and posts msg_inquitchnl. onResult re-enables the button. On success, it marks the
 * channel as a pending download, asks the server for the channel's online users, starts the
 * background service if needed and opens ChannelInfoFragment for that channel.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.message.OnlineUserEventListener;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class ChannelLoginFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	
	private LinearLayout headLayout = null;
	private TopBar headView = null;
	
	/**
	 * Package-private so ChannelLoginJoinClickListener can disable it while a join request is in
	 * flight.
	 */
	Button joinButton = null;
	
	private HeadGpsApplication app = null;
	
	/**
	 * The join listener writes this just before the request is posted. onResult therefore uses the
	 * id that was submitted, not the current text in the field.
	 */
	String channelId = "";
	EditText channelIdEdit = null;
    EditText channelPassEdit = null;
	
    /**
     * Loaded from SessionLoader in a(). They stay empty when no session entries exist, and the
     * join listener sends them as they are.
     */
    String userId = "";
    String sessionId = "";
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.channel_login_z, container, false);
		
		app = (HeadGpsApplication)getActivity().getApplication();
    	Map<String, String> m = SessionLoader.load(getActivity());
    	if (m.size() > 0) {
    		userId = m.get("userid");
    		sessionId = m.get("sessionid");
    	}
    	
    	// setup head view
		headView = new TopBar(getActivity());
		headView.setShowRight(false);
		headView.setTitle(getString(R.string.login_channel_title));
		headView.setLeftText(getString(R.string.active_channel_manage));
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(new ChannelLoginBackClickListener(this));
		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headView);
		
		TextView help = (TextView)rootView.findViewById(R.id.login_channel_help);
		String pn1 = getResources().getString(R.string.login_channel_help);
		// The help string resource contains HTML markup, so it is rendered through Html.fromHtml
		// rather than set as plain text.
		help.setText(Html.fromHtml(pn1));
		
		joinButton = (Button)rootView.findViewById(R.id.joinBtn);
		channelIdEdit = (EditText)rootView.findViewById(R.id.login_channel_id);
		channelPassEdit = (EditText)rootView.findViewById(R.id.login_channel_pass);
        
		joinButton.setOnClickListener(new ChannelLoginJoinClickListener(this));
		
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
		imm.hideSoftInputFromWindow(channelIdEdit.getWindowToken(),0);  
	}
	
	
	@Override
	public final void onResult(HttpResult result) {
		// The button is re-enabled first for every reply, including errors and nonzero status
		// codes, so a failed join lets the user try again.
		joinButton.setClickable(true);
		String errmsg = result.getError();
		if("".equals(errmsg)){
			String action = result.getAction();
			int sc = result.getStatusCode();
			if(sc==0){
				// Only the join reply is handled. A non-empty error or a nonzero status returns
				// without any message.
				if(action.equals("msg_inquitchnl")){
					Map<String, String> m = result.getData();
					if(m!=null) {
						String rst = m.get("result");
						// Result 1 runs the join sequence, and every other result shows the
						// login-failed dialog.
						if("1".equals(rst)) {
							app.addPendingDownload(channelId);
							
							// request online users
							OnlineUserEventListener listener = new OnlineUserEventListener();
							// A separate msg_onlineuser request is sent with
							// OnlineUserEventListener as its callback instead of this fragment, so
							// its reply never reaches this onResult.
							FragmentActivity activity = getActivity();
							String _onlineuserid = channelId;
							listener.context = activity;
  			  				String sid = "";
  			  				String uid = "";
  			  				// Credentials come from the first row of queryLoginUsers, columns 0
  			  				// and 2, not from the session fields. With no row, both stay empty and
  			  				// are sent that way.
  			  				HeadgpsDatabase database = new HeadgpsDatabase(activity);
  							database.open();
  							Cursor c = database.queryLoginUsers();
  	  		    			c.moveToFirst();
  	  		    			if(!c.isAfterLast()){
  			    				uid = c.getString(0);
  			    				sid = c.getString(2);
  			    			}
  	  		    			c.close();
  	  		    			database.close();
  						  	// Any exception while building this request is swallowed silently, and
  						  	// the join sequence continues regardless.
  						  	try {
  							  	HttpPost request = new HttpPost("http://203.0.113.10/api/channel");
  							  	MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
  			    				entity.addPart("message", new StringBody("msg_onlineuser", Charset.forName("UTF-8")));
  			    				entity.addPart("sessionid", new StringBody(sid, Charset.forName("UTF-8")));
  			    				entity.addPart("userid", new StringBody(uid, Charset.forName("UTF-8")));
  			    				entity.addPart("channelid", new StringBody(_onlineuserid, Charset.forName("UTF-8")));
  			    				entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
  			    				entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
  			  	  				MessageTask task = new MessageTask(activity, listener, "");
  			  	  				request.setEntity(entity);
  			  	  				RequestSpec spec = new RequestSpec();
  			  	  				// The spec's action, msg_onlineuser_all, differs from the message
  			  	  				// part, and the spec also carries the channel id in params.
  			  	  				spec.setAction("msg_onlineuser_all");
  			  	  				spec.setRequest(request);
  								Map<String, String> p = new HashMap<String, String>();
  								p.put("channelid", _onlineuserid);
  								spec.setParams(p);
  								task.execute(spec);
  	  		    			} catch (Exception e) { }

							
							// The service is started with Start_Position only when the application
							// reports that it is not running, so repeated joins don't restart it
							// while it runs.
							if(!app.isRunning()){
								Intent i = new Intent(getActivity(), HeadGpsService.class);
								i.putExtra( "Start_Position", true);
								getActivity().startService(i);
							}

							// The bundle carries channelid and logintime, the keys
							// ChannelInfoFragment reads from getArguments(). logintime is taken
							// from this reply.
							ChannelInfoFragment f = new ChannelInfoFragment();
							Bundle args = new Bundle();
							args.putString("channelid", channelId);
							args.putString("logintime", m.get("logintime"));
					    	f.a(args);
					    	PageNavigator.addFragment(getActivity(), f, true);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(R.string.login_channel_title);
							builder.setMessage(getString(R.string.alert_login_channel_failed));
							builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
							builder.create().show();
						}
					}
				}
			}
		}
	}
}
