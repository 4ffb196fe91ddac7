/*
 * Text-row dropdown over Types labelled by sport name; setCheckItem highlights one row by index
 * through check, AddData appends, and removel empties the same list and redraws.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.Types;

import java.util.List;

/**
 * 赛事类别/地区下拉列表，选中的一行高亮
 */
public class GirdDropDownAdapter extends TextRowAdapter<Types> {

    public GirdDropDownAdapter(Context context, List<Types> lists) {
        super(context, lists);
    }

    public void setCheckItem(int checkItem) {
        check(checkItem);
    }

    public void removel() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void AddData(List<Types> list) {
        add(list);
    }

    @Override
    protected String label(Types item) {
        return item.getSportName();
    }
}
