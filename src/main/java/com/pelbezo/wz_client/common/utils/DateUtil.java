package com.pelbezo.wz_client.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    /** date is yyyy-MM-dd, as the server's currDate and the rows' date; the result has the same form. */
    public static String addDay(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If date does not parse, the error is logged and c keeps the current time, so the
            // result counts from today.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            LogUtil.error("DateUtil", e);
        }
        // Calendar carries over month and year ends, and negative days count backwards.
        c.add(Calendar.DAY_OF_MONTH, days);
        return format.format(c.getTime());
    }
}
