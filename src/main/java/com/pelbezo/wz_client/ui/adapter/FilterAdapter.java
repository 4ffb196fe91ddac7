package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Filter;

import java.util.List;

/**
 * 下拉筛选列表，选中的一行高亮；-1 表示未选
 */
public class FilterAdapter<T extends Filter> extends BaseAdapter {
    private Context context;
    private List<T> lists;
    private int checked = -1;

    public FilterAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setChecked(int checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    public T getCurrentItem(int position) {
        return lists.get(position);
    }

    public void addData(List<T> list) {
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
        tv_name.setText(lists.get(position).getCounty());
        tv_name.setTextColor(Color.parseColor(position == checked ? "#298dbf" : "#333333"));
        return convertView;
    }
}
