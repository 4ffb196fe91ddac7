/*
 * Shows a list of Types1 entries as rows with one text label each, and highlights at most one
 * chosen row. The caller's list is kept by reference, so AddData appends to that same list and
 * removeall clears it, each followed by a refresh. setChoose records the selected position, and
 * getView compares it with each row's position on every bind.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Types1;

import java.util.List;

public class TypesAdapter extends BaseAdapter {


    private Context context;
    private List<Types1> lists;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is selected until setChoose
     * is called.
     */
    private int choose = -1;

    public TypesAdapter(Context context, List<Types1> lists) {
        this.context = context;
        this.lists = lists;
    }


    public Types1 getCurrentItem(int position) {
        return lists.get(position);
    }


    public void AddData(List<Types1> list) {
        for (Types1 bean : list) {
            lists.add(bean);
        }
        // The refresh runs even when the given list is empty.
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

    public void setChoose(int choose) {
        this.choose = choose;
        // Rebinds the visible rows so the old highlight clears and the new one is drawn; for
        // example, setChoose(2) selects row 2 and deselects the others.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_types_item, null);
            holder2 = new ViewHolder2(convertView);
            // The holder is stored in the tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        holder2.tv_date.setText(lists.get(position).getSportName());
         /**设置选中*/
        if (choose == position) {
            holder2.ll_timer.setSelected(true);

        } else {
            // The explicit deselect is needed because a recycled row can still carry the selected
            // state of the row it showed before.
            holder2.ll_timer.setSelected(false);

        }



        return convertView;
    }

    static class ViewHolder2 {
        TextView tv_date;
        LinearLayout ll_timer;

        ViewHolder2(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_timer = (LinearLayout) view.findViewById(R.id.ll_timer);
        }
    }



    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }


}
