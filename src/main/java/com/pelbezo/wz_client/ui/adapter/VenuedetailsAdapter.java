/*
 * Fills a venue page list in which position 0 is a header showing the name, price, sports, address
 * and picture passed to the constructor, and each later position is a comment row built from a
 * Venuedetails entry. When the header is inflated, Delist posts a request for the venue's record
 * and asynchronously fills the header's intro block with description views that alternate between
 * two layouts; tapping one opens ImagePagerActivity. setListViewHeightBasedOnChildren measures
 * every row to size a ListView to its full content. AddData and removeall change the caller's list
 * and then refresh.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Binner;
import com.pelbezo.wz_client.model.Venuedetails;
import com.pelbezo.wz_client.ui.activity.coach.ImagePagerActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.view.CircleImageView.CircleImageView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuedetailsAdapter extends BaseAdapter {

    private List<Venuedetails> lists;
    private List<Binner> binnerList;
    private Context context;


    NianKaAdapter venueAdapter;
    /**
     * These header values are set once in the constructor and read only when the header view is
     * inflated.
     */
    String name;
    String money;
    String sports;
    String address;
    String img;
    String cuserId;

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Holds the URL-decoded description text from the latest Delist response; each response
     * overwrites it.
     */
    String decode;


    public VenuedetailsAdapter(Context context, List<Venuedetails> lists, String name, String money, String sports, String address,String img,String cuserId) {
        this.context = context;
        this.lists = lists;
        this.name = name;
        this.money = money;
        this.sports = sports;
        this.address = address;
        this.img = img;
        // cuserId is the venue id that Delist sends with its request.
        this.cuserId = cuserId;
    }


    public void AddData(List<Venuedetails> list) {
        for (Venuedetails bean : list) {
            lists.add(bean);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count includes the header slot, because position 0 is drawn as the header rather
        // than as a comment.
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

    // position 0 is the venue header, the rest are list items
    @Override
    public int getItemViewType(int position) {
       return position == 0 ? TYPE_OTHER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep ListView from handing a recycled header view to a comment row, or
        // the other way round.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder1 holder1;
        ViewHolder2 holder2;
        // The header is filled only when first inflated; comment rows are built again on every
        // call, so each shows its own comment.
        if (convertView == null || type == TYPE_ITEM) {
            switch (type) {
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_venue_center, null);
                    holder1 = new ViewHolder1(convertView);
                    //填充数据
                    holder1.tv_name.setText(name);
                    holder1.tv_money.setText(Tools.doStringToFloatToString(money));
                    holder1.tv_address.setText(address);
                    holder1.tv_sports.setText(sports);
                    // An empty image name shows the bundled placeholder. Otherwise backslashes in
                    // the path become slashes before IMAGERUL is prepended, so "a\b.jpg" loads as
                    // "a/b.jpg".
                    if (img.isEmpty()){
                        holder1.iv_img.setImageResource(R.mipmap.changguan_load);
                    }else {
                        Glide.with(context).load(UrlConstants.IMAGERUL + img.replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(holder1.iv_img);
                    }
                    // Starts a network request each time a header view is inflated; its results
                    // reach this holder's views later, on response.
                    Delist(holder1,cuserId);
                    convertView.setTag(holder1);

                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_venue_list_item, null);
                    holder2 = new ViewHolder2(convertView);
                    // Position is at least 1 here, so element 0 of lists never appears as a
                    // comment; it only fills the header slot.
                    Venuedetails venuedetails = lists.get(position);
                    if (venuedetails.get_iv_pic().isEmpty()) {
                        // With no picture the ex_head image is set as background, while a failed
                        // Glide load falls back to the venue placeholder instead.
                        holder2.iv_pic.setBackgroundResource(R.mipmap.ex_head);
                    } else {
                        Glide.with(context).load(UrlConstants.IMAGERUL+venuedetails.get_iv_pic().replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(holder2.iv_pic);
                    }
                    holder2.tv_name.setText(venuedetails.get_tv_name());
                    holder2.tv_data.setText(venuedetails.get_tv_data());
                    holder2.tv_content.setText(venuedetails.get_tv_content());
                    convertView.setTag(holder2);
                    break;
            }

        } else {
            // A recycled header keeps the contents from its first fill; only its tag is read.
            switch (type) {
                case TYPE_OTHER:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_ITEM:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0);
            }
        });
        return convertView;
    }

    static class ViewHolder1 {
        LinearLayout ll_menu;
        ImageView iv_img;
        TextView tv_name;
        TextView tv_money;
        TextView tv_sports;
        TextView tv_address;
        /**
         * jieshao is shown when there is no description, and lv_jieshao receives the description
         * rows.
         */
        LinearLayout jieshao;
        LinearLayout lv_jieshao;
        ViewHolder1(View view) {
            ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_sports = (TextView) view.findViewById(R.id.tv_sports);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            jieshao = (LinearLayout) view.findViewById(R.id.jieshao);
            lv_jieshao = (LinearLayout) view.findViewById(R.id.lv_jieshao);
        }
    }


    static class ViewHolder2 {
        CircleImageView iv_pic;
        TextView tv_name;
        TextView tv_data;
        TextView tv_content;


        ViewHolder2(View view) {
            iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }


    //动态改 lv 高度
    public void setListViewHeightBasedOnChildren(ListView listview) {
        //获取ListView的Adapter
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) return;
        //总高度
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Builds a fresh view for every position instead of using on-screen rows, so rows that
            // are not visible are measured too. For this adapter, position 0 inflates a new header
            // and so calls Delist again.
            View listItem = listAdapter.getView(i, null, listview);
            //测量每一个Item的高度
            listItem.measure(0, 0);
            //累加每个Item的高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();

        // Dividers sit only between rows: three rows of 100 px with 2 px dividers give 300 + 2 * 2
        // = 304.
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));

        // Requires the list's layout params to be MarginLayoutParams, otherwise this cast throws
        // ClassCastException; the margins are then zeroed.
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) params;

        param.setMargins(0, 0, 0, 0);

        listview.setLayoutParams(params);

        System.out.println(params.height + "===" + listAdapter.getCount());

    }

    // Loads the venue's description entries and fills the header's intro block
    private void Delist(final ViewHolder1 holder1, String cuserId) {
        // A fixed query for the first page of ten records, ascending price and venue type, for the
        // given cuserId.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("minPrice", "asc");
        map.put("cuserType", "venue");
        map.put("cuserId", cuserId);
        HttpHelper.doPost("xiangxi", context, UrlConstants.COACH, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a failed request only a toast appears, and the header's intro block keeps its
                // layout state.
                Tools.showToast("请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("这就是详情", response.toString());
                // The flag arrives as text; Boolean.valueOf returns true only for "true" in any
                // case, so a missing or other value takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    try {
                        // Only the first record is read. A missing or empty recordList throws
                        // JSONException, which is caught below, and the intro block's visibility
                        // is left unchanged.
                        String certiFicate = data.getJSONArray("recordList").getJSONObject(0).optString("certiFicate");
                         // The field holds URL-encoded JSON array text; optString yields "" when
                         // it is absent, which leads to the placeholder branch.
                         decode = URLDecoder.decode(certiFicate);
                        Log.e("dsfkjadslkfjdsklf", decode);
                        // An array holding one empty object is treated the same as no description.
                        if (decode.equals("[{}]") || TextUtils.isEmpty(decode)) {
                            holder1.jieshao.setVisibility(View.VISIBLE);
                            holder1.lv_jieshao.setVisibility(View.GONE);
                        } else {
                            holder1.jieshao.setVisibility(View.GONE);
                            holder1.lv_jieshao.setVisibility(View.VISIBLE);

                            try {
                                JSONArray arrRoot = new JSONArray(decode);

                                for (int i = 0; i < arrRoot.length(); i++) {
                                    final JSONObject jsonObject = arrRoot.getJSONObject(i);
                                    // Even indexes use layout one and odd indexes use layout two,
                                    // so three entries appear as one, two, one.
                                    if (i % 2 == 0) {
                                        View view = LayoutInflater.from(context).inflate(R.layout.venue_desc_item_one, null);
                                        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                                        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                                        tv_desc.setText(jsonObject.optString("desc"));
                                        // The image path gets the same backslash-to-slash change
                                        // and IMAGERUL prefix as the header picture.
                                        Glide.with(context).load(UrlConstants.IMAGERUL+jsonObject.optString("url").replaceAll("\\\\","/")).into(iv_pic);
                                        holder1.lv_jieshao.addView(view);
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // A tap opens the pager on just this one image at
                                                // index 0, with the URL rebuilt at tap time from the
                                                // captured entry.
                                                String[] PimageList = {UrlConstants.IMAGERUL+jsonObject.optString("url").replaceAll("\\\\","/")};
                                                Intent in = new Intent(context, ImagePagerActivity.class);
                                                in.putExtra("image_urls", (Serializable) PimageList);
                                                in.putExtra("image_index", 0);
                                                context.startActivity(in);
                                            }
                                        });
                                    } else {
                                        View view2 = LayoutInflater.from(context).inflate(R.layout.venue_desc_item_two, null);
                                        ImageView iv_pic = (ImageView) view2.findViewById(R.id.iv_pic);
                                        TextView tv_desc = (TextView) view2.findViewById(R.id.tv_desc);
                                        tv_desc.setText(jsonObject.optString("desc"));
                                        Glide.with(context).load(UrlConstants.IMAGERUL+jsonObject.optString("url").replaceAll("\\\\","/")).into(iv_pic);
                                        holder1.lv_jieshao.addView(view2);
                                        view2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Same single-image pager launch as for the
                                                // even-index entries.
                                                String PimageList2[] = {UrlConstants.IMAGERUL+jsonObject.optString("url").replaceAll("\\\\","/")};
                                                Intent in = new Intent(context, ImagePagerActivity.class);
                                                in.putExtra("image_urls", (Serializable) PimageList2);
                                                in.putExtra("image_index",0);
                                                context.startActivity(in);
                                            }
                                        });
                                    }
                                }

                            } catch (JSONException e) {
                                // If the decoded text is malformed, views already added for
                                // earlier entries stay and the remaining entries are skipped.
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // errCode "1008" also opens LoginActivity; the errMsg toast shows for every
                    // unsuccessful response.
                    if (response.optString("errCode").equals("1008")) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }

            }

            ;
        });
    }
    public void removeall() {

        // This also clears the entry behind the header slot, so the count becomes 0 and the header
        // disappears too.
        lists.clear();
        notifyDataSetChanged();
    }



}
