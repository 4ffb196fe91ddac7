// Stand-in for the unavailable Umeng share SDK: no share service, open() reports success for the first listed platform on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA[] platforms;
    private UMShareListener listener;

    public ShareAction(Activity activity) { }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { platforms = list; return this; }

    public ShareAction withTitle(String title) { return this; }

    public ShareAction withText(String text) { return this; }

    public ShareAction withMedia(UMImage image) { return this; }

    public ShareAction withTargetUrl(String url) { return this; }

    public ShareAction setCallback(UMShareListener l) { listener = l; return this; }

    public void open() {
        // Umeng's open() shows a share panel; here none opens.
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platforms[0]));
    }
}
