// Stand-in for the third-party sign-in service (Umeng social): no real service; the openid is made from the platform and the device.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static void doOauthVerify(Activity act, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without ANDROID_ID, devices of one model share an openid.
        if (device == null) device = Build.MODEL;
        final Map<String, String> data = new HashMap<>();
        data.put("openid", String.valueOf(platform).toLowerCase() + "_" + device);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, data);
            }
        });
    }
}
