/*
 * Binds contact-style items to rows of the given layout, writing each item's display text and a
 * letter header. The letter is the upper-cased first character of the item's index string, or "#"
 * when that string is empty. A row shows its letter only when search mode is off and the row
 * starts a new letter group. setInSearchMode only stores the flag, so rows pick it up the next
 * time getView runs.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.game.ContactItemInterface;

import java.util.List;

/**
 * 城市列表：每组首行显示拼音首字母，搜索时不显示
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> {
    private int resource;
    private boolean inSearchMode = false;

    public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ContactItemInterface item = getItem(position);
        String letter = getLetter(item);
        // Position 0 always starts a group; for letters A, A, B the header shows on rows 0 and 2
        // only, since row 1 matches row 0.
        boolean first = position == 0 || !letter.equals(getLetter(getItem(position - 1)));
        TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
        tv_letter.setText(letter);
        tv_letter.setVisibility(!inSearchMode && first ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(item.getDisplayInfo());
        return convertView;
    }

    private static String getLetter(ContactItemInterface item) {
        String s = item.getItemForIndex();
        return TextUtils.isEmpty(s) ? "#" : s.substring(0, 1).toUpperCase();
    }
}
