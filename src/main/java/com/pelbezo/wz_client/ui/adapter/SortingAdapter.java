/*
 * Filter list of Category items; rows show each item's county field, and selection works as in
 * FilterAdapter.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.Category;

import java.util.List;

/**
 * 排序列表
 */
public class SortingAdapter extends FilterAdapter<Category> {
    public SortingAdapter(Context context, List<Category> lists) {
        super(context, lists);
    }
}
