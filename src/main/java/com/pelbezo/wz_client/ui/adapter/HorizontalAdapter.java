/*
 * Grid of images from an array of full URLs; each cell's inflated root is used directly as the
 * ImageView and loaded with Glide, with a placeholder shown on error. Tapping a cell opens
 * ImagePagerActivity with the whole URL array and the tapped index, so the pager can start at that
 * image.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.coach.ImagePagerActivity;

import java.io.Serializable;

/**
 * 图片格子（完整地址），点击打开大图浏览
 */
public class HorizontalAdapter extends BaseAdapter {
    private Context context;
    private String[] urls;

    public HorizontalAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal, parent, false);
        }
        // The root of item_horizontal must be an ImageView, or this cast throws
        // ClassCastException.
        Glide.with(context).load(urls[position]).error(R.mipmap.changguan_load).into((ImageView) convertView);
        // The listener is replaced on every bind, so a recycled cell opens the index of its
        // current position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ImagePagerActivity.class);
                in.putExtra("image_urls", (Serializable) urls);
                in.putExtra("image_index", position);
                context.startActivity(in);
            }
        });
        return convertView;
    }
}
