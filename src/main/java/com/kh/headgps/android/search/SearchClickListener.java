/*
 * Runs a keyword search. It derives queryType from the two check boxes and checks the typed
 * keyword and the network. It then posts a multipart msg_search request through MessageTask with
 * SearchFragment as the callback, so results arrive in its onResult.
 */
package com.kh.headgps.android.search;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.NetworkUtils;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;

import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class SearchClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	SearchClickListener(SearchFragment searchFragment) {
		fragment = searchFragment;
	}

	@Override
	public void onClick(View paramAnonymousView) {
		// Both boxes checked or neither checked maps to "2"; in the else branch exactly one box is
		// checked, so only one of the inner ifs assigns "0" or "1".
		if ((fragment.waypointChecked) && (fragment.trackChecked)) { // 两个都勾选
			fragment.queryType = "2";
		} else if ((fragment.waypointChecked == false) && (fragment.trackChecked == false)) { // 两个都不勾选
			fragment.queryType = "2";
		} else {
			if (fragment.waypointChecked == true) {
				fragment.queryType = "0";
			}
			if (fragment.trackChecked == true) {
				fragment.queryType = "1";
			}
		}

		if (!TextUtils.isEmpty(fragment.queryType)) {// 查询类型不为空
			// The keyword is trimmed, so input of only spaces counts as empty and shows the
			// NullError alert instead of sending anything.
			if (!TextUtils.isEmpty(fragment.conditionInput.getText().toString().trim())) {// 关键字不为空
				if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {// 网络可用
					String conditionValue = fragment.conditionInput.getText().toString().trim();// 被搜索的关键字
					String queryTypeValue = fragment.queryType;// 0waypoint,1track
					// Limit, language, os and ver carry the same fixed values as the
					// current-location request.
					String limitValue = "50";
					String languageValue = fragment.app.getLocaleCode();

					String osValue = "2";
					String verValue = "2.5";

					String baseUrlValue = "http://203.0.113.10/khl/query";
					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.STRICT, null,
							Charset.forName("UTF-8"));

					try {
						String url = baseUrlValue;
						HttpPost post = new HttpPost(url);
						String param = "msg_search";
						reqEntity.addPart("message",
								new StringBody(param, Charset.
										forName("UTF-8")));
						reqEntity.addPart("querytype", new StringBody(
								queryTypeValue, Charset.forName("UTF-8")));
						// The same keyword is sent as both name and desc; unlike the
						// current-location search, no coordinate box is sent.
						reqEntity.addPart("name", new StringBody(conditionValue,
								Charset.forName("UTF-8")));
						reqEntity.addPart("desc", new StringBody(conditionValue,
								Charset.forName("UTF-8")));
						reqEntity.addPart("limit", new StringBody(limitValue,
								Charset.forName("UTF-8")));
						reqEntity.addPart("language", new StringBody(
								languageValue, Charset.forName("UTF-8")));
						reqEntity.addPart("os", new StringBody(osValue,
								Charset.forName("UTF-8")));
						reqEntity.addPart("ver", new StringBody(verValue,
								Charset.forName("UTF-8")));

						post.setEntity(reqEntity);
						RequestSpec spec = new RequestSpec();

						spec.setRequest(post);
						spec.setAction("msg_search");

						// Any exception while building the body or starting MessageTask is only
						// logged; no alert is shown.
						new MessageTask(fragment.getActivity(),
								fragment, "")
								.execute(new RequestSpec[] { spec });
					} catch (Exception localException) {
						Log.e("SearchFragment", localException.toString());
					}
				} else {
					fragment.showAlert(fragment.getString(R.string.network_error),
							null);
				}
			} else {
				fragment.showAlert(fragment.getString(R.string.NullError), null);
			}
		}

		// Runs on every path, including the alert paths, so the keyboard closes after any click.
		DensityUtil.hideSoftInput(fragment.getActivity(), fragment.conditionInput);
	}
}
