/*
 * Grid of hobby cells whose checked state lives on each Settinghobby item, not in the adapter. A
 * tap flips that item's flag and redraws, which recolours the cell: blue with white text when
 * checked, light grey with dark text otherwise. getStr then collects the names of checked items in
 * list order.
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
import com.pelbezo.wz_client.model.Settinghobby;

import java.util.List;

/**
 * 爱好格子，点击切换选中；getStr 返回选中的项目名，以逗号分隔
 */
public class SettinghobbyAdapter extends BaseAdapter {
    private Context context;
    private List<Settinghobby> lists;

    public SettinghobbyAdapter(Context context, List<Settinghobby> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void AddData(List<Settinghobby> list) {
        lists.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Walks the whole list; with two checked items named X and Y it returns "X,Y", and with none
     * checked it returns an empty string.
     */
    public String getStr() {
        StringBuilder sb = new StringBuilder();
        for (Settinghobby p : lists) {
            if (p.is_isCheck()) {
                // The comma is written before every name but the first, so the result never starts
                // or ends with one.
                if (sb.length() > 0) sb.append(",");
                sb.append(p.getSportName());
            }
        }
        return sb.toString();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_venue, parent, false);
        }
        final Settinghobby hobby = lists.get(position);
        // The root of item_venue must be a TextView, or this cast throws ClassCastException.
        TextView tv_name = (TextView) convertView;
        tv_name.setText(hobby.getSportName());
        tv_name.setBackgroundColor(Color.parseColor(hobby.is_isCheck() ? "#298dbf" : "#eeeeee"));
        tv_name.setTextColor(Color.parseColor(hobby.is_isCheck() ? "#ffffff" : "#333333"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hobby.set_isCheck(!hobby.is_isCheck());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
