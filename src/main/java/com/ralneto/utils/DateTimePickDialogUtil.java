/*
 * Opens a platform date picker that starts on a given "yyyy-MM-dd" day and writes the chosen day
 * back into a TextView in the same pattern. The constructor only stores the activity and the start
 * text. Each call of dateTimePicKDialog parses that text, builds a new dialog, shows it and hands
 * it back to the caller.
 */
package com.ralneto.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框
 */
public class DateTimePickDialogUtil {

    private final Activity activity;
    private final String initDateTime;

    /**
     * @param initDateTime the date shown first, "yyyy-MM-dd"; null or unreadable shows today
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * Shows the date picker; the date picked is written into inputDate as "yyyy-MM-dd".
     */
    public DatePickerDialog dateTimePicKDialog(final TextView inputDate) {
        // One formatter does both the parse of the start text and the listener's output, so both
        // sides use the same pattern.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        if (initDateTime != null) {
            try {
                // Calendar.getInstance() already holds the current moment, and a failed parse
                // leaves it untouched, so the picker then opens on today.
                calendar.setTime(format.parse(initDateTime));
            } catch (ParseException e) {
                // today
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker and Calendar both number months from 0, so month 2 goes straight into
                // set and the pattern prints it as 03. The time of day left in picked is dropped
                // by the pattern.
                picked.set(year, month, dayOfMonth);
                inputDate.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
