/*
 * Binds a list of Arenasearch1 coach records into rows of layout_home_list_item, loading each
 * row's picture with Glide and turning the recommend and gender codes into badge visibility and
 * text. The list given to the constructor is kept by reference and changed in place: AddData
 * appends to it, removeall empties it, and each then calls notifyDataSetChanged so the ListView
 * redraws. Tapping a row's ll_anxia area starts CoachDetailActivity with the record's user id and
 * type. It also stores the record's JSON under the "coach_item" preference key.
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
import com.pelbezo.wz_client.model.Arenasearch1;
import com.pelbezo.wz_client.ui.activity.coach.CoachDetailActivity;
import com.tandong.sa.tools.AssistTool;

import java.util.List;

public class SearchAdapter extends BaseAdapter{

    /**
     * Backing list shared with the caller; getCount, getItem and getView all read it directly, so
     * any change made outside the adapter must be followed by notifyDataSetChanged.
     */
    private List<Arenasearch1> lists;
    private Context context;

    /**
     * Built once from the constructor's context and used only by the row click handler to write
     * preferences.
     */
    private AssistTool assistTool;

    public SearchAdapter(Context context, List<Arenasearch1> lists) {
        super();
        this.context = context;
        this.lists = lists;
        assistTool = new AssistTool(context);
    }
    /**
     * Appends each record in order without filtering duplicates, then refreshes once, so a batch
     * of five new records causes one redraw rather than five; a null argument fails in the
     * for-each.
     */
    public void AddData(List<Arenasearch1> lists2) {
        for (Arenasearch1 p : lists2
                ) {
            lists.add(p);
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
        // The id is just the position, so it changes whenever earlier rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder2 holder2;
        // A fresh row is inflated only when the ListView has no recycled view; the holder is
        // stored as the tag so later binds skip the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_list_item, null);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        }else holder2 = (ViewHolder2) convertView.getTag();


        // Backslashes in the stored path become forward slashes before IMAGERUL is prefixed, e.g.
        // "img\a.jpg" loads IMAGERUL + "img/a.jpg"; a failed load shows changguan_load.
        Glide.with(context).load(UrlConstants.IMAGERUL+ lists.get(position).get_iv_pic().replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(holder2.iv_pic);
        // "1" shows the recommend badge and "0" hides it; any other value leaves whatever
        // visibility the recycled view already had.
        if (lists.get(position).get_iv_recommend().equals("1")){
            holder2.iv_recommend.setVisibility(View.VISIBLE);
        }else if (lists.get(position).get_iv_recommend().equals("0")){
            holder2.iv_recommend.setVisibility(View.GONE);
        }

        holder2.tv_name.setText(lists.get(position).get_tv_name());
        // The raw gender code is shown first and then replaced by 男 (male) for "1" or 女 (female)
        // for "0"; any other code stays on screen as is.
        holder2.tv_gender.setText(lists.get(position).get_tv_gender());
        // Age gets the 岁 (years old) suffix, so "25" shows as "25岁".
        holder2.tv_age.setText(lists.get(position).get_tv_age() + "岁");
        if (lists.get(position).get_tv_gender().equals("1")){
            holder2.tv_gender.setText("男");
        }else if (lists.get(position).get_tv_gender().equals("0")){
            holder2.tv_gender.setText("女");
        }

        holder2.tv_price.setText(Tools.doStringToFloatToString(lists.get(position).getTv_price()));
        // Reads "coached n years", e.g. a value of 5 shows as "执教5年".
        holder2.tv_teachTime.setText("执教" + lists.get(position).get_tv_teachTime() + "年");


        // A new listener is set on every bind and captures the final position, so a recycled row
        // always opens the record it currently shows.
        holder2.ll_anxia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, CoachDetailActivity.class);
                intent.putExtra("userid",lists.get(position).getCuserId());
                intent.putExtra("cuserType",lists.get(position).getCuserType());
                context.startActivity(intent);

                // The "coach_item" key is overwritten on each tap, so it holds only the most
                // recently tapped record.
                assistTool.savePreferenceString("coach_item",lists.get(position).toJson());
            }
        });


        return convertView;
    }
    public void removeall(){
        this.lists.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row so getView binds without searching the layout
     * again.
     */
    static class ViewHolder2 {
        ImageView iv_pic;
        ImageView iv_recommend;
        TextView tv_major;
        TextView tv_name;
        TextView tv_gender;
        TextView tv_age;
        TextView tv_teachTime;
        TextView tv_district;
        TextView tv_price;
        TextView btn_order;
        LinearLayout ll_anxia;

        ViewHolder2(View view) {
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
            tv_major = (TextView) view.findViewById(R.id.tv_major);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_gender = (TextView) view.findViewById(R.id.tv_gender);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_teachTime = (TextView) view.findViewById(R.id.tv_teachTime);
            tv_district = (TextView) view.findViewById(R.id.tv_district);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            btn_order = (TextView) view.findViewById(R.id.btn_order);
            ll_anxia = (LinearLayout) view.findViewById(R.id.ll_anxia);


        }
    }
}
