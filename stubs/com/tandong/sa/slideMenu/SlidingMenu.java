// Stand-in for the unavailable SmartAndroid (com.tandong.sa) SlidingMenu: a left menu laid behind the activity content, shown by toggle().
package com.tandong.sa.slideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;
    private final FrameLayout content;
    private View menu;
    private int offset;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content);
    }

    /**
     * These settings are ignored, so this menu has no shadow, fade or swipe gesture, and toggle()
     * jumps without sliding; the library's SlidingMenu applies them and animates.
     */
    public void setMode(int mode) { }
    public void setTouchModeAbove(int mode) { }
    public void setShadowWidthRes(int resId) { }
    public void setShadowDrawable(int resId) { }
    public void setFadeDegree(float degree) { }

    public void setBehindOffsetRes(int resId) {
        offset = getResources().getDimensionPixelSize(resId);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View v = parent.getChildAt(0);
            parent.removeViewAt(0);
            content.addView(v);
        }
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        if (menu != null) removeView(menu);
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setVisibility(GONE);
        int width = getResources().getDisplayMetrics().widthPixels - offset;
        addView(menu, 0, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        boolean open = menu.getVisibility() != VISIBLE;
        menu.setVisibility(open ? VISIBLE : GONE);
        content.setTranslationX(open ? menu.getLayoutParams().width : 0);
    }
}
