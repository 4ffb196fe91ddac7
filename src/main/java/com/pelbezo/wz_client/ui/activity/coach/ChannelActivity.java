/*
 * Lets the user pick a service date from a scrollable strip of 30 date tabs backed by a ViewPager.
 * inItData clears the local DB, reads cuserId and cuserType from the intent, sizes the tabs, then
 * posts to the timer-list endpoint. On success, each returned list entry is stored through DBUtil.
 * Then 30 dates starting at the server's currDate become one TextView tab and one ChannelFragment
 * each, at matching indexes. Tab taps and page swipes stay in sync through columnSelectIndex and
 * the tab text colors. The confirm button asks the selected fragment for its chosen value and
 * posts it on EventBus before closing.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.DateUtil;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.db.DBUtil;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.ChannelItem;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.model.ImmDate;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.NewsFragmentPagerAdapter;
import com.pelbezo.wz_client.ui.fragment.ChannelFragment;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.view.HorizontalScrollView.ColumnHorizontalScrollView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_right_btn, header_title;
    private LinearLayout header_left_ll;
    /** 装载标题栏的容器，可以横向滚动 */
    private LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private RelativeLayout rl_column;
    /** 可选日期栏目列表 */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;
    /** 左阴影部分*/
    public ImageView shade_left;
    /** 右阴影部分 */
    public ImageView shade_right;
    /** 屏幕宽度 */
    private int mScreenWidth = 0;
    /** Item宽度 */
    private int mItemWidth = 0;
    private ColumnHorizontalScrollView chs_view;
    private ViewPager vp_view;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private DBUtil dbUtil;
    private CustomProgress customProgress;
    private String cuserId, cuserType;
    private NewsFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Server-supplied current date, used by initColumnData as day 0 of the 30 columns.
     */
    private String StartTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
    }

    @Override
    protected void findById() {
        chs_view = (ColumnHorizontalScrollView) findViewById(R.id.chs_view);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title = (TextView) findViewById(R.id.header_title);
        vp_view = (ViewPager) findViewById(R.id.vp_view);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        dbUtil = new DBUtil(this);
        // Clears earlier rows, so the table only holds the records inserted from this screen's
        // response.
        dbUtil.deleteAll();
        cuserId = getIntent().getStringExtra("cuserId");
        cuserType = getIntent().getStringExtra("cuserType");
        // Must run before the request, because initTabColumn later needs mScreenWidth and
        // mItemWidth.
        inItialize();
        getDateList();
    }

    private void getDateList() {
        // The dialog is dismissed on request error and at the end of every response, success or
        // not.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("cuserId", cuserId);
        map.put("cuserType", cuserType);
        HttpHelper.doPost("getList",this,UrlConstants.getTimerList, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("getTimerList", response.toString());
                // The flag arrives as a string; Boolean.valueOf is true only for "true" in any
                // letter case, so anything else takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {

                    try {
                        final JSONObject obj = response.optJSONObject("data");
                        StartTime = obj.optString("currDate");
                        JSONArray jsonArray = obj.optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ImmDate immdate = new ImmDate();
                            immdate.createTime = object.optString("createTime");
                            immdate.date = object.optString("date");
                            immdate.isAvailable = object.optString("isAvailable");
                            immdate.isTemplate = object.optString("isTemplate");
                            immdate.specId = object.optString("specId");
                            immdate.specType = object.optString("specType");
                            immdate.timeId = object.optString("timeId");
                            immdate.times = object.optString("times");
                            immdate.version = object.optString("version");
                            // Each entry of data.list becomes one ImmDate row in the local DB.
                            dbUtil.insertOne(immdate);
                        }
                        // Columns must be built first, because tabs and fragments are both
                        // generated from userChannelList. Tab i and page i therefore refer to the
                        // same date.
                        initColumnData();
                        initTabColumn();
                        inItFragment();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Error code "1008" opens the login screen; other failures only close the
                    // dialog.
                    if(response.optString("errCode").equals("1008")){
                       startActivity(new Intent(ChannelActivity.this,LoginActivity.class));
                    }
                    customProgress.dismiss();
                }

                customProgress.dismiss();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void inItialize() {
        header_right_btn.setText("确定");
        header_title.setText("预约服务时间");
        vp_view.setOffscreenPageLimit(3);
        mScreenWidth = Tools.getWindowsWidth(this);
        // Five tabs fill the screen width. For example, a 1080 px screen gives 216 px per tab plus
        // 5 px margins on each side. The 30 tabs then span well over the screen and are scrolled
        // horizontally.
        mItemWidth = mScreenWidth / 5;
    }

    /**
     * 生成日期标签栏
     */
    private void initTabColumn() {
        // Clears existing tabs so that a rebuild does not duplicate them.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        chs_view.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id equals the tab index. Taps on tabs go to their own listener below, not
            // to this activity's onClick.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(Color.parseColor("#FFFFFF"));
            // On a rebuild, the tab at the current selection is drawn in the highlight colour and
            // all others in white.
            if (columnSelectIndex == i) {
                columnTextView.setTextColor(Color.parseColor("#298dbf"));
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recolours every tab and moves the pager to the tapped tab's position. When
                    // the page actually changes, onPageSelected then runs selectTab, which updates
                    // columnSelectIndex and scrolls the strip.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            ((TextView) localView).setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            ((TextView) localView).setTextColor(Color.parseColor("#298dbf"));
                            vp_view.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 填充碎片
     */
    private void inItFragment() {
        // The old list is cleared so a rebuild replaces the fragments instead of appending to
        // them.
        fragments.clear();
        for (int i = 0; i < userChannelList.size(); i++) {
            ChannelFragment channelFragment = new ChannelFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its column's label, the date from getName, under the key "date".
            bundle.putString("date", userChannelList.get(i).getName());
            channelFragment.setArguments(bundle);
            fragments.add(channelFragment);
        }
        fragmentPagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_view.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.notifyDataSetChanged();
        vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                vp_view.setCurrentItem(position);
                // Keeps the tab strip and columnSelectIndex in step with swipes, not only with tab
                // taps.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {

        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int itemWidth = checkView.getMeasuredWidth();
            int itemLeft = checkView.getLeft();
            // Centres the selected tab on the screen. For example, a tab with left 1080 and width
            // 216 on a 1080 px screen gives 1080 + 108 − 540 = 648. The loop recomputes the same
            // value from tab_postion on every pass.
            int scrollX = itemLeft + itemWidth / 2 - mScreenWidth / 2;
            chs_view.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }

            if (ischeck) {
                checkView.setTextColor(Color.parseColor("#298dbf"));
            } else {
                checkView.setTextColor(Color.parseColor("#FFFFFF"));

            }
        }
    }

    /**
     * 初始化栏目数据
     */
    private void initColumnData() {
        // A new list replaces the field, so earlier columns are discarded.
        userChannelList = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // The columns are day offsets 0 to 29 from StartTime, computed by DateUtil.addDay.
            // With i as the first argument, each item's id matches its tab and page index.
            userChannelList.add(new ChannelItem(i, DateUtil.addDay(StartTime, i), 0, 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                // getItem relies on the adapter returning the same fragment instance held in
                // fragments. If confirm is pressed before the list loads, fragmentPagerAdapter is
                // still null and nothing can have been picked, so the screen just closes.
                if (fragmentPagerAdapter == null) {
                    finish();
                    break;
                }
                // The fragment is looked up by columnSelectIndex, the same index used for its tab
                // and page.
                ChannelFragment channelFragment = (ChannelFragment) fragmentPagerAdapter.getItem(columnSelectIndex);
                channelFragment.getDataString(new ChannelFragment.Callback() {
                    @Override
                    public void getString(String msg, String date) {
                        // Event code 10080 carries the message and date that the fragment's
                        // callback supplies.
                        EventBus.getDefault().post(new Event(10080,msg,date));
                    }
                });
                finish();
                break;
        }
    }
}
