/*
 * Backs a grid of text cells where one position is highlighted, the first by default; subclasses
 * give each item's text through label, and each change to list or selection redraws the grid.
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
 * 格子列表，选中的格子高亮（默认第一个）；子类给出每格的文字
 */
public abstract class ChooseGridAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> lists;
    private int choosePosition = 0;

    public ChooseGridAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
        notifyDataSetChanged();
    }

    /**
     * Clears the list given to the constructor, which the caller shares, and moves the highlight
     * back to the first cell.
     */
    public void removeall() {
        lists.clear();
        choosePosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Appends without moving the highlight, so it stays on the same position.
     */
    public void AddData(List<T> list) {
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
            // The root view of item_venue must be a TextView, since the view is cast to one below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_venue, parent, false);
        }
        TextView tv_name = (TextView) convertView;
        tv_name.setText(label(lists.get(position)));
        // With choosePosition 2 the third cell gets the highlight colours and every other cell the
        // plain ones.
        boolean chosen = position == choosePosition;
        tv_name.setBackgroundColor(Color.parseColor(chosen ? "#298dbf" : "#eeeeee"));
        tv_name.setTextColor(Color.parseColor(chosen ? "#ffffff" : "#333333"));
        return convertView;
    }

    protected abstract String label(T item);
}
