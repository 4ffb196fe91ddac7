/*
 * Shows a list of Order records as order_item rows, and each row's tv_wait label serves as both a
 * status badge and a button. getView reuses a cached ViewHolder and loads the avatar with Glide.
 * It then sets a click listener that picks a refund or review screen from the order's spec type
 * and status. Last, it styles tv_wait from the status code. The constructor stores the caller's
 * list without copying it, so AddData and removeall change that same list before refreshing the
 * view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.model.Order;
import com.pelbezo.wz_client.ui.activity.arena.ArenaevActivity;
import com.pelbezo.wz_client.ui.activity.arena.VenuerationRefundActivity;
import com.pelbezo.wz_client.ui.activity.coach.CoachRefundOrderActivity;
import com.pelbezo.wz_client.ui.activity.coach.CoachTeamRefundOrderActivity;
import com.pelbezo.wz_client.ui.activity.coach.SparrRefundOrderActivity;
import com.pelbezo.wz_client.ui.activity.game.GrefundActivity;
import com.pelbezo.wz_client.ui.activity.game.PrefundActivity;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<Order> lists;
	private Context context;
	private Activity activity;
	/**
	 * Every row's click listener shares this one field, and each click puts a fresh Intent in it
	 * before filling it.
	 */
	private Intent intent = null;
	private Dialog dialog;

	/**
	 * Keeps the context, which is used to inflate rows, for Glide and to start the target
	 * activities.
	 */
	public OrderAdapter(Context context, List<Order> lists,Activity activity) {
		this.context = context;
		this.activity = activity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives an empty view.
		return lists.size();
	}

	@Override
	public Order getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items are added before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates only when the ListView hands over no recycled row. A recycled row already
		// carries its ViewHolder as its tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listener below can capture it. Each bind sets a new listener, which
		// replaces the one a recycled row had for its earlier order.
		final Order order = lists.get(position);
		// Backslashes in the stored path become forward slashes before the path is appended to the
		// image base URL, so a\b.png becomes a/b.png. A null avatar throws here, and a failed load
		// shows changguan_load.
		Glide.with(context).load(UrlConstants.IMAGERUL+order.getAvator().replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(holder.iv_pic);
		holder.tv_name.setText(order.getOrderType());// 订单名称
		holder.tv_number.setText(order.getOrderId());// 订单号
        holder.tv_code.setText(order.getPayCode());
        holder.tv_price.setText(Tools.doStringToFloatToString(order.getPayTotal())+"元");// 总金钱
		// The group badge shows only for the exact string "true", and both branches set visibility
		// so a recycled row never keeps a stale badge. A null isGp throws.
		if(order.getIsGp().equals("true")){
            holder.tv_tuan.setVisibility(View.VISIBLE);
        }else{
            holder.tv_tuan.setVisibility(View.GONE);
        }
		
		holder.tv_wait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// 状态"1"进入退款页面，状态"2"进入评价页面
				switch (order.getSpecType()){
						case "coach_sports":
							if("1".equals(order.getOrderStatus())){
								intent.setClass(context,CoachRefundOrderActivity.class);
								// The specType extra carries the order's cuser type, not its spec
								// type. It travels with cuserId and orderId.
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}else if("2".equals(order.getOrderStatus())){
								// For every spec type except venue_card, status "2" opens
								// ArenaevActivity with the same three extras.
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
						case "coach_gp":
							if("1".equals(order.getOrderStatus())){
								intent.setClass(context,CoachTeamRefundOrderActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}else if("2".equals(order.getOrderStatus())){
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
						case "events_player":
							if("1".equals(order.getOrderStatus())){
								intent.setClass(context,GrefundActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}else if("2".equals(order.getOrderStatus())){
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
						case "venue_court":
							if("1".equals(order.getOrderStatus())){
								intent.setClass(context,VenuerationRefundActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}else if("2".equals(order.getOrderStatus())){
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
						// venue_card has no refund route. Status "1" already opens ArenaevActivity
						// and status "2" does nothing, which matches the badge below, where a
						// venue_card in status "1" gets the status "2" label.
						case "venue_card":
							if("1".equals(order.getOrderStatus())){
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
						case "partner_sports":
							if("1".equals(order.getOrderStatus())){
								intent.setClass(context,SparrRefundOrderActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}else if("2".equals(order.getOrderStatus())){
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
						case "events_sponsor":
							if("1".equals(order.getOrderStatus())){
								// This is the only route that sends no specType extra, just
								// cuserId and orderId.
								intent.setClass(context,PrefundActivity.class);
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}else if("2".equals(order.getOrderStatus())){
								intent.setClass(context,ArenaevActivity.class);
								intent.putExtra("specType",order.getCuserType());
								intent.putExtra("cuserId",order.getCuserId());
								intent.putExtra("orderId",order.getOrderId());
								context.startActivity(intent);
							}
							break;
					}
			}
		});
		// Status "0" and unknown codes hide tv_wait, so a recycled row shows no earlier label.
		// Switching on a null status throws.
		switch (order.getOrderStatus()) {
			case "0":
				holder.tv_wait.setVisibility(View.GONE);
				break;
			case "1":
				// A venue_card in status "1" is styled exactly like status "2". Other spec types
				// get a different label in white text.
				if("venue_card".equals(order.getSpecType())){
					holder.tv_wait.setVisibility(View.VISIBLE);
					holder.tv_wait.setText("待评价");
					holder.tv_wait.setTextColor(Color.parseColor("#298dbf"));
					holder.tv_wait.setBackgroundResource(R.drawable.btn_exchange_selector);
				}else {
					holder.tv_wait.setVisibility(View.VISIBLE);
					holder.tv_wait.setText("待完成");
					holder.tv_wait.setTextColor(Color.parseColor("#ffffff"));
					holder.tv_wait.setBackgroundResource(R.drawable.btn_exchange_selector);
				}
				break;
			case "2":
				holder.tv_wait.setVisibility(View.VISIBLE);
				holder.tv_wait.setText("待评价");
				holder.tv_wait.setTextColor(Color.parseColor("#298dbf"));
				holder.tv_wait.setBackgroundResource(R.drawable.btn_exchange_selector);
				break;
			// Statuses "3" to "6" replace the selector background with the flat theme_grey_light
			// colour. The click listener is still attached, but it has no branch for these codes,
			// so tapping does nothing.
			case "3":
				holder.tv_wait.setVisibility(View.VISIBLE);
				holder.tv_wait.setText("已退款");
				holder.tv_wait.setTextColor(Color.parseColor("#298dbf"));
				holder.tv_wait.setBackgroundResource(R.color.theme_grey_light);
				break;
			case "4":
				holder.tv_wait.setVisibility(View.VISIBLE);
				holder.tv_wait.setText("已完成");
				holder.tv_wait.setTextColor(Color.parseColor("#298dbf"));
				holder.tv_wait.setBackgroundResource(R.color.theme_grey_light);
				break;
			case "5":
				holder.tv_wait.setVisibility(View.VISIBLE);
				holder.tv_wait.setText("退款中(10个工作日内完成)");
				holder.tv_wait.setTextColor(Color.parseColor("#298dbf"));
				holder.tv_wait.setBackgroundResource(R.color.theme_grey_light);
				break;
			case "6":
				holder.tv_wait.setVisibility(View.VISIBLE);
				holder.tv_wait.setText("退款失败（请联系客服！）");
				holder.tv_wait.setTextColor(Color.parseColor("#298dbf"));
				holder.tv_wait.setBackgroundResource(R.color.theme_grey_light);
				break;

			default:
				holder.tv_wait.setVisibility(View.GONE);
				break;
		}
		
		return convertView;
	}

	/**
	 * Holds the seven views of one inflated row so that rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView tv_wait;
		ImageView iv_pic;
		TextView tv_number;
		TextView tv_name;
		TextView tv_price;
		TextView tv_code;
		TextView tv_tuan;

		ViewHolder(View v) {
			tv_wait = (TextView) v.findViewById(R.id.tv_wait);
			iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			tv_number = (TextView) v.findViewById(R.id.tv_number);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_price = (TextView) v.findViewById(R.id.tv_price);
			tv_code = (TextView) v.findViewById(R.id.tv_code);
			tv_tuan = (TextView) v.findViewById(R.id.tv_tuan);
		}
	}
	/**
	 * 
	 * @Description:(将list中的数据追加到列表)
	 */
	public void AddData(List<Order> list) {
		// Appends the items in order to the shared list and notifies once after the loop, so a
		// batch causes one redraw. An empty list still triggers a refresh, and a null list throws.
		for (Order p  : list) {
			lists.add(p);
		}
		notifyDataSetChanged();
	}
	/**
	 * 
	 * @Description:(清除所有数据)
	 */
	public void removeall() {
		// Also empties the caller's list, because the adapter holds that same object.
		lists.clear();
		notifyDataSetChanged();
	}
}
