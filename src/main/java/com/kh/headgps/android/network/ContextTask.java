/*
 * Sends one or more HTTP POST requests on a background thread and hands a single HttpResult to a
 * ResultCallback, without showing any dialog. Each RequestSpec is sent in turn with a new client,
 * and its action string picks which ResponseParser method reads the body and which result field
 * receives it. Every request writes into the same result, so a later request overwrites the fields
 * an earlier one set, and the error string keeps the latest failure. The params of the last
 * request become the result's extras.
 */
package com.kh.headgps.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.kh.headgps.android.export.ResponseParser;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ContextTask extends AsyncTask {
	
	private Context context;
	
   private Map params = null;
   
   private ResultCallback callback;

	public ContextTask(Context context, ResultCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	private HttpResult executeRequests(RequestSpec[] requests) {
        HttpResult rs = new HttpResult();
        rs.setError("");
        HttpResponse response = null;
        // map is declared outside the loop and only the fallback parser assigns it, so a typed
        // action sets data to null unless an earlier request in this task already filled map.
        Map map = null;
        RequestSpec spec = null;
        RequestSpec[] specs = requests;
        int count = specs.length;
        for(int i = 0; i < count; i++) {
            spec = specs[i];
            params = spec.getParams();
            String action = spec.getAction();
            rs.setAction(action);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                // Both timeouts are 30000 ms; a socket timeout is reported as network_timeout and
                // any other exception as network_error.
                httpclient.getParams().setParameter("http.socket.timeout", 30000);
                httpclient.getParams().setParameter("http.connection.timeout", 30000);
                response = httpclient.execute(spec.getRequest());
                // A response other than 200 is not read further and leaves the error as it was, so
                // the caller sees no parsed data for it.
                if(response.getStatusLine().getStatusCode() == 200)
                {
                    if(action.equals("msg_latestmessg"))
                        rs.setMessageList(ResponseParser.parseMessageIds(response.getEntity()));
                    else
                    if(action.equals("msg_onlineuser")) {
                        rs.setOnlineUsers(ResponseParser.parseChannelUsers(response.getEntity()));
                    } else {
                    // msg_onlineuser_all is parsed the same way as msg_onlineuser.
                    if(action.equals("msg_onlineuser_all")) {
                        rs.setOnlineUsers(ResponseParser.parseChannelUsers(response.getEntity()));
                    } else {
                    if(action.equals("msg_search") || action.equals("msg_usrupdata")) {
                        rs.setPosition(ResponseParser.parseWaypoints(response.getEntity()));
                    } else {
                    if(action.equals("msg_posinfo")) {
                        rs.setChatInfo(ResponseParser.parseUserPositions(response.getEntity()));
                    } else {
                    if(action.equals("msg_chanlsearch")) {
                        rs.setSearchResult(ResponseParser.parseChannels(response.getEntity()));
                    } else {
                        map = ResponseParser.parseKeyValues(response.getEntity());
                    }}}}}
                    rs.setData(map);
                }
            } catch(SocketTimeoutException exTS) {
                rs.setError("network_timeout");
            } catch(Exception ex) {
                rs.setError("network_error");
            } finally {
                // The client is shut down after each request, whether it succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return rs;
	}

	@Override
	protected Object doInBackground(Object[] requests) {
		// The varargs Object[] is copied into a RequestSpec[]; an element of another type makes
		// Arrays.copyOf throw ArrayStoreException.
		return this.executeRequests(java.util.Arrays.copyOf(requests, requests.length, RequestSpec[].class));
	}

	@Override
	protected void onPostExecute(final Object result) {
		((HttpResult)result).setExtras(this.params);
		// No error check happens here, so the callback also receives timeouts and failures and can
		// tell them apart through getError().
		this.callback.onResult(((HttpResult)result));
	}

}
