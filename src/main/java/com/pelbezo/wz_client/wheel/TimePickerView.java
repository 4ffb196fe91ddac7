/*
 * Dialog with a NumberPicker whose values are indexes into years, shown with the year strings as
 * labels, plus a confirm button. Confirm closes the dialog and, if a listener is set, reports the
 * start of 1 January of the selected year in local time. Wrapping stays off until setCyclic turns
 * it on.
 */
package com.pelbezo.wz_client.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Year picker: a wheel of the given years and a confirm button that reports 1 January of the
 * chosen year.
 */
public class TimePickerView extends Dialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private NumberPicker picker;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, final String[] years) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard, so a year is chosen only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(years.length - 1);
        picker.setDisplayedValues(years);
        picker.setWrapSelectorWheel(false);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    Calendar c = Calendar.getInstance();
                    // clear zeroes the time of day and milliseconds that getInstance filled in, so
                    // only the year, month and day set next remain.
                    c.clear();
                    // Each year string must parse as an integer, or this click throws
                    // NumberFormatException.
                    c.set(Integer.parseInt(years[picker.getValue()]), Calendar.JANUARY, 1);
                    listener.onTimeSelect(c.getTime());
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(ok);
        setContentView(layout);
    }

    /** Whether the wheel wraps from the last year to the first. */
    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
