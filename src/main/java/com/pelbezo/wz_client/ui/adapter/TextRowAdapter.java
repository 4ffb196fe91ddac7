/*
 * Base for single-text lists: a subclass supplies label, and getView writes it into an item_filter
 * row whose root must be a TextView. The highlighted row is the one whose position equals checked,
 * so the highlight follows an index, not an item.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_client.R;

import java.util.List;

/**
 * 一行一段文字的列表，选中的一行高亮；-1 表示未选。子类给出每行的文字
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    private Context context;
    protected List<T> lists;
    /**
     * -1 matches no position, so no row is blue until check is called; an index past the end
     * highlights nothing either.
     */
    private int checked = -1;

    public TextRowAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
    }

    protected void check(int checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    protected void add(List<T> list) {
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        }
        TextView tv_name = (TextView) convertView;
        tv_name.setText(label(lists.get(position)));
        // With checked = 2 only the third row turns blue; every other row is set back to dark
        // grey, which clears old highlights from recycled views.
        tv_name.setTextColor(Color.parseColor(position == checked ? "#298dbf" : "#333333"));
        return convertView;
    }

    protected abstract String label(T item);
}
