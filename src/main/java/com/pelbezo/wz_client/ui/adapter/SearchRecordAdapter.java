/*
 * Lists saved search records, each row showing a name with a delete control, backed by the list
 * passed to the constructor. Tapping delete removes every stored Record with that name through the
 * tandong Delete query, then drops the row at that position and refreshes. addData replaces the
 * whole list with the given records. remove clears only the in-memory list and leaves storage
 * untouched.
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
import com.pelbezo.wz_client.model.Record;
import com.tandong.sa.sql.query.Delete;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {


    private Context context;
    private List<Record> list;

    public SearchRecordAdapter(Context context, List<Record> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void remove() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoplder viewHoplder;
        // Views are looked up only on inflation and cached in the tag for recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
            viewHoplder = new ViewHoplder();
            viewHoplder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHoplder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHoplder);

        } else {
            viewHoplder = (ViewHoplder) convertView.getTag();
        }

        viewHoplder.tv_name.setText(list.get(position)._name);
        viewHoplder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The where clause matches by name, so if two stored records share a name both are
                // deleted from storage, while only the tapped row leaves the list.
                new Delete().from(Record.class).where("_name= ?",list.get(position)._name).execute();
                // Removes by index using the position captured at bind time; the following
                // notifyDataSetChanged rebinds all rows so their listeners capture the shifted
                // positions.
                list.remove(position);
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    /**
     * Clears before copying, so this replaces the contents rather than appending: passing three
     * records leaves exactly three rows.
     */
    public void addData(List<Record> records) {
        this.list.clear();
        for (Record record : records) {
            list.add(record);
        }
        notifyDataSetChanged();
    }


    static class ViewHoplder {
        LinearLayout ll_delete;
        TextView tv_name;
    }


}
