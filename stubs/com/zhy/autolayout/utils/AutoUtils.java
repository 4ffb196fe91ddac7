// Stand-in for the unavailable com.zhy autolayout library: the scale step is a no-op.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) { }
}
