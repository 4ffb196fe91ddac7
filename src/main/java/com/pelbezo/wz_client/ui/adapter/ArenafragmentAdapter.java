/*
 * Backs a ListView of Arenaefragment rows, each showing an image, name, formatted minimum price,
 * sports and address. Tapping a row opens VenuedetailsActivity with those values. All rows share
 * one layout and are recycled through a holder kept in the view's tag. AddData and removeall
 * change the list passed to the constructor and then refresh the view.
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
import com.pelbezo.wz_client.model.Arenaefragment;
import com.pelbezo.wz_client.ui.activity.arena.VenuedetailsActivity;

import java.util.List;

public class ArenafragmentAdapter extends BaseAdapter {
    private Context context;
    private List<Arenaefragment> lists;

    public ArenafragmentAdapter(Context context, List<Arenaefragment> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Appends in order and refreshes the view once, after the loop.
     */
    public void AddData(List<Arenaefragment> lists) {
        for (Arenaefragment p : lists) {
            this.lists.add(p);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder2 holder2;

        // A new view gets a new holder, and a recycled view reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_arenafragment_item, null);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }

        Glide.with(context).load(UrlConstants.IMAGERUL + lists.get(position).getAvator().replaceAll("\\\\", "/"))
                .error(R.mipmap.changguan_load).into(holder2.iv_image);

        final Arenaefragment arenaefragment = lists.get(position);

        // Backslashes in the avatar path become forward slashes before it is appended to IMAGERUL;
        // if the load fails, the placeholder image is shown.
        Glide.with(context).load(UrlConstants.IMAGERUL + arenaefragment.getAvator().replaceAll("\\\\", "/"))
                .error(R.mipmap.changguan_load).into(holder2.iv_image);
        holder2.tv_name.setText(arenaefragment.getAreaName());
        // The raw price string is formatted by Tools.doStringToFloatToString before it is shown.
        holder2.tv_money.setText(Tools.doStringToFloatToString(arenaefragment.getMinPrice()));
        holder2.tv_sports.setText(arenaefragment.getSports());
        holder2.tv_address.setText(arenaefragment.getDetailAddr());

        // The whole row is the click target. The id extra comes from getCuserId, while the image
        // extra is the avatar path before the slash replacement.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, VenuedetailsActivity.class);
                in.putExtra("id", arenaefragment.getCuserId());
                in.putExtra("name", arenaefragment.getAreaName());
                in.putExtra("money", arenaefragment.getMinPrice());
                in.putExtra("sports", arenaefragment.getSports());
                in.putExtra("address", arenaefragment.getDetailAddr());
                in.putExtra("img", arenaefragment.getAvator());
                context.startActivity(in);
            }
        });
        return convertView;
    }

    /**
     * Clears the list given to the constructor, so the caller's list is emptied too.
     */
    public void removeall() {
        lists.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Views of one row, looked up once when the layout is inflated.
     */
    static class ViewHolder2 {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_money;
        TextView tv_sports;
        TextView tv_address;
        TextView tv_area;
        LinearLayout btn_detail;

        ViewHolder2(View v) {
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_money = (TextView) v.findViewById(R.id.tv_money);
            tv_sports = (TextView) v.findViewById(R.id.tv_sports);
            tv_area = (TextView) v.findViewById(R.id.tv_area);
            tv_address = (TextView) v.findViewById(R.id.tv_address);
            btn_detail = (LinearLayout) v.findViewById(R.id.btn_detail);
        }
    }
}
