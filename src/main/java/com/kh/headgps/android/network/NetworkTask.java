/*
 * Sends each RequestSpec in turn on a background thread and keeps the response body as a decrypted
 * stream plus its content type, without parsing it. A ProgressDialog is shown before the work and
 * dismissed after it, unless disableDialog() was called first. On network_error or network_timeout
 * an alert is shown and the callback is not called, so callers only hear about results with an
 * empty error string.
 */
package com.kh.headgps.android.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.CipherUtil;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkTask extends AsyncTask {
	
	private static final String TAG = NetworkTask.class.getSimpleName();
	
	private Activity activity = null;
	
	private ProgressDialog progressDialog;
	private String message = "";
	private Map params = null;
	
	private boolean showDialog = true;

	private String action = "";
	
	private ResultCallback callback;
	
	public NetworkTask(Activity activity, ResultCallback callback, String message) {
		super();
		
		this.activity = activity;
		this.callback = callback;
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.message = message;
	}
	
	private HttpResult executeRequests(RequestSpec[] requests) {
		HttpResult result = new HttpResult();
		result.setError("");
		RequestSpec[] specs = requests;
		int count = specs.length;
		int index = 0;
		while(index < count) {
			RequestSpec spec = specs[index];
			this.params = spec.getParams();
			this.action = spec.getAction();
			result.setAction(this.action);
			// Each request gets a new client, which is shut down in finally whether or not the
			// call succeeded.
			DefaultHttpClient CLIENT = new DefaultHttpClient();
			try {
				CLIENT.getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
				CLIENT.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
				HttpResponse response = CLIENT.execute(spec.getRequest());
				String contentType = response.getFirstHeader("Content-Type").getValue();
				// Only the text before the last ';' is kept, so "text/html; charset=UTF-8" becomes
				// "text/html". With no ';' the whole value is kept. With no header, this throws
				// and is reported as network_error.
				int semicolon = contentType.lastIndexOf(";");
				result.setContentType(semicolon < 0 ? contentType : contentType.substring(0, semicolon));
				// A response other than 200 keeps its content type but sets no stream and no
				// error, so any stream from an earlier request stays in the result.
				if(response.getStatusLine().getStatusCode() == 200) {
					// The entity content is passed through CipherUtil.decryptStream and stored
					// unread for the callback to consume.
					result.setStream(CipherUtil.decryptStream(response.getEntity().getContent()));
				}
			} catch (SocketTimeoutException e) {
				Log.e(NetworkTask.TAG, e.toString());
				result.setError("network_timeout");
			} catch (Exception e) {
				Log.e(NetworkTask.TAG, e.toString());
				result.setError("network_error");
			} finally {
				CLIENT.getConnectionManager().shutdown();
			}
			++index;
		}
		return result;
	}

	public void disableDialog() {
		this.showDialog = false;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.executeRequests(java.util.Arrays.copyOf(params, params.length, RequestSpec[].class));
	}

	@Override
	protected void onPostExecute(final Object object) {
		HttpResult result = (HttpResult)object;
		// Only a dialog that onPreExecute could have shown is dismissed, and not on a finishing
		// Activity.
		if(this.showDialog && this.progressDialog.isShowing() && !this.activity.isFinishing()) {
			try {
				this.progressDialog.dismiss();
			} catch(Exception e) {
			}
        }

		// 1 marks a result from this task; MessageTask sets 0.
		result.setStatusCode(1);
		result.setExtras(this.params);
		try {
			// An error recorded by any request, even one followed by a successful request, routes
			// here and skips the callback.
			if("network_error".equals(result.getError())) {
				 if(!this.activity.isFinishing()) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					 builder.setTitle(activity.getString(R.string.network_error));
					 builder.setPositiveButton(activity.getString(R.string.alert_ok), new DialogDismissListener());
					 builder.create().show();
				 }
			} else if("network_timeout".equals(result.getError())) {
				if(!this.activity.isFinishing()) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					 builder.setTitle(activity.getString(R.string.network_timeout));
					 builder.setPositiveButton(activity.getString(R.string.alert_ok), new DialogDismissListener());
					 builder.create().show();
				 }
			} else {
				// An exception thrown by the callback is swallowed by the catch below.
				callback.onResult(result);
			}
		} catch(Exception e) {
       }
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog.setMessage(this.message);
        if(this.showDialog && !this.progressDialog.isShowing() && !this.activity.isFinishing()) {
            try {
            	this.progressDialog.show();
            } catch(Exception e) {
            }
        }
	}

}
