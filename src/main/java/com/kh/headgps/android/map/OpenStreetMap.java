/*
 * Runs an osmdroid map screen with a custom top bar, a bottom bar, a two-entry message and users
 * panel and a column of tool buttons on the right. onCreate reads screen metrics, preferences and
 * the MapStore config, inflates the layout and inserts a MapView, then calls initViews to look up,
 * size and wire the controls and initMap to centre and style the map; each step relies on what the
 * earlier ones set. Clicks go to small listener classes that are given this activity and call back
 * into its toggles and show methods, which mostly flip a flag and a visibility or a background.
 * Receivers for the finish and message actions are registered in onStart and released in onStop
 * and onDestroy, and the Back key opens a quit dialog.
 */
package com.kh.headgps.android.map;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.Bottom_LinearLayout_z;
import com.kh.headgps.android.View.CustomDialogView;
import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.geo.MapCenter;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class OpenStreetMap extends Activity {

	public HeadGpsApplication app = null;
	
	/**
	 * Read by updateRightPanel to choose between the expanded right column and the collapsed
	 * right-down button; starts collapsed.
	 */
	protected boolean rightPanelShown = false;
	/**
	 * Both start true, and toggleLayoutMode sets both from the head flag, so it keeps them equal.
	 */
	protected boolean headVisible = true;
	protected boolean bottomVisible = true;

	protected boolean showMarkers = false;	//是否显示标注
	protected boolean showUsers = false;	//是否显示成员位置

	/**
	 * Screen density in dpi from the application; below 320 the smaller raw pixel sizes are used
	 * for the bottom bar height and the panel offset, otherwise the larger ones.
	 */
	protected int screenDensity;
	/**
	 * Screen width in pixels, used to push the dialog panel against the right edge.
	 */
	protected int screenWidthPx;

	/**
	 * UI references.
	 */
	public Activity context = null;
	/**
	 * Built in onCreate and added to map_container; initMap then configures it.
	 */
	public MapView mapView = null;
	/**
	 * Obtained from mapView in initMap, so it is null until that runs.
	 */
	public MapController mapController = null;
	protected FrameLayout mapContainer = null;
	protected LinearLayout zongLayout = null;
	private LinearLayout dialogLayout = null;
	protected CustomDialogView messageDialog = null;
	protected CustomDialogView usersDialog = null;
	public TopBar headView = null;
	public LinearLayout headLayout = null;
	protected LinearLayout bottomLayout = null;
	protected Bottom_LinearLayout_z bottomView = null;
	
	protected ImageButton rightDownButton = null;
	protected LinearLayout rightLayout = null;
	protected LinearLayout locationLayout = null;
	protected ImageButton locationButton = null;
	protected LinearLayout mapTypeLayout = null;
	protected ImageButton mapTypeButton = null;
	protected LinearLayout noShowLayout = null;
	protected ImageButton noShowButton = null;
	protected LinearLayout noShowUserLayout = null;
	protected ImageButton noShowUserButton = null;
	protected LinearLayout compassLayout = null;
	protected ImageButton compassButton = null;
	protected LinearLayout showColorLayout = null;
	protected ImageButton showColorButton = null;
	protected LinearLayout downloadLayout = null;
	protected ImageButton downloadButton = null;
	protected LinearLayout fullLayout = null;
	protected ImageButton fullButton = null;
	protected LinearLayout loadUserLayout = null;
	protected ImageButton loadUserButton = null;
	protected LinearLayout upLayout = null;
	protected ImageButton upButton = null;
	protected RelativeLayout mapHeadLayout;
	protected LinearLayout mapToNavigationLayout = null;
	protected ImageButton trackRecordingButton;
	protected ImageButton trackTakePhotoButton;
	public TextView outputText;
	public Button resetButton;
	public Button startButton;
	public Button saveButton;
	protected RelativeLayout mapRelativeLayout;
	protected LinearLayout mapTopImgLayout = null;
	/**
	 * Map configuration store; initMap reads the OSM cycle selection from it and showMapModeDialog
	 * counts its enabled maps.
	 */
	protected MapStore config = null;
	protected AnimationDrawable loadingAnimation = null;
	
	/**
	 * Private preferences named HeadGps, holding the last known position as strings.
	 */
	private SharedPreferences prefs;
   	/**
   	 * Passed to the MapView constructor; created in onCreate from the application context.
   	 */
   	public ResourceProxy resourceProxy;
   	
   	public GeoPoint geoPoint;
   	
   	/**
   	 * Receiver for the finish action.
   	 */
   	private MapFinishReceiver finishReceiver = new MapFinishReceiver(this, (byte) 0);
	/**
	 * Taken from bottomView in onStart and set back to null in onStop, so a null value means it is
	 * not registered.
	 */
	private Bottom_LinearLayout_z.BottomReceiver locationReceiver = null;

	/**
	 * Shows either the right layout or the right-down button, depending on rightPanelShown.
	 */
	static void updateRightPanel(OpenStreetMap map) {
		// Afterwards exactly one of the two views is visible: the open column hides the button,
		// the closed column shows it.
		if (map.rightPanelShown) {
			map.rightLayout.setVisibility(View.VISIBLE);
			map.rightDownButton.setVisibility(View.GONE);
		} else {
			map.rightLayout.setVisibility(View.GONE);
			map.rightDownButton.setVisibility(View.VISIBLE);
		}
	}
   	
   	protected static void onMapPrepare() {
   		
   	}
   	
   	protected static void onMapRelease() {
   		
   	}

   	/**
   	 * Needs mapView, prefs and config to be set already, which onCreate does before calling this.
   	 */
   	protected void initMap() {
    	mapView.setUseSafeCanvas(true);
    	mapView.setBuiltInZoomControls(true);
    	mapView.setMultiTouchControls(true);
    	
    	mapController = mapView.getController();
    	// Fixed starting zoom; it is not read from preferences.
    	mapController.setZoom(15);
    	
    	// Coordinates are stored as strings under the key names as spelled here; a missing key
    	// gives the default coordinates, and a stored value that is not a number makes
    	// Double.valueOf throw NumberFormatException.
    	Double lng = Double.valueOf(prefs.getString("LastLongtitude", "116.39746"));
        Double lat = Double.valueOf(prefs.getString("LastLatitude", "39.91735"));
       	// Converts degrees to integer microdegrees by multiplying by one million and truncating,
       	// so the default latitude 39.91735 becomes roughly 39917350.
       	GeoPoint pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)); {
       	// setCenter right after animateTo places the centre on the point at once instead of
       	// waiting on the animation.
       	mapController.animateTo(pt);
    	mapController.setCenter(pt);
       	};

    	// A selected value of 1 on the openstreetMap/cycle entry picks the cycle tiles, and any
    	// other value falls back to Mapnik; findMapType has to return an entry for this pair or
    	// the chained call throws.
    	if (config.findMapType("openstreetMap", "cycle").getSelected() == 1) {
    		mapView.setTileSource(TileSourceFactory.CYCLEMAP);
    	} else {
    		mapView.setTileSource(TileSourceFactory.MAPNIK);
    	}
    		
    	// Redraws the view so the new tile source and centre are shown.
    	mapView.invalidate();
   }

	/**
	 * Sets the visibility of the head layout.
	 * 
	 * @param show The visibility flag.
	 */
	protected final void setHeadVisible(boolean show) {
		// GONE rather than INVISIBLE, so the hidden bar also gives up its space in the layout.
		if (show) {
			headLayout.setVisibility(View.VISIBLE);
		} else {
			headLayout.setVisibility(View.GONE);
		}
	}
    
	/**
	 * 初始化控件
	 */
	protected void initViews() {

		// Must run after setContentView, since every lookup here reads the inflated layout; an id
		// that is not in it yields null, and the later calls on that view throw.
		zongLayout = (LinearLayout) findViewById(R.id.zongLayout02);
		dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		LinearLayout.LayoutParams params = null;

		// The panel is 330 dp wide and its left margin is the screen width minus that width, which
		// puts its right edge on the screen's right edge; the cast needs the panel's parent to be
		// a LinearLayout.
		params = (LinearLayout.LayoutParams)dialogLayout.getLayoutParams();
		params.width = DensityUtil.dpToPx(context, 330);
		// The top margin starts from the same raw 66 or 99 pixels used for the bottom bar height
		// and subtracts 18 dp converted to pixels.
		if (screenDensity < 320) {
			params.topMargin = 66 - DensityUtil.dpToPx(context, 18);
		} else {
			params.topMargin = 99 - DensityUtil.dpToPx(context, 18);
		}
		params.leftMargin = screenWidthPx - DensityUtil.dpToPx(context, 330);
		dialogLayout.setLayoutParams(params);
		
		// A click on the zong layout itself goes to OsmCenterClickListener.
		zongLayout.setOnClickListener(new OsmCenterClickListener(OpenStreetMap.this));
		
		// Each entry is added to dialogLayout before its layout params are read, because addView
		// gives it the LinearLayout params cast below; each then spans the panel's full width.
		messageDialog = new CustomDialogView(context, R.drawable.custom_dialog_message_normal_z, getString(R.string.info_channel_msg));
		messageDialog.setNormalBackground(R.drawable.custom_dialog_message_normal_z);
		messageDialog.setPressedBackground(R.drawable.custom_dialog_message_highlight_z);
		// The message entry, added first, uses the head background and the users entry below it
		// the bottom background.
		messageDialog.setBackgroundResource(R.drawable.custom_dialog_bg_head_z);
		dialogLayout.addView(messageDialog);
		params = (LinearLayout.LayoutParams)messageDialog.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		messageDialog.setLayoutParams(params);
		messageDialog.setOnClickListener(new MapDClickListener(OpenStreetMap.this));
										
		usersDialog = new CustomDialogView(context, R.drawable.custom_dialog_upload_normal_z, getString(R.string.info_channel_users));
		usersDialog.setNormalBackground(R.drawable.custom_dialog_upload_normal_z);
		usersDialog.setPressedBackground(R.drawable.custom_dialog_upload_highlight_z);
		usersDialog.setBackgroundResource(R.drawable.custom_dialog_bg_bottom_z);
		dialogLayout.addView(usersDialog);
		params = (LinearLayout.LayoutParams)usersDialog.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		usersDialog.setLayoutParams(params);
		usersDialog.setOnClickListener(new MapEClickListener(OpenStreetMap.this));							
		
    	// add the head view
    	headView = new TopBar(context);
    	// The top bar is configured and built before it is added to headLayout.
    	initHeadView();
    	headLayout = (LinearLayout)findViewById(R.id.LayoutHead);
    	headLayout.addView(headView);
    	// add the bottom view
		bottomLayout = (LinearLayout)findViewById(R.id.LayoutBottom);
        // Cast to RelativeLayout.LayoutParams, so LayoutBottom must sit inside a RelativeLayout;
        // its height is in raw pixels, not dp.
        RelativeLayout.LayoutParams lp = (LayoutParams) bottomLayout.getLayoutParams();
        lp.alignWithParent = true;
        if (screenDensity < 320) {
        	lp.height = 66;
        } else {
        	lp.height = 99;
        }
        bottomLayout.setLayoutParams(lp);

		bottomView = new Bottom_LinearLayout_z(context);
		// Refreshed once here and again on every onResume.
		bottomView.refresh();
		bottomLayout.addView(bottomView);

		rightDownButton = (ImageButton) findViewById(R.id.rightDownBtn);
		
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		
		locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
		locationButton = (ImageButton) findViewById(R.id.locationBtn);

		mapTypeLayout = (LinearLayout) findViewById(R.id.maptypeLayout);
		mapTypeButton = (ImageButton) findViewById(R.id.maptypeBtn);

		noShowLayout = (LinearLayout) findViewById(R.id.noshowLayout);
		noShowButton = (ImageButton) findViewById(R.id.noshowBtn);

		noShowUserLayout = (LinearLayout) findViewById(R.id.noshowuserLayout);
		noShowUserButton = (ImageButton) findViewById(R.id.noshowuserBtn);

		compassLayout = (LinearLayout) findViewById(R.id.compassLayout);
		compassButton = (ImageButton) findViewById(R.id.compassBtn);

		showColorLayout = (LinearLayout) findViewById(R.id.showcolorLayout);
		showColorButton = (ImageButton) findViewById(R.id.showcolorBtn);

		downloadLayout = (LinearLayout) findViewById(R.id.downloadLayout);
		downloadButton = (ImageButton) findViewById(R.id.downloadBtn);

		fullLayout = (LinearLayout) findViewById(R.id.fullLayout);
		fullButton = (ImageButton) findViewById(R.id.fullBtn);

		loadUserLayout = (LinearLayout) findViewById(R.id.loaduserLayout);
		loadUserButton = (ImageButton) findViewById(R.id.loaduserBtn);

		upLayout = (LinearLayout) findViewById(R.id.upLayout);
		upButton = (ImageButton) findViewById(R.id.upBtn);
		
		mapHeadLayout = (RelativeLayout) findViewById(R.id.mapHeadLinear);
		mapToNavigationLayout = (LinearLayout) findViewById(R.id.mapToNavigationLinear);
		
		trackRecordingButton = (ImageButton) findViewById(R.id.TrackRecordingBtn);
		
		trackTakePhotoButton = (ImageButton) findViewById(R.id.TrackRecordingTakePhoto);
		outputText = (TextView) findViewById(R.id.tvOutput);
		
		resetButton = (Button) findViewById(R.id.BtnReset);
		startButton = (Button) findViewById(R.id.BtnStart);
		saveButton = (Button) findViewById(R.id.BtnSave);
		
		mapRelativeLayout = (RelativeLayout) findViewById(R.id.mapRelative);
		mapTopImgLayout = (LinearLayout) findViewById(R.id.mapTopImg);
		
		LayoutParams rightDownButtonparams = null;
		// Sizes are given in dp and converted per device: the collapsed button is 104 by 97 dp and
		// the right column 110 dp wide.
		rightDownButtonparams = (LayoutParams)rightDownButton.getLayoutParams();
		rightDownButtonparams.alignWithParent = true;
		rightDownButtonparams.width = DensityUtil.dpToPx(context, 104);
		rightDownButtonparams.height = DensityUtil.dpToPx(context, 97);
		rightDownButton.setLayoutParams(rightDownButtonparams);

		LayoutParams rightLayoutparams = null;
		rightLayoutparams = (LayoutParams)rightLayout.getLayoutParams();
		rightLayoutparams.alignWithParent = true;
		rightLayoutparams.width = DensityUtil.dpToPx(context, 110);
		rightLayout.setLayoutParams(rightLayoutparams);
		
		LinearLayout.LayoutParams imagebuttonparams = null;
		// Each tool button is 98 by 92 dp, except upButton below, which is 60 dp high.
		imagebuttonparams = (LinearLayout.LayoutParams)locationButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		locationButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)mapTypeButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		mapTypeButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)noShowButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		noShowButton.setLayoutParams(imagebuttonparams);

		imagebuttonparams = (LinearLayout.LayoutParams)noShowUserButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		noShowUserButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)compassButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		compassButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)showColorButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		showColorButton.setLayoutParams(imagebuttonparams);
	
		imagebuttonparams = (LinearLayout.LayoutParams)downloadButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		downloadButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)fullButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		fullButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)loadUserButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 92);
		loadUserButton.setLayoutParams(imagebuttonparams);
		
		imagebuttonparams = (LinearLayout.LayoutParams)upButton.getLayoutParams();
		imagebuttonparams.width = DensityUtil.dpToPx(context, 98);
		imagebuttonparams.height = DensityUtil.dpToPx(context, 60);
		upButton.setLayoutParams(imagebuttonparams);
		
		// add onClick Listener
		rightDownButton.setOnClickListener(new MapFlagToggleAbcListener(OpenStreetMap.this));
		 // Each listener is given this activity so it can call back into its toggles and show
		 // methods.
		 locationButton.setOnClickListener(new MapGClickListener(OpenStreetMap.this));
		 mapTypeButton.setOnClickListener(new MapWClickListener(OpenStreetMap.this));
		 noShowButton.setOnClickListener(new MapHClickListener(OpenStreetMap.this));
		 noShowUserButton.setOnClickListener(new MapIClickListener(OpenStreetMap.this));
		 compassButton.setOnClickListener(new MapJClickListener(OpenStreetMap.this));
		 showColorButton.setOnClickListener(new MapActionKListener(OpenStreetMap.this));
		 downloadButton.setOnClickListener(new MapActionLListener(OpenStreetMap.this));
		 fullButton.setOnClickListener(new MapActionMListener(OpenStreetMap.this));
		 upButton.setOnClickListener(new MapFlagToggleListener(OpenStreetMap.this));
	}

	/**
	 * Sets the visibility of the bottom layout.
	 * 
	 * @param show The visibility flag.
	 */
	protected final void setBottomVisible(boolean show) {
		if (show) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the visibility of the zong layout.
	 */
	public final void toggleZongLayout() {
		// Any state other than GONE, INVISIBLE included, counts as shown and becomes GONE.
		if (zongLayout.getVisibility() == View.GONE) {
			zongLayout.setVisibility(View.VISIBLE);
		} else {
			zongLayout.setVisibility(View.GONE);
		}
	}

	protected final void setMapTopImgVisible(boolean show){
		if(show){
			mapTopImgLayout.setVisibility(View.VISIBLE);
		}else{
			mapTopImgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called when a dialog is shown or hidden.
	 */
	protected void onDialogToggle() {
		// Both dialog callbacks just flip the zong layout, so a show and a later hide must come in
		// pairs for it to return to its earlier state.
		toggleZongLayout();
	}

	/**
	 * Sets the loading state.
	 * 
	 * @param loading True if the user positions are loading.
	 */
	public final void setLoadingState(boolean loading) {
		// The loading drawable replaces the background and is kept as an AnimationDrawable; that
		// resource must be an animation list or the cast throws.
		if (loading) {
			loadUserButton.setBackgroundResource(R.drawable.map_member_position_loading_z);
			loadingAnimation = (AnimationDrawable)loadUserButton.getBackground();

			// MapStartRunnable runs later from the button's message queue, not during this call.
			loadUserButton.post(new MapStartRunnable(this));
		} else {
			// Stopping uses loadingAnimation from an earlier call with true; calling with false
			// first leaves it null and throws.
			loadingAnimation.stop();
			loadUserButton.setBackgroundResource(R.drawable.map_loaduser_selected_z);
		}
	}

	/**
	 * Called to dismiss dialogs.
	 */
	protected void onDialogDismiss() {
		toggleZongLayout();
	}
	
	/**
	 * Initializes the head view.
	 */
	protected void initHeadView() {
		headView.setShowRight(false);	//设置是否显示右侧设置按钮
		headView.setTitle("");		//设置标题
		headView.setLeftText("");	//设置左侧返回按钮的文字
		// buildLayout comes after the setters and before the left button is fetched.
		headView.buildLayout();
		// The left button is the back control and finishes through MapFinishClickListener.
		headView.getLeftButton().setOnClickListener(new MapFinishClickListener(OpenStreetMap.this));		
	}
	
	protected void onHeadCreated() {
		
	}

	/**
	 * 切换是否显示标注按钮的背景
	 */
	
    protected void toggleShowMarkers() {
        // Flips showMarkers and swaps the button image to match the new state; no markers are
        // added or removed here.
        if(!showMarkers){
        	noShowButton.setBackgroundResource(R.drawable.map_show_selected_z);
        	showMarkers = true;
        }else{
        	noShowButton.setBackgroundResource(R.drawable.map_no_show_selected_z);
        	showMarkers =false;
        }
    }
    
    /**
     * 切换是否显示成员位置按钮的背景
     */
    
    protected void toggleShowUsers() {
        // Same pattern for member positions: only the flag and the button image change.
        if(!showUsers){
        	noShowUserButton.setBackgroundResource(R.drawable.map_show_user_selected_z);
        	showUsers = true;
        }else{
        	noShowUserButton.setBackgroundResource(R.drawable.map_no_show_user_selected_z);
        	showUsers =false;
        }
    }
    
	protected void onBottomCreated() {
		
	}

	/**
	 * Toggles the layouts mode.
	 */
	protected void toggleLayoutMode() {
		// The head flag decides both new values, so the head and bottom bars are hidden or shown
		// together.
		if (headVisible) {
			headVisible = false;
			bottomVisible = false;
		} else {
			headVisible = true;
			bottomVisible = true;
		}
		
		// update UI
		setHeadVisible(headVisible);
		setBottomVisible(bottomVisible);			
	}

	protected final void showRightDown() {
		rightDownButton.setVisibility(View.VISIBLE);
	}

	protected final void showLocation() {
		locationLayout.setVisibility(View.VISIBLE);
	}
	
	protected void onResumeHook() {
		
	}
	
	protected void onStopHook() {
		
	}
	
	protected void onExtraHook() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: requestWindowFeature has to come before setContentView, screen metrics
		// and config before initViews, and prefs and config before initMap.
		super.onCreate(savedInstanceState);
		context = OpenStreetMap.this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the application
		app = (HeadGpsApplication) getApplication();
		config = MapStore.getInstance(context);
		
		// get screen width
		screenDensity = app.getScreenDensityDpi();
		screenWidthPx = app.getScreenWidthPixels();
		prefs= this.getSharedPreferences("HeadGps", MODE_PRIVATE);
		
		setContentView(R.layout.open_street_map);
		
		// Add the mapview
		mapContainer = (FrameLayout)findViewById(R.id.map_container);
		resourceProxy = new HeadResourceProxy(context.getApplicationContext());
    	// 256 is the tile size in pixels; the view is created in code and placed into
    	// map_container.
    	mapView = new MapView(context, 256, resourceProxy);
		mapContainer.addView(mapView);
		
		// Init layout
		initViews();
		
    	// init the map
    	initMap();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	/**
	 * Shows the quit dialog when the back key is pressed.
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the quit dialog appears and returning true stops the default handling
		// that would finish the activity, and the case falls into an empty default; any other key
		// returns false without calling super.
		boolean ret = false;
		
		switch (keyCode) {

			// Back from each activity
		case KeyEvent.KEYCODE_BACK: {
				new QuitDialog(OpenStreetMap.this).showQuitDialog();
				ret = true;
			}
		default: {
		}
		}
		
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		// Refreshes the bottom bar before the framework's onResume.
		bottomView.refresh();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Register finish receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.action.FINISH");
		// Listens for the FINISH action; this receiver is unregistered in onDestroy.
		registerReceiver(finishReceiver, filter);
		
		// Bottom view receiver
		if (locationReceiver == null) {
			// Register receivers
			locationReceiver = bottomView.getBottomReceiver();
			// Registered only when the field is null, so one registration is held per start;
			// onStop unregisters it and clears the field, so the next start fetches and registers
			// it again.
			IntentFilter locationFilter = new IntentFilter();
			locationFilter.addAction("com.kh.headgps.android.action.MESSAGE");
			registerReceiver(locationReceiver, locationFilter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bottomView != null && locationReceiver != null)
		{
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	protected final void showMapType() {
		mapTypeLayout.setVisibility(View.VISIBLE);
	}

	protected final void showFull() {
		fullLayout.setVisibility(View.VISIBLE);
	}

	protected final void showUp() {
		upLayout.setVisibility(View.VISIBLE);
	}

	protected final void showNoShow() {
		noShowLayout.setVisibility(View.VISIBLE);
	}

	protected final void showCompass() {
		compassLayout.setVisibility(View.VISIBLE);
	}

	protected final void showMapHead() {
		mapHeadLayout.setVisibility(View.VISIBLE);
	}

	protected final void showMapToNavigation() {
		mapToNavigationLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the map mode selection dialog.
	 */
	protected final void showMapModeDialog() {
		// The dialog is shown first, then given the current map name and type from MapUtil so it
		// can mark the current selection.
		MapTypeDialog mapTypeDialog = new MapTypeDialog(context);
		mapTypeDialog.setTitle(this.getString(R.string.SelectMapMode));
		mapTypeDialog.show();
		
		// Get active map
		MapCenter mapCenter = MapUtil.getMapConfig(this);
		mapTypeDialog.setMapType(mapCenter.getMapName(), mapCenter.getMapType());
		mapTypeDialog.updateSelection();
		
		// Hide the Google map types when the store has entries
		if (config.countEnabledMaps() > 0) {
			mapTypeDialog.findButton("googleMap", "normal").setVisibility(View.GONE);
			mapTypeDialog.findButton("googleMap", "satellite").setVisibility(View.GONE);
		} else {
			mapTypeDialog.findButton("googleMap", "normal").setVisibility(View.VISIBLE);
			mapTypeDialog.findButton("googleMap", "satellite").setVisibility(View.VISIBLE);
		}
		
		// Each of the six map buttons gets its own listener holding this activity and the dialog.
		mapTypeDialog.findButton("googleMap", "normal").setOnClickListener(new MapTypeGoogleNormalListener(OpenStreetMap.this, mapTypeDialog));
		mapTypeDialog.findButton("googleMap", "satellite").setOnClickListener(new MapTypeGoogleSatelliteListener(OpenStreetMap.this, mapTypeDialog));
		mapTypeDialog.findButton("aMap",   "normal").setOnClickListener(new MapTypeAMapNormalListener(OpenStreetMap.this, mapTypeDialog));
		mapTypeDialog.findButton("aMap",   "vector").setOnClickListener(new MapTypeAMapVectorListener(OpenStreetMap.this, mapTypeDialog));
 		mapTypeDialog.findButton("openstreetMap", "normal").setOnClickListener(new MapTypeOsmNormalListener(OpenStreetMap.this, mapTypeDialog));
		mapTypeDialog.findButton("openstreetMap", "cycle").setOnClickListener(new MapTypeOsmCycleListener(OpenStreetMap.this, mapTypeDialog));
		
		// The button found with a null name and type gets the dismiss listener.
		mapTypeDialog.findButton(null, null).setOnClickListener(new MapTypeDialogDismissListener(OpenStreetMap.this, mapTypeDialog));
	}	
}
