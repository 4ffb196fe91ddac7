// Stand-in for the unavailable Umeng share SDK: the settings the app sets (no share service here).
package com.umeng.socialize;

public class Config {
    public static boolean OpenEditor;
    public static boolean IsToastTip;
    public static String REDIRECT_URL;
}
