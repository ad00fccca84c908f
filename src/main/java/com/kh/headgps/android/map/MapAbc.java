/*
 * Runs a map screen on the AMap MapActivity: onCreate reads screen metrics and saved settings,
 * then initMap centers the map on the last saved position and initLayout finds, sizes and wires
 * the overlay views, panels and popup. UI state lives in protected fields shared with the
 * click-listener classes, each built with this activity, plus boolean flags such as
 * rightPanelExpanded, noShowSelected and headVisible that the toggle methods flip along with view
 * visibility or backgrounds. onStart registers a finish receiver and the bottom bar's message
 * receiver; onStop drops the message receiver and onDestroy drops the finish receiver. Fields set
 * in initLayout stay null until it runs, so the show, toggle and visibility helpers expect
 * onCreate to have finished. Back shows a quit dialog instead of finishing the activity.
 */
package com.kh.headgps.android.map;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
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

public class MapAbc extends MapActivity {

	/**
	 * Public; set in initLayout, where the TopBar is added into it, and null before that.
	 */
	public LinearLayout headLayout = null;
	
	protected LinearLayout bottomLayout = null;
	
	protected LinearLayout overallLayout = null;
	private LinearLayout dialogLayout = null;
	protected CustomDialogView messageDialogView = null;//消息
	protected CustomDialogView usersDialogView = null;//会员用户
	
	public TopBar headView = null;
	protected Bottom_LinearLayout_z bottomBar = null;
	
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
	/**
	 * Starts false; updateRightPanel reads it to choose whether rightLayout or rightDownButton is
	 * shown, so changing the flag alone changes nothing on screen until that method runs.
	 */
	protected boolean rightPanelExpanded = false;
	/**
	 * Both start true, and toggleHeadBottomPanels always sets them to the same value, so
	 * headVisible alone decides the next state.
	 */
	protected boolean headVisible = true;
	protected boolean bottomVisible = true;
	
	protected LinearLayout mapTopImgLayout;//地图顶部，显示插图
	
