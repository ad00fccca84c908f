/*
 * Dialog offering map choices by provider and type, with one button for each googleMap, aMap and
 * openstreetMap combination plus a cancel button. onCreate inflates map_type_dialog and looks up
 * the buttons, so findButton and updateSelection depend on the dialog having been created.
 * setMapType records the current choice. updateSelection then highlights and disables the matching
 * button, and findButton maps a provider and type pair back to its button.
 */
package com.kh.headgps.android.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.kh.headgps.android.R;

/**
 * 类说明：地图切换对话框
 */
public final class MapTypeDialog extends Dialog implements  android.widget.AdapterView.OnItemClickListener,android.widget.AdapterView.OnItemSelectedListener {

	/**
	 * Every button field stays null until onCreate runs, which happens when the dialog is first
	 * created or shown.
	 */
	private Button googleNormalButton = null;
	private Button googleSatelliteButton = null;
	private Button amapNormalButton = null;
	private Button amapVectorButton = null;
	private Button openStreetNormalButton = null;
	private Button openStreetCycleButton = null;
	
	private Button cancelButton = null;
	
	/**
	 * The current selection, set only through setMapType and read by updateSelection.
	 */
	private String mapProvider = null;
	private String mapType = null;
	
	public MapTypeDialog(Context context) {
		// Uses the platform Theme_Dialog style rather than an app theme.
		super(context,android.R.style.Theme_Dialog);
	}
	
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_type_dialog);		
		googleNormalButton = (Button)findViewById(R.id.googleNormalBtn);
		googleSatelliteButton = (Button)findViewById(R.id.googleSatelliteBtn);
		amapNormalButton = (Button)findViewById(R.id.amapNormalBtn);
		amapVectorButton = (Button)findViewById(R.id.amapVectorBtn);
		cancelButton = (Button)findViewById(R.id.cancelBtn);
		openStreetNormalButton = (Button)findViewById(R.id.openStreetNormalBtn);
		openStreetCycleButton = (Button)findViewById(R.id.openStreetCycleBtn);
	}
	
	public final void onItemSelected(AdapterView parent, View arg1, int index, long arg3) {
	}
	
	public final void onItemClick(AdapterView parent, View view, int index, long arg3) {
	}
	
	public final void onNothingSelected(AdapterView arg0) {
	}
	
	/**
	 * 根据地图提供者和类型取得对应按钮
	 */
	public final Button findButton(String mapProvider,String mapType){
		Button button = null;
		// If both are null the result is cancelButton. If only mapProvider is null, the first
		// equals call throws NullPointerException. A pair that matches no row returns null.
		// Example: ("aMap", "vector") gives amapVectorButton, while ("aMap", "cycle") gives null.
		if (mapProvider==null&&mapType==null) {
			button = cancelButton;
		}
		else if (mapProvider.equals("googleMap") && mapType.equals("normal")) {
			button = googleNormalButton;
		}
		else if (mapProvider.equals("googleMap") && mapType.equals("satellite")) {
			button = googleSatelliteButton;
		}
		else if (mapProvider.equals("aMap") && mapType.equals("normal")) {
			button = amapNormalButton;
		}
		else if (mapProvider.equals("aMap") && mapType.equals("vector")){
			button = amapVectorButton;
		}
		else if (mapProvider.equals("openstreetMap") && mapType.equals("normal")){
			button = openStreetNormalButton;
		}
		else if (mapProvider.equals("openstreetMap") && mapType.equals("cycle")){
			button = openStreetCycleButton;
		}
		return button;
	}
	
	public final void updateSelection(){
		// Nothing happens until setMapType has supplied both values. The pairs are distinct, so at
		// most one branch matches, and that button gets the highlight drawable and is disabled so
		// it cannot be chosen again. No button is reset here, so a button marked by an earlier
		// call keeps its highlight and disabled state.
		if(mapProvider!=null && mapType!=null){
			 if (mapProvider.equals("googleMap") && mapType.equals("normal")) {
				 googleNormalButton.setBackgroundResource(R.drawable.button_01_highlight_z);
				 googleNormalButton.setEnabled(false);
			}
		    if (mapProvider.equals("googleMap") && mapType.equals("satellite")) {
				 googleSatelliteButton.setBackgroundResource(R.drawable.button_01_highlight_z);
				 googleSatelliteButton.setEnabled(false);
			}
		    if (mapProvider.equals("aMap") && mapType.equals("normal")) {
		    	 amapNormalButton.setBackgroundResource(R.drawable.button_01_highlight_z);
		    	 amapNormalButton.setEnabled(false);
			}
		    if (mapProvider.equals("aMap") && mapType.equals("vector")){
		    	 amapVectorButton.setBackgroundResource(R.drawable.button_01_highlight_z);
		    	 amapVectorButton.setEnabled(false);		    	 
			}
		    if (mapProvider.equals("openstreetMap") && mapType.equals("normal")) {
				 openStreetNormalButton.setBackgroundResource(R.drawable.button_01_highlight_z);
				 openStreetNormalButton.setEnabled(false);
			}
		    if (mapProvider.equals("openstreetMap") && mapType.equals("cycle")) {
				 openStreetCycleButton.setBackgroundResource(R.drawable.button_01_highlight_z);
				 openStreetCycleButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Only stores the pair; call updateSelection afterwards, once onCreate has run, to show it on
	 * the buttons.
	 */
	public final void setMapType(String mapProvider,String mapType){
		this.mapProvider = mapProvider;
		this.mapType = mapType;
	}
}
