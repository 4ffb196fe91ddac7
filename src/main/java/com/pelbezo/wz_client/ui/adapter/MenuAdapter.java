/*
 * Shows a list of Menu area names, with one chosen row marked by a check icon and a highlight
 * color. setChoosePosition stores the choice and refreshes the view itself, so a new choice
 * redraws at once. The choice starts at -1, which matches no row. AddData and removeall change the
 * constructor's list in place, then refresh.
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
import com.pelbezo.wz_client.model.Menu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private Context context;
    private List<Menu> lists;
    /**
     * -1 matches no position, so no row is marked until setChoosePosition is called.
     */
    private int choosePosition = -1;

    public MenuAdapter(Context context, List<Menu> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Typed form of getItem; a position outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public Menu getCurrentItem(int position){
        return lists.get(position);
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
        ViewHolder holder2;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_menu_item,null);
            holder2= new ViewHolder(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder) convertView.getTag();
        }
        holder2.tv_name.setText(lists.get(position).getAreaName());
    // Both branches set color and icon because a recycled row can still show another position's
    // state. After setChoosePosition(3), only row 3 shows the icon and #298DBF text, and every
    // other row is white with no icon.
    if( choosePosition==position){
        holder2.iv_check.setVisibility(View.VISIBLE);
        holder2.tv_name.setTextColor(Color.parseColor("#298DBF"));
    }else{
        holder2.tv_name.setTextColor(Color.parseColor("#FFFFFF"));
        holder2.iv_check.setVisibility(View.GONE);
    }
        return convertView;
    }
    static class ViewHolder {
        ImageView iv_check;
        TextView tv_name;
        ViewHolder(View view) {
            iv_check=(ImageView)view.findViewById(R.id.iv_check);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
        }
    }

    public void AddData(List<Menu> list){
        for (Menu p: list ) {
            lists.add(p);
        }
        notifyDataSetChanged();
    }

    /**
     * choosePosition is left as it is, so after new data arrives the same index is still marked.
     */
    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
        notifyDataSetChanged();
    }
}
