/*
 * Starts a download of a search result when its list row is tapped, following the same path as
 * DownloadClickListener but reporting back to the fragment. The tapped position indexes the
 * fragment's allItems list. After a login check, a UTF-8 multipart POST with the message name, the
 * application's search hint and search text, type 1 and the item id runs on a NetworkTask whose
 * callback is SearchFragment2, whose onResult then opens ReadFileFragment with mapBoolean true.
 */
package com.kh.headgps.android.search;

import android.view.View;
import android.widget.AdapterView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.upload.Track;
import com.kh.headgps.android.upload.Waypoint;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFragment2 fragment;
	
	ItemClickListener(SearchFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The item is looked up before the login check; allItems holds waypoints then tracks, the
		// same order as the adapter's rows, so the position picks the tapped item.
		Object item = fragment.allItems.get(position);
		if (!AppUtils.checkLoginOrPrompt(fragment.getActivity())) {
			return;
		}

		// Items that are neither Waypoint nor Track are ignored.
		if (item instanceof Waypoint) {
			Waypoint way = (Waypoint) item;
			MultipartEntity mReqEntity = new MultipartEntity(
					HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
			try {

				HttpPost method = new HttpPost(
						"http://203.0.113.10/khl/gpsdownload");

				mReqEntity.addPart("message", new StringBody(
						"msg_gpsdownload", Charset.forName("UTF-8")));
				// The userid and sessionid parts come from the application's search hint and
				// search text; the cast assumes the application is a HeadGpsApplication.
				mReqEntity.addPart("userid", new StringBody(
						((HeadGpsApplication) fragment.getActivity()
								.getApplication()).getSearchHint(), Charset.forName("UTF-8")));
				mReqEntity.addPart("sessionid", new StringBody(
						((HeadGpsApplication) fragment.getActivity()
								.getApplication()).getSearchText(), Charset.forName("UTF-8")));
				mReqEntity.addPart("type", new StringBody("1", Charset
						.forName("UTF-8")));
				mReqEntity.addPart("wpid", new StringBody(way.getTrackId(), Charset.forName("UTF-8")));

				method.setEntity(mReqEntity);

				RequestSpec spec = new RequestSpec();
				spec.setRequest(method);
				spec.setAction("msg_gpsdownload");

				// Map to hold extra params that will be echoed back in
				// the result
				Map params = new HashMap();
				// index picks the branch in SearchFragment2.onResult; username carries the item's
				// end time and is not read by the fragment.
				params.put("index", "waypoint");
				params.put("username", way.getEndTime());
				spec.setParams(params);
				// Passing the fragment as callback, where DownloadClickListener passes the
				// adapter, decides whether the opened ReadFileFragment gets mapBoolean true or
				// false.
				new NetworkTask(fragment.getActivity(), fragment, "")
						.execute(spec);
			} catch (Exception e) {
				// Failures while building the waypoint request are printed with printStackTrace;
				// the track branch's catch below is empty.
				e.printStackTrace();
			}
		} else if (item instanceof Track) {
			Track way = (Track) item;
			MultipartEntity mReqEntity = new MultipartEntity(
					HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
			try {

				HttpPost method = new HttpPost("http://203.0.113.10/khl/gpsdownload");

				mReqEntity.addPart("message", new StringBody(
						"msg_gpsdownload", Charset.forName("UTF-8")));
				mReqEntity.addPart("userid", new StringBody(
						((HeadGpsApplication) fragment.getActivity()
								.getApplication()).getSearchHint(), Charset.forName("UTF-8")));
				mReqEntity.addPart("sessionid", new StringBody(
						((HeadGpsApplication) fragment.getActivity()
								.getApplication()).getSearchText(), Charset.forName("UTF-8")));
				mReqEntity.addPart("type", new StringBody("1", Charset
						.forName("UTF-8")));
				// Tracks send their id as trackid instead of wpid.
				mReqEntity.addPart("trackid", new StringBody(way.getTrackId(), Charset.forName("UTF-8")));

				method.setEntity(mReqEntity);

				RequestSpec spec = new RequestSpec();
				spec.setRequest(method);
				spec.setAction("msg_gpsdownload");

				// Map to hold extra params that will be echoed back in
				// the result
				Map params = new HashMap();
				params.put("index", "track");
				params.put("username", way.getEndTime());
				spec.setParams(params);
				new NetworkTask(fragment.getActivity(), fragment, "")
						.execute(spec);
			} catch (Exception e) {
			}
		}
	}
}
