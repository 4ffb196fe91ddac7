// Stand-in for the unavailable Umeng share SDK log helper: hands on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG;

    public static void e(String tag, String msg, Exception e) {
        android.util.Log.e(tag, msg, e);
    }
}
