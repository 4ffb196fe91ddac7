/*
 * Lists annual cards, one item_nianka row each, showing image, name, category, price and
 * description. Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
 * only when a row is first inflated. AddData appends to the list the adapter was given and
 * removeall clears it. Each of them refreshes the view afterwards.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.model.NianKa;

import java.util.List;

/**
 * 年卡列表：图片、名称、分类、价格、说明
 */
public class NianKaAdapter extends BaseAdapter {
    private Context context;
    private List<NianKa> lists;

    public NianKaAdapter(Context context, List<NianKa> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * The constructor keeps the caller's list reference, so appending here also grows the caller's
     * list.
     */
    public void AddData(List<NianKa> list) {
        lists.addAll(list);
        notifyDataSetChanged();
    }

    public void removeall() {
        lists.clear();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nianka, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NianKa nianKa = lists.get(position);
        // Backslashes in the image path become forward slashes before the path is appended to the
        // base URL; a failed load shows the placeholder instead.
        Glide.with(context).load(UrlConstants.IMAGERUL + nianKa.getCardAvator().replaceAll("\\\\", "/"))
                .error(R.mipmap.changguan_load).into(holder.iv_img);
        holder.tv_name.setText(nianKa.getCardName());
        holder.tv_category.setText(nianKa.getCardCategory());
        // The card price is formatted by a Tools helper and then followed by "元".
        holder.tv_price.setText(Tools.doStringToFloatToString(nianKa.getCardPrice()) + "元");
        holder.tv_desc.setText(nianKa.getCardDesc());
        return convertView;
    }

    /**
     * Holds the five child views of one row, so binding a recycled row needs no search through its
     * view tree.
     */
    static class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_category, tv_price, tv_desc;

        ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_category = (TextView) view.findViewById(R.id.tv_category);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