	/**
	 * mapTopImgLayout is assigned in initLayout, so calling this earlier throws
	 * NullPointerException; GONE rather than INVISIBLE also frees the space it took.
	 */
	protected final void setMapTopImgVisible(boolean visibleFlag) {
		if (visibleFlag) {
			mapTopImgLayout.setVisibility(View.VISIBLE);
		} else {
			mapTopImgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both are set in initMap: mapView from R.id.map, and mapController obtained from mapView
	 * there.
	 */
	public com.amap.mapapi.map.MapView mapView;
	public com.amap.mapapi.map.e mapController;
	
	public GeoPoint currentPoint;
	
	protected AnimationDrawable loadingAnimation = null;
	
	/**
	 * Each flag records which of two backgrounds its toggle last applied; both start false, before
	 * any toggle.
	 */
	protected boolean noShowSelected = false;
	protected boolean noShowUserSelected = false;
	protected static void onInitHook(){};
	protected static void onLayoutHook(){};

	public Button resetButton;
	public Button startButton;
	public Button saveButton;
	
	public TextView outputText;
	
	protected RelativeLayout mapHeadLayout = null;
	protected LinearLayout mapToNavigationLayout = null;
	protected RelativeLayout mapRelativeLayout = null;//地图覆盖完整RelativeLayout
	protected ImageButton trackRecordingButton = null;
	protected ImageButton trackTakePhotoButton = null;
	
	public HeadGpsApplication app = null;
	
	protected TableRow firstRow = null;
	protected TableRow secondRow = null;
	protected TableRow thirdRow = null;
	protected TableRow fourthRow = null;
	
	/**
	 * screenDensity is a dpi value from the application, compared with 320 in initLayout to pick
	 * 66 or 99 pixel sizes; screenWidth is in pixels and is used to right-align the dialog.
	 */
	protected int screenDensity;
	protected int screenWidth;
	
	//展开时显示右侧面板，否则只显示右下按钮
	static void updateRightPanel(MapAbc abc) {
		// Exactly one of the two views ends up VISIBLE and the other GONE, so the collapsed button
		// and the expanded panel never show together; being static, it takes the activity as an
		// argument.
		if (abc.rightPanelExpanded) {
			abc.rightLayout.setVisibility(View.VISIBLE);
			abc.rightDownButton.setVisibility(View.GONE);
		} else {
			abc.rightLayout.setVisibility(View.GONE);
			abc.rightDownButton.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onShowHook(){};
	
	protected void initMap(){
		mapView = (MapView) findViewById(R.id.map);   
		mapView.a(true);
		mapController = mapView.g();
		mapController.a(15);
		// The last position is stored as strings, and Double.valueOf throws NumberFormatException
		// if a stored value is not numeric; with nothing stored, the defaults apply. The keys are
		// looked up exactly as written, spelling included.
		Double longitude = Double.valueOf(preferences.getString("LastLongtitude", "116.39746"));
		Double latitude = Double.valueOf(preferences.getString("LastLatitude", "39.91735"));
		// GeoPoint takes integer microdegrees, latitude first: with the defaults, 39.91735 * 1E6
		// gives about 39917350 and 116.39746 * 1E6 about 116397460, and the int cast truncates
		// rather than rounds.
		GeoPoint microSiteGeop=new GeoPoint((int)(latitude.doubleValue()*1E6),(int)(longitude.doubleValue()*1E6));
		mapController.b(microSiteGeop);
		mapController.a(microSiteGeop);
		// Only a stored selected value of exactly 1 on the aMap/vector entry passes true; any
		// other value passes false.
		if (mapConfig.findMapType("aMap", "vector").getSelected() == 1) {
			mapView.b(true);
		} else {
			mapView.b(false);
		}
		// Schedules a redraw after the settings above.
		mapView.invalidate();
	}
	
	protected void initLayout() {
		overallLayout = (LinearLayout) findViewById(R.id.zongLayout02);
		dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		dialogLayout.getLayoutParams();
		// The cast requires dialogLayout's parent in the layout XML to be a LinearLayout,
		// otherwise ClassCastException.
		LinearLayout.LayoutParams dialogParams = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
		dialogParams.width = DensityUtil.dip2px(this, 330);
		// Below 320 dpi the top margin starts from 66 pixels, otherwise from 99, the same raw
		// values used for the bottom bar height below, and 18 dp in pixels is subtracted; if
		// dip2px(18) gives 36, the margin is 99 - 36 = 63.
		if (screenDensity < 320) {
			dialogParams.topMargin = 66 - DensityUtil.dip2px(this, 18);
		} else {
			dialogParams.topMargin = 99 - DensityUtil.dip2px(this, 18);
		}
		// Right-aligns the 330 dp dialog by putting the leftover width on its left: with
		// screenWidth 720 and dip2px(330) returning 660, leftMargin is 60, and a screen narrower
		// than the dialog gives a negative margin.
		dialogParams.leftMargin = screenWidth - DensityUtil.dip2px(this, 330);
		dialogLayout.setLayoutParams(dialogParams);
		// overallLayout is the view whose visibility toggleDialogLayout flips.
		overallLayout.setOnClickListener(new OwnerClickListener(this));
		
		messageDialogView = new CustomDialogView(this, R.drawable.custom_dialog_message_normal_z,
				getString(R.string.info_channel_msg));
		messageDialogView.setNormalBackground(R.drawable.custom_dialog_message_normal_z);
		messageDialogView.setPressedBackground(R.drawable.custom_dialog_message_highlight_z);
		messageDialogView.setBackgroundResource(R.drawable.custom_dialog_bg_head_z);
		// addView must come before getLayoutParams: a LinearLayout parent converts any child
		// params to LinearLayout.LayoutParams when the child is added, which the cast on the next
		// line relies on.
		dialogLayout.addView(messageDialogView);
		LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) messageDialogView.getLayoutParams();
		// FILL_PARENT makes each entry span the 330 dp width of dialogLayout.
		messageParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		messageParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		messageDialogView.setLayoutParams(messageParams);
		messageDialogView.setOnClickListener(new MapAbcVClickListener(this));
		
		usersDialogView = new CustomDialogView(this, R.drawable.custom_dialog_upload_normal_z,
				getString(R.string.info_channel_users));
		usersDialogView.setNormalBackground(R.drawable.custom_dialog_upload_normal_z);
		usersDialogView.setPressedBackground(R.drawable.custom_dialog_upload_highlight_z);
		usersDialogView.setBackgroundResource(R.drawable.custom_dialog_bg_bottom_z);
		// Added second, so it follows the message entry in dialogLayout's child order; its bottom
		// background pairs with the head background used above.
		dialogLayout.addView(usersDialogView);
		LinearLayout.LayoutParams usersParams = (LinearLayout.LayoutParams) usersDialogView.getLayoutParams();
		usersParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		usersParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		usersDialogView.setLayoutParams(usersParams);
		usersDialogView.setOnClickListener(new ActionOneClickListener(this));
		
		// initHeadView dereferences headView, so the TopBar must be constructed first; it is
		// configured before being added to headLayout.
		headView = new TopBar(this);
		initHeadView();
		headLayout = (LinearLayout) findViewById(R.id.LayoutHead);
		headLayout.addView(headView);
		
		bottomLayout = (LinearLayout) findViewById(R.id.LayoutBottom);
		// The cast requires bottomLayout to sit in a RelativeLayout; the height is set in raw
		// pixels, 66 or 99 by the same 320 dpi threshold, not converted from dp.
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		bottomParams.alignWithParent = true;
		if (screenDensity < 320) {
			bottomParams.height = 66;
		} else {
			bottomParams.height = 99;
		}
		bottomLayout.setLayoutParams(bottomParams);
		bottomBar = new Bottom_LinearLayout_z(this);
		// refresh runs here once before the bar is added, and again on every onResume.
		bottomBar.refresh();
		bottomLayout.addView(bottomBar);
		
		// These fields stay null until this point, so every show, toggle and visibility helper
		// works only after initLayout.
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
		
		// rightDownButton and rightLayout use RelativeLayout params, while the buttons inside
		// rightLayout use LinearLayout params; each cast must match the parent type. The 110 dp
		// panel leaves a margin around the 98 dp buttons.
		RelativeLayout.LayoutParams rightDownParams = (RelativeLayout.LayoutParams) rightDownButton.getLayoutParams();
		rightDownParams.alignWithParent = true;
		rightDownParams.width = DensityUtil.dip2px(this, 104);
		rightDownParams.height = DensityUtil.dip2px(this, 97);
		rightDownButton.setLayoutParams(rightDownParams);
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		rightParams.alignWithParent = true;
		rightParams.width = DensityUtil.dip2px(this, 110);
		rightLayout.setLayoutParams(rightParams);
		LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) locationButton.getLayoutParams();
		locationParams.width = DensityUtil.dip2px(this, 98);
		locationParams.height = DensityUtil.dip2px(this, 92);
		locationButton.setLayoutParams(locationParams);
		LinearLayout.LayoutParams mapTypeParams = (LinearLayout.LayoutParams) mapTypeButton.getLayoutParams();
		mapTypeParams.width = DensityUtil.dip2px(this, 98);
		mapTypeParams.height = DensityUtil.dip2px(this, 92);
		mapTypeButton.setLayoutParams(mapTypeParams);
		LinearLayout.LayoutParams noShowParams = (LinearLayout.LayoutParams) noShowButton.getLayoutParams();
		noShowParams.width = DensityUtil.dip2px(this, 98);
		noShowParams.height = DensityUtil.dip2px(this, 92);
		noShowButton.setLayoutParams(noShowParams);
		LinearLayout.LayoutParams noShowUserParams = (LinearLayout.LayoutParams) noShowUserButton.getLayoutParams();
		noShowUserParams.width = DensityUtil.dip2px(this, 98);
		noShowUserParams.height = DensityUtil.dip2px(this, 92);
		noShowUserButton.setLayoutParams(noShowUserParams);
		LinearLayout.LayoutParams compassParams = (LinearLayout.LayoutParams) compassButton.getLayoutParams();
		compassParams.width = DensityUtil.dip2px(this, 98);
		compassParams.height = DensityUtil.dip2px(this, 92);
		compassButton.setLayoutParams(compassParams);
		LinearLayout.LayoutParams showColorParams = (LinearLayout.LayoutParams) showColorButton.getLayoutParams();
		showColorParams.width = DensityUtil.dip2px(this, 98);
		showColorParams.height = DensityUtil.dip2px(this, 92);
		showColorButton.setLayoutParams(showColorParams);
		LinearLayout.LayoutParams downloadParams = (LinearLayout.LayoutParams) downloadButton.getLayoutParams();
		downloadParams.width = DensityUtil.dip2px(this, 98);
		downloadParams.height = DensityUtil.dip2px(this, 92);
		downloadButton.setLayoutParams(downloadParams);
		LinearLayout.LayoutParams fullParams = (LinearLayout.LayoutParams) fullButton.getLayoutParams();
		fullParams.width = DensityUtil.dip2px(this, 98);
		fullParams.height = DensityUtil.dip2px(this, 92);
		fullButton.setLayoutParams(fullParams);
		LinearLayout.LayoutParams loadUserParams = (LinearLayout.LayoutParams) loadUserButton.getLayoutParams();
		loadUserParams.width = DensityUtil.dip2px(this, 98);
		loadUserParams.height = DensityUtil.dip2px(this, 92);
		loadUserButton.setLayoutParams(loadUserParams);
		// The up button is shorter than the other panel buttons, 60 dp instead of 92.
		LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) upButton.getLayoutParams();
		upParams.width = DensityUtil.dip2px(this, 98);
		upParams.height = DensityUtil.dip2px(this, 60);
		upButton.setLayoutParams(upParams);
		
		// Each listener is built with this activity and works through its fields.
		rightDownButton.setOnClickListener(new MapAbcToggleListener(this));
		locationButton.setOnClickListener(new ActionTwoClickListener(this));
		mapTypeButton.setOnClickListener(new ActionThreeClickListener(this));
		noShowButton.setOnClickListener(new ActionFourClickListener(this));
		noShowUserButton.setOnClickListener(new ActionFiveClickListener(this));
		compassButton.setOnClickListener(new ActionSixClickListener(this));
		showColorButton.setOnClickListener(new MapAbcQListener(this));
		downloadButton.setOnClickListener(new MapAbcRListener(this));
		fullButton.setOnClickListener(new MapAbcSClickListener(this));
		upButton.setOnClickListener(new MapToggleClickListener(this));
		
		// Inflated with a null root, so the popup layout's own root layout params are not applied;
		// the PopupWindow width and height given next set its size instead.
		popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popupwindow_popup_mapabc, null);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		// Focusable lets the popup take focus and key input while shown; below, btn01, btn02 and
		// btn04 in the inflated view get MapAbcShowLayerListener, MapAbcHideLayerListener and
		// MapAbcDismissListener, each holding this activity.
		popupWindow.setFocusable(true);
		((Button) popupView.findViewById(R.id.btn01)).setOnClickListener(new MapAbcShowLayerListener(this));
		((Button) popupView.findViewById(R.id.btn02)).setOnClickListener(new MapAbcHideLayerListener(this));
		((Button) popupView.findViewById(R.id.btn04)).setOnClickListener(new MapAbcDismissListener(this));
	}
	
