/*
 * Backs a list of County entries for an AdapterView, drawing each row's area name and marking at
 * most one row as checked. setChecked only stores the index and does not refresh the view, so the
 * mark moves only after the next redraw, such as the one AddData or removeall triggers. AddData
 * and removeall change the list passed to the constructor in place, then refresh.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.County;

import java.util.List;

public class CountyAdapter extends BaseAdapter{
    private Context context;
    private List<County> lists;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is marked until setChecked
     * is called.
     */
    private int Checked= -1;

    public CountyAdapter(Context context, List<County> lists) {
        this.context = context;
        this.lists = lists;
    }

    public int getChecked() {
        return Checked;
    }

    public void setChecked(int checked) {
        Checked = checked;
    }

    /**
     * Typed form of getItem; a position outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public County getCurrentItem(int position){
        return lists.get(position);
    }


    /**
     * Appends to the constructor's own list, so the caller's list grows too and must support add.
     */
    public void AddData(List<County> list){
        for (County p: list ) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder2 holder2;
        // A null convertView means no recycled row is available: inflate one and keep its child
        // views in a holder stored as the tag. Otherwise reuse the holder already cached on the
        // row.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.listview_county_item,null);
            holder2=new ViewHolder2(convertView);
            convertView.setTag(holder2);
        }else{
            holder2=(ViewHolder2) convertView.getTag();
        }

        // Both branches set visibility and color because a recycled row can still show another
        // position's state. For example, with Checked at 2, row 2 shows the check icon and #f04b24
        // text, and every other row hides the icon and uses white.
        if(position==Checked){
            holder2.tv_gou.setVisibility(View.VISIBLE);
            holder2.tv_county.setTextColor(Color.parseColor("#f04b24"));
        }else{
            holder2.tv_gou.setVisibility(View.GONE);
            holder2.tv_county.setTextColor(Color.parseColor("#ffffff"));
        }

        holder2.tv_county.setText(lists.get(position).getArea());
        return convertView;
    }

    static  class ViewHolder2 {
        TextView tv_county;
        ImageView tv_gou;

        ViewHolder2(View view) {
            tv_county=(TextView)view.findViewById(R.id.tv_county);
            tv_gou=(ImageView)view.findViewById(R.id.tv_gou);
        }
    }

    /**
     * Empties the shared list, so getCount returns 0 and the view shows no rows. Checked is left
     * unchanged.
     */
    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }

}
