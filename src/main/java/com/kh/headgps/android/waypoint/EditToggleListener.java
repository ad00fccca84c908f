/*
 * Toggles the waypoint list in SharedWayPointFragment between browse and select mode, and sends
 * deletions when leaving select mode. Entering select mode relabels the header button and makes
 * the adapter checkable. Leaving it sends one multipart delete POST per selected row through a
 * MessageTask, with the fragment as the callback that handles the "msg_gpsdelete" replies. It then
 * clears the selection and turns checking off.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.search.SearchResultAdapter;
import com.kh.headgps.android.upload.Waypoint;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class EditToggleListener implements View.OnClickListener {
	final SharedWayPointFragment owner;

	EditToggleListener(SharedWayPointFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// The editing flag on the fragment is the only state; each click flips it, so a click in
		// select mode both submits deletions and returns to browse mode.
		if (this.owner.editing) {
			this.owner.header.getRightButton().setText(
					this.owner.getString(R.string.search_edit));
			SearchResultAdapter adapter = (SearchResultAdapter) this.owner.listView
					.getAdapter();
			List selected = adapter.getSelected();
			if (selected.size() > 0) {
				for (Iterator iterator = selected.iterator(); iterator
						.hasNext();) {
					// Selected entries are adapter positions, mapped back to each Waypoint's track
					// id, which is sent as "wpid".
					int position = (Integer) iterator.next();
					String trackId = ((Waypoint) adapter.getItem(position))
							.getTrackId();
					MultipartEntity multipartEntity = new MultipartEntity(
							HttpMultipartMode.STRICT, null, Charset
									.forName("UTF-8"));
					// Each selected item gets its own request and task, so three selected rows
					// start three concurrent requests, and an exception only skips that row.
					try {
						String URL = "http://203.0.113.10/khl/gpsdelete";
						HttpPost httpPost = new HttpPost(URL);
						multipartEntity.addPart("message", new StringBody(
								"msg_gpsdelete", Charset.forName("UTF-8")));
						// The user id and session id are taken from the application object's
						// getSearchHint and getSearchText values.
						multipartEntity.addPart(
								"userid",
								new StringBody(this.owner.app.getSearchHint(),
										Charset.forName("UTF-8")));
						multipartEntity
								.addPart(
										"sessionid",
										new StringBody(this.owner.app
												.getSearchText(), Charset
												.forName("UTF-8")));
						multipartEntity.addPart("wpid", new StringBody(trackId,
								Charset.forName("UTF-8")));
						multipartEntity.addPart("os", new StringBody("2",
								Charset.forName("UTF-8")));
						multipartEntity.addPart("ver", new StringBody("2.5",
								Charset.forName("UTF-8")));
						httpPost.setEntity(multipartEntity);
						RequestSpec spec = new RequestSpec();
						spec.setRequest(httpPost);
						spec.setAction("msg_gpsdelete");
						MessageTask task = new MessageTask(
								this.owner.getActivity(), this.owner,
								this.owner
										.getString(R.string.loading_delete_waypoint));
						task.execute(new RequestSpec[] { spec });
					} catch (Exception e) {
					}
				}
				((SearchResultAdapter) this.owner.listView.getAdapter())
						.setCheckable(false);
				((SearchResultAdapter) this.owner.listView.getAdapter())
						.clearSelection();
			}
			((SearchResultAdapter) this.owner.listView.getAdapter())
					.setCheckable(false);
			this.owner.editing = false;
		} else {

			// Entering select mode relabels the button with the delete text, so the same button
			// sends the deletions on its next click.
			this.owner.header.getRightButton()
					.setText(
							this.owner.getString(R.string.search_delete));
			((SearchResultAdapter) this.owner.listView
					.getAdapter()).setCheckable(true);
			this.owner.editing = true;
		}
	}
}
