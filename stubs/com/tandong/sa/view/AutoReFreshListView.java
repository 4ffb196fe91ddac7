// Stand-in for the unavailable SmartAndroid (com.tandong.sa) AutoReFreshListView: a plain ListView.
package com.tandong.sa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoReFreshListView extends ListView {
    public AutoReFreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
