/*
 * Sends HTTP requests and parses each response by its action, like ContextTask, but tied to an
 * Activity: a ProgressDialog is shown before the work and dismissed after it. A network error or
 * timeout raises an alert before the result reaches the callback. The background loop sends each
 * RequestSpec with a new client and merges every response into one HttpResult, whose extras are
 * the last request's params. The callback runs after any alert, so it also sees failures.
 */
package com.kh.headgps.android.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.ResponseParser;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessageTask extends AsyncTask {
	
	private static final String TAG = MessageTask.class.getSimpleName();
	
	private Activity activity = null;
	
    private ProgressDialog progressDialog;
    private String message = "";
    private Map params = null;
    /**
     * Read in both onPreExecute and onPostExecute, so disableDialog() belongs before execute();
     * calling it later skips the dismiss of a dialog already shown.
     */
    private boolean showDialog = true;
    
    private ResultCallback callback;
	
	public MessageTask(Activity activity, ResultCallback callback, String message) {
		super();
		
		this.activity = activity;
		this.callback = callback;
		this.progressDialog = new ProgressDialog(this.activity);
		// Touching outside the progress dialog doesn't dismiss it while requests run.
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.message = message;
	}
	
	private HttpResult executeRequests(RequestSpec[] requests) {
		HttpResult result = new HttpResult();
		result.setError("");
		// map is kept across requests, so a typed action after an untyped one still stores the
		// earlier map in data.
		Map map = null;
		RequestSpec[] specs = requests;
		int count = specs.length;
		int index = 0;
		while(index < count) {
			RequestSpec spec = specs[index];
			this.params = spec.getParams();
			String action = spec.getAction();
			result.setAction(action);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				((DefaultHttpClient)client).getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
				((DefaultHttpClient)client).getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
				// Connect and socket timeouts are 30000 ms each, and only a 200 response gets
				// parsed.
				HttpResponse response = ((DefaultHttpClient)client).execute(spec.getRequest());
				if(response.getStatusLine().getStatusCode() == 200) {
					if(action.equals("msg_latestmessg")) {
						result.setMessageList(ResponseParser.parseMessageIds(response.getEntity()));
					} else if(action.equals("msg_onlineuser")) {
						result.setOnlineUsers(ResponseParser.parseChannelUsers(response.getEntity()));
					} else if(!action.equals("msg_search") && !action.equals("msg_usrupdata")) {
						// Reached for every action except msg_latestmessg, msg_onlineuser,
						// msg_search and msg_usrupdata; msg_onlineuser_all has no case of its own
						// here, so unlike in ContextTask it ends up in parseKeyValues.
						if(action.equals("msg_posinfo")) {
							result.setChatInfo(ResponseParser.parseUserPositions(response.getEntity()));
						} else if(action.equals("msg_chanlsearch")) {
							result.setSearchResult(ResponseParser.parseChannels(response.getEntity()));
						} else {
							map = ResponseParser.parseKeyValues(response.getEntity());
						}
					} else {
						result.setPosition(ResponseParser.parseWaypoints(response.getEntity()));
					}
					result.setData(map);
				}
			} catch(SocketTimeoutException e) {
	            Log.e(TAG, e.toString());
	            result.setError("network_timeout");
			} catch(Exception e) {
				Log.e(TAG, e.toString());
	            result.setError("network_error");
			} finally {
				((DefaultHttpClient)client).getConnectionManager().shutdown();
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
	protected void onPostExecute(Object object) {
		HttpResult result = (HttpResult)object;
		// Only a dialog that onPreExecute could have shown is dismissed, and not on a finishing
		// Activity; an exception from dismiss is ignored.
		if(this.showDialog && this.progressDialog.isShowing() && !this.activity.isFinishing()) {
			 try {
				 this.progressDialog.dismiss();
			 } catch(Exception e) {
			 }
		}
		// Overwrites the status with 0 before the callback sees the result.
		result.setStatusCode(0);
		result.setExtras(this.params);
		try {
			// Alerts are skipped when the Activity is finishing, and any exception while building
			// or showing them is swallowed so the callback below still runs.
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
			 }
		} catch(Exception e) {
		}
		// Called whatever the error, whereas NetworkTask skips its callback on failure.
		callback.onResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// The message is set even when the dialog stays hidden.
		this.progressDialog.setMessage(this.message);
		if(this.showDialog && !this.progressDialog.isShowing() && !this.activity.isFinishing()) {
            try {
                this.progressDialog.show();
            } catch(Exception e) {
            }
        }
	}

}
