/*
 * List view for the city list that turns fast scrolling off while searching and back on when
 * search mode ends.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 城市列表：搜索时隐藏快速滚动索引
 */
public class ContactListViewImpl extends ListView {

    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInSearchMode(boolean inSearchMode) {
        setFastScrollEnabled(!inSearchMode);
    }
}
