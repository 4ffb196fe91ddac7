/*
 * Labels each court cell with its court name; the grid and its highlighting come from
 * ChooseGridAdapter, to which this class adds only the label.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_client.model.VenueAren;

import java.util.List;

/**
 * 场地格子，选中的场地高亮（默认第一个）
 */
public class VenueAAdaoter extends ChooseGridAdapter<VenueAren> {

    public VenueAAdaoter(Context context, List<VenueAren> lists) {
        super(context, lists);
    }

    @Override
    protected String label(VenueAren item) {
        return item.getCourtName();
    }
}
