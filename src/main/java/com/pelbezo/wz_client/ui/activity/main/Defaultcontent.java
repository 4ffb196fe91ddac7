package com.pelbezo.wz_client.ui.activity.main;

/**
 * 软件更新默认
 */

public class Defaultcontent {

    /**
     * Default download link, text and title for the update package.
     */
    public static String url="http://203.0.113.195:10082/userRest/upload/apk-update/wzty.apk";
    public static String text="欢迎使用星运动，给您不一样的运动体验";
    public static String title="星运动下载";
}
