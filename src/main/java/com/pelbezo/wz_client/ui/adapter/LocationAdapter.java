package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Location;

import java.util.List;

/**
 * 场馆位置列表，每行显示场馆名
 */
public class LocationAdapter extends BaseAdapter {
    private Context context;
    private List<Location> lists;

    public LocationAdapter(Context context, List<Location> lists) {
        this.context = context;
        this.lists = lists;
    }

    public Location getCurrentItem(int position) {
        return lists.get(position);
    }

    public void AddData(List<Location> list) {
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
        ((TextView) convertView).setText(lists.get(position).getName());
        return convertView;
    }
}
