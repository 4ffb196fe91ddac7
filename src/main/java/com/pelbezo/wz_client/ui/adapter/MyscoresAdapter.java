/*
 * Binds a list of Myscores records to rows that each show a description and a signed point count.
 * Rows are reused through a ViewHolder kept in each view's tag. AddData appends to the list passed
 * into the constructor and then refreshes the list view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Myscores;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyscoresAdapter extends BaseAdapter {
    private Context context;
    private List<Myscores> scores;

    public MyscoresAdapter(Context context,
                           List<Myscores> scores) {
        // The caller's list is kept by reference, not copied, so AddData and any outside change
        // act on the same list.
        this.context = context;
        this.scores = scores;
    }

    public void AddData(List<Myscores> lists) {
        for (Myscores list : lists) {
            this.scores.add(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation happens only when no recycled row is passed in; the holder is stored as
            // the tag so later calls skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_scores_list_item, null);
            holder.tv_integralOrgindesc = (TextView) convertView.findViewById(R.id.tv_integralOrgindesc);
            holder.tv_integralnum = (TextView) convertView.findViewById(R.id.tv_integralnum);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_integralOrgindesc.setText(scores.get(position).get_integralOrginDesc());
        // The point count arrives as a string, and a non-numeric value makes Integer.valueOf
        // throw. Negative values already carry a minus sign, so only non-negative ones get a plus
        // prefix: 5 shows +5分 and -3 shows -3分.
        int i = Integer.valueOf(scores.get(position).get_integralNum());
        if (i < 0) {
            holder.tv_integralnum.setTextColor(context.getResources().getColor(R.color.theme_blue));
            holder.tv_integralnum.setText(scores.get(position).get_integralNum()+"分");
        } else {
            holder.tv_integralnum.setTextColor(context.getResources().getColor(R.color.theme_blue));
            holder.tv_integralnum.setText("+" + scores.get(position).get_integralNum()+"分");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_integralOrgindesc;
        TextView tv_integralnum;
    }
}
