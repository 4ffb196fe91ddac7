/*
 * Filter list of Sport items, labelled and selected exactly as FilterAdapter does.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.Sport;

import java.util.List;

/**
 * 运动项目筛选列表
 */
public class SportAdapter extends FilterAdapter<Sport> {
    public SportAdapter(Context context, List<Sport> lists) {
        super(context, lists);
    }
}
