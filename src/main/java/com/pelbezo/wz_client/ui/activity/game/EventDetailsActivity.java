/*
 * Shows one event's details from the launching intent's extras and loads its description sections
 * from the server. getDesc posts the eventsId, then inflates each entry of the returned list into
 * ll_content, alternating two layouts. Tapping a section opens its image in ImagePagerActivity. A
 * share panel sends fixed Defaultcontent text to four platforms and reports the result through
 * umShareListener. The two buttons open ContestantActivity, which reads its event from the
 * "Event_item" preference rather than from this intent, and RegistrationvsActivity.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.coach.ImagePagerActivity;
import com.pelbezo.wz_client.ui.activity.main.Defaultcontent;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.view.CustomProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：赛事详情
 */
public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back, ll_content;
    private Button btn_card, btn_venue;
    private Intent intent;
    private ImageView iv_img;
    private CustomProgress progress;
    private TextView tv_name, tv_time, tv_addr, tv_sponsor;
    /**
     * Read from an int extra with a default of 0, so a missing extra makes getDesc request the
     * event with id "0".
     */
    private int eventsId;
    LinearLayout ll_fenxiang;
    /**
     * Reports share results as toasts. A WEIXIN_FAVORITE result is matched by enum name and shown
     * as saved; every other platform is shown as shared.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);

            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(EventDetailsActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(EventDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(EventDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable can be null here, so it is only logged when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(EventDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
    }

    @Override
    protected void findById() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        btn_card = (Button) findViewById(R.id.btn_card);
        btn_venue = (Button) findViewById(R.id.btn_venue);

        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);


        ll_back.setOnClickListener(this);

        btn_card.setOnClickListener(this);
        btn_venue.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            // The regex "\\\\" matches one backslash, so a server path such as "upload\ev\a.jpg"
            // becomes "upload/ev/a.jpg" before it is appended to IMAGERUL; with an empty extra no
            // image is loaded.
            Glide.with(this).load(UrlConstants.IMAGERUL + getIntent().getStringExtra("img").replaceAll("\\\\", "/")).into(iv_img);
        }

        tv_name.setText(getIntent().getStringExtra("eventsName"));
        tv_addr.setText(getIntent().getStringExtra("eventsAddr"));
        tv_time.setText(getIntent().getStringExtra("eventsTime"));
        tv_sponsor.setText(getIntent().getStringExtra("sponsor"));
        eventsId = getIntent().getIntExtra("eventsId", 0);
        getDesc();
        // The share row is bound here rather than in findById, so its listener exists only after
        // inItData has run.
        ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);

        ll_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share board with Sina, QQ, WeChat and WeChat Moments, using the
                // launcher icon as the image; each result is passed to umShareListener.
                new ShareAction(EventDetailsActivity.this).setDisplayList(
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)

                        .withTitle(Defaultcontent.title)
                        .withText(Defaultcontent.text)
                        .withMedia(new UMImage(EventDetailsActivity.this, R.mipmap.ic_launcher))
                        .withTargetUrl(Defaultcontent.url)
                        .setCallback(umShareListener).open();

            }
        });
    }

    private void getDesc() {
        // Built with the constructor rather than CustomProgress.show; both response branches below
        // dismiss it.
        progress = new CustomProgress(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("eventsId", eventsId + "");
        // The first argument is "eventsId", the same tag style that ContestantActivity uses, where
        // the first argument names the request.
        HttpHelper.doPost("eventsId", EventDetailsActivity.this, UrlConstants.getEventsInfo, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                Log.d("AAAXXX", response.toString());
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray list = data.optJSONArray("list");
                    // even items use the first layout, odd items the second
                    for (int i = 0; i < list.length(); i++) {
                        // Declared final so the click listener below can capture this entry and
                        // rebuild its image URL when tapped.
                        final JSONObject jsonObject = list.optJSONObject(i);
                        if(i % 2 == 0 ){

                            // Inflated with a null parent and then added to ll_content, so
                            // sections appear in list order below any existing children.
                            View view = LayoutInflater.from(EventDetailsActivity.this).inflate(R.layout.event_desc_item_one, null);
                            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                            tv_desc.setText(jsonObject.optString("eventsDescribe"));
                            Glide.with(EventDetailsActivity.this).load(UrlConstants.IMAGERUL + jsonObject.optString("eventsImg").replaceAll("\\\\", "/")).into(iv_pic);
                            ll_content.addView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The pager gets a one-element array starting at index 0, so
                                    // it shows only this section's image; a String array is
                                    // Serializable, so the cast matches the putExtra overload.
                                    String[] imageUrls = {UrlConstants.IMAGERUL + jsonObject.optString("eventsImg").replaceAll("\\\\", "/")};
                                    Intent intent = new Intent(EventDetailsActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", (Serializable) imageUrls);
                                    intent.putExtra("image_index", 0);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            View view = LayoutInflater.from(EventDetailsActivity.this).inflate(R.layout.event_desc_item_two, null);
                            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                            tv_desc.setText(jsonObject.optString("eventsDescribe"));
                            Glide.with(EventDetailsActivity.this).load(UrlConstants.IMAGERUL + jsonObject.optString("eventsImg").replaceAll("\\\\", "/")).into(iv_pic);
                            ll_content.addView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] imageUrls = {UrlConstants.IMAGERUL + jsonObject.optString("eventsImg").replaceAll("\\\\", "/")};
                                    Intent intent = new Intent(EventDetailsActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", (Serializable) imageUrls);
                                    intent.putExtra("image_index", 0);
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                    progress.dismiss();

                } else {
                    // Error code 1008 opens LoginActivity; errMsg is toasted and the dialog
                    // dismissed in every failure case.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(EventDetailsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_card:
                // No extras are passed; ContestantActivity takes its event data from the
                // "Event_item" preference.
                startActivity(new Intent(EventDetailsActivity.this, ContestantActivity.class));
                break;
            case R.id.btn_venue:
                startActivity(new Intent(EventDetailsActivity.this, RegistrationvsActivity.class));
                break;

        }
    }
}
