// Stand-in for the unavailable SmartAndroid (com.tandong.sa) log helper: hands on to android.util.Log.
package com.tandong.sa.sql.util;

public class Log {
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
