/*
 * Saves the birthday chosen on BirthdayFragment's picker and opens UserInfoFragment with it under
 * the key newBirthday, formatted with the fragment's yyyy-MM-dd pattern.
 */
package com.kh.headgps.android.export;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.account.UserInfoFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class BirthdaySaveListener implements View.OnClickListener
{
    private final SimpleDateFormat dateFormat;
    final BirthdayFragment fragment;

    BirthdaySaveListener(BirthdayFragment fragment, SimpleDateFormat dateFormat)
    {
        this.fragment = fragment;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void onClick(View view)
    {
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; both Calendar and
        // DatePicker count months from 0, so year 1990, month 4, day 17 formats as 1990-05-17.
        calendar.set(1, this.fragment.birthdayPicker.getYear());
        calendar.set(2, this.fragment.birthdayPicker.getMonth());
        calendar.set(5, this.fragment.birthdayPicker.getDayOfMonth());
        String newBirthday = this.dateFormat.format(calendar.getTime());
        Bundle args = new Bundle();
        args.putString("newBirthday", newBirthday);
        PageNavigator.addFragment(this.fragment.getActivity(), new UserInfoFragment(), args, true);
    }
}
