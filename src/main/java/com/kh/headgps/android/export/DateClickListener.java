/*
 * Forwards every click to TimePickerFragment.applyPickedTime with the fragment and date format
 * given at construction; the clicked view is ignored.
 */
package com.kh.headgps.android.export;

import android.view.View;

import java.text.SimpleDateFormat;

final class DateClickListener implements View.OnClickListener {

    final TimePickerFragment owner;
    private final SimpleDateFormat format;

    DateClickListener(TimePickerFragment owner, SimpleDateFormat format) {
        this.owner = owner;
        this.format = format;
    }

    @Override
    public final void onClick(View view) {
        TimePickerFragment.applyPickedTime(owner, format);
    }
}
