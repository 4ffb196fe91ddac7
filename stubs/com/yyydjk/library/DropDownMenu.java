// Stand-in for the unavailable com.yyydjk DropDownMenu library: a tab row over the content; tab i shows popup i over it.
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabs;
    private final FrameLayout box;
    private final List<View> popups = new ArrayList<>();
    private int current = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        box = new FrameLayout(context);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Unlike the library, which throws IllegalArgumentException when tabTexts and popupViews
     * differ in size, this stub does not compare the sizes. A shorter popupViews fails at get(i),
     * and any extra popups are left out.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        box.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                boolean open = current != index;
                closeMenu();
                if (open) {
                    popups.get(index).setVisibility(VISIBLE);
                    current = index;
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View popup = popupViews.get(i);
            popup.setBackgroundColor(Color.WHITE);
            popup.setVisibility(GONE);
            popups.add(popup);
            box.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTabText(String text) {
        if (current != -1) ((TextView) tabs.getChildAt(current)).setText(text);
    }

    public void closeMenu() {
        if (current != -1) popups.get(current).setVisibility(GONE);
        current = -1;
    }
}
