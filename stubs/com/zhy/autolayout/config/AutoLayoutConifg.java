// Stand-in for the unavailable com.zhy autolayout library: no design-size scaling, layouts keep their own sizes.
package com.zhy.autolayout.config;

import android.content.Context;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    public static AutoLayoutConifg getInstance() { return INSTANCE; }

    public AutoLayoutConifg useDeviceSize() { return this; }

    public void init(Context context) { }
}
