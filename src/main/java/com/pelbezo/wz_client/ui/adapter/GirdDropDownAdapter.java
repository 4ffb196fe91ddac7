package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Types;

import java.util.List;

/**
 * 赛事类别/地区下拉列表，选中的一行高亮
 */
public class GirdDropDownAdapter extends BaseAdapter {
    private Context context;
    private List<Types> lists;
    private int checkItem = -1;

    public GirdDropDownAdapter(Context context, List<Types> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    public void removel() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void AddData(List<Types> list) {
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
        tv_name.setText(lists.get(position).getSportName());
        tv_name.setTextColor(Color.parseColor(position == checkItem ? "#298dbf" : "#333333"));
        return convertView;
    }
}
