/*
 * Font loaded from assets on first class use; needs AppContext's context already set.
 */
package com.pelbezo.wz_client.config;

import android.graphics.Typeface;

public class ConstantCache {
    /**
     * 加载的字体库
     */
   public static Typeface tf= Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/myfont.ttf");

}
