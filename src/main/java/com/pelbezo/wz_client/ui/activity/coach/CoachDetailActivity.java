/*
 * Shows a coach or sparring-partner profile screen with a paged list of comments, a favorite
 * checkbox, a share panel and buttons that lead to group or personal booking. The intent extras
 * "userid" and "cuserType" fill cuserId and type, and every server request is built from them.
 * Pull-to-refresh and load-more change pageNum and call Comment, whose callback parses the page
 * and hands the rows to CoachDetailsAdapter. The checkbox calls Collect or cancleCollect, and
 * iscollect sets the checkbox's starting state from the server. All requests share the
 * customProgress field: each call replaces it with its own dialog, and the callbacks dismiss
 * whichever dialog the field holds when they run.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Comment;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.main.Defaultcontent;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.CoachDetailsAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//教练详情界面
public class CoachDetailActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {

    /**
     * Target id read from the "userid" extra. It is sent as "id" when adding a favorite, as
     * "favSpecid" when checking or removing one, and as "cuserId" for comments, group purchases
     * and personal orders.
     */
    private String cuserId;
    private CanRefreshLayout refresh;
    private ListView can_content_view;
    private CoachDetailsAdapter adapter;
    private List<Comment> list;
    private LinearLayout ll_back, ll_fenxiang;
    private TextView tv_title;
    private Button btn_team, btn_person;
    private Intent intent;
    /**
     * Either "coach" or "partner", read from the "cuserType" extra. It picks the title and whether
     * the group button is shown, and it is sent as the favorite type.
     */
    private String type;
    /**
     * Rewritten by every successful comment response. onLoadMore requests another page only while
     * this is true.
     */
    private boolean mHasMore = true;
    /**
     * Page of comments last requested. It starts at 1, onRefresh resets it to 1 and onLoadMore
     * adds one.
     */
    private int pageNum = 1;
    /**
     * Holds only the most recently shown dialog. If two requests overlap, both callbacks dismiss
     * the later dialog.
     */
    private CustomProgress customProgress;
    private CheckBox cb_Select;

    @Override
    public void onLoadMore() {
        // Waits one second before acting, so the load-more footer stays visible at least that
        // long.
        can_content_view.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mHasMore) {
                    pageNum++;
                    Comment(pageNum);
                    // The footer is closed as soon as the request is sent. The new rows are
                    // appended later, when the callback runs.
                    refresh.loadMoreComplete();
                } else {

                    refresh.loadMoreComplete();

                }
            }

        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the page before clearing the adapter. The response then counts as page 1
                // and gets the header placeholder again.
                pageNum = 1;
                adapter.removeall();
                Comment(pageNum);
                refresh.refreshComplete();

            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout. The view lookup happens in findById and the data setup in
        // inItData.
        setContentView(R.layout.activity_coach_detail);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        // This activity handles both gestures itself, through onRefresh and onLoadMore.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_team = (Button) findViewById(R.id.btn_team);
        btn_person = (Button) findViewById(R.id.btn_person);
        cb_Select = (CheckBox) findViewById(R.id.cb_Select);
        ll_back.setOnClickListener(this);
        btn_team.setOnClickListener(this);
        btn_person.setOnClickListener(this);
        StoreHouseRefreshView headerView = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        // The refresh header draws the text "REFRESH" as its animation.
        headerView.initWithString("REFRESH");

    }

    @Override
    protected void inItData() {
        Intent intent = getIntent();
        cuserId = intent.getStringExtra("userid");
        // inItData uses tv_title, can_content_view and cb_Select, so findById must already have
        // run.
        type = intent.getStringExtra("cuserType");

        // Any value other than "coach" or "partner" leaves the title unchanged and keeps the group
        // button visible. The "partner" value hides the group button.
        if (type.equals("coach")) {
            tv_title.setText("教练详情");
        } else if (type.equals("partner")) {
            tv_title.setText("陪练详情");
            btn_team.setVisibility(View.GONE);
        }
        Log.e("curserid", cuserId);
        list = new ArrayList<>();
        adapter = new CoachDetailsAdapter(this, list);
        can_content_view.setAdapter(adapter);
        // Loads page 1 first and then asks for the favorite state. The two requests run side by
        // side.
        Comment(pageNum);
        //判断收藏状态
        iscollect();
        cb_Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener is used instead of a checked-change listener. The setChecked
                // calls in iscollect therefore never trigger a favorite request, and only a user
                // tap does. By the time this runs, isChecked already holds the new state.
                boolean flag = ((CheckBox) v).isChecked();
                if (flag) {
                    Collect();
                } else {
                    cancleCollect();
                }
            }
        });
        //分享
        ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);
        ll_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share panel with Sina Weibo, QQ, WeChat and WeChat Moments. Title,
                // text and link come from Defaultcontent, and the image is the app icon. Results
                // go to umShareListener.
                new ShareAction(CoachDetailActivity.this).setDisplayList(SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(Defaultcontent.title)
                        .withText(Defaultcontent.text)
                        .withMedia(new UMImage(CoachDetailActivity.this, R.mipmap.ic_launcher))
                        .withTargetUrl(Defaultcontent.url)
                        .setCallback(umShareListener).open();
            }
        });
    }

    // 分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favorite shows a "saved" message. Every other platform shows a "shared"
            // message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(CoachDetailActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CoachDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CoachDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The share message is shown even when no Throwable comes with the error. The error is
            // logged only when there is one.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CoachDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    // 收藏
    private void Collect() {
        customProgress = CustomProgress.show(this, "收藏中....", true, null);
        final HashMap<String, String> map = new HashMap<>();
        // Adding a favorite uses the keys "type" and "id". Checking and removing a favorite use
        // "favtype" and "favSpecid" for the same values.
        map.put("type", type);
        map.put("id", cuserId);
        Log.e("collect", map + "");
        HttpHelper.doPost("collect", this, UrlConstants.collect, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true", in any letter case. A missing
                // field gives "", which counts as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("已收藏");
                } else {
                    // Error code "1008" opens LoginActivity and then still shows the server's
                    // errMsg. The checkbox stays in the state the user tapped, even after a
                    // failure.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(CoachDetailActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }
        });
    }

    //取消收藏
    private void cancleCollect() {
        // Uses the same "collect" request tag as Collect, but posts to the cancel URL.
        customProgress = CustomProgress.show(this, "取消中....", true, null);
        final HashMap<String, String> map = new HashMap<>();
        map.put("favtype", type);
        map.put("favSpecid", cuserId);
        Log.e("cancleCollect", map + "");
        HttpHelper.doPost("collect", this, UrlConstants.canclecollect, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("cancleCollect", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("收藏已取消");

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(CoachDetailActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    //判断收藏状态
    private void iscollect() {
        // No dialog is shown here. The callback dismisses whatever dialog customProgress holds,
        // which is usually the comment dialog started just before.
        final HashMap<String, String> map = new HashMap<>();
        map.put("favtype", type);
        map.put("favSpecid", cuserId);
        HttpHelper.doPost("iscollect", this, UrlConstants.iscollect, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("iscollect", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    String result = response.optJSONObject("data").optString("result");
                    // Only the exact texts "true" and "false" change the checkbox. Any other
                    // result leaves it as it is.
                    if (result.equals("true")) {
                        cb_Select.setChecked(true);
                    } else if (result.equals("false")) {
                        cb_Select.setChecked(false);
                    }

                } else {
                    if (response.optString("errCode").equals("1008")){
                        // When errCode is not "1008", the failure is silent apart from dismissing
                        // the dialog. No toast is shown.
                        startActivity(new Intent(CoachDetailActivity.this, LoginActivity.class)); } customProgress.dismiss();
                }
            }
        });
    }
    //评论列表

    private void Comment(int pageNum) {
        // Called by inItData, onRefresh and onLoadMore. The pageNum parameter hides the field of
        // the same name, and the callback reads the parameter.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        final HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        // The page size is fixed at 10. The page number and the size are sent as text.
        map.put("pageSize", "10");
        map.put("cuserId", cuserId);
        Log.e("map", map + "");
        HttpHelper.doPost("comment", this, UrlConstants.COMMENT, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    // Each response builds a new batch in the list field, and the adapter appends
                    // it with AddData. On page 1, a batch of 10 records becomes 11 entries,
                    // because of the placeholder.
                    list = new ArrayList<>();
                    // Page 1 starts with an empty Comment ahead of the records, for the header.
                    if (pageNum == 1) list.add(new Comment());
                    // The flag is true only when hasMore is the text "0". Any other value, or a
                    // missing field, turns load-more off.
                    mHasMore = object.optString("hasMore").equals("0");
                    try {
                        // getJSONArray throws when "recordList" is missing. That skips AddData, so
                        // the page adds nothing, not even the page-1 placeholder.
                        JSONArray array = object.getJSONArray("recordList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            Comment comment = new Comment();
                            // A missing field becomes an empty string through optString, so a
                            // partial record still adds a row.
                            comment.setAvatar(object1.optString("avatar"));
                            comment.setName(object1.optString("name"));
                            comment.setCreateTime(object1.optString("createTime"));
                            comment.setContent(object1.optString("content"));
                            list.add(comment);
                        }
                        adapter.AddData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(CoachDetailActivity.this, LoginActivity.class));
                    }
                    customProgress.dismiss();
                }
            }
        });
    }

    //获取教练团购信息
    private void CoachGp() {
        // The request sends only cuserId. The next screen is chosen from the response, not from
        // any local state.
        customProgress = CustomProgress.show(this, "正在加载团购信息", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("cuserId", cuserId);
        HttpHelper.doPost("coachgp", this, UrlConstants.COACHGP, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("访问网络失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("tuangou", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    try {
                        JSONArray array = object.getJSONArray("result");
                        // An empty "result" array shows the "no group purchase yet" message and
                        // stays on this screen.
                        if (array.length() == 0) {
                            Tools.showToast("该教练暂未发布团购");

                        } else {
                            intent = new Intent(CoachDetailActivity.this, CoachTeamOrderActivity.class);
                            intent.putExtra("cuserId", cuserId);
                            intent.putExtra("cuserType", "coach");
                            // Only the first group purchase is used. Its fields are passed as text
                            // extras to CoachTeamOrderActivity, with the type fixed to "coach".
                            JSONObject object1 = array.getJSONObject(0);
                            intent.putExtra("gpId", object1.optString("gpId"));
                            intent.putExtra("gpNum", object1.optString("gpNum"));
                            intent.putExtra("venueName", object1.optString("venueName"));
                            intent.putExtra("sportName", object1.optString("sportName"));
                            // Appends 人 (people) to the total, so a gpTotalNum of 5 arrives as
                            // "5人".
                            intent.putExtra("gpTotalNum", object1.optString("gpTotalNum") + "人");
                            intent.putExtra("startDate", object1.optString("startDate"));
                            intent.putExtra("times", object1.optString("times"));
                            intent.putExtra("price", object1.optString("price"));
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    customProgress.dismiss();
                    // Error code "1008" opens LoginActivity and also shows errMsg. Error code
                    // "0001" shows the "no group purchase yet" message and returns before errMsg.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(CoachDetailActivity.this, LoginActivity.class));
                    } else if (response.optString("errCode").equals("0001")){
                        Tools.showToast("该教练暂未发布团购");
                        return;
                    }
                    Tools.showToast(response.optString("errMsg"));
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
            // Used for coaches only: inItData hides this button for partners.
            case R.id.btn_team:
                CoachGp();
                break;
            case R.id.btn_person:
                intent = new Intent(this, CoachOrderActivity.class);
                intent.putExtra("cuserId", cuserId);
                // Personal booking passes the real type, so partners reach CoachOrderActivity as
                // well.
                intent.putExtra("cuserType", type);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the state from cb_Select instead of the isChecked argument. It calls Collect or
     * cancleCollect just as the click listener does.
     */
    class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (CoachDetailActivity.this.cb_Select.isChecked()) {
                Collect();
            } else {
                cancleCollect();
            }
        }
    }
}
