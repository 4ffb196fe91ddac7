/*
 * Shows a coach's profile as a header row at position 0, followed by the coach's comments. The
 * header is filled from a JSON text stored in preferences under coach_item, which
 * CoachffragmentAdapter writes before opening the detail screen; comment rows come from the list
 * passed in. Because getCount is the list size and position 0 is always the header, the list
 * element at index 0 is never shown as a comment, and an empty list shows no header either.
 * getView inflates the header once and reuses it, but builds each comment row anew on every bind.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.model.Comment;
import com.pelbezo.wz_client.view.MyGrideView.MyGrideView;
import com.tandong.sa.tools.AssistTool;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练详情评论
 */

public class CoachDetailsAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private List<Comment> lists;
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Created once in the constructor and used only to read the coach_item preference.
     */
    private AssistTool assistTool;
    /**
     * These image lists and grid adapters are replaced each time a header is inflated; only the
     * latest ones are kept.
     */
    private String[] PimageList;
    private HorizontalAdapter Padapter;
    private HorizontalAdapter Cadapter;
    private String[] CimageList;
    private Intent intent;

    public CoachDetailsAdapter(Context context, List<Comment> lists) {
        this.context = context;
        this.lists = lists;
        assistTool = new AssistTool(context);
    }

    //加载数据
    public void AddData(List<Comment> list) {
        // Appended comments land after the existing ones; with the header taking position 0, a
        // list of 3 shows the header plus the elements at indexes 1 and 2.
        for (Comment p : list) {
            lists.add(p);
        }
        notifyDataSetChanged();
    }

    public void AddData(JSONObject jsonObject) {

        lists  = new ArrayList<>();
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
     * Position 0 is the header type and every other position a comment type; both values must stay
     * below getViewTypeCount so the list view recycles each kind only into its own slot.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_OTHER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // A null convertView means no recycled view exists. A recycled header still holds the data
        // it was built with, so preference changes show only once a fresh header is inflated.
        if (convertView == null || type == TYPE_ITEM) {
            switch (type) {
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.coach_details_header, null);
                    ViewHolder1 holder1 = new ViewHolder1(convertView);


                    try {
                        // If the stored text is not valid JSON, the constructor throws, the catch
                        // below prints the trace, and the header keeps the layout's own texts and
                        // images.
                        JSONObject object = new JSONObject(assistTool.getPreferenceString("coach_item"));

                        holder1.tv_name.setText(object.optString("_tv_name"));
                        holder1.tv_age.setText(object.optString("_tv_age"));

                        // Gender codes "1" and "0" map to 男 and 女; any other value leaves the
                        // layout's text.
                        if (object.optString("_tv_gender").equals("1")) {
                            holder1.tv_sex.setText("男");
                        } else if (object.optString("_tv_gender").equals("0")) {
                            holder1.tv_sex.setText("女");
                        }
                        // optString yields an empty string for a missing key, so an absent height
                        // shows just "cm".
                        holder1.tv_cm.setText(object.optString("cm") + "cm");
                        holder1.tv_kg.setText(object.optString("kg") + "kg");


                        holder1.tv_sport.setText(object.optString("sportName"));
                        Log.e("sport", object.optString("sportName"));
                        holder1.tv_age.setText(object.optString("_tv_age"));
                        holder1.tv_price.setText(Tools.doStringToFloatToString(object.optString("tv_price")) + "元起");


                        // An empty description shows a fixed placeholder sentence instead of a
                        // blank.
                        if (!TextUtils.isEmpty(object.optString("cuserDesc"))){
                            holder1.tv_describe.setText(object.optString("cuserDesc"));
                        }else{
                            holder1.tv_describe.setText("这个老师很懒，什么都没留下！");
                        }


                        // Only coach shows ll_partner and only partner hides it; other types
                        // change neither the label nor the visibility.
                        if (object.optString("cuserType").equals("coach")) {
                            holder1.tv_cuserType.setText("教练风采");
                            holder1.ll_partner.setVisibility(View.VISIBLE);
                        } else if (object.optString("cuserType").equals("partner")) {
                            holder1.tv_cuserType.setText("陪练风采");
                            holder1.ll_partner.setVisibility(View.GONE);
                        }


                        // The recommended badge shows for "1" and hides for "0"; other values keep
                        // the layout's visibility.
                        if (object.optString("cuserIsProposed").equals("1")) {
                            holder1.tv_cuserIsProposed.setVisibility(View.VISIBLE);

                        } else if (object.optString("cuserIsProposed").equals("0")) {
                            holder1.tv_cuserIsProposed.setVisibility(View.GONE);
                        }

                        if (object.optString("_iv_pic").isEmpty()) {
                            holder1.iv_cuserAvatar.setImageResource(R.mipmap.ex_head);
                        } else {
                            Glide.with(context)
                                    .load(UrlConstants.IMAGERUL+object.optString("_iv_pic")
                                            .replaceAll("\\\\","/"))
                                    .error(R.mipmap.changguan_load)
                                    .into(holder1.iv_cuserAvatar);
                        }

                        // selFcefiro holds image paths joined by |, which split needs escaped
                        // because it takes a regex. For a\b.jpg|c.jpg the grid gets IMAGERUL +
                        // a/b.jpg and IMAGERUL + c.jpg, and trailing empty parts are dropped by
                        // split. With photos present, ll_jiaolian is hidden and the grid shown;
                        // with none, the reverse.
                        if (!TextUtils.isEmpty(object.optString("selFcefiro"))) {

                            holder1.ll_jiaolian.setVisibility(View.GONE);
                            holder1.HL_list_photo.setVisibility(View.VISIBLE);

                            String[] Url = object.optString("selFcefiro").split("\\|");

                            PimageList = new String[Url.length];
                            for (int i = 0; i < Url.length; i++) {

                                PimageList[i] = UrlConstants.IMAGERUL + Url[i].replaceAll("\\\\", "/");
                            }
                            Padapter = new HorizontalAdapter(context, PimageList);
                            holder1.HL_list_photo.setAdapter(Padapter);
                        }else{
                            holder1.ll_jiaolian.setVisibility(View.VISIBLE);
                            holder1.HL_list_photo.setVisibility(View.GONE);
                        }


                        // Certificates use the same | format, but when the field is empty nothing
                        // is toggled and the certificate grid gets no adapter.
                        if (!TextUtils.isEmpty(object.optString("certiFicate"))) {

                            String[] Url = object.optString("certiFicate").split("\\|");
                            CimageList = new String[Url.length];
                            for (int i = 0; i < Url.length; i++) {

                                CimageList[i] = UrlConstants.IMAGERUL + Url[i].replaceAll("\\\\", "/");
                            }
                            Cadapter = new HorizontalAdapter(context, CimageList);
                            holder1.HL_list_Ccie.setAdapter(Cadapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only ACTION_MOVE changes anything here. Returning false leaves the event to
                    // the grid itself, so taps and scrolls inside it still work while the list
                    // view stops taking over the drag.
                    holder1.HL_list_Ccie.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    //请求父布局不要拦截
                                    parent.requestDisallowInterceptTouchEvent(true);
                                    break;
                            }
                            return false;
                        }
                    });


                    holder1.HL_list_photo.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    //请求父布局不要拦截
                                    parent.requestDisallowInterceptTouchEvent(true);
                                    break;
                            }
                            return false;
                        }
                    });


                    convertView.setTag(holder1);
                    break;
                case TYPE_ITEM:
                    // Comment rows are inflated on every bind instead of reusing convertView, so
                    // no stale comment can remain in a recycled row.
                    convertView = LayoutInflater.from(context).inflate(R.layout.coach_comment_item, null);
                    ViewHolder2 holder2 = new ViewHolder2(convertView);

                    //取出数据显示
                    holder2.name.setText(lists.get(position).getName());
                    holder2.content.setText(lists.get(position).getContent());
                    holder2.tv_time.setText(lists.get(position).getCreateTime());

                    // The avatar path must not be null. An empty one shows the default head;
                    // otherwise backslashes are turned into slashes before loading.
                    if (lists.get(position).getAvatar().isEmpty()) {
                        holder2.iv_avatar.setImageResource(R.mipmap.ex_head);
                    } else {
                        Glide.with(context).load(UrlConstants.IMAGERUL + lists.get(position).getAvatar().replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(holder2.iv_avatar);
                    }


                    //自动适配layout布局
                    AutoUtils.autoSize(convertView);

                    convertView.setTag(holder2);
                    break;
            }


        } else {
            // Only the header is reused here; comment rows are built again above so each shows its
            // own comment.
            switch (type) {
                case TYPE_OTHER:
                    ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();

                    break;
                case TYPE_ITEM:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();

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


    //第二种
    static class ViewHolder2 {
        ImageView iv_avatar;
        TextView content, tv_time, name;

        ViewHolder2(View view) {
            iv_avatar = view.findViewById(R.id.iv_avatar);
            content = view.findViewById(R.id.tv_content);
            tv_time = view.findViewById(R.id.tv_time);
            name = view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holds the header's views. Every id must exist in coach_details_header, since a missing one
     * makes findViewById return null and the later setText throw.
     */
    static class ViewHolder1 {
        LinearLayout ll_jiaolian;
        TextView tv_name, tv_sex, tv_describe, tv_age, tv_cuserType, tv_sport, tv_price, tv_kg, tv_cm, tv_cuserIsProposed;
        ImageView iv_cuserAvatar;
        MyGrideView HL_list_photo, HL_list_Ccie;
        LinearLayout ll_partner;

        ViewHolder1(View view) {
            ll_partner = view.findViewById(R.id.ll_partner);
            tv_name = view.findViewById(R.id.tv_name);
            tv_sex = view.findViewById(R.id.tv_sex);
            tv_describe = view.findViewById(R.id.tv_describe);
            tv_age = view.findViewById(R.id.tv_age);
            tv_cuserType = view.findViewById(R.id.tv_cuserType);
            tv_sport = view.findViewById(R.id.tv_sport);
            tv_price = view.findViewById(R.id.tv_price);
            tv_kg = view.findViewById(R.id.tv_kg);
            tv_cm = view.findViewById(R.id.tv_cm);

            iv_cuserAvatar = view.findViewById(R.id.iv_cuserAvatar);

            tv_cuserIsProposed = view.findViewById(R.id.tv_cuserIsProposed);


            HL_list_photo = view.findViewById(R.id.HL_list_photo);
            HL_list_Ccie = view.findViewById(R.id.HL_list_Ccie);

            ll_jiaolian = view.findViewById(R.id.ll_jiaolian);

        }
    }

    /**
     * Clearing leaves a count of 0, so the header row disappears along with the comments.
     */
    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }
}
