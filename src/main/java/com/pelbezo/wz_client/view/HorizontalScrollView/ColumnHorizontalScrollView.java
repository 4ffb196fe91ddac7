/*
 * Horizontal tab strip that updates two shade images after setParam, after every layout pass and
 * on every scroll. The left shade shows once the strip is scrolled away from its start. The right
 * shade shows while the content still reaches past the visible right edge. Until setParam supplies
 * the content, updateShade does nothing.
 */
package com.pelbezo.wz_client.view.HorizontalScrollView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Tab strip that shows the left/right shade only where tabs are scrolled out of view.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private int mScreenWidth;
    private View content;
    private ImageView shadeLeft, shadeRight;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** moreColumns and rlColumn may be null; the strip needs only the content and the shades. */
    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
                         ImageView shadeRight, LinearLayout moreColumns, RelativeLayout rlColumn) {
        this.mScreenWidth = screenWidth;
        this.content = content;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
        updateShade();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShade();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade();
    }

    private void updateShade() {
        if (content == null) {
            return;
        }
        // Before the first layout the view's width is 0, so the screen width given to setParam is
        // used in its place.
        int width = getWidth() > 0 ? getWidth() : mScreenWidth;
        int x = getScrollX();
        if (shadeLeft != null) {
            // INVISIBLE instead of GONE keeps the shade's space, so the views around it do not
            // shift as it toggles.
            shadeLeft.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (shadeRight != null) {
            // Content 1000 px wide in a 480 px view: at scrollX 0, 1000 > 480 shows the shade; at
            // scrollX 520, 1000 > 1000 is false, so it hides.
            shadeRight.setVisibility(content.getWidth() > x + width ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
