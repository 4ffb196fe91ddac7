/*
 * Shows Pastannounced records as listview_pastannounced_item rows, each with a circular avatar and
 * its text fields. getView reuses a tagged ViewHolder2, loads the avatar through Glide and fills
 * the text from the record. The constructor stores the caller's list without copying it, so
 * AddData and removeall change that list and then refresh the view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.model.Pastannounced;
import com.pelbezo.wz_client.view.CircleImageView.CircleImageView;
import com.tandong.sa.tools.AssistTool;

import java.util.List;

public class PastannouncedAdapter extends BaseAdapter {
	private Context context;
	private List<Pastannounced> lists;
	private AssistTool assistTool;
	/**
	 * Stores the list reference directly and builds an AssistTool from the same context.
	 */
	public PastannouncedAdapter(Context context, List<Pastannounced> lists) {
		super();
		this.context = context;
		this.lists = lists;
		assistTool = new AssistTool(context);
	}

	/**
	 * Appends in order and notifies once per batch. A null list throws.
	 */
	public void  AddData(List<Pastannounced> list) {
		for (Pastannounced past : list) {
			lists.add(past);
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
		getItemViewType(position);
		Pastannounced past = lists.get(position);
		ViewHolder2 holder;
		// Inflates only when there is no recycled row; otherwise the holder comes from the row's
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_pastannounced_item, null);
			holder = new ViewHolder2(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// Backslashes become forward slashes before the path is appended to the image base URL. A
		// null avatar throws, and a failed load shows changguan_load.
		Glide.with(context).load(UrlConstants.IMAGERUL+past.getgUserAvatar().replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(holder.iv_head);
		holder.tv_joinNum.setText(past.getWinPurchaseNum()+"人");
		holder.tv_code.setText(past.getWinCode());
		holder.tv_name.setText(past.getgUserName());
		holder.tv_joinNum.setText(past.getWinPurchaseNum());
		holder.tv_title.setText(past.getIssueName());
		holder.tv_timer.setText(past.getWinTime());
		return convertView;
	}

	/**
	 * Caches the row's five text views and its circular avatar view.
	 */
	static class ViewHolder2 {
		TextView tv_joinNum;
		TextView tv_code;
		TextView tv_timer;
		TextView tv_name;
		TextView tv_title;
		CircleImageView iv_head;
		ViewHolder2(View v) {
			tv_joinNum = (TextView) v.findViewById(R.id.tv_joinNum);
			tv_code = (TextView) v.findViewById(R.id.tv_code);
			tv_timer = (TextView) v.findViewById(R.id.tv_timer);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			iv_head = (CircleImageView) v.findViewById(R.id.iv_head);

		}
	}
	
	/**
	 * 
	 * @Description:(清除所有数据)
	 */
	public void removeall() {
		// Clears the caller's list as well, since the adapter shares it.
		lists.clear();
		notifyDataSetChanged();
	}
}
