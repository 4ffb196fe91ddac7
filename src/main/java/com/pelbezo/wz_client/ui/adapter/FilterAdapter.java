/*
 * Selectable text-row list over any Filter type, labelling each row with the item's county field;
 * selecting and appending go through TextRowAdapter's check and add, which both refresh the list.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.Filter;

import java.util.List;

/**
 * 下拉筛选列表，选中的一行高亮；-1 表示未选
 */
public class FilterAdapter<T extends Filter> extends TextRowAdapter<T> {

    public FilterAdapter(Context context, List<T> lists) {
        super(context, lists);
    }

    public void setChecked(int checked) {
        check(checked);
    }

    public T getCurrentItem(int position) {
        return lists.get(position);
    }

    public void addData(List<T> list) {
        add(list);
    }

    @Override
    protected String label(T item) {
        return item.getCounty();
    }
}
