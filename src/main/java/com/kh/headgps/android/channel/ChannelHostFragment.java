package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.g.DialogDismissListener;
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

/** 创建频道 (argument "type": "1" standard, "2" encrypted) */
public final class ChannelHostFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	HeadGpsApplication app = null;
	TopBar titleSource = null;
	EditText nameInput = null;
	EditText passwordInput = null;
	EditText confirmInput = null;
	String password = "";
	String kind = "1";
	String note = "";
	String owner = "";

	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.channel_host_z, container, false);
		this.app = (HeadGpsApplication)getActivity().getApplication();
		this.owner = this.app.getSearchHint();
		if (getArguments() != null && getArguments().getString("type") != null) {
			this.kind = getArguments().getString("type");
		}
		this.titleSource = new TopBar(getActivity());
		this.titleSource.setShowRight(true);
		this.titleSource.setTitle(getString("2".equals(this.kind) ? R.string.active_channel_channel_name_default : R.string.active_channel_channel_name_stand_default));
		this.titleSource.setLeftText(getString(R.string.active_channel_manage));
		this.titleSource.setRightText(getString(R.string.host_channel_create));
		this.titleSource.buildLayout();
		this.titleSource.getLeftButton().setOnClickListener(new LogoutClickListener(this));
		this.titleSource.getRightButton().setOnClickListener(new CreateChannelClickListener(this));
		((LinearLayout)this.rootView.findViewById(R.id.LayoutHead)).addView(this.titleSource);
		this.nameInput = (EditText)this.rootView.findViewById(R.id.host_channel_name);
		this.passwordInput = (EditText)this.rootView.findViewById(R.id.host_channel_password);
		this.confirmInput = (EditText)this.rootView.findViewById(R.id.host_channel_password_confirm);
		return this.rootView;
	}

	/** msg_newchannel with the record's name, kind, password (DES), client type and note. */
	final void createChannel(ChannelRecord record) {
		try {
			HttpPost httppost = new HttpPost("http://203.0.113.10/api/channel");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			entity.addPart("message", new StringBody("msg_newchannel", Charset.forName("UTF-8")));
			entity.addPart("userid", new StringBody(record.getOwner(), Charset.forName("UTF-8")));
			entity.addPart("sessionid", new StringBody(this.app.getSearchText(), Charset.forName("UTF-8")));
			entity.addPart("channelname", new StringBody(record.getName(), Charset.forName("UTF-8")));
			entity.addPart("type", new StringBody(record.getKind(), Charset.forName("UTF-8")));
			entity.addPart("password", new StringBody(DesUtils.desEncryptToHex(record.getPassword(), "CHANGEME"), Charset.forName("UTF-8")));
			entity.addPart("clienttype", new StringBody(record.getClientType(), Charset.forName("UTF-8")));
			entity.addPart("note", new StringBody(record.getNote(), Charset.forName("UTF-8")));
			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
			httppost.setEntity(entity);
			RequestSpec spec = new RequestSpec();
			spec.setRequest(httppost);
			spec.setAction("msg_newchannel");
			new MessageTask(getActivity(), this, getString(R.string.loading_create_channel)).execute(spec);
		} catch (Exception e) {
			Log.e("ChannelHostFragment", e.toString());
		}
	}

	public final void onResult(HttpResult result) {
		if (!"".equals(result.getError()) || result.getStatusCode() != 0 || !"msg_newchannel".equals(result.getAction())) {
			return;
		}
		Map data = result.getData();
		if (data != null && "1".equals(data.get("result"))) {
			String id = (String)data.get("channelid");
			HeadgpsDatabase db = new HeadgpsDatabase(getActivity());
			db.open();
			db.insertUserChannel(id, this.owner, (String)data.get("channelname"), (String)data.get("logintime"), this.kind, "1");
			db.close();
			this.app.addSelectedCode(id);
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(this.titleSource.getTitle());
			builder.setMessage(R.string.alert_create_channel_failed);
			builder.setPositiveButton(R.string.alert_ok, new DialogDismissListener());
			builder.create().show();
		}
	}
}
