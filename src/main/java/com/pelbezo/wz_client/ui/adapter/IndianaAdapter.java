/*
 * Fills a list of Indiana entries, one row each, with a product image, name, total count, purchase
 * progress bar and remaining count. Each row has two tap targets that open a detail screen or a
 * payment screen. getView reuses rows through a holder stored as the tag, so every field is
 * rewritten for each position. AddData and clear change the constructor's list in place, then
 * refresh the view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.model.Indiana;
import com.pelbezo.wz_client.ui.activity.Indiana.SnatchDetailsActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.SnatchPaymentActivity;

import java.util.List;

public class IndianaAdapter extends BaseAdapter {
    private Context context;
    private List<Indiana> mIndianas;

    public IndianaAdapter(Context context, List<Indiana> mIndianas) {
        this.context = context;
        this.mIndianas = mIndianas;
    }

    @Override
    public int getCount() {
        return mIndianas.size();
    }

    @Override
    public Object getItem(int position) {
        return mIndianas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Made final so the click listeners below can read this entry when a tap happens.
        final Indiana indiana = mIndianas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_indiana_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_one = (LinearLayout) convertView.findViewById(R.id.ll_one);
            viewHolder.iv_pidUrlList = (ImageView) convertView.findViewById(R.id.iv_pidUrlList);
            viewHolder.tv_commodityName = (TextView) convertView.findViewById(R.id.tv_commodityName);
            viewHolder.tv_purchaseNum = (TextView) convertView.findViewById(R.id.tv_purchaseNum);
            viewHolder.pb_progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
            viewHolder.btn_indiana = (Button) convertView.findViewById(R.id.btn_indiana);
            viewHolder.tv_surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Backslashes in the stored path become forward slashes before the path is appended to the
        // image base URL, so img\pic.jpg becomes img/pic.jpg. If loading fails, the placeholder
        // drawable shows instead.
        Glide.with(context)
                .load(UrlConstants.IMAGERUL + indiana.getPidUrlList().replaceAll("\\\\", "/"))
                .error(R.mipmap.changguan_load)
                .into(viewHolder.iv_pidUrlList);
        viewHolder.tv_commodityName.setText(indiana.getIssueName());
        viewHolder.tv_purchaseNum.setText(indiana.getPurchaseNum());
        // Progress is purchased divided by total, times 100, truncated to an int, so 30 of 120
        // gives 25. Both strings must be non-empty to get here and must parse as floats, or
        // parseFloat throws NumberFormatException.
        if (!TextUtils.isEmpty(indiana.getPurchasedNum()) && !TextUtils.isEmpty(indiana.getPurchaseNum())) {
            viewHolder.pb_progress.setProgress((int) ((Float.parseFloat(indiana.getPurchasedNum()) / Float.parseFloat(indiana.getPurchaseNum()) * 100)));
        } else {
            viewHolder.pb_progress.setProgress(0);
        }
        // Remaining count is the total minus the purchased count, for example 120 - 30 shows 90.
        // An empty purchased count means none bought yet, so the whole total remains.
        if (TextUtils.isEmpty(indiana.getPurchaseNum())) {
            // With no total there is nothing to subtract from, so zero is shown whatever the
            // purchased count is.
            viewHolder.tv_surplus.setText("0人");
        } else if (TextUtils.isEmpty(indiana.getPurchasedNum())) {
            viewHolder.tv_surplus.setText(indiana.getPurchaseNum());
        } else {
            // Both counts must parse as integers here, or Integer.valueOf throws
            // NumberFormatException.
            viewHolder.tv_surplus.setText((Integer.valueOf(indiana.getPurchaseNum()) - Integer.valueOf(indiana.getPurchasedNum())) + "");
        }

        // Tapping the row body opens the detail screen. issueId and commodityId are looked up by
        // position when the tap happens, while the other four extras come from the entry captured
        // when the row was bound.
        viewHolder.ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SnatchDetailsActivity.class);
                intent.putExtra("issueId", mIndianas.get(position).getIssueId());
                intent.putExtra("commodityId", mIndianas.get(position).getCommodityId());
                intent.putExtra("purchaseNum", indiana.getPurchaseNum());
                intent.putExtra("purchasedNum", indiana.getPurchasedNum());
                intent.putExtra("issueName", indiana.getIssueName());
                intent.putExtra("iconUrl", indiana.getPidUrlList());
                context.startActivity(intent);
            }
        });

        // The buy button sends the same six extras under the same keys as the row tap, but opens
        // the payment screen, so the two handlers must change together.
        viewHolder.btn_indiana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SnatchPaymentActivity.class);
                intent.putExtra("issueId", mIndianas.get(position).getIssueId());
                intent.putExtra("commodityId", mIndianas.get(position).getCommodityId());
                intent.putExtra("purchaseNum", indiana.getPurchaseNum());
                intent.putExtra("purchasedNum", indiana.getPurchasedNum());
                intent.putExtra("issueName", indiana.getIssueName());
                intent.putExtra("iconUrl", indiana.getPidUrlList());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views once at inflation so rebinding a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        LinearLayout ll_one;
        ImageView iv_pidUrlList;
        TextView tv_commodityName;
        TextView tv_purchaseNum;
        TextView tv_surplus;
        ProgressBar pb_progress;
        Button btn_indiana;

    }

    /**
     * Appends in place to the constructor's list, then refreshes so the new rows appear.
     */
    public void AddData(List<Indiana> list) {
        for (Indiana p : list) {
            mIndianas.add(p);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and refreshes, leaving the view with no rows.
     */
    public void clear() {
        mIndianas.clear();
        notifyDataSetChanged();
    }
}
