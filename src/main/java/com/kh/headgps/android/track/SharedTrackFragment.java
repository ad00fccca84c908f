/*
 * Fragment that lists the user's shared tracks and deletes selected ones on the server.
 * onCreateView builds the top bar, then posts a multipart "msg_usrupdata" request through
 * MessageTask, and exitEditMode posts one "msg_gpsdelete" request per selected track. Each
 * request's action tag matches the "message" value it sends. MessageTask calls back into onResult
 * with this fragment as its callback, and onResult uses that tag to choose between filling the
 * list and confirming a deletion.
 */
package com.kh.headgps.android.track;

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
import com.kh.headgps.android.upload.Track;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class SharedTrackFragment extends BaseFragment implements
		ResultCallback {
	private View contentView = null;
	private LinearLayout headLayout = null;
	TopBar headBar = null;
	boolean loaded = false;
	AlertDialog.Builder deleteDialogBuilder = null;
	HeadGpsApplication app = null;
	ListView trackList = null;
	boolean editMode = false;

	// Sends a delete request for every selected track, then leaves edit mode.
	static void exitEditMode(SharedTrackFragment fragment) {
		// Selections are adapter positions; each position is mapped back to its Track to get the
		// id the server expects.
		SearchResultAdapter adapter = (SearchResultAdapter) fragment.trackList
				.getAdapter();
		List selectedPositions = adapter.getSelected();
		// With nothing selected the method does nothing, so checkable mode and the selection are
		// left unchanged.
		if (selectedPositions.size() > 0) {
			for (Integer position : (List<Integer>) selectedPositions) {
				String trackId = ((Track) adapter.getItem(position))
						.getTrackId();
				// A fresh entity per track: reusing one would keep appending parts, so a second
				// request would carry two trackid fields.
				MultipartEntity localMultipartEntity = new MultipartEntity(
						HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
				try {
					HttpPost localHttpPost = new HttpPost(
							"http://203.0.113.10/api/gpsdelete");
					localMultipartEntity.addPart("message", new StringBody(
							"msg_gpsdelete", Charset.forName("UTF-8")));
					// userid comes from app.getSearchHint() and sessionid from
					// app.getSearchText(), the same pair the list query in onCreateView sends.
					localMultipartEntity.addPart("userid", new StringBody(
							fragment.app.getSearchHint(), Charset.forName("UTF-8")));
					localMultipartEntity.addPart("sessionid", new StringBody(
							fragment.app.getSearchText(), Charset.forName("UTF-8")));
					localMultipartEntity.addPart("trackid", new StringBody(
							trackId, Charset.forName("UTF-8")));
					localMultipartEntity.addPart("os", new StringBody("2",
							Charset.forName("UTF-8")));
					localMultipartEntity.addPart("ver", new StringBody("2.5",
							Charset.forName("UTF-8")));
					localHttpPost.setEntity(localMultipartEntity);
					RequestSpec localRequestSpec = new RequestSpec();
					localRequestSpec.setRequest(localHttpPost);
					localRequestSpec.setAction("msg_gpsdelete");
					// Each track gets its own MessageTask, so deleting three tracks sends three
					// requests, and up to three success dialogs can appear.
					new MessageTask(fragment.getActivity(), fragment,
							fragment.getString(R.string.loading_delete_track))
							.execute(new RequestSpec[] { localRequestSpec });
				} catch (Exception localException) {
				}
			}
			((SearchResultAdapter) fragment.trackList.getAdapter())
					.setCheckable(false);
			((SearchResultAdapter) fragment.trackList.getAdapter()).clearSelection();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		this.contentView = paramLayoutInflater.inflate(
				R.layout.search_result_z, paramViewGroup, false);
		this.app = ((HeadGpsApplication) getActivity().getApplication());
		this.headBar = new TopBar(getActivity());
		this.headBar.setShowRight(true);
		this.headBar.setTitle(getString(R.string.ShareTrackNew02));
		this.headBar.setLeftText(getString(R.string.track));
		this.headBar.setRightText(getString(R.string.search_edit));

		this.headBar.buildLayout();
		this.headBar.getLeftButton().setOnClickListener(
				new NavigateHostListener(this));
		this.headBar.getRightButton().setOnClickListener(
				new EditModeClickListener(this));

		// headLayout and trackList are looked up inside contentView, so the inflate above must
		// come first.
		this.headLayout = ((LinearLayout) this.contentView
				.findViewById(R.id.LayoutHead));
		this.headLayout.addView(this.headBar);
		this.trackList = ((ListView) this.contentView
				.findViewById(R.id.search_result_list));

		// The list query is sent each time the view is created, so coming back to this fragment
		// fetches the tracks again.
		MultipartEntity localMultipartEntity = new MultipartEntity(
				HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
		try {
				HttpPost localHttpPost = new HttpPost(
						"http://203.0.113.10/api/gpsdownload");
				localMultipartEntity.addPart("message", new StringBody(
						"msg_usrupdata", Charset.forName("UTF-8")));
				localMultipartEntity.addPart("userid", new StringBody(
						app.getSearchHint(), Charset.forName("UTF-8")));
				localMultipartEntity.addPart("sessionid", new StringBody(
						app.getSearchText(), Charset.forName("UTF-8")));
				localMultipartEntity.addPart("type", new StringBody("1",
						Charset.forName("UTF-8")));
				localMultipartEntity.addPart("os", new StringBody("2",
						Charset.forName("UTF-8")));
				localMultipartEntity.addPart("ver", new StringBody("2.5",
						Charset.forName("UTF-8")));
				localHttpPost.setEntity(localMultipartEntity);
				RequestSpec localRequestSpec = new RequestSpec();
				localRequestSpec.setRequest(localHttpPost);
				localRequestSpec.setAction("msg_usrupdata");
				// The answer arrives later in onResult, and trackList has no adapter until then,
				// so the list stays empty while loading.
				new MessageTask(getActivity(), this, getString(R.string.loading_query_track))
						.execute(new RequestSpec[] { localRequestSpec });
		} catch (Exception localException) {
			// A failure while building the request is only logged; the view is still returned,
			// with an empty list.
			Log.e("SharedTrack", localException.toString());
		}
		return contentView;
	}

	@Override
	public final void onResult(HttpResult paramHttpResult) {
		// Only results with no error text and a status code of 0 are handled, and the brace-less
		// status check covers both action branches.
		if ("".equals(paramHttpResult.getError())) {
			String str = paramHttpResult.getAction();
			if (paramHttpResult.getStatusCode() == 0)
				if (str.equals("msg_usrupdata")) {
					SearchResult localSearchResult = paramHttpResult
							.getPosition();

					// Tracks are shown only when the server status is "1"; any other status leaves
					// the current list in place.
					if ("1".equals(localSearchResult.getStatus())) {
						List localList = localSearchResult.getTracks();

						// A new adapter is built from the returned tracks on every successful
						// query and replaces the previous one.
						SearchResultAdapter localSearchResultAdapter = new SearchResultAdapter(
								getActivity(), null, localList);

						this.trackList.setAdapter(localSearchResultAdapter);
					}
				} else if (str.equals("msg_gpsdelete")) {
					// A deletion is confirmed only when the data's "result" entry is "1".
					if (((String) paramHttpResult.getData().get("result"))
							.equals("1")) {
						// The builder is recreated for every confirmed deletion, so each finished
						// delete request shows its own dialog.
						this.deleteDialogBuilder = new AlertDialog.Builder(getActivity());
						this.deleteDialogBuilder
								.setTitle(getString(R.string.delete_track_success));
						this.deleteDialogBuilder.setPositiveButton(
								getString(R.string.alert_ok),
								new DialogDismissListener());
						this.deleteDialogBuilder.create().show();
					}
				}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}
}
