/*
 * Settings screen with two rows of five buttons: one row picks the position update time and the
 * other the map update time. onCreateView builds the top bar, sizes every row and button, and
 * attaches a listener to each one. onResume opens a HeadgpsDatabase, reads the stored position and
 * map values into channelTime and channelMapTime, and repaints both rows. onPause closes the store
 * and clears it. The row listeners and the reset listener set those two fields, call
 * refreshTimeButtons or refreshMapButtons, and then save through channelStore, so they need
 * onResume to have opened it first.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DensityUtil;

/**
 * Settings screen for choosing the position update time and the map update time.
*/
final public class ChannelConfigFragment extends BaseFragment {
  /**
   * Set in onCreateView and used there only to read the screen width.
   */
  private HeadGpsApplication app = null;
  /**
   * Package-visible so the position listeners and the reset listener can set it. It stays null
   * until onResume reads a non-null stored value or a button is clicked.
   */
  String channelTime = null;
  /**
   * Has the same role for the map row. The map listeners, the reset listener and onResume set it.
   */
  String channelMapTime = null;
  
  // views
  private View rootView = null;
  private LinearLayout headLayout = null;
  private TopBar titleBar = null;
  private LinearLayout posLinear = null;
  /**
   * Position row buttons, left to right. Buttons 1 and 5 get the left and right corner drawables,
   * and buttons 2 to 4 get the centre ones.
   */
  private LinearLayout timeButton1 = null;
  private LinearLayout timeButton2 = null;
  private LinearLayout timeButton3 = null;
  private LinearLayout timeButton4 = null;
  private LinearLayout timeButton5 = null;
  private LinearLayout mapLinear = null;
  /**
   * Map row buttons, laid out and painted the same way as the position row.
   */
  private LinearLayout mapButton1 = null;
  private LinearLayout mapButton2 = null;
  private LinearLayout mapButton3 = null;
  private LinearLayout mapButton4 = null;
  private LinearLayout mapButton5 = null;
  
  /**
   * Taken from app.getScreenWidthPixels(); every row and button width below is derived from it.
   */
  private int screenWidth;
  
  // store of configuration
  HeadgpsDatabase channelStore = null;
  
  /**
   * Sets all five position buttons to their _selected_z backgrounds, then gives the one whose
   * resource string equals channelTime its _checked_z background. If no string matches, button 2
   * is checked. If channelTime is null or empty, the reset is skipped and only button 2 is set to
   * checked; the other buttons keep their current backgrounds. Example: when channelTime equals
   * configure_channel_time_4, buttons 1 to 3 and 5 get _selected_z and button 4 gets _checked_z.
   */
  final void refreshTimeButtons() {
    // check if we have time
    if (!TextUtils.isEmpty(channelTime)) {
	this.timeButton1.setBackgroundResource(R.drawable.rcorleft_selected_z);
	this.timeButton2.setBackgroundResource(R.drawable.rcorcenter_selected_z);
	this.timeButton3.setBackgroundResource(R.drawable.rcorcenter_selected_z);
	this.timeButton4.setBackgroundResource(R.drawable.rcorcenter_selected_z);
	this.timeButton5.setBackgroundResource(R.drawable.rcorright_selected_z);
      
      // Compares the text with the resource strings as they read now, so a button is checked only
      // when the value equals one of them exactly.
      if (channelTime.equals(getString(R.string.configure_channel_time_1))) {
	this.timeButton1.setBackgroundResource(R.drawable.rcorleft_checked_z);
      } else if (channelTime.equals(getString(R.string.configure_channel_time_2))) {
	this.timeButton2.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      } else if (channelTime.equals(getString(R.string.configure_channel_time_3))) {
	this.timeButton3.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      } else if (channelTime.equals(getString(R.string.configure_channel_time_4))) {
	this.timeButton4.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      } else if (channelTime.equals(getString(R.string.configure_channel_time_5))) {
	this.timeButton5.setBackgroundResource(R.drawable.rcorright_checked_z);
      } else {
	// no matching time
	this.timeButton2.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      }
    } else {
      // no time
      this.timeButton2.setBackgroundResource(R.drawable.rcorcenter_checked_z);
    }
  }
  
