// Stand-in for the unavailable Umeng share SDK: the image given to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) { }
}
