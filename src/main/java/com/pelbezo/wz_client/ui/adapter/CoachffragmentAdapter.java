/*
 * Lists coaches as rows of layout_coach_list_item and, on a row tap, fetches that coach's full
 * record before opening CoachDetailActivity. Delist posts the coach id to the COACH endpoint. On
 * success it copies the first returned record into an Arenafirst, saves its JSON under the
 * coach_item preference (the text CoachDetailsAdapter reads for its header) and only then starts
 * the activity. On failure it shows the server's message, and error code 1008 also opens the login
 * screen. The coach list is the caller's own object, so AddData and remove change it directly.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Arenafirst;
import com.pelbezo.wz_client.model.Coache;
import com.pelbezo.wz_client.ui.activity.coach.CoachDetailActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.tandong.sa.tools.AssistTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练首页
 */
public class CoachffragmentAdapter extends BaseAdapter {
    private Context context;
    private List<Coache> coachefragments;
    /**
     * Rebuilt on each successful detail response, and holds just that one record.
     */
    private List<Arenafirst> mCoaches;
    /**
     * Assigned whenever a row is inflated, so it is set before any row can be tapped and Delist's
     * callback can write preferences.
     */
    AssistTool assistTool;

    public CoachffragmentAdapter(Context context, List<Coache> coachefragments) {
        this.context = context;
        this.coachefragments = coachefragments;
    }

    //加载数据
    public void AddData(List<Coache> list) {
        for (Coache p : list) {
            coachefragments.add(p);
        }
        notifyDataSetChanged();
    }

    public void remove() {
        coachefragments.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return coachefragments.size();
    }

    @Override
    public Object getItem(int position) {
        return coachefragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            assistTool = new AssistTool(context);

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_coach_list_item, null);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_major);
            viewHolder.tv_gender = (TextView) convertView.findViewById(R.id.tv_gender);
            viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            viewHolder.tv_teachTime = (TextView) convertView.findViewById(R.id.tv_teachTime);
            viewHolder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.btn_order = (TextView) convertView.findViewById(R.id.btn_order);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //加载图片
        Glide.with(context).load(UrlConstants.IMAGERUL+coachefragments.get(position).getAvator().replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(viewHolder.iv_pic);

        viewHolder.tv_name.setText(coachefragments.get(position).getCuserName());
        // The raw sex code is written first and replaced only for "1" (男) or "0" (女), so any other
        // code is shown as it is.
        viewHolder.tv_gender.setText(coachefragments.get(position).getSex());
        if (coachefragments.get(position).getSex().equals("1")){
            viewHolder.tv_gender.setText("男");
        }else if (coachefragments.get(position).getSex().equals("0")){
            viewHolder.tv_gender.setText("女");
        }
        // A seniority of "5" shows as 执教5年, and an age of "28" shows as 28岁.
        viewHolder.tv_teachTime.setText("执教"+coachefragments.get(position).getSeniority()+"年");
        viewHolder.tv_age.setText(coachefragments.get(position).getAge()+"岁");
        viewHolder.tv_district.setText(coachefragments.get(position).getAreaName());
        viewHolder.tv_price.setText(Tools.doStringToFloatToString(coachefragments.get(position).getMinPrice()));
        // The listener reads the item by this position at click time, so it is reset on every bind
        // to follow the row's current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delist(coachefragments.get(position).getCurserId());
            }

        });
            return  convertView;
    }

    //跳转详情
    private void Delist(final String cuserId) {


        // Requests page 1 of 10, sorted by minPrice ascending and filtered to type coach and this
        // one cuserId.
        HashMap<String, String > map=new HashMap<>();
        map.put("pageNum","1");
        map.put("pageSize","10");
        map.put("minPrice","asc");
        map.put("cuserType","coach");
        map.put("cuserId",cuserId);

        HttpHelper.doPost("xiangxi", context,UrlConstants.COACH, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("这就是详情",response.toString());
                // Boolean.valueOf is true only for the text true in any case. A missing flag gives
                // an empty string, which is false and takes the error branch.
                boolean  success=  Boolean.valueOf(response.optString("success"));
                if (success){
                    JSONObject jsonObject = response.optJSONObject("data");

                    mCoaches = new ArrayList<>();
                        try {

                            // An empty recordList throws here, and the detail screen is not opened.
                            JSONObject obj = jsonObject.getJSONArray("recordList").getJSONObject(0);

                            // These fields go into the JSON saved under coach_item below, from
                            // which the detail header is filled.
                            Arenafirst arenafirst = new Arenafirst();
                            // 获取图片
                            arenafirst.set_iv_pic(obj.optString("cuserAvatar"));
                            arenafirst.set_iv_recommend(obj.optString("cuserIsableGp"));
                            arenafirst.set_tv_age(obj.optString("cuserAge"));
                            arenafirst.set_tv_gender(obj.optString("cuserSex"));
                            arenafirst.set_tv_name(obj.optString("cuserName"));
                            arenafirst.set_tv_teachTime(obj.optString("cuserSeniority"));
                            arenafirst.setTv_price(obj.optString("minPrice"));
                            arenafirst.setSportName(obj.optString("sportName"));
                            arenafirst.setCm(obj.optString("cuserHeight"));
                            arenafirst.setKg(obj.optString("cuserWeight"));
                            arenafirst.setCuserDesc(obj.optString("cuserDesc"));
                            arenafirst.setSelFcefiro(obj.optString("selFcefiro"));
                            arenafirst.setCertiFicate(obj.optString("certiFicate"));
                            arenafirst.setCuserId(obj.optString("cuserId"));
                            arenafirst.setCuserType(obj.optString("cuserType"));
                            // The type is also stored on its own under cusertype.
                            assistTool.savePreferenceString("cusertype", obj.optString("cuserType"));
                            arenafirst.setCuserIsProposed(obj.optString("cuserIsProposed"));
                            arenafirst.setSportId(obj.optString("sportId"));
                            arenafirst.setUserSprotId(obj.optString("userSprotId"));

                            mCoaches.add(arenafirst);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning here skips opening the detail screen when the record
                            // cannot be read.
                            return;
                        }

                        Intent intent = new Intent(context, CoachDetailActivity.class);
                        intent.putExtra("userid", cuserId);
                        intent.putExtra("cuserType", "coach");
                        // The preference is written before startActivity so the detail screen
                        // finds the new record when it builds its header.
                        assistTool.savePreferenceString("coach_item", mCoaches.get(0).toJson());
                        context.startActivity(intent);

                }else{
                    // Code 1008 opens the login screen, and the error message is still shown as a
                    // toast.
                    if (response.optString("errCode").equals("1008")){
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }


    private static class ViewHolder {
        ImageView iv_pic;
        TextView tv_name,tv_gender,tv_age,tv_teachTime,tv_district,tv_price,btn_order;
    }

}