	/**
	 * 是否显示头部面板
	 */
	protected final void setHeadLayoutVisible(boolean showFlag) {
		// headLayout is assigned in initLayout; this method and setBottomLayoutVisible throw
		// NullPointerException if called before it.
		if (showFlag) {
			headLayout.setVisibility(View.VISIBLE);
		} else {
			headLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 是否显示底部面板
	 */
	protected final void setBottomLayoutVisible(boolean showFlag) {
		if (showFlag) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示最右面板的按钮
	 */
	protected final void showRightDownButton() {
		// Only shows the button; unlike updateRightPanel it leaves rightLayout as it is, so both
		// can be visible at once.
		rightDownButton.setVisibility(View.VISIBLE);
	}
	
	public final void setLoadUserLoading(boolean flag) {
		// true swaps in the loading background, which the cast requires to be an
		// AnimationDrawable, keeps it in loadingAnimation and posts a MapAbcStartRunnable to run
		// on the UI thread. false stops the loadingAnimation saved by an earlier true call, so it
		// expects one to have happened, then sets the selected icon.
		if (flag) {
			loadUserButton.setBackgroundResource(R.drawable.map_member_position_loading_z);
			loadingAnimation = (AnimationDrawable) loadUserButton.getBackground();
			loadUserButton.post(new MapAbcStartRunnable(this));
		} else {
			loadingAnimation.stop();
			loadUserButton.setBackgroundResource(R.drawable.map_loaduser_selected_z);
		}
	}
	
	protected final void showMapHead() {
		// This and the show helpers below only ever set VISIBLE, and each needs initLayout to have
		// run.
		mapHeadLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showMapToNavigation() {
		mapToNavigationLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showLocationLayout() {
		locationLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showMapTypeLayout() {
		mapTypeLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showNoShowLayout() {
		noShowLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showCompassLayout() {
		compassLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showFullLayout() {
		fullLayout.setVisibility(View.VISIBLE);
	}
	
	protected final void showUpLayout() {
		upLayout.setVisibility(View.VISIBLE);
	}
	
	protected void onMapReadyHook() {
		
	}
	
	protected void toggleNoShow() {
		// Each call flips the flag and switches between two backgrounds: from false the button
		// gets map_show_selected_z and the flag becomes true, and the next call sets
		// map_no_show_selected_z and false.
		if (!noShowSelected) {
			noShowButton.setBackgroundResource(R.drawable.map_show_selected_z);
			noShowSelected = true;
		} else {
			noShowButton.setBackgroundResource(R.drawable.map_no_show_selected_z);
			noShowSelected = false;
		}
	}
	
	protected void toggleNoShowUser() {
		// Same two-state flip as toggleNoShow, on its own flag and the user button.
		if (!noShowUserSelected) {
			noShowUserButton.setBackgroundResource(R.drawable.map_show_user_selected_z);
			noShowUserSelected = true;
		} else {
			noShowUserButton.setBackgroundResource(R.drawable.map_no_show_user_selected_z);
			noShowUserSelected = false;
		}
	}
	
	protected PopupWindow popupWindow;
	protected View popupView;
	
	protected DisplayMetrics displayMetrics;
	private SharedPreferences preferences;


	/**
	 * Created with the field, so it is non-null from construction; onStart registers it and
	 * onDestroy unregisters it.
	 */
	private FinishReceiver finishReceiver = new FinishReceiver(this);

	/**
	 * Null means not registered: onStart registers only when null, and onStop unregisters and
	 * resets it, so registrations pair up across restarts.
	 */
	private Bottom_LinearLayout_z.BottomReceiver messageReceiver = null;
	protected MapStore mapConfig = null;

	/**
	 * Order matters here. requestWindowFeature must come before setContentView, or Android throws.
	 * preferences and mapConfig must be set before initMap reads them. screenDensity and
	 * screenWidth must be set before initLayout sizes the dialog and bottom bar. findViewById only
	 * works after setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		preferences = getSharedPreferences("HeadGps", MODE_PRIVATE);
		app = (HeadGpsApplication)getApplication();
		mapConfig = MapStore.getInstance(this);
		screenDensity = app.getScreenDensityDpi(); 
		screenWidth = app.getScreenWidthPixels();
		setContentView(R.layout.amap_map_z);
		initMap();
		initLayout();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// finishReceiver is set at construction and never reassigned here, so this check always
		// passes; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (finishReceiver != null) {
			this.unregisterReceiver(finishReceiver);
		}
	}
	
	protected void onDestroyHook() {
		
	};
	
	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, and the quit dialog is shown instead of the default
		// finish; other keys return false and super is not called.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				QuitDialog cb = new QuitDialog(MapAbc.this);
				cb.showQuitDialog();
				break;
			default :
				result = false;
				break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// bottomBar is built in initLayout during onCreate, so it exists by the first onResume.
		bottomBar.refresh();
	}
	

	protected void onResumeHook() {
		
	}
	
	@Override  
    public void onStart() {
		super.onStart();
		// 注册登出广播
		IntentFilter filter = new IntentFilter();
		// A broadcast with exactly this action string reaches finishReceiver.
		filter.addAction("com.kh.headgps.android.action.FINISH");
		registerReceiver(finishReceiver, filter);
		if (messageReceiver == null) {
			// The receiver comes from the bottom bar, so message broadcasts are handled there; it
			// is fetched again after each onStop clears the field.
			messageReceiver = bottomBar.getBottomReceiver();
			filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			registerReceiver(messageReceiver, filter);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//通知消息广播注销
		if (bottomBar != null && messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}	
	}
	
	protected void onStopHook() {
		
	};
	
	protected void toggleHeadBottomPanels() {
		// Both flags move together: hiding the head also hides the bottom, and the next call shows
		// both.
		if (headVisible) {
			headVisible = false;
			bottomVisible = false;
		} else {
			headVisible = true;
			bottomVisible = true;
		}
		setHeadLayoutVisible(headVisible);
		setBottomLayoutVisible(bottomVisible);
	}
	
	protected void initHeadView() {
		// The TopBar is given no right side and empty title and left text before buildLayout; the
		// left button is fetched afterwards and gets a MapAbcFinishListener.
		headView.setShowRight(false);
		headView.setTitle("");
		headView.setLeftText("");
		headView.buildLayout();
		
		headView.getLeftButton().setOnClickListener(new MapAbcFinishListener(this));
	}
	/**
	 * 显示、隐藏弹出窗口
	 */
	public final void toggleDialogLayout() {
		// Toggles overallLayout, not dialogLayout; only GONE counts as hidden, so an INVISIBLE
		// layout is set to GONE.
		if (overallLayout.getVisibility() == View.GONE) {
			overallLayout.setVisibility(View.VISIBLE);
		} else {
			overallLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both request methods toggle rather than set a state, so calling onShowDialogRequest while
	 * the layout is already shown hides it.
	 */
	protected void onShowDialogRequest() {
		toggleDialogLayout();
	}
	
	protected void onHideDialogRequest() {
		toggleDialogLayout();
	}
	
	protected final void showMapModeDialog() {
		// The dialog is shown first and then filled: the current map name and type from MapUtil
		// preselect an entry, updateSelection refreshes the buttons, and listeners are attached
		// last.
		final MapTypeDialog mapTypeDialog = new MapTypeDialog(this);
		mapTypeDialog.setTitle(getString(R.string.SelectMapMode));
		mapTypeDialog.show();
		MapCenter mapCenter = MapUtil.getMapConfig(this);
		mapTypeDialog.setMapType(mapCenter.getMapName(), mapCenter.getMapType());
		mapTypeDialog.updateSelection();
		// With one or more enabled maps counted by mapConfig, the two googleMap buttons are
		// hidden, and with zero they are shown; their listeners are attached either way.
		if (mapConfig.countEnabledMaps() > 0) {
			mapTypeDialog.findButton("googleMap", "normal").setVisibility(View.GONE);
			mapTypeDialog.findButton("googleMap", "satellite").setVisibility(View.GONE);
		} else {
			mapTypeDialog.findButton("googleMap", "normal").setVisibility(View.VISIBLE);
			mapTypeDialog.findButton("googleMap", "satellite").setVisibility(View.VISIBLE);
		}
		mapTypeDialog.findButton("googleMap", "normal").setOnClickListener(new MapAbcGoogleNormalListener(this, mapTypeDialog));
		mapTypeDialog.findButton("googleMap", "satellite").setOnClickListener(new MapAbcGoogleSatelliteListener(this, mapTypeDialog));
		mapTypeDialog.findButton("aMap", "normal").setOnClickListener(new MapAbcAMapNormalListener(this, mapTypeDialog));
		mapTypeDialog.findButton("aMap", "vector").setOnClickListener(new MapAbcAMapVectorListener(this, mapTypeDialog));
		mapTypeDialog.findButton("openstreetMap", "normal").setOnClickListener(new MapAbcOsmNormalListener(this, mapTypeDialog));
		mapTypeDialog.findButton("openstreetMap", "cycle").setOnClickListener(new CycleMapClickListener(this, mapTypeDialog));
		// findButton(null, null) yields the button that gets the dismiss listener; every listener
		// here holds the dialog so it can act on it.
		mapTypeDialog.findButton(null, null).setOnClickListener(new DismissClickListener(this, mapTypeDialog));
	}
}
