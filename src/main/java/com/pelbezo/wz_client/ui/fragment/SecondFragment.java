/*
 * Lists venues fetched by POST from UrlConstants.COACH with cuserType "venue", filtered by area,
 * price order and sport. mhandler, which is handed to ArenaAdapter, takes ALLCITY and PRICE
 * messages that set areaIds or Sort. An EventBus event with opt 100011 sets sportId and the sport
 * label. Every filter change and every refresh clears the adapter, resets pageNum to 1 and calls
 * Area. Area shows a progress dialog, sends the filters with the page, and hands the parsed rows
 * to the adapter. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.pelbezo.wz_client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Arena;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.arena.ArenasearchActivity;
import com.pelbezo.wz_client.ui.activity.arena.SportChoose;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.ArenaAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆列表
 */
public class SecondFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private ArenaAdapter arenaAdapter;
    private List<Arena> list;
    private TextView tv_sportname;
    private LinearLayout ll_menu, ll_search;
    // 设置菜单条件
    String areaIds = "";
    /**
     * Sent under the key minPrice. PRICE messages replace it with their "position" value.
     */
    String Sort = "asc";
    /**
     * Empty until a sport event sets it. Like the other filters, it keeps its value across
     * refreshes and page loads.
     */
    String sportId = "";
    /**
     * Page last asked for. When a request fails, Area's callbacks set it to one below the
     * requested page.
     */
    private int pageNum = 1;
    private Boolean mHasMore = true;
    /**
     * Each Area call stores its new dialog here. That call's callbacks dismiss whatever dialog the
     * field holds when they run.
     */
    private CustomProgress customProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.fragment_second);
        // Registered here and unregistered in onDestroy, so registration follows the fragment's
        // lifetime rather than its view's.
        EventBus.getDefault().register(SecondFragment.this);
    }

    @Override
    public void findById(View v) {
        ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
        ll_menu = (LinearLayout) v.findViewById(R.id.ll_menu);
        can_content_view = (ListView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        ll_menu.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        tv_sportname = (TextView) v.findViewById(R.id.tv_sportname);
        StoreHouseRefreshView can_refresh_header = (StoreHouseRefreshView) v.findViewById(R.id.can_refresh_header);
        can_refresh_header.initWithString("REFRESH");
    }

    /**
     * Each message this handler acts on replaces one filter and reloads the list from page 1.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALLCITY:

                    Bundle bundle = msg.getData();
                    // Bundle.getString gives null when "near" is missing, and Area then sends it
                    // as the text "null".
                    areaIds = bundle.getString("near");
                    // Old rows are removed first, so the filtered page 1 is not added after them.
                    arenaAdapter.removeall();
                    pageNum = 1;
                    Area(pageNum);
                    break;
                case PRICE:

                    Bundle bundle2 = msg.getData();
                    Sort = bundle2.getString("position");
                    arenaAdapter.removeall();
                    pageNum = 1;
                    Area(pageNum);
                    break;


            }
        }

        ;
    };
    /**
     * These are the msg.what values handled above. Messages with any other value are ignored.
     */
    public static final int ALLCITY = 0;
    public static final int PRICE = 1;

    @Override
    public void inItData() {
        list = new ArrayList<>();
        arenaAdapter = new ArenaAdapter(getActivity(), list, mhandler);
        can_content_view.setAdapter(arenaAdapter);
        Area(pageNum);
    }

    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadMoreComplete runs in both branches, right after sending rather than when the
                // response arrives.
                if (mHasMore) {
                    pageNum++;
                    Area(pageNum);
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
                pageNum = 1;
                // The adapter is cleared before page 1 is requested. refreshComplete does not wait
                // for the response.
                arenaAdapter.removeall();
                Area(pageNum);
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu:
                startActivity(new Intent(getActivity(), SportChoose.class));
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), ArenasearchActivity.class));
                break;
        }

    }

    /**
     * 接收到分发到事件
     *
     * @param event
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            // 运动项目已选择
            case 100011:
                // The event's content becomes the label and its id becomes the sportId filter. The
                // list then reloads from page 1 with it.
                tv_sportname.setText(event.getContent());
                sportId = event.getId();
                arenaAdapter.removeall();
                pageNum = 1;
                Area(pageNum);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SecondFragment.this);
    }

    /**
     * The parameter shadows the field. The callbacks below use this requested page both for the
     * header row and for rolling back.
     */
    private void Area(int pageNum) {
        // A dialog is shown for every call, including load-more. Each of the three outcomes below
        // dismisses it.
        customProgress = CustomProgress.show(getActivity(), "正在加载....", true, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "10");
        map.put("areaIds", "" + areaIds);
        Log.e("areaIds",areaIds);

        map.put("sportId", "" + sportId);
        Log.e("sportId",sportId);
        map.put("minPrice", "" + Sort);
        map.put("cuserType", "venue");// venue 场馆 coach教练
        HttpHelper.doPost("shoue", getActivity(), UrlConstants.COACH, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                customProgress.dismiss();
                Tools.showToast("请求失败");
                // For example, a failed page 3 leaves pageNum at 2, so the next load-more asks for
                // 3 again. A failed page 1 leaves 0.
                SecondFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onResponse(JSONObject response) {

                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("TagCD", response.toString());
                if (success) {
                    customProgress.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    list = new ArrayList<>();
                    // Page 1 begins with an empty Arena, for the list header.
                    if (pageNum == 1) list.add(new Arena());
                    // True only when hasMore is the text "0". A missing field stops further
                    // load-more requests.
                    mHasMore = data.optString("hasMore").equals("0");
                    try {
                        // Throws when recordList is absent or is not an array. The catch then
                        // skips AddData, so not even the page 1 header row is added.
                        JSONArray jsonArray = data.getJSONArray("recordList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Arena arena = new Arena();
                            arena.set_id(item.optString("cuserId"));
                            arena.set_iv_image(item.optString("cuserAvatar"));
                            arena.set_tv_address(item.optString("cuserDesc"));
                            arena.set_tv_money(item.optString("minPrice"));
                            arena.set_tv_name(item.optString("cuserName"));
                            arena.set_tv_sports(item.optString("selFcefiro"));
                            arena.set_cuserIsProposed(item.optString("cuserIsProposed"));
                            arena.set_certiFicate(item.optString("certiFicate"));
                            list.add(arena);


                        }

                        // On page 1 the list handed over starts with the blank header entry. For
                        // example, 10 records give 11 items.
                        arenaAdapter.AddData(list);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    customProgress.dismiss();
                    SecondFragment.this.pageNum = pageNum - 1;

                    // optString gives "" when errCode is missing, so the check below is false in
                    // that case.
                    String code = response.optString("errCode");

                    if (code.equals("1008")) {
                        // Login opens for this code, and the errMsg toast below is still shown.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));

                }
            }
        });

    }
}
