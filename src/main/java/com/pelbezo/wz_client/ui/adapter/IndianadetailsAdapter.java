/*
 * Drives a detail list in which position 0 is a header for one issue and every later position is a
 * participant row. The header is filled asynchronously: getDetail and getWinMsg each post the
 * issueId read from preferences and write the JSON reply into the header's holder. getDetail also
 * builds a rotating image banner and saves values to preferences for later screens. Participant
 * rows are bound from the Oneindianadetails list. Because position 0 is always drawn as the
 * header, element 0 of the list counts toward getCount but its fields are never shown.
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
import com.pelbezo.wz_client.ui.activity.Indiana.CalculateDescActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.PastannouncedActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.PhotodetailsActivity;
import com.tandong.sa.tools.AssistTool;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndianadetailsAdapter extends BaseAdapter {
    private Context context;
    private List<Oneindianadetails> lists;
    private List<Binner> binnerList;
    /**
     * View type codes must lie in 0..getViewTypeCount()-1, so the two types are 0 and 1 and the
     * count is 2.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Preference helper that reads the issueId sent with each request and saves values that other
     * screens read.
     */
    private AssistTool assistTool;

    public IndianadetailsAdapter(Context context, List<Oneindianadetails> lists) {
        this.context = context;
        this.lists = lists;
        assistTool = new AssistTool(context);
    }

    /**
     * Appends in place to the constructor's list, then refreshes.
     */
    public void AddData(List<Oneindianadetails> list) {
        for (Oneindianadetails p : list) {
            lists.add(p);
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

    /**
     * Only position 0 is the header; every other position is a participant row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_OTHER : TYPE_ITEM;
    }

    /**
     * ListView keeps a separate recycle pool per type, so a header view is only handed back for
     * position 0 and participant views only for the other positions.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // On first creation the header gets both network requests and its click listeners. On
        // reuse only getDetail runs again, so the winner fields keep the text from the first
        // getWinMsg reply.
        if (convertView == null) {
            switch (type) {
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_indianadetails_center, null);
                    final ViewHolder1 holder1 = new ViewHolder1(convertView);
                    // Both replies arrive later on the callbacks and write into this holder;
                    // getView returns the view before any data is shown.
                    getDetail(holder1);
                    getWinMsg(holder1);
                    holder1.ll_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, PhotodetailsActivity.class));
                        }
                    });
                    holder1.btn_compute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, CalculateDescActivity.class));
                        }
                    });
                    convertView.setTag(holder1);
                    AutoUtils.autoSize(convertView);
                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_indianadetails_item, null);
                    ViewHolder2 holder2 = new ViewHolder2(convertView);
                    // The count label places IndianaNum between fixed text, so an IndianaNum of 5
                    // reads 夺宝5人次.
                    holder2.tv_name.setText(lists.get(position).getGUserName());
                    // On a freshly inflated row the avatar path is appended as stored. The
                    // recycled branch below first turns backslashes into forward slashes.
                    Glide.with(context)
                            .load(UrlConstants.IMAGERUL + lists.get(position).getGUserAvatar())
                            .into(holder2.iv_image);
                    holder2.tv_date.setText(lists.get(position).getPartTime());
                    holder2.tv_number.setText("夺宝" + lists.get(position).getIndianaNum() + "人次");
                    convertView.setTag(holder2);
                    AutoUtils.autoSize(convertView);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_OTHER:
                    // A recycled header only gets getDetail again; its click listeners and winner
                    // fields stay from creation.
                    ViewHolder1 holder = (ViewHolder1) convertView.getTag();
                    getDetail(holder);
                    break;
                case TYPE_ITEM:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    holder2.tv_name.setText(lists.get(position).getGUserName());
                    // Backslashes become forward slashes before the path is appended, so a\b.png
                    // becomes a/b.png.
                    Glide.with(context)
                            .load(UrlConstants.IMAGERUL + lists.get(position).getGUserAvatar().replaceAll("\\\\", "/"))
                            .into(holder2.iv_image);
                    holder2.tv_date.setText(lists.get(position).getPartTime());
                    holder2.tv_number.setText("夺宝" + lists.get(position).getIndianaNum() + "人次");
                    break;
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                }
            }
        });
        return convertView;
    }

    /**
     * Clearing also removes position 0, so getCount becomes 0 and the header disappears until data
     * is added again.
     */
    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the header's views. The network callbacks write into it after getView returns, so it
     * stays tied to the header view it was created for.
     */
    static class ViewHolder1 {
        ConvenientBanner cv_binner;
        TextView tv_name;
        TextView tv_time;
        TextView tv_code;
        TextView tv_joinnum;
        TextView tv_username;
        LinearLayout ll_detail;
        LinearLayout ll_past;
        Button btn_compute;

        ViewHolder1(View view) {
            cv_binner = (ConvenientBanner) view.findViewById(R.id.cv_binner);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_joinnum = (TextView) view.findViewById(R.id.tv_joinnum);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            ll_past = (LinearLayout) view.findViewById(R.id.ll_past);
            btn_compute = (Button) view.findViewById(R.id.btn_compute);
        }
    }

    /**
     * Child views of one participant row, cached on the row's tag for reuse.
     */
    static class ViewHolder2 {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_number;
        TextView tv_date;

        ViewHolder2(View view) {
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Posts the stored issueId to the detail endpoint. On success it sets the header name and
     * walks issueSpec, handling each spec according to its specCode string.
     */
    private void getDetail(final ViewHolder1 holder) {
        HashMap<String, String> map = new HashMap<>();
        map.put("issueId", assistTool.getPreferenceString("issueId"));
        HttpHelper.doPost("findYygDetial", context, UrlConstants.YYDETIAL
                , map, new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("请求失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // success arrives as a string. Boolean.valueOf is true only for "true" in
                        // any case, so a missing field counts as failure.
                        boolean success = Boolean.valueOf(response.optString("success"));
                        Log.e("findYygDetial", response.toString());
                        if (success) {
                            try {
                                JSONObject data = response.getJSONObject("data");
                                // Only the first result entry is read; the issue is expected to
                                // produce exactly one, and a missing or empty result array throws
                                // a JSONException, which leaves the header unfilled.
                                final JSONObject detail = data.getJSONArray("result").getJSONObject(0);
                                holder.tv_name.setText(detail.optString("issueName"));
                                JSONArray issueSpec = detail.optJSONArray("issueSpec");
                                for (int i = 0; i < issueSpec.length(); i++) {
                                    JSONObject spec = issueSpec.optJSONObject(i);
                                    String specCode = spec.optString("specCode");
                                    // Only codes 201 and 306 do any work; 200 and unmatched codes
                                    // fall through without effect.
                                    switch (specCode) {
                                        case "201":
                                            JSONArray specDict = spec.optJSONArray("specDict");
                                            // A new list is made for each 201 spec, so the banner
                                            // ends up with only the entries of the last such spec.
                                            binnerList = new ArrayList<>();
                                            // The past-results link is bound only once a 201 spec
                                            // has been read. Its click saves the issue name under
                                            // YYtitle before opening the next screen.
                                            holder.ll_past.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    assistTool.savePreferenceString("YYtitle", detail.optString("issueName"));
                                                    context.startActivity(new Intent(context, PastannouncedActivity.class));
                                                }
                                            });
                                            for (int k = 0; k < specDict.length(); k++) {
                                                JSONObject jsonObject = specDict.optJSONObject(k);
                                                Binner binner = new Binner();
                                                // Each dictionary entry becomes a banner page, with
                                                // specDictId as its id and specDictName as its image
                                                // address.
                                                binner.set_id(jsonObject.optString("specDictId"));
                                                binner.set_url(jsonObject.optString("specDictName"));
                                                binnerList.add(binner);
                                                // setPages runs inside the loop with the list built
                                                // so far, so after the last entry the banner holds
                                                // all of them. Three entries set pages three times,
                                                // with 1, 2, then 3 pages.
                                                holder.cv_binner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                                    @Override
                                                    public NetworkImageHolderView createHolder() {
                                                        return new NetworkImageHolderView();
                                                    }
                                                }, binnerList)
                                                        //设置指示器的图片
                                                        .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_press})
                                                        //设置指示器的位置（左、中、右）
                                                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                                                // The banner advances every 5000 ms. The
                                                // CENTER_HORIZONTAL call that follows replaces the
                                                // right alignment set just above.
                                                holder.cv_binner.startTurning(5000);
                                                holder.cv_binner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                                                holder.cv_binner.setOnItemClickListener(new OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(int i) {
                                                        // A banner tap shows the specDictId of the page at
                                                        // the index the banner passes in.
                                                        Tools.showToast(binnerList.get(i).get_id());
                                                    }
                                                });
                                            }
                                            break;
                                        case "306":
                                            JSONArray specDict2 = spec.optJSONArray("specDict");
                                            // Each entry writes the same preference key, so only
                                            // the last specDictName is kept.
                                            for (int k = 0; k < specDict2.length(); k++) {
                                                JSONObject jsonObject = specDict2.optJSONObject(k);
                                                assistTool.savePreferenceString("specDictUrl", jsonObject.optString("specDictName"));
                                            }
                                            break;
                                        case "200":
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSONException stops processing the remaining specs; fields
                                // already set keep their values.
                                e.printStackTrace();
                            }
                        } else {
                            // The server's errMsg is shown when success is not true.
                            Tools.showToast(response.optString("errMsg"));
                        }
                    }
                });
    }

    /**
     * Posts the same stored issueId to the win-record endpoint and writes the winner's time,
     * purchase count, code and user name into the header.
     */
    private void getWinMsg(final ViewHolder1 holder) {
        HashMap<String, String> map = new HashMap<>();
        // issueId is read from preferences at call time, so it must be saved under that key before
        // the header is first drawn.
        map.put("issueId", assistTool.getPreferenceString("issueId"));
        HttpHelper.doPost("findWRecordListByIssueId", context, UrlConstants.findWRecordListByIssueId
                , map, new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("请求失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        Log.e("findWReceId", response.toString());
                        if (success) {
                            try {
                                JSONObject data = response.getJSONObject("data");
                                // Every record writes the same four text views, so the last record
                                // in result is the one left on screen.
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = result.optJSONObject(i);
                                    holder.tv_time.setText(jsonObject.optString("winTime"));
                                    holder.tv_joinnum.setText(jsonObject.optString("winPurchaseNum"));
                                    holder.tv_code.setText(jsonObject.optString("winCode"));
                                    holder.tv_username.setText(jsonObject.optString("gUserName"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Tools.showToast(response.optString("errMsg"));
                        }
                    }
                });
    }
}
