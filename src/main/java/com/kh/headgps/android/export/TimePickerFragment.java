/*
 * Lets the user pick an open or close time with a date picker and a 24-hour time picker.
 * onCreateView reads which time is being edited from the "curclick" argument and seeds the pickers
 * from that argument's "yyyy-MM-dd HH:mm:ss" value or from the current time. It wires the top
 * bar's left button to TimePickerCancelListener and its right button to DateClickListener.
 * applyPickedTime writes the picked value back into the same arguments Bundle and needs the
 * pickers that onCreateView creates. In "MODIFY" mode it also replaces the main content with a
 * ModifyChannelFragment built from that Bundle.
 */
package com.kh.headgps.android.export;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.channel.ModifyChannelFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimePickerFragment extends BaseFragment{
	
	private View view = null;
	
	private LinearLayout headLayout = null;
	
	private TopBar titleBar = null;

	/**
	 * Package-private; null until onCreateView runs.
	 */
	DatePicker datePicker = null;
	
	TimePicker timePicker = null;
	
	Bundle arguments = null;
	
	/**
	 * Only the exact value "MODIFY" makes applyPickedTime open ModifyChannelFragment; the
	 * no-argument constructor leaves it empty.
	 */
	String mode = "";
	
	String clickKey = "";

	public TimePickerFragment() {
		super();
	}

	public TimePickerFragment(String mode) {
		super();
		
		this.mode = mode;
	}

	// Stores the picked date and time in the arguments and, when modifying, hands them to a new ModifyChannelFragment.
	static void applyPickedTime(TimePickerFragment fragment, SimpleDateFormat sdf) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, fragment.datePicker.getYear());
		c.set(Calendar.MONTH, fragment.datePicker.getMonth());
		c.set(Calendar.DAY_OF_MONTH, fragment.datePicker.getDayOfMonth());
		c.set(Calendar.HOUR_OF_DAY, fragment.timePicker.getCurrentHour());
		c.set(Calendar.MINUTE, fragment.timePicker.getCurrentMinute());
		// Only year through minute are set, so the seconds and milliseconds keep their values from
		// the moment of the call.
		String time = sdf.format(c.getTime());
		
		// Any clickKey other than "opentime" writes "closetime".
		if (fragment.clickKey.equals("opentime"))
		{
			fragment.arguments.putString("opentime", time);
		}
		else
		{
			fragment.arguments.putString("closetime", time);
		}
		
		if (fragment.mode.equals("MODIFY"))
		{
			ModifyChannelFragment modifyFragment = new ModifyChannelFragment(fragment.arguments);
			FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.FragmentMainContent, modifyFragment);
			transaction.commit();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The last two arguments ensure LayoutParams are inflated properly.
		view = inflater.inflate(R.layout.time_picker_z, container, false);

		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		arguments = getArguments();
		// getArguments must return a Bundle holding a "curclick" string, and the matching time key
		// must be present; otherwise the equals calls below throw NullPointerException.
		clickKey = arguments.getString("curclick");
		String cdate = "";
		
		if (clickKey.equals("opentime"))
		{
			cdate = arguments.getString("opentime");
		}
		else
		{
			cdate = arguments.getString("closetime");
		}
		
		Calendar c = Calendar.getInstance();
		
		try
		{
			// An empty value or a parse failure leaves c at the current time.
			if (!cdate.equals(""))
			{
				c.setTime(sdf.parse(cdate));
			}
		}
		catch (Exception ex)
		{
			Log.e("TimePickerFragment", ex.toString());
		}
		
		titleBar = new TopBar(getActivity());
		titleBar.setShowRight(true);
		titleBar.setTitle(getString(R.string.channel_choose_time_title));
		titleBar.setLeftText(getString(R.string.modify_channel_title));
		titleBar.setRightText(getString(R.string.channel_choose_time_finish));
		titleBar.buildLayout();
		titleBar.getLeftButton().setOnClickListener(new TimePickerCancelListener(this));
		titleBar.getRightButton().setOnClickListener(new DateClickListener(this, sdf));
		
		headLayout = (LinearLayout)view.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);
		

		datePicker = (DatePicker)view.findViewById(R.id.channel_datepicker);
		timePicker = (TimePicker)view.findViewById(R.id.channel_timepicker);
		
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));	
		
		return view;
	}
	
	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		// A fragment rebuilt by the system keeps the mode it was opened with.
		if (savedInstanceState != null)
		{
			mode = savedInstanceState.getString("mode", mode);
		}
	}
	
	@Override
	public final void d(Bundle outState) {
		super.d(outState);
		// Written under the same key that c reads back, so the two strings must match.
		outState.putString("mode", mode);
	}

}
