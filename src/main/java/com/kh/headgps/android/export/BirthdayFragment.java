/*
 * Builds the birthday picker page: reads a yyyy-MM-dd birthday from the fragment arguments, shows
 * a title bar whose left button leaves and whose right button saves, and starts the DatePicker at
 * that date or at today. BirthdaySaveListener reads the picker when saving.
 */
package com.kh.headgps.android.export;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class BirthdayFragment extends BaseFragment
{
    private View rootView = null;
    private LinearLayout headLayout = null;
    private TopBar titleBar = null;

    /**
     * Package-private so BirthdaySaveListener can read the chosen date from it.
     */
    DatePicker birthdayPicker = null;
    private Bundle arguments = null;

    // builds the birthday picker page
    @Override
    public final View a(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.date_picker_z, root, false);
        // Shared with the save listener, so the date read here and the one written back use the
        // same pattern, e.g. 1990-05-17.
        SimpleDateFormat birthdaySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Arguments must be set before the view is built: a missing Bundle throws here, while a
        // missing birthday key is caught in the try below.
        this.arguments = getArguments();
        String birthday = this.arguments.getString("birthday");

        Calendar calendar = Calendar.getInstance();

        this.titleBar = new TopBar(getActivity());
        this.titleBar.setShowRight(true);
        this.titleBar.setTitle(getString(R.string.userinfo_birthtime));
        this.titleBar.setLeftText(getString(R.string.modify_info_title));
        this.titleBar.setRightText(getString(R.string.channel_choose_time_finish));
        this.titleBar.buildLayout();
        this.titleBar.getLeftButton().setOnClickListener(new BirthdayCancelListener(this));
        this.titleBar.getRightButton().setOnClickListener(new BirthdaySaveListener(this, birthdaySdf));

        this.headLayout = ((LinearLayout)this.rootView.findViewById(R.id.LayoutHead));
        this.headLayout.addView(this.titleBar);

        this.birthdayPicker = ((DatePicker)this.rootView.findViewById(R.id.birthday_picker));

        // An empty string keeps today's date; a null value or text that doesn't parse, such as
        // 1990/05/17, throws, gets logged and also leaves today.
        try
        {
            if (!birthday.equals(""))
                calendar.setTime(birthdaySdf.parse(birthday));
        } catch (Exception e) {
            Log.e("DatePickerFragment", e.toString());
        }

        this.birthdayPicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null
        );

        return this.rootView;
    }

    // saves the instance state
    @Override
    public final void d(Bundle outState)
    {
        super.d(outState);
    }
}
