/*
 * List adapter for announced results: it binds each Announced item to a recycled row and opens one
 * of two detail screens on click. The adapter keeps the list passed to its constructor rather than
 * a copy, so AddData and RemoveAll change the caller's list and then ask the list view to redraw.
 * getView reuses rows through the ViewHolder stored in each row's tag, so every field and both
 * click listeners are bound again on each call.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.model.Announced;
import com.pelbezo.wz_client.ui.activity.Indiana.IndianadetailActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.SnatchedDetailActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AnnouncedAdapter extends BaseAdapter {
	private Context context;
	private List<Announced> announceds;

	public AnnouncedAdapter(Context context, List<Announced> announceds) {
		super();
		this.context = context;
		this.announceds = announceds;
	}

	@Override
	public int getCount() {
		return announceds.size();
	}

	@Override
	public Object getItem(int position) {
		return announceds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or cleared.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Announced announced = announceds.get(position);
		ViewHolder viewHolder;
		// A new row is inflated and scaled by AutoUtils only when no recycled view is offered;
		// recycled rows keep that scaling and reuse their holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_announced_item, null);
			viewHolder = new ViewHolder(convertView);
			AutoUtils.autoSize(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Backslashes in the stored picture path become slashes before the base image URL is
		// prefixed; a placeholder appears if loading fails.
		Glide.with(context).load(UrlConstants.IMAGERUL + announced.getPidUrlList().replaceAll("\\\\", "/"))
				.error(R.mipmap.changguan_load).into(viewHolder.iv_pic);
		viewHolder.tv_title.setText(announced.getIssueName());
		viewHolder.tv_username.setText(announced.getUsername());
		// The checked count and the joined count both come from getIndianaNum; only the joined
		// count gets the 人次 suffix.
		viewHolder.tv_checkednum.setText(announced.getIndianaNum());
		viewHolder.tv_lucknum.setText("【" + announced.getWinCode() + "】");
		viewHolder.tv_publishtime.setText(announced.getWinTime());
		viewHolder.tv_count.setText(announced.getPurchaseNum() + "人次");
		viewHolder.tv_joinmun.setText(announced.getIndianaNum() + "人次");
		// The badge is shown when the row's userId equals its wuserId; both branches set
		// visibility because a recycled row may still show the previous item's state.
		if (announced.getUserId().equals(announced.getWuserId())) {
			viewHolder.tv_checked.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_checked.setVisibility(View.INVISIBLE);
		}

		// Both listeners read the list again at click time with the captured position, so they act
		// on whatever item sits at that index when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row opens SnatchedDetailActivity with six extras; iconUrl carries
				// the picture path with its separators unchanged.
				Intent intent = new Intent(context, SnatchedDetailActivity.class);
				Log.e("issueId", announceds.get(position).getIssueId());
				intent.putExtra("issueId", announceds.get(position).getIssueId());
				intent.putExtra("commodityId", announceds.get(position).getCommodityId());
				intent.putExtra("purchaseNum", announceds.get(position).getPurchaseNum());
				intent.putExtra("purchasedNum", announceds.get(position).getPurchasedNum());
				intent.putExtra("issueName", announceds.get(position).getIssueName());
				intent.putExtra("iconUrl", announceds.get(position).getPidUrlList());
				context.startActivity(intent);
			}
		});
		viewHolder.btn_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button opens IndianadetailActivity under its own keys: PicUrl, Name, Total
				// for getPurchaseNum and Num for getIndianaNum.
				Intent intent = new Intent(context, IndianadetailActivity.class);
				intent.putExtra("issueId", announceds.get(position).getIssueId());
				intent.putExtra("PicUrl", announceds.get(position).getPidUrlList());
				intent.putExtra("Name", announceds.get(position).getIssueName());
				intent.putExtra("Total", announceds.get(position).getPurchaseNum());
				intent.putExtra("Num", announceds.get(position).getIndianaNum());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 添加数据
	 */
	public void AddData(List<Announced> callback) {
		// Items are appended in order after the existing ones, and a single notifyDataSetChanged
		// redraws once for the whole batch.
		for (Announced p : callback) {
			announceds.add(p);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空集合
	 */
	public void RemoveAll() {
		announceds.clear();
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views, looked up once per inflated row so later getView calls skip the
	 * lookups.
	 */
	static class ViewHolder {
		public ViewHolder(View view) {
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_joinmun = (TextView) view.findViewById(R.id.tv_joinmun);
			tv_checked = (TextView) view.findViewById(R.id.tv_checked);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_checkednum = (TextView) view.findViewById(R.id.tv_checkednum);
			tv_lucknum = (TextView) view.findViewById(R.id.tv_lucknum);
			tv_publishtime = (TextView) view.findViewById(R.id.tv_publishtime);
			ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
			btn_view = (Button) view.findViewById(R.id.btn_view);
		}

		ImageView iv_pic;
		TextView tv_title;
		TextView tv_count;
		TextView tv_joinmun;
		TextView tv_checked;
		TextView tv_username;
		TextView tv_checkednum;
		TextView tv_lucknum;
		TextView tv_publishtime;
		LinearLayout ll_message;
		Button btn_view;
	}
}
