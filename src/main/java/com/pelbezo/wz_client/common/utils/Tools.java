/*
 * Static helpers shared across screens: toasts that may be raised from any thread, conversion of
 * numeric text for display, format checks on phone and ID numbers, and small device and date
 * queries. None keeps state between calls.
 */
package com.pelbezo.wz_client.common.utils;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelbezo.wz_client.config.AppContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Tools {

    /** Shows a short toast from any thread. */
    public static void showToast(final String msg) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because a toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** Amount in fen to yuan text with two decimals: "1250" gives "12.50"; null or empty gives "0.00". */
    public static String doStringToFloatToString(String fen) {
        if (fen == null || fen.trim().length() == 0) {
            return "0.00";
        }
        try {
            // Moving the point two places turns fen into yuan, and HALF_UP rounds off extra
            // digits: "5" gives "0.05", "12.345" gives "0.12"; toPlainString keeps large values
            // out of exponent form.
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", comes back unchanged.
            return fen;
        }
    }

    /** The number divided by ten; null or empty gives 0. */
    public static float doStringToFloatToStringTen(String str) {
        if (str == null || str.trim().length() == 0) {
            return 0;
        }
        // Non-numeric text is not caught here and throws NumberFormatException; "25" gives 2.5.
        return Float.parseFloat(str.trim()) / 10;
    }

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isAvailableMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 15 digits, or 17 digits and a digit or X. */
    public static boolean isAvailableIdCard(String idCard) {
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        // Returns a new map with keys in natural String order, so "b", "a", "C" iterate as "C",
        // "a", "b".
        return new TreeMap<String, String>(map);
    }

    public static int getWindowsWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Full years from birthday to today. */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // A birthday not yet reached this year takes one off: born on the 20th of this month with
        // today the 10th gives m 0 and a smaller day, so the year difference drops by one.
        if (m < 0 || m == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public static boolean sdcardIsExist() {
        // Only the fully mounted state counts; read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
