/*
 * Text-row list of venue locations labelled by name; getCurrentItem reads straight from the shared
 * list by index, and AddData appends and refreshes through the base class.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.Location;

import java.util.List;

/**
 * 场馆位置列表，每行显示场馆名
 */
public class LocationAdapter extends TextRowAdapter<Location> {

    public LocationAdapter(Context context, List<Location> lists) {
        super(context, lists);
    }

    public Location getCurrentItem(int position) {
        return lists.get(position);
    }

    public void AddData(List<Location> list) {
        add(list);
    }

    @Override
    protected String label(Location item) {
        return item.getName();
    }
}