  /**
   * Works like refreshTimeButtons on the map row, except the fallback for an empty, null or
   * unmatched channelMapTime is button 1 with the left corner drawable. In the empty case the
   * other four buttons keep their current backgrounds.
   */
  final void refreshMapButtons() {
    // check if we have map
    if (!TextUtils.isEmpty(channelMapTime)) {
      this.mapButton1.setBackgroundResource(R.drawable.rcorleft_selected_z);
      this.mapButton2.setBackgroundResource(R.drawable.rcorcenter_selected_z);
      this.mapButton3.setBackgroundResource(R.drawable.rcorcenter_selected_z);
      this.mapButton4.setBackgroundResource(R.drawable.rcorcenter_selected_z);
      this.mapButton5.setBackgroundResource(R.drawable.rcorright_selected_z);
      
      if (channelMapTime.equals(getString(R.string.configure_channel_map_time_1))) {
	this.mapButton1.setBackgroundResource(R.drawable.rcorleft_checked_z);
      } else if (channelMapTime.equals(getString(R.string.configure_channel_map_time_2))) {
	this.mapButton2.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      } else if (channelMapTime.equals(getString(R.string.configure_channel_map_time_3))) {
	this.mapButton3.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      } else if (channelMapTime.equals(getString(R.string.configure_channel_map_time_4))) {
	this.mapButton4.setBackgroundResource(R.drawable.rcorcenter_checked_z);
      } else if (channelMapTime.equals(getString(R.string.configure_channel_map_time_5))) {
	this.mapButton5.setBackgroundResource(R.drawable.rcorright_checked_z);
      } else {
	// no matching map time
	this.mapButton1.setBackgroundResource(R.drawable.rcorleft_checked_z);
      }
    } else {
      // no map
      this.mapButton1.setBackgroundResource(R.drawable.rcorleft_checked_z);
    }
  }
  
