/*
 * Shows a detail screen as a list whose first row is a header filled from a network request and
 * whose other rows show participant entries from the adapter's list. getView picks the row type by
 * position, then inflates or reuses a holder. For the header it calls getDetail, which posts the
 * issueId kept in preferences and, on success, writes the name, counts, progress, description,
 * banner images and a saved URL into the header holder. Tapping the header's detail area opens
 * PhotodetailsActivity, and the announce area saves the issue name before opening
 * PastannouncedActivity. AddData and removeall change the caller's list and then refresh the view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Binner;
import com.pelbezo.wz_client.model.Oneindianadetails;
import com.pelbezo.wz_client.ui.activity.Indiana.PastannouncedActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.PhotodetailsActivity;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.tools.AssistTool;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneindianadetailsAdapter extends BaseAdapter {
    /**
     * Row 0 uses the header layout, and every other position uses the participant layout.
     */
    private final static int TYPE_OTHER = 0;
    private final static int TYPE_ITEM = 1;
    /**
     * Holds the image entries built from the last 201 spec; the banner's click listener looks up
     * its index in this list.
     */
    private List<Binner> binnerList;
    /**
     * Handles preferences for getDetail and the click handlers: it reads issueId and writes
     * YYtitle and specDictUrl.
     */
    private AssistTool assistTool;

    private Context context;
    private List<Oneindianadetails> lists;

    public OneindianadetailsAdapter(Context context,
                                    List<Oneindianadetails> lists) {
        this.context = context;
        // The list is kept by reference, so AddData and removeall change the caller's list.
        this.lists = lists;
        assistTool = new AssistTool(context);
    }

    public void AddData(List<Oneindianadetails> lists) {
        for (Oneindianadetails list : lists) {
            this.lists.add(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count includes index 0, which becomes the header row, so the element at index 0 is
        // never drawn as a participant.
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
    public int getItemViewType(int position) {
        return position == 0?TYPE_OTHER:TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list view recycles header rows and participant rows separately, so
        // the holder taken from a recycled view's tag matches the cast in getView.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is read before the null check because both the inflate branch and the reuse
        // branch switch on it.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type){
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_oneindianadetails_center, null);
                    final ViewHolder1 holder = new ViewHolder1(convertView);
                    // Each time the header row is bound, whether fresh or recycled, getDetail
                    // sends a new request and shows a new progress dialog.
                    getDetail(holder);
                    holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, PhotodetailsActivity.class));
                        }
                    });
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_oneindianadetails_item, null);
                    ViewHolder2 holder2 = new ViewHolder2(convertView);
                    holder2.tv_name.setText(lists.get(position).getGUserName());
                    // The avatar path is added to the image base URL after each backslash becomes
                    // a slash, so a\b.jpg becomes a/b.jpg; a failed load shows the changguan_load
                    // image.
                    Glide.with(context)
                            .load(UrlConstants.IMAGERUL + lists.get(position).getGUserAvatar().replaceAll("\\\\", "/"))
                            .error(R.mipmap.changguan_load)
                            .into(holder2.iv_image);
                    holder2.tv_date.setText(lists.get(position).getPartTime());
                    // Wraps the participation count in fixed text, so 3 becomes 夺宝3人次.
                    holder2.tv_number.setText("夺宝"+lists.get(position).getIndianaNum() + "人次");
                    convertView.setTag(holder2);
                    AutoUtils.autoSize(convertView);
                    break;
            }
        } else {
            // A recycled view already holds its holder in the tag, so only the content is rebound
            // here.
            switch (type){
                case TYPE_OTHER:
                    final ViewHolder1 holder = (ViewHolder1)convertView.getTag();
                    getDetail(holder);
                    holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, PhotodetailsActivity.class));
                        }
                    });
                    break;
                case TYPE_ITEM:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    holder2.tv_name.setText(lists.get(position).getGUserName());
                    Glide.with(context)
                            .load(UrlConstants.IMAGERUL + lists.get(position).getGUserAvatar().replaceAll("\\\\", "/"))
                            .error(R.mipmap.changguan_load)
                            .into(holder2.iv_image);
                    holder2.tv_date.setText(lists.get(position).getPartTime());
                    holder2.tv_number.setText("夺宝"+lists.get(position).getIndianaNum() + "人次");
                    break;
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position>0) {

                }
            }
        });
        return convertView;
    }

    /**
     * Loads the detail for the issueId stored in preferences and fills the header holder. Each
     * call keeps its own dialog, so overlapping calls each dismiss the dialog they showed.
     */
    private void getDetail(final ViewHolder1 holder) {
        // The dialog is created for each call and captured by the callback, which dismisses it on
        // both error and response.
        final CustomProgress customProgress = CustomProgress.show(context, "正在加载....", true, null);
        HashMap<String,String> map = new HashMap<>();
        // The issue to load comes only from the issueId preference, not from the list, so
        // whichever issue was stored last is the one shown.
        map.put("issueId",assistTool.getPreferenceString("issueId"));
        HttpHelper.doPost("findYygDetial", context, UrlConstants.YYDETIAL, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(final JSONObject response) {
                // Boolean.valueOf is true only for the text true, in any letter case; a missing or
                // different value goes to the errMsg branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("findYygDetial",response.toString());
                if(success){
                    try {
                        // Only the first element of data.result is used; a missing result array or
                        // an empty one throws a JSONException, which leaves the header unfilled.
                        final JSONObject detail = response.getJSONObject("data").getJSONArray("result").getJSONObject(0);
                        holder.tv_name.setText(detail.optString("issueName"));
                        holder.tv_totalnum.setText(detail.optString("purchaseNum"));
                        // Remaining equals total minus purchased, for example 100 - 37 = 63; an empty
                        // or missing count is taken as 0, as the progress below does.
                        holder.tv_remain.setText(detail.optInt("purchaseNum")-detail.optInt("purchasedNum")+"");
                        // Progress is purchased divided by total, times 100, truncated by the int
                        // cast, so 37 of 100 gives 37. A non-numeric count makes parseFloat throw.
                        if(!TextUtils.isEmpty(detail.optString("purchaseNum"))&&!TextUtils.isEmpty(detail.optString("purchasedNum"))) {
                            holder.pb_progress.setProgress((int) (Float.parseFloat(detail.optString("purchasedNum")) / Float.parseFloat(detail.optString("purchaseNum")) * 100));
                        }else{
                            holder.pb_progress.setProgress(0);
                        }
                        // The listener captures this response's detail, so the saved title comes
                        // from the latest successful load.
                        holder.ll_announce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                assistTool.savePreferenceString("YYtitle", detail.optString("issueName"));
                                context.startActivity(new Intent(context, PastannouncedActivity.class));
                            }
                        });
                        // Each spec entry is handled by its specCode; codes other than 200, 201
                        // and 306 are ignored.
                        JSONArray jsonArray = detail.optJSONArray("issueSpec");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            switch (jsonObject.optString("specCode")) {
                                case "200":
                                    JSONArray jsonArray2 = jsonObject.optJSONArray("specDict");
                                    // Each entry overwrites tv_desc, so the last specDictName is
                                    // the one shown.
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        JSONObject dictObject = jsonArray2.optJSONObject(j);
                                            holder.tv_desc.setText(dictObject.optString("specDictName"));
                                    }
                                    break;
                                case "201":
                                    JSONArray jsonArray1 = jsonObject.optJSONArray("specDict");
                                    // A new list replaces the previous one, so the banner pages
                                    // come only from this response's 201 entry.
                                    binnerList = new ArrayList<>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject dictObject = jsonArray1.optJSONObject(j);
                                        Binner binner = new Binner();
                                        // Each dictionary entry maps its specDictId to the Binner
                                        // id and its specDictName to the Binner URL.
                                        binner.set_id(dictObject.optString("specDictId"));
                                        binner.set_url(dictObject.optString("specDictName"));
                                        binnerList.add(binner);
                                        // setPages is called inside the loop, so the banner is
                                        // rebuilt after each entry with the list built so far and
                                        // ends up holding every entry.
                                        holder.cv_binner.setPages(
                                                new CBViewHolderCreator<NetworkImageHolderView>() {
                                                    @Override
                                                    public NetworkImageHolderView createHolder() {
                                                        return new NetworkImageHolderView();
                                                    }
                                                }, binnerList)
                                                //设置两个点图片作为翻页指示器
                                                .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_press})
                                                //设置指示器的方向
                                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                                        // The banner turns pages automatically every 5000 ms; the
                                        // alignment set next replaces the right alignment set in
                                        // the chain above.
                                        holder.cv_binner.startTurning(5000);
                                        holder.cv_binner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                                        holder.cv_binner.setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                // The clicked index refers to binnerList, the list
                                                // the banner was built from; only a later "201"
                                                // entry replaces it, together with the pages.
                                                Tools.showToast(binnerList.get(position).get_id());
                                            }
                                        });
                                    }
                                    break;
                                case "306":
                                    JSONArray jsonArray3 = jsonObject.optJSONArray("specDict");
                                    // Each pass overwrites the stored value, so only the last
                                    // entry's specDictName remains under specDictUrl.
                                    for (int j = 0; j < jsonArray3.length(); j++) {
                                        JSONObject dictObject = jsonArray3.optJSONObject(j);
                                        assistTool.savePreferenceString("specDictUrl",dictObject.optString("specDictName"));
                                    }
                                    break;
                                default:
                                    break;

                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged; fields set before it keep their values,
                        // and the dialog is still dismissed below.
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                }else{
                    // On failure the server's errMsg is shown, and the header keeps whatever it
                    // showed before.
                    Tools.showToast(response.optString("errMsg"));
                }
                customProgress.dismiss();
            }
        });
    }

    /**
     * Holds the header row's views; every getDetail response for that row refills this same
     * holder.
     */
    static class ViewHolder1 {
        ConvenientBanner cv_binner;

        TextView tv_name;
        TextView tv_desc;
        ProgressBar pb_progress;
        TextView tv_totalnum;
        TextView tv_remain;
        LinearLayout ll_detail;
        LinearLayout ll_announce;

        ViewHolder1(View view) {
            cv_binner = (ConvenientBanner) view.findViewById(R.id.cv_binner);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
            tv_totalnum = (TextView) view.findViewById(R.id.tv_totalnum);
            tv_remain = (TextView) view.findViewById(R.id.tv_remain);
            ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            ll_announce = (LinearLayout) view.findViewById(R.id.ll_announce);
        }
    }
    /**
     * Holds the avatar, name, time and count views of one participant row.
     */
    static class ViewHolder2 {
        ImageView iv_image;
        TextView tv_number;
        TextView tv_name;
        TextView tv_date;

        ViewHolder2(View view){
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
        }
    }
    public void removeall() {
        // Clearing also empties the caller's list, since it is shared, and the refresh makes
        // getCount return 0.
        lists.clear();
        notifyDataSetChanged();
    }
}
