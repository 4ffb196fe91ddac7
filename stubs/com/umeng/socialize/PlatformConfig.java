// Stand-in for the unavailable Umeng share SDK: platform keys are accepted and ignored (no share service here).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) { }

    public static void setSinaWeibo(String key, String secret) { }

    public static void setQQZone(String id, String key) { }
}