  /**
   * Inflates the layout, builds the top bar, and sizes and wires both rows. It reads no stored
   * values, so the buttons show their selection only after onResume has called the refresh
   * methods.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.config_channel_z, container, false);
    this.app = ((HeadGpsApplication)getActivity().getApplication());	
    this.screenWidth = app.getScreenWidthPixels();
    // Usable width is the screen width minus 16 dp on each side, which matches the 16 dp left
    // margin given to each row. Example: on a 1080 px screen where dipToPx returns 96 for 32 dp,
    // dWidth is 1080 - 96 = 984.
    int dWidth = screenWidth - DensityUtil.dipToPx(getActivity(), 16*2);
      
    // create the top bar
    this.titleBar = new TopBar(getActivity());
    this.titleBar.setShowRight(true);
    this.titleBar.setTitle(getString(R.string.configure_channel));
    this.titleBar.setLeftText(getString(R.string.back));
    this.titleBar.setRightText(getString(R.string.configure_default_value));
    this.titleBar.buildLayout();
    // The left button pops the back stack. The right button restores both rows to their defaults
    // and saves them.
    this.titleBar.getLeftButton().setOnClickListener(new BackClickListener2(this));
    this.titleBar.getRightButton().setOnClickListener(new ResetDefaultListener(this));
      
    // add view to head bar
    this.headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
    this.headLayout.addView(this.titleBar);
    
    // The four description labels get their string resources parsed by Html.fromHtml, so any
    // markup in those strings is shown as styled text.
    TextView posDesc1 = (TextView)rootView.findViewById(R.id.configure_channel_pos_desc1);
    TextView posDesc2 = (TextView)rootView.findViewById(R.id.configure_channel_pos_desc2);
    
    TextView mapDesc1 = (TextView)rootView.findViewById(R.id.configure_channel_map_desc1);
    TextView mapDesc2 = (TextView)rootView.findViewById(R.id.configure_channel_map_desc2);
    
    // set text
    posDesc1.setText(Html.fromHtml(getResources().getString(R.string.configure_channel_pos_desc1)));
    posDesc2.setText(Html.fromHtml(getResources().getString(R.string.configure_channel_pos_desc2)));
    
    mapDesc1.setText(Html.fromHtml(getResources().getString(R.string.configure_channel_map_desc1)));
    mapDesc2.setText(Html.fromHtml(getResources().getString(R.string.configure_channel_map_desc2)));
      
    // set the position layout
    this.posLinear = (LinearLayout)rootView.findViewById(R.id.configure_channel_pos_linear);
    // The row is dWidth wide, has a 16 dp left margin, and sits 32 dp below the view above it.
    LinearLayout.LayoutParams lpr34 = (LinearLayout.LayoutParams)posLinear.getLayoutParams();
    lpr34.width = dWidth;
    lpr34.leftMargin = DensityUtil.dipToPx(getActivity(), 16);
    lpr34.topMargin = DensityUtil.dipToPx(getActivity(), 32);
    posLinear.setLayoutParams(lpr34);
    
    // set time 1
    this.timeButton1 = (LinearLayout)rootView.findViewById(R.id.posBtn01);
    LinearLayout.LayoutParams lpr35 = (LinearLayout.LayoutParams)this.timeButton1.getLayoutParams();
    // Each button gets a fifth of dWidth, and integer division drops the remainder. With dWidth
    // 984, each button is 196 px and the five together are 980, so 4 px of the row stay empty.
    lpr35.width = (int)(dWidth / 5);
    // Every button in both rows has the same fixed 95 dp height.
    lpr35.height = DensityUtil.dipToPx(getActivity(), 95);
    this.timeButton1.setLayoutParams(lpr35);
    // Each button has its own listener class, which writes one fixed resource string into this
    // row's field.
    this.timeButton1.setOnClickListener(new PosTime1Listener(this));
    
    // set time 2
    this.timeButton2 = (LinearLayout)rootView.findViewById(R.id.posBtn02);
    LinearLayout.LayoutParams lpr36 = (LinearLayout.LayoutParams)this.timeButton2.getLayoutParams();
    lpr36.width = (int)(dWidth / 5);
    lpr36.height = DensityUtil.dipToPx(getActivity(), 95);
    this.timeButton2.setLayoutParams(lpr36);
    this.timeButton2.setOnClickListener(new PosTime2Listener(this));
    
    // set time 3
    this.timeButton3 = (LinearLayout)rootView.findViewById(R.id.posBtn03);
    LinearLayout.LayoutParams lpr37 = (LinearLayout.LayoutParams)this.timeButton3.getLayoutParams();
    lpr37.width = (int)(dWidth / 5);
    lpr37.height = DensityUtil.dipToPx(getActivity(), 95);
    this.timeButton3.setLayoutParams(lpr37);
    this.timeButton3.setOnClickListener(new PosTime3Listener(this));
    
    // set time 4
    this.timeButton4 = (LinearLayout)rootView.findViewById(R.id.posBtn04);
    LinearLayout.LayoutParams lpr38 = (LinearLayout.LayoutParams)this.timeButton4.getLayoutParams();
    lpr38.width = (int)(dWidth / 5);
    lpr38.height = DensityUtil.dipToPx(getActivity(), 95);
    this.timeButton4.setLayoutParams(lpr38);
    this.timeButton4.setOnClickListener(new PosTime4Listener(this));
    
    // set time 5
    this.timeButton5 = (LinearLayout)rootView.findViewById(R.id.posBtn05);
    LinearLayout.LayoutParams lpr39 = (LinearLayout.LayoutParams)this.timeButton5.getLayoutParams();
    lpr39.width = (int)(dWidth / 5);
    lpr39.height = DensityUtil.dipToPx(getActivity(), 95);
    this.timeButton5.setLayoutParams(lpr39);
    this.timeButton5.setOnClickListener(new PosTime5Listener(this));
    
    
      
    // set the map update view
    this.mapLinear = (LinearLayout)rootView.findViewById(R.id.configure_channel_map_linear);
    // The map row takes the same width and margins as the position row, and its buttons below get
    // the same sizes.
    LinearLayout.LayoutParams lpr40 = (LinearLayout.LayoutParams)mapLinear.getLayoutParams();
    lpr40.width = dWidth;
    lpr40.leftMargin = DensityUtil.dipToPx(getActivity(), 16);
    lpr40.topMargin = DensityUtil.dipToPx(getActivity(), 32);
    mapLinear.setLayoutParams(lpr40);
    
    // set map time 1
    mapButton1 = (LinearLayout)rootView.findViewById(R.id.mapBtn01);
    LinearLayout.LayoutParams lpr41 = (LinearLayout.LayoutParams)this.mapButton1.getLayoutParams();
    lpr41.width = (int)(dWidth / 5);
    lpr41.height = DensityUtil.dipToPx(getActivity(), 95);
    this.mapButton1.setLayoutParams(lpr41);
    this.mapButton1.setOnClickListener(new MapTime1Listener(this));
    
    // set map time 2
    this.mapButton2 = (LinearLayout)rootView.findViewById(R.id.mapBtn02);
    LinearLayout.LayoutParams lpr42 = (LinearLayout.LayoutParams)this.mapButton2.getLayoutParams();
    lpr42.width = (int)(dWidth / 5);
    lpr42.height = DensityUtil.dipToPx(getActivity(), 95);
    this.mapButton2.setLayoutParams(lpr42);
    this.mapButton2.setOnClickListener(new MapTime2Listener(this));
    
    // set map time 3
    this.mapButton3 = (LinearLayout)rootView.findViewById(R.id.mapBtn03);
    LinearLayout.LayoutParams lpr43 = (LinearLayout.LayoutParams)this.mapButton3.getLayoutParams();
    lpr43.width = (int)(dWidth / 5);
    lpr43.height = DensityUtil.dipToPx(getActivity(), 95);
    this.mapButton3.setLayoutParams(lpr43);
    this.mapButton3.setOnClickListener(new MapTime3Listener(this));
    
    // set map time 4
    this.mapButton4 = (LinearLayout)rootView.findViewById(R.id.mapBtn04);
    LinearLayout.LayoutParams lpr44 = (LinearLayout.LayoutParams)this.mapButton4.getLayoutParams();
    lpr44.width = (int)(dWidth / 5);
    lpr44.height = DensityUtil.dipToPx(getActivity(), 95);
    this.mapButton4.setLayoutParams(lpr44);
    this.mapButton4.setOnClickListener(new MapTime4Listener(this));
    
    // set map time 5
    this.mapButton5 = (LinearLayout)rootView.findViewById(R.id.mapBtn05);
    LinearLayout.LayoutParams lpr45 = (LinearLayout.LayoutParams)this.mapButton5.getLayoutParams();
    lpr45.width = (int)(dWidth / 5);
    lpr45.height = DensityUtil.dipToPx(getActivity(), 95);
    this.mapButton5.setLayoutParams(lpr45);
    this.mapButton5.setOnClickListener(new MapTime5Listener(this));
    
    // No button shows a selection from stored data yet; onResume paints the rows.
    return rootView;
  }

  /**
   * Saves nothing beyond the superclass state. The selections come back from the database in
   * onResume instead.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
  
  /**
   * Opens a new store on every resume, because onPause closes it and sets the field to null. The
   * click listeners save through this store.
   */
  @Override
  public void onResume() {
    super.onResume();

    // start database
    this.channelStore = new HeadgpsDatabase(getActivity());
    this.channelStore.open();
    Cursor c = this.channelStore.queryPosUpdate();
    // Only the first column of the first row is read. An empty cursor or a null value leaves
    // channelTime unchanged, and a value that is still null is shown as button 2.
    c.moveToFirst();
    if (!c.isAfterLast()) {
      String one = c.getString(0);
      if (one != null) {
	channelTime = one;
      }
    }
    c.close();
    // Repaints only after the read, so the row reflects the stored value rather than the layout's
    // default backgrounds.
    this.refreshTimeButtons();
    
    // map update
    c = this.channelStore.queryMapUpdate();
    c.moveToFirst();
    if (!c.isAfterLast()) {
      String one = c.getString(0);
      if (one != null) {
	channelMapTime = one;
      }
    }
    c.close();
    this.refreshMapButtons();
  }
  
  /**
   * Closes the store and sets it to null so that onResume opens a new one. The null check skips
   * closing when no store is open.
   */
  @Override
  public void onPause() {
    super.onPause();
    // close database
    if (this.channelStore != null) {
      this.channelStore.close();
      this.channelStore = null;
    }
  }
  
}
