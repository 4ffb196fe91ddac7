/*
 * Shows Processing records as listview_processing_item rows with an image, a name and two purchase
 * counts. getView reuses a tagged ViewHolder and scales a new row with AutoUtils. It also attaches
 * two listeners: tapping the row opens SnatchDetailsActivity, and tapping btn_view opens
 * IndianadetailActivity. The constructor stores the caller's list without copying it, so AddData
 * and RemoveAll change that list and then refresh the view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.model.Processing;
import com.pelbezo.wz_client.ui.activity.Indiana.IndianadetailActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.SnatchDetailsActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ProcessingAdapter extends BaseAdapter {
	private List<Processing> processings;
	private Context context;

	public ProcessingAdapter(Context context,List<Processing> processings) {
		super();
		this.context = context;
		this.processings = processings;
	}

	@Override
	public int getCount() {
		return processings.size();
	}

	@Override
	public Object getItem(int position) {
		return processings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Processing processing = processings.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_processing_item, null);
			viewholder = new ViewHolder(convertView);
			// Scaling runs only on inflation, before the row is tagged. A recycled row keeps the
			// sizes it was scaled to before.
			AutoUtils.autoSize(convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_name.setText(processing.getIssueName());

		// The getPidUrlList value is used as a single image path. Backslashes become forward
		// slashes before it is appended to the image base URL. A null value throws.
		Glide.with(context).load(UrlConstants.IMAGERUL+processing.getPidUrlList().replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(viewholder.iv_img);
		viewholder.tv_totalnum.setText(processing.getPurchaseNum()+"人次");
		viewholder.tv_num.setText(processing.getIndianaNum()+"人次");
		// Both listeners look up the item at this position when tapped, not when bound. If the
		// list changes between bind and tap, they read whatever item is at that index then.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SnatchDetailsActivity.class);
				intent.putExtra("issueId", processings.get(position).getIssueId());
				intent.putExtra("commodityId", processings.get(position).getCommodityId());
				// purchaseNum and purchasedNum are two separate getters passed under separate
				// keys.
				intent.putExtra("purchaseNum", processings.get(position).getPurchaseNum());
				intent.putExtra("purchasedNum",processings.get(position).getPurchasedNum());
				intent.putExtra("issueName", processings.get(position).getIssueName());
				intent.putExtra("iconUrl", processings.get(position).getPidUrlList());
				context.startActivity(intent);
			}
		});
		// The same data goes out under different keys than the row click: PicUrl, Name, Total for
		// the purchase number, and Num for the indiana number.
		viewholder.btn_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IndianadetailActivity.class);
				intent.putExtra("issueId",processings.get(position).getIssueId());
				intent.putExtra("PicUrl",processings.get(position).getPidUrlList());
				intent.putExtra("Name", processings.get(position).getIssueName());
				intent.putExtra("Total", processings.get(position).getPurchaseNum());
				intent.putExtra("Num", processings.get(position).getIndianaNum());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's button, image and three text views so rebinding skips findViewById.
	 */
	static class ViewHolder {
		Button btn_view;
		ImageView iv_img;
		TextView tv_totalnum;
		TextView tv_name;
		TextView tv_num;

		ViewHolder(View view) {
			btn_view = (Button) view.findViewById(R.id.btn_view);
			iv_img = (ImageView) view.findViewById(R.id.iv_img);
			tv_totalnum = (TextView) view.findViewById(R.id.tv_totalnum);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_num = (TextView) view.findViewById(R.id.tv_num);
		}
	}

	/**
	 *
	 * @Description:(将list中的数据追加到列表)
	 */
	public void AddData(List<Processing> list) {
		// Appends in order to the shared list and redraws once per batch. A null list throws.
		for (Processing p  : list) {
			processings.add(p);
		}
		notifyDataSetChanged();
	}
	public void RemoveAll(){
		// Clears the caller's list too, because the adapter holds that same object.
		processings.clear();
		notifyDataSetChanged();
	}
}
