/*
 * Labels each sport cell of a venue with the item's sport name; the grid and its highlight come
 * from ChooseGridAdapter.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.Venuesport;

import java.util.List;

/**
 * 场馆项目格子，选中的项目高亮（默认第一个）
 */
public class VenuePaAdapter extends ChooseGridAdapter<Venuesport> {

    public VenuePaAdapter(Context context, List<Venuesport> lists) {
        super(context, lists);
    }

    @Override
    protected String label(Venuesport item) {
        return item.get_sportname();
    }
}
