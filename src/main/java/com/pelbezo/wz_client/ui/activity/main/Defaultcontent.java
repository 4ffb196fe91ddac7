/*
 * Holds static defaults for the app-update share: a download URL built from the server base URL,
 * plus a message text and a title.
 */
package com.pelbezo.wz_client.ui.activity.main;

import com.pelbezo.wz_client.config.AppContext;

/**
 * 软件更新默认
 */

public class Defaultcontent {

    public static String url=AppContext.getUrl_server()+"/userRest/upload/apk-update/wzty.apk";
    public static String text="欢迎使用星运动，给您不一样的运动体验";
    public static String title="星运动下载";
}
