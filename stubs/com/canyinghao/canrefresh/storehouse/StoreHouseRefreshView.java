// Stand-in for the unavailable CanRefresh StoreHouse header: shows the given string as plain centred text.
package com.canyinghao.canrefresh.storehouse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StoreHouseRefreshView extends TextView {
    public StoreHouseRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void initWithString(String text) {
        setText(text);
    }
}
