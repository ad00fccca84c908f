/*
 * Shows where members of one channel are on a Google map and lets the user switch views, find
 * their own position or jump to that channel's messages. A timer started in onResume calls
 * refreshPositions on a schedule, and each reply comes back through onResult in a fixed chain: the
 * online-user request leads to a position request, whose members drawPositions turns into markers.
 * A member whose avatar is not cached sends one more request, and its reply adds that member's
 * marker later. The loading flags and positionList tie these steps together, and onPause cancels
 * the timer.
 */
package com.kh.headgps.android.message;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.LocationMarkerOverlay;
import com.kh.headgps.android.map.MyMap;
import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.GpsUtil;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.LocationHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class MessageMap extends MyMap implements ResultCallback {

	public GeoPoint centerPoint;

	public final int gpsRequestCode = 10001;
	public final int mapRequestCode = 10002;

	private LocationHelper offsetCalculator = null;
	MapController mapController2;
	View infoPopup;

	boolean pendingRefresh = false;

	/**
	 * Alias of this, passed wherever a Context or owner is needed, including the listener and
	 * receiver classes built around this activity.
	 */
	MessageMap activity = this;

	private HeadgpsDatabase dbHelper = null;

	String channelid = "";
	

	/**
	 * Filled only when the online-user reply has subtitle "1"; a non-null value is what lets the
	 * position request be sent.
	 */
	private List onlineUsers = null;
	/**
	 * Last non-empty member list from a position reply; kept so toggleNoShowUser can redraw
	 * markers without a new request.
	 */
	private List positionList = null;

	private boolean showOverlays = true;
	private Timer refreshTimer = null;
	private TimerTask refreshTask = null;
	
	/**
	 * Minutes between timed refreshes; starts at 1, so the configured default is only read when it
	 * is 0.
	 */
	private int refreshMinutes = 1;
	
	private MessageActionReceiver messageReceiver2 = null;
	private GpsReceiver gpsReceiver = null;
	
	GeoPoint myPosition = null;
	LocationMarkerOverlay myPositionOverlay = null;
	boolean isGpsRequested = false;
	
	/**
	 * Bounding box of drawn points in microdegrees, set inverted (max at the lowest value, min at
	 * the highest) so the first point read sets both ends.
	 */
	private int maxLatE6 = -90*1000000;
	private int minLatE6 = 90*1000000;
	private int maxLonE6 = -180*1000000;
	private int minLonE6 = 180*1000000;
	

	/**
	 * Taken from userPanel in initViews; refreshMessageList shrinks it to size the channel bars.
	 */
	private int itemHeight;

	ArrayList messageItems = new ArrayList();
	
	/**
	 * True from refreshPositions until the reply chain ends; while true, emptyHookL ignores
	 * requests for the user's own location.
	 */
	protected boolean isLoadingPositions = false;
	
	/**
	 * Clears every overlay and the bounding box, then builds one marker overlay per member with
	 * position data and fits the map to all points.
	 */
	private void drawPositions() {
		if (positionList != null) {
			// clear first.
			if (mapView != null) {
				infoPopup.setVisibility(View.GONE);
				mapView.getOverlays().clear();
				mapView.invalidate();
			}
			
			maxLatE6 = -90*1000000;
			minLatE6 = 90*1000000;
			maxLonE6 = -180*1000000;
			minLonE6 = 180*1000000;
			
			// Members with empty data are skipped and add nothing to the bounding box.
			for (ChatUser pi : (List<ChatUser>) positionList) {
				String data = pi.getAvatarUrl();
				if (!"".equals(data)) {
					// The decrypted data is JSON; the short keys "a", "o" and "t" are read when
					// both "a" and "o" exist, else the long key names.
					Map map = JsonParser.parse(CipherUtil.decrypt(data));
					String latitude, longitude, timestamp;
					
					if (map.get("a") != null && map.get("o") != null) {
						latitude = (String) map.get("a");
						longitude = (String) map.get("o");
						timestamp = (String) map.get("t");
					} else {
						latitude = (String) map.get("latitude");
						longitude = (String) map.get("longitude");
						timestamp = (String) map.get("timestamp");
					}
					
					// offset gps data.
					GeoPoint point = null;
					// When findPosition returns an offset it is added in degrees before
					// converting; otherwise the raw values are used.
					offsetCalculator = app.getLocationHelper();
					CoordinateOffset cp = offsetCalculator.findPosition(latitude, longitude);
					if (cp != null) {
						double tLat = Double.parseDouble(latitude) + cp.getLatitudeOffset();
						double tLon = Double.parseDouble(longitude) + cp.getLongitudeOffset();
						// Degrees become microdegrees by truncation toward zero, e.g. "31.2" with
						// no offset gives 31200000.
						point = new GeoPoint((int) (tLat * 1e6),
								(int) (tLon * 1e6));
					} else {
						point = new GeoPoint((int) (Double.parseDouble(latitude) * 1e6),
								(int) (Double.parseDouble(longitude) * 1e6));
					}
					
					int lat = point.getLatitudeE6();
					int lng = point.getLongitudeE6();
					
					maxLatE6 = Math.max(lat, maxLatE6);
					minLatE6 = Math.min(lat, minLatE6);
					maxLonE6 = Math.max(lng, maxLonE6);
					minLonE6 = Math.min(lng, minLonE6);
					
					//local gps data.
					String ltime = DateUtils.toLocalTime(timestamp);
					
					// draw the points in the map.
					GoogleMarkerOverlay searchResultMarkerOverlay = null;
					
					OverlayItem item = new OverlayItem(point, pi.getUserName(), ltime);
					
					// A cached avatar lets the marker be added at once; otherwise the avatar is
					// requested and onResult adds the marker when it arrives.
					Bitmap bitmap = ContactCache.loadAvatar(activity, pi.getUserId());
					if (bitmap != null) {
						Bitmap img = ImageUtil.scaleBitmap(bitmap, 50, 50);
						
						final Drawable markerDrawable = new BitmapDrawable(activity.getResources(), img);
						searchResultMarkerOverlay = new GoogleMarkerOverlay(markerDrawable);
						searchResultMarkerOverlay.setOnFocusChangeListener(focusListener);
						
						searchResultMarkerOverlay.addItem(item);

						if (mapView != null) {
							List<Overlay> mapOverlays = mapView.getOverlays();
							
							if (mapOverlays != null) {
								mapOverlays.add(searchResultMarkerOverlay);

								MapController mapController = mapView.getController();
								// Centering on each marker in turn is overridden after the loop by
								// animating to the center of the whole box.
								mapController.setCenter(point);
							}
						}
					} else {
						// triger query user server.
						// query user information.
						  // do get userinfo async.
						   try {
								  // Requests the missing member's avatar; the reply comes back to
								  // this activity's onResult with action "msg_queryuser".
								  HttpPost httpPost = new HttpPost("http://203.0.113.10/khl/userquery");
								  MultipartEntity multipartContent =
				                		new MultipartEntity(HttpMultipartMode.STRICT, null,  Charset.forName("UTF-8"));
				           
				                multipartContent.addPart("message", 
				    					new StringBody("msg_queryuser", Charset.forName("UTF-8")));

				                multipartContent.addPart("userid", 
				    					new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
				                
				                multipartContent.addPart("sessionid", 
				    					new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
				                
				                multipartContent.addPart("photo", 
				    					new StringBody("2", Charset.forName("UTF-8")));
				                
				                multipartContent.addPart("puserid", 
				    					new StringBody(pi.getUserId(), Charset.forName("UTF-8")));
				                
				                multipartContent.addPart("os", 
						      	     	new StringBody("2", Charset.forName("UTF-8")));
						  		multipartContent.addPart("ver", 
						  		     	new StringBody("2.5", Charset.forName("UTF-8")));
						  		
						  		NetworkTask task = new NetworkTask(activity, this, "");
						  		// One request goes out per member without a cached avatar, so no
						  		// progress dialog is shown for them.
						  		task.disableDialog();
						  		
						  		httpPost.setEntity(multipartContent);
						  		RequestSpec spec = new RequestSpec();
						  		spec.setAction("msg_queryuser");
						  		Map<String, Object> params = new HashMap<String, Object>();
						  		// The item, point and user id travel with the request so onResult
						  		// can cache the avatar under that id and place the marker.
						  		params.put("item", item);
						  		params.put("point", point);
						  		params.put("userid", pi.getUserId());
						  		spec.setParams(params);
						  		spec.setRequest(httpPost);
				                
						  		task.execute(spec);
							} catch (Exception ex) {
								Log.e("MessageMap", ex.toString());   
							}//end try
					}
				}
			}
			
			// calculate the view root coordinate. set the zoom scale.
			GeoPoint viewCenter = new GeoPoint((maxLatE6 + minLatE6) / 2,
					(maxLonE6 + minLonE6) / 2);
			// Each span is widened by 10% so edge markers stay inside the view, e.g. latitudes
			// 30000000 and 30100000 give center 30050000 and span 110000. If no point was read,
			// the inverted box gives center 0,0 with spans 198000000 and 396000000.
			int latSpan = (int) (Math.abs(maxLatE6 - minLatE6) * 1.1);
			int lngSpan = (int) (Math.abs(maxLonE6 - minLonE6) * 1.1);

			if (mapView != null) {
				mapView.getController().animateTo(viewCenter);
				mapView.getController().zoomToSpan(latSpan, lngSpan);
				 
				mapView.setBuiltInZoomControls(true);
				
				mapView.invalidate();
			}
			
			// Drawing ends the refresh, so both loading flags are cleared here as well as in
			// onResult.
			setLoadingUser(false);
		
			isLoadingPositions = false;
		}
	}

	/**
	 * Sends the service a stop request for "MessageMapGps", then unregisters the one-shot GPS
	 * receiver. Nulling the field keeps onDestroy from unregistering it a second time, which
	 * Android rejects with an IllegalArgumentException.
	 */
	final void stopGpsTracking() {
		Intent intent = new Intent(activity, HeadGpsService.class);
		Bundle bunde = new Bundle();
		ArrayList<String> array = new ArrayList<String>();
		array.add("MessageMapGps");
		array.add("false");
		bunde.putStringArrayList("Request", array);
		intent.putExtras(bunde);
		activity.startService(intent);
		
		if (gpsReceiver != null) {
			activity.unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	}
	
	// returns 1 when the channel table has rows, 0 otherwise
	 final int loadChannelMessages() {
		// Rebuilt on every call, so records from an earlier call never pile up.
		messageItems = new ArrayList();
		Cursor readCursor = dbHelper.queryUserChannels();
		readCursor.moveToFirst();
		int found = 0;
		while (!readCursor.isAfterLast()) {
			ChannelRecord record = new ChannelRecord();
			record.setId(readCursor.getString(0));
			record.setOwner(readCursor.getString(1));
			record.setName(readCursor.getString(2));
			record.setTime(readCursor.getString(3));
			record.setKind(readCursor.getString(4));
			record.setType(readCursor.getString(5));

			// Only records whose type is "0" are kept, while every row, kept or not, sets found to
			// 1.
			if (!"1".equals(record.getType()) && "0".equals(record.getType())) {
				messageItems.add(record);
			}

			readCursor.moveToNext();
			found = 1;
		}
		readCursor.close();
		
		return found;
	}

	private final ItemizedOverlay.OnFocusChangeListener focusListener = new OverlayFocusListener(this);

	final void refreshMessageList() {
		// refresh list.
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
		rp.alignWithParent = true;
		rp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		headLayout.setLayoutParams(rp);
		
		int total_num = messageItems.size();
		
		headLayout.removeAllViews();
		
		// Walks the list from its end. total_num drops by one before each bar is built, so later
		// bars are wider and taller. With three other channels the bars are narrowed by 160, 80
		// and 0 dip and made 16, 8 and 0 dip shorter.
		for (int i = messageItems.size() - 1; i >= 0; i--) {
			ChannelRecord o = (ChannelRecord) messageItems.get(i);

			// The channel already shown gets no bar, and its entry still counts in total_num.
			if (channelid.equals(o.getId())) {
				continue;
			} else {
				total_num--;
			}
			
			LinearLayout findLayout = new LinearLayout(activity);
			ViewGroup.LayoutParams findParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			findLayout.setLayoutParams(findParams);
			findLayout.setGravity(Gravity.CENTER);
			findLayout.setBackgroundColor(getResources().getColor(R.color.hg_bg));
			
			TopBar findTopBar = new TopBar(activity);
			findTopBar.useAltBackground();
			findTopBar.setShowRight(false);
			findTopBar.hideLeftButton();
			findTopBar.setTitle(o.getId());
			findTopBar.setScreenWidth(app.getScreenWidthPixels() - DensityUtil.dipToPx(activity, total_num * 80));
			
			findTopBar.setTopHeight(itemHeight - DensityUtil.dipToPx(activity, total_num * 8));
			findTopBar.buildLayout();
			
			// A click on a bar is handled per channel record by ChannelMapClickListener.
			findTopBar.setOnClickListener(new ChannelMapClickListener(this, o));
			
			ViewGroup.LayoutParams topParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			findTopBar.setLayoutParams(topParams);
			findLayout.addView(findTopBar);
			headLayout.addView(findLayout);
		}
		
		headLayout.addView(userPanel);
	}
	
	/**
	 * Asks whether to open location settings, shown by onResume whenever GPS is off.
	 */
	final void showGpsDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
			.setTitle(getResources().getString(R.string.SetStateOfGps))
        	.setMessage(getResources().getString(R.string.GpsStatus))
        	.setPositiveButton(getResources().getString(
        			R.string.modify_channel_auto_open_yes),
        			new LocationSettingsClickListener(this)  	)
        	.setNegativeButton(getResources().getString(
					R.string.modify_channel_auto_open_no),
					new CancelDialogListener(this) ).create();
        
		alertDialog.show();
	}

	// asks the server for the online users of the current channel.
	final void refreshPositions() {
		// Set before sending so that emptyHookL stays blocked until onResult clears the flags.
		isLoadingPositions = true;
		setLoadingUser(true);
		try {
			  HttpPost httpPost = new HttpPost("http://203.0.113.10/khl/channel");
			  MultipartEntity multipartContent =
                 		new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,  Charset.forName("UTF-8"));
          
          	  multipartContent.addPart("message", 
          		   	new StringBody("msg_onlineuser", Charset.forName("UTF-8")));

          	  multipartContent.addPart("sessionid", 
          			new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
          	  
          	  multipartContent.addPart("userid", 
          			new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));

          	  multipartContent.addPart("channelid", 
          			new StringBody(channelid, Charset.forName("UTF-8")));
          	  
          	  multipartContent.addPart("os", 
			      	new StringBody("2", Charset.forName("UTF-8")));
			  multipartContent.addPart("ver", 
			      	new StringBody("2.5", Charset.forName("UTF-8")));

			  httpPost.setEntity(multipartContent);
			  RequestSpec spec = new RequestSpec();
			  spec.setRequest(httpPost);
			  spec.setAction("msg_onlineuser");
			  // The reply comes back to onResult with action "msg_onlineuser", which starts the
			  // position request.
			  MessageTask task = new MessageTask(this, this, "");
			  task.disableDialog();
			  task.execute(spec);
		} catch (Exception ex) {
			Log.e("MessageMap", ex.toString());   
		}//end try
	}

	final void finishLocating() {
		isQuerying = false;
	}

	final void stopMyPositionUpdates() {
		isGpsRequested = false;
	}

	// centers the map on the located position and marks it.
	final void showMyPosition() {
		// Runs when a location result arrives; a finishing activity is left untouched.
		if (!activity.isFinishing()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (myPosition != null) {
				mapController.animateTo(myPosition);
				if (myPositionOverlay != null) {
					// Only one own-position marker is kept: the previous overlay is removed before
					// the new one is added.
					mapView.getOverlays().remove(myPositionOverlay);
				}
				Drawable drawable = getResources()
						.getDrawable(R.drawable.way_point_myposition_ss);
				myPositionOverlay = new LocationMarkerOverlay(this, drawable, myPosition);
				mapView.getOverlays().add(myPositionOverlay);
				mapView.invalidate();
			}
			// One fix is enough, so GPS tracking stops, and myPosition is cleared so the next
			// request must wait for a new fix.
			stopGpsTracking();
			myPosition = null;
		}
	}

	/**
	 * Hides the channel bars and leaves only userPanel in the header.
	 */
	final void closePanel() {
		headLayout.removeAllViews();
		headLayout.addView(userPanel);
	}

	/**
	 * Channel bars are drawn only when the channel table has at least one row.
	 */
	final void openPanel() {
		messageItems = new ArrayList();
		if (loadChannelMessages() == 1) {
			refreshMessageList();
		}
	}
	
	private boolean isNetworkAvailable = false;
	boolean isGpsEnabled = false;
	boolean isQuerying = false;

	protected ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbHelper = new HeadgpsDatabase(this);
		dbHelper.open();
		
		progressDialog = new ProgressDialog(activity);
		// check if need auto update.
		int update_time = 0;
		// Reads the first column of the first row only; when there is no row or it holds 0, the
		// configured default from resources is used.
		Cursor cur = dbHelper.queryMapUpdate();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			update_time = cur.getInt(0);
			break;
		}
		cur.close();
		
		if (update_time == 0) {// local no data.
			String default_time = getString(
					R.string.configure_default_map_update);
			update_time = Integer.parseInt(default_time);
		}
		
		// The channel to show comes from the launching intent; with no extras it stays empty,
		// which hides the channel controls and disables timed refresh.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			channelid = bundle.getString("channelid");
		}

		mapController2 = mapView.getController();
		infoPopup = View.inflate(this, R.layout.userpositionphoto, null);

		// set hide control default.
		// set right top button.
		 
		
		if (!channelid.equals("")) {
			userPanel.getTitleView()
					.setText(channelid);
			
			userPanel.getRightButton().setVisibility(View.VISIBLE);
			noShowUserLayout.setVisibility(View.VISIBLE);
			loadUserLayout.setVisibility(View.VISIBLE);
			
		} else {
			userPanel.getTitleView()
					.setText(getString(R.string.BottomMap));
			
			userPanel.getRightButton().setVisibility(View.GONE);
			noShowUserLayout.setVisibility(View.GONE);
			loadUserLayout.setVisibility(View.GONE);
		}
		
		mapView = (MapView) findViewById(R.id.map);
		// The info popup is pinned to the map's bottom center, raised by 50, and hidden until a
		// marker needs it.
		MapView.LayoutParams mvLp = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 0,
				-50, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mapView.addView(infoPopup, mvLp);
		infoPopup.setVisibility(View.GONE);
		
		if (!channelid.equals("")) {
			this.userPanel.setTitle(channelid);
		}

		// Registered once per activity for the message and finish actions, and unregistered in
		// onDestroy.
		if (messageReceiver2 == null) {
			messageReceiver2 = new MessageActionReceiver(this);
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			filter.addAction("com.kh.headgps.android.action.FINISH");
			
			registerReceiver(messageReceiver2, filter);
		}
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
		
		// Receivers registered in onCreate and emptyHookL are unregistered here; stopGpsTracking
		// also tells the service to stop.
		if (messageReceiver2 != null) {
			this.unregisterReceiver(messageReceiver2);
		}
		
		if (gpsReceiver != null) {
			stopGpsTracking();
		}
		
		this.mapView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows the quit dialog and consumes the event; every other key returns false from
		// here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			QuitDialog dialog = new QuitDialog(this);
			dialog.showQuitDialog();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Both are cancelled and dropped because a cancelled Timer or TimerTask cannot be
		// scheduled again; onResume then builds new ones.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTask.cancel();
			
			refreshTimer = null;
			refreshTask = null;
		}
	}
	
	 

	@Override
	public void onResume() {
		super.onResume();

		// get update status.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// Counts as available only when there is an active network that reports itself available.
		isNetworkAvailable = activeInfo == null ? false: activeInfo.isAvailable();
		 
		updateMessageIcon();

		isGpsEnabled = GpsUtil.isGpsEnabled(activity);
		// check if gps enabled.
		if (!isGpsEnabled) {
			if (mapView != null) {
				infoPopup.setVisibility(View.GONE);
				mapView.getOverlays().clear();
				mapView.invalidate();
			}
			showGpsDialog();
		}

		// refresh timer start.
		if (!channelid.equals("") && isGpsEnabled && isNetworkAvailable) {
			if (refreshTask == null) {
				refreshTask = new RefreshTimerTask2(this);
			}
			
			if (refreshTimer == null) {
				refreshTimer = new Timer();
				
				if (refreshMinutes == 0) {
					String default_time = getString(
							R.string.configure_default_map_update);
					refreshMinutes = Integer.parseInt(default_time);
				}
				
				// First run after 1 second, then every refreshMinutes minutes, e.g. 1 minute gives
				// a period of 60000 ms.
				refreshTimer.schedule(refreshTask, 1000, refreshMinutes * 60 * 1000);
			}
		}
	}
	
	 
	 public final void updateMessageIcon() {
		Bitmap bitmap;
		// The badge is drawn only for the Chinese locale when app.hasFavorites() is true.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			if (app.hasFavorites()) {
				// decodeResource gives an immutable bitmap, so an ARGB_8888 mutable copy is made
				// for the Canvas to draw on.
				bitmap = BitmapFactory
						.decodeResource(
								getResources(),
								R.drawable.frame_message_icon)
						.copy(Bitmap.Config.ARGB_8888, true);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.FILL);

				// draw
				Canvas canvas = new Canvas(bitmap);
				// A red filled dot of radius 10 at (12,12), outlined by a white ring of radius 12.
				canvas.drawCircle(12, 12, 10, paint);
				Paint paint2 = new Paint();
				paint2.setColor(Color.WHITE);
				paint2.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(12, 12, 12, paint2);

			} else {
				bitmap = BitmapFactory.decodeResource(
						getResources(),
						R.drawable.frame_message_icon);
			}
		} else {
			app.hasFavorites();
		}
	}
	 
	@Override
	public void onStart() {
		super.onStart();
		
		// Registered on every start and unregistered in onStop, so the pair follows the visible
		// lifetime.
		gpsStatusReceiver = new GpsUpdateReceiver(this, (byte) 0);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		
		activity.registerReceiver(gpsStatusReceiver, filter);
	} 
	
	@Override
	 public void onStop() {
		super.onStop();
		if (gpsStatusReceiver != null) {
			activity.unregisterReceiver(gpsStatusReceiver);
		}
	}
	
	private GpsUpdateReceiver gpsStatusReceiver = null;
	
	@Override
	protected final void toggleHeadAndBottom() {
		// Flips the map top image, runs the base toggle, then always keeps the bottom layout
		// hidden.
		if (mapTopImgLayout.getVisibility() == View.VISIBLE) {
			setMapTopImgVisible(false);
		} else {
			setMapTopImgVisible(true);
		}
		
		super.toggleHeadAndBottom();
		
		setBottomLayoutVisible(false);
	}
	 
	@Override
	protected final void initViews() {
		super.initViews();
		
		setMapTopImgVisible(true);
		
		// Read after super.initViews, which runs first, so refreshMessageList can size its bars
		// from this height.
		itemHeight = userPanel.getTopHeight();

		ImageView topButton = new ImageView(activity);
		topButton.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
		topButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		topButton.setImageResource(R.drawable.msg_top_img_z);
		topButton.setOnClickListener(new MapToggleClickListener(this));
		mapTopImgLayout.addView(topButton);

		showRightDownButton();

		setBottomLayoutVisible(false);
		
		showLocationLayout();
		showMapTypeLayout();
		showFullLayout();
		showUpLayout();

		loadUserButton.setOnClickListener(new LocationClickListener(this));
	}

	@Override
	protected final void initUserPanel() {
		userPanel.setShowRight(true);
		userPanel.setTitle("");
		userPanel.setLeftText(getString(R.string.Return));
		userPanel.setRightText(getString(R.string.options));
		// The panel is built before its buttons and title view are fetched to attach listeners.
		userPanel.buildLayout();

		userPanel.getLeftButton().setOnClickListener(new FinishClickListener(this));
		userPanel.getRightButton().setOnClickListener(new MapRefreshClickListener(this));
		userPanel.getTitleView().setOnClickListener(new MapLocationClickListener(this));
	}

	@Override
	protected final void onTopClick() {
		super.onTopClick();
		
		// Opens this channel's message screen and finishes so this map does not stay behind it.
		Intent i = new Intent(activity, MessageActivity.class);
		i.putExtra("channelid", channelid);
		startActivity(i);
		
		finish();
	}

	@Override
	protected final void onTopSelect() {
		super.onTopSelect();
		
		// Opens the online-users page for this channel and finishes this screen.
		Intent i = new Intent(activity, FragmentMain.class);
		i.putExtra("index", "onlineusers");
		i.putExtra("id", channelid);
		startActivity(i);
		
		finish();
	}

	@Override
	protected final void emptyHookX() {
		super.emptyHookX();
		
		// Each of these hooks restarts on a map activity with the same channel id and finishes
		// this one.
		Intent i = new Intent(activity, MessageMap.class);
		i.putExtra("channelid", channelid);
		activity.startActivity(i);
		activity.finish();	
	}

	@Override
	protected final void emptyHookY() {
		super.emptyHookY();
		
		Intent i = new Intent(activity, MessageGaoMap.class);
		i.putExtra("channelid", channelid);
		activity.startActivity(i);
		activity.finish();
	}

	@Override
	protected final void emptyHookZ() {
		super.emptyHookZ();
		
		Intent i = new Intent(activity, MessageOpenStreetMap.class);
		i.putExtra("channelid", channelid);
		activity.startActivity(i);
		activity.finish();
	}

	@Override
	protected final void emptyHookL() {
		super.emptyHookL();
		
		// Ignored while a position refresh is running. Otherwise it shows the progress dialog,
		// listens for the service's GPS broadcast, asks HeadGpsService to start "MessageMapGps"
		// and starts a countdown timer.
		if (!isLoadingPositions) {
			isGpsRequested = true;
			progressDialog.show();

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.service.gps");
			gpsReceiver = new GpsReceiver(this, (byte) 0);
			registerReceiver(gpsReceiver, filter);
			
			Intent intent = new Intent(activity, HeadGpsService.class);
			Bundle bunde = new Bundle();
			ArrayList<String> array = new ArrayList<String>();
			array.add("MessageMapGps");
			array.add("true");
			bunde.putStringArrayList("Request", array);
			bunde.putString("GpsTime", "0");
			bunde.putInt("Accuracy", 0);
			bunde.putString("Distance", "0");
			intent.putExtras(bunde);
			activity.startService(intent);
			
			new LocationCountDownTimer(this).start();
		}
	}

	@Override
	protected final void toggleNoShowUser() {
		super.toggleNoShowUser();
		
		// Turning markers on redraws from the saved positionList, which does nothing if no
		// positions were ever received; turning them off clears every overlay.
		if (!showOverlays) {
			// put current channel search positions on the map.
			drawPositions();
			showOverlays = true;
		} else {
			showOverlays = false;
			infoPopup.setVisibility(View.GONE);
			mapView.getOverlays().clear();
			mapView.invalidate();
		}
	}
	
	//async call on result.
	@Override
	public final void onResult(HttpResult result) {
		// Any error ends the loading state at once, whatever request it came from.
		if (!"".equals(result.getError())) {
			setLoadingUser(false);
			isLoadingPositions = false;
		
			return;
		}
		
		if (activity.isFinishing()) {
			return;
		}
		
		String method = result.getAction();

		// An avatar reply with status 1 is handled before the status check below, which then ends
		// processing for it.
		if (result.getStatusCode() == 1 && "msg_queryuser".equals(method) && result.getExtras() != null) {
			// the avatar asked for in drawPositions: cache it and add the member's marker with it
			Map extras = result.getExtras();
			Bitmap bitmap = BitmapFactory.decodeStream(result.getStream());
			if (bitmap != null && mapView != null) {
				// The avatar is cached under the member's id, so later drawPositions calls place
				// that marker without another request.
				ContactCache.saveAvatar(activity, extras.get("userid").toString(), bitmap);
				GoogleMarkerOverlay overlay = new GoogleMarkerOverlay(new BitmapDrawable(activity.getResources(), ImageUtil.scaleBitmap(bitmap, 50, 50)));
				overlay.setOnFocusChangeListener(focusListener);
				overlay.addItem((OverlayItem) extras.get("item"));
				mapView.getOverlays().add(overlay);
				mapView.getController().setCenter((GeoPoint) extras.get("point"));
			}
		}
		// Only status 0 goes on to the online-user and position handling.
		if (result.getStatusCode() != 0) {
			return;
		}
		
		if ("msg_onlineuser".equals(method)) {
			if ("1".equals(result.getOnlineUsers().getSubtitle())) {
				this.onlineUsers = result.getOnlineUsers().getItems();
				// do query position list.
				if (this.onlineUsers != null) {
						// The position request repeats the session, user and channel fields, and
						// its reply returns here as "msg_posinfo".
						try {
							  HttpPost httpPost = new HttpPost("http://203.0.113.10/khl/message");
							  MultipartEntity multipartContent =
	                           		new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,  Charset.forName("UTF-8"));
	                    
	                    	  multipartContent.addPart("message", 
	                    		   	new StringBody("msg_posinfo", Charset.forName("UTF-8")));

	                    	  multipartContent.addPart("sessionid", 
	                    			new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
	                    	  
	                    	  multipartContent.addPart("userid", 
	                    			new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));

	                    	  multipartContent.addPart("channelid", 
	                    			new StringBody(channelid, Charset.forName("UTF-8")));
	                    	  
	                    	  multipartContent.addPart("os", 
	        				      	new StringBody("2", Charset.forName("UTF-8")));
	        				  multipartContent.addPart("ver", 
	        				      	new StringBody("2.5", Charset.forName("UTF-8")));

	        				    RequestSpec spec = new RequestSpec();
	        				    spec.setRequest(httpPost);
	        				    spec.setAction("msg_posinfo");
	        				    MessageTask task = new MessageTask(this, this, "");
	        				    task.disableDialog();
	        				    httpPost.setEntity(multipartContent);
	        				    task.execute(spec);
							} catch (Exception ex) {
								Log.e("MessageMap", ex.toString());   
							}//end try
					}
				}
			// Loading ends here only when the online-user step failed; otherwise the flags stay
			// set until the position reply.
			if (!"1".equals(result.getOnlineUsers().getSubtitle()) || this.onlineUsers == null) {
				setLoadingUser(false);
				isLoadingPositions = false;
			}
		} else if ("msg_posinfo".equals(method)) {
			ChannelGroup list = result.getChatInfo();
		
			// Markers are redrawn only for title "1" with at least one member, so an empty reply
			// keeps the markers already shown.
			if ("1".equals(list.getTitle())) {
				List positions = list.getMembers();
				
				// parse position list json.
				// show the pushpin on the map.
				if (positions != null && positions.size() > 0) {
					positionList = positions;
					
					drawPositions();
				}			
			}
			// drawPositions may already have cleared the flags; this clears them when it did not
			// run.
			if (isLoadingPositions) {
				setLoadingUser(false);
				isLoadingPositions = false;
			}
		}
	}

	/**
	 * Created with this activity when the instance is constructed.
	 */
	Handler handler = new MessageMapHandler(this);
 
}
