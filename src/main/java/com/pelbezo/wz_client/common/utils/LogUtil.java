/*
 * Static wrappers over Android's Log for the error, info and debug levels. The String forms skip
 * null messages. The Throwable form logs the full stack trace, causes included, as one error
 * entry.
 */
package com.pelbezo.wz_client.common.utils;

import android.util.Log;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * 工具类
 */
public class LogUtil {

    /**
     * 输出错误信息
     */
    public static void error(String tag, Throwable e) {
        String msg = ExceptionUtils.getFullStackTrace(e);
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (null != msg) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag,String msg) {
        if (null != msg) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag,String msg) {
        if (null != msg) {
            Log.d(tag, msg);
        }
    }
}
