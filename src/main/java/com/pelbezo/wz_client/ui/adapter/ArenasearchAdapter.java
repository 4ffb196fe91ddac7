/*
 * Binds arena search results to rows of listview_arena_item, and opens VenuedetailsActivity with
 * an item's fields when that row's detail area is tapped. The adapter holds the caller's list
 * itself, so AddData appends to it and removeall empties it. Each of those calls is followed by
 * notifyDataSetChanged so the list view rebinds its rows. getView reuses a recycled row through
 * its ViewHolder2 tag, then refills every shown field from the item at that position.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.model.Arenasearch;
import com.pelbezo.wz_client.ui.activity.arena.VenuedetailsActivity;

import java.util.List;

/**
 * 体育馆首页Adapter
 */

public class ArenasearchAdapter extends BaseAdapter {

    /**
     * Adapter for the arena search list; every row, new or recycled, is bound to its own item.
     */
    private Context context;
    /**
     * The caller's own list object; it must be mutable, because AddData adds to it and removeall
     * clears it.
     */
    private List<Arenasearch> lists;


    public ArenasearchAdapter(Context context, List<Arenasearch> lists) {
        this.context = context;
        this.lists = lists;
    }
    //加载数据
    public void AddData(List<Arenasearch> list) {
        for (Arenasearch p :list){
            lists.add(p);
        }
        // Without this refresh the list view keeps its old row count and the appended items stay
        // hidden.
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
        // The position serves as the id, so ids shift whenever items are removed.
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        ViewHolder2 holder2;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_arena_item, null);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        final Arenasearch arenasearch = lists.get(position);

        // The image path must not be null; an empty one shows the bundled placeholder with no
        // network load.
        if (arenasearch.get_iv_image().isEmpty()) {
            holder2.iv_image.setImageResource(R.mipmap.changguan_load);
        } else {
            // Backslashes become slashes before the path is appended to the image base URL, e.g.
            // upload\a.jpg loads IMAGERUL + upload/a.jpg; a failed load falls back to the same
            // placeholder.
            Glide.with(context)
                    .load(UrlConstants.IMAGERUL+arenasearch.get_iv_image()
                            .replaceAll("\\\\","/"))
                    .error(R.mipmap.changguan_load)
                    .into(holder2.iv_image);
        }

        holder2.tv_name.setText(arenasearch.get_tv_name());
        holder2.tv_money.setText(Tools.doStringToFloatToString(arenasearch.get_tv_money()));
        holder2.tv_sports.setText(arenasearch.get_tv_sports());
        holder2.tv_address.setText(arenasearch.get_tv_address());



        // Set again on each bind; the extras pass the raw image path, not the converted URL.
        holder2.btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VenuedetailsActivity.class);
                intent.putExtra("id", arenasearch.get_id());
                intent.putExtra("name", arenasearch.get_tv_name());
                intent.putExtra("money", arenasearch.get_tv_money());
                intent.putExtra("sports", arenasearch.get_tv_sports());
                intent.putExtra("address", arenasearch.get_tv_address());
                intent.putExtra("img", arenasearch.get_iv_image());

                context.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                }
            }
        });
        return convertView;
    }

    static class ViewHolder2 {
        ImageView iv_image;
        TextView tv_name, tv_money, tv_sports, tv_area, tv_address;
        LinearLayout btn_detail;

        ViewHolder2(View view) {
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_money = view.findViewById(R.id.tv_money);
            tv_sports = view.findViewById(R.id.tv_sports);
            tv_area = view.findViewById(R.id.tv_area);
            tv_address = view.findViewById(R.id.tv_address);
            btn_detail = view.findViewById(R.id.btn_detail);
        }
    }
    /**
     * This also empties the caller's list, since it is the same object.
     */
    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }

}
