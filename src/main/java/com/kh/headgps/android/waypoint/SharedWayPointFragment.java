/*
 * Shows the user's shared waypoints from the server and handles the replies to fetch and delete
 * requests. onCreateView builds the header, wires back and edit buttons, and sends a
 * "msg_usrupdata" POST straight away through a MessageTask. EditToggleListener reads the editing,
 * header, listView and app fields and sends "msg_gpsdelete" requests. All replies come back to
 * onResult, which picks the branch by the action name stored in each RequestSpec.
 */
package com.kh.headgps.android.waypoint;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.search.SearchResult;
import com.kh.headgps.android.search.SearchResultAdapter;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class SharedWayPointFragment extends BaseFragment implements
		ResultCallback {
	private View rootView = null;
	private LinearLayout headLayout = null;
	TopBar header = null;
	boolean editing = false;
	AlertDialog.Builder dialogBuilder = null;
	HeadGpsApplication app = null;
	ListView listView = null;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstance) {
		this.rootView = inflater.inflate(R.layout.search_result_z, container,
				false);
		// app must be set before the request below, which reads the user id and session id from
		// it.
		this.app = ((HeadGpsApplication) getActivity().getApplication());
		this.header = new TopBar(getActivity());
		this.header.setShowRight(true);
		this.header.setTitle(getString(R.string.ShareWayPoint));
		this.header.setLeftText(getString(R.string.WayPoint));
		this.header.setRightText(getString(R.string.search_edit));
		this.header.buildLayout();
		this.header.getLeftButton().setOnClickListener(new BackClickListener3(this));
		this.header.getRightButton().setOnClickListener(new EditToggleListener(this));
		this.headLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.LayoutHead));
		this.headLayout.addView(this.header);
		this.listView = ((ListView) this.rootView
				.findViewById(R.id.search_result_list));

		// Sent on every view creation, so returning to this screen fetches the list again; type
		// "0" is sent as given.
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
		try {
			String URL = "http://203.0.113.10/khl/gpsdownload";
			HttpPost httpPost = new HttpPost(URL);
			multipartEntity.addPart("message", new StringBody("msg_usrupdata",
					Charset.forName("UTF-8")));
			multipartEntity.addPart("userid", new StringBody(app
					.getSearchHint(), Charset.forName("UTF-8")));
			multipartEntity.addPart("sessionid", new StringBody(app
					.getSearchText(), Charset.forName("UTF-8")));
			multipartEntity.addPart("type", new StringBody("0", Charset
					.forName("UTF-8")));
			multipartEntity.addPart("os",
					new StringBody("2", Charset.forName("UTF-8")));
			multipartEntity.addPart("ver", new StringBody("2.5", Charset
					.forName("UTF-8")));
			httpPost.setEntity(multipartEntity);
			RequestSpec spec = new RequestSpec();
			spec.setRequest(httpPost);
			spec.setAction("msg_usrupdata");
			MessageTask task = new MessageTask(this.getActivity(), this,
					getString(R.string.loading_query_waypoint));
			task.execute(new RequestSpec[] { spec });
		} catch (Exception e) {
			// A failure while building the request is only logged, and the list stays without an
			// adapter.
			Log.e("SharedWaypoint", e.toString());
		}
		return this.rootView;
	}

	@Override
	public final void onResult(HttpResult httpResult) {
		// Any non-empty error string drops the result silently, whatever the action.
		if (!"".equals(httpResult.getError())) {
			return;
		} else {
			String action = httpResult.getAction();
			// A status code of 0 is required before the action is checked; other codes are
			// ignored.
			if (httpResult.getStatusCode() == 0) {
				if (action.equals("msg_usrupdata")) {
					SearchResult result = httpResult.getPosition();
					String status = result.getStatus();
					// The adapter is replaced only when the reply status is "1", so a failed
					// refresh leaves the previous list in place.
					if ("1".equals(status)) {
						List waypoints = result.getWaypoints();
						SearchResultAdapter adapter = new SearchResultAdapter(
								getActivity(), waypoints, null);
						this.listView.setAdapter(adapter);
					}
				} else if (action.equals("msg_gpsdelete")) {
					// Each delete reply arrives separately, so deleting several rows can show one
					// success dialog per row whose result is "1".
					Map map = httpResult.getData();
					String result2 = (String) map.get("result");
					if (result2.equals("1")) {
						this.dialogBuilder = new AlertDialog.Builder(
								getActivity());
						this.dialogBuilder
								.setTitle(getString(R.string.delete_waypoint_success));
						this.dialogBuilder.setPositiveButton(
								getString(R.string.alert_ok),
								new DialogDismissListener());
						this.dialogBuilder.create().show();
					}
				}
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
