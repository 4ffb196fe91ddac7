/*
 * Lists the user's collected venues, fetched page by page from the COLLECTION endpoint with type
 * venue, with pull-to-refresh and load-more. onResume rebuilds the list and adapter and loads page
 * 1. Collection posts one page, maps each entry of data.list into an Arenaefragment, hands them to
 * the adapter and hides the list view when the first page is empty. The fields pageNum and
 * mHasMore carry paging state between the refresh and load-more callbacks, which each wait one
 * second before fetching. An unsuccessful response rolls the page back and, for errCode 1008,
 * starts LoginActivity.
 */
package com.pelbezo.wz_client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Arenaefragment;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.ArenafragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaFragment  extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private List<Arenaefragment> arenaefragmentList;
    private ArenafragmentAdapter arenafragmentAdapter;
    /** The page last asked for, less one once it fails; onResume and refresh start again at 1. */
    private int pageNum; //页码数
    private int pageSize=10; //每页条数
    /**
     * Set only by successful responses; true when data.hasMore is the string "0".
     */
    private Boolean mHasMore=true; //是否还有更多数据
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.activity_arena_fragment);
    }

    @Override
    public void findById(View v) {
        can_content_view= (ListView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout)v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView header = (StoreHouseRefreshView)v.findViewById(R.id.can_refresh_header);
        header.initWithString("REFRESH");

    }

    @Override
    public void inItData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list and adapter are rebuilt on every resume, so returning to this fragment reloads
        // from page 1.
        arenaefragmentList=new ArrayList<>();
        arenafragmentAdapter=new ArenafragmentAdapter(getActivity(),arenaefragmentList);
        can_content_view.setAdapter(arenafragmentAdapter);
        // The assignment inside the argument sets the field to 1 and passes that same 1 as the
        // page.
        Collection(pageNum = 1);
    }
    /** 获取收藏的场馆列表
     */
    private void Collection(int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "venue");
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        HttpHelper.doPost("GetIncomeInfo", getActivity(), UrlConstants.COLLECTION, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                // Qualified with ArenaFragment.this because the bare name refers to the parameter.
                ArenaFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onResponse(JSONObject response) {

                // Boolean.valueOf is true only for "true" in any letter case, so a missing success
                // field takes the failure branch.
                boolean sc = Boolean.valueOf(response.optString("success"));

                if (sc) {
                    JSONObject jobj = response.optJSONObject("data");
                    // A fresh list per response, so only this page's rows are handed to AddData.
                    arenaefragmentList = new ArrayList<>();
                    // Evaluated before the list is parsed, so the paging flag changes even if
                    // reading list then throws.
                    mHasMore=jobj.optString("hasMore").equals("0");
                    try {
                        JSONArray arry = jobj.getJSONArray("list");
                        // An empty first page hides the list view; an empty later load-more page
                        // leaves the rows already loaded in view.
                        if(arry.length()==0 && pageNum==1){
                            can_content_view.setVisibility(View.GONE);
                        }else if(arry.length()>0){
                            can_content_view.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < arry.length(); i++) {

                            JSONObject job = arry.getJSONObject(i);
                            Arenaefragment arenaefragment = new Arenaefragment();
                            arenaefragment.setCuserId(job.optString("cuserId"));
                            arenaefragment.setDetailAddr(job.optString("detailAddr"));
                            arenaefragment.setAvator(job.optString("avator"));
                            arenaefragment.setSports(job.optString("sports"));
                            arenaefragment.setMinPrice(job.optString("minPrice"));
                            arenaefragment.setAreaName(job.optString("cuserName"));
                            arenaefragmentList.add(arenaefragment);
                        }
                        arenafragmentAdapter.AddData(arenaefragmentList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("Collection", response.toString());
                } else {
                    // A refresh of page 1 that fails leaves the field at 0, so the next load-more
                    // requests page 1 again.
                    ArenaFragment.this.pageNum = pageNum - 1;
                    // errCode is compared as a string; LoginActivity is started over this screen,
                    // and onResume reloads page 1 when the fragment is resumed again.
                    if (response.optString("errCode").equals("1008")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    @Override
    public void onLoadMore() {
        // postDelayed runs the check and the request on the main thread one second after the
        // gesture.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    // pageNum is kept in the field and also passed as an argument; a failed
                    // request rolls it back, so the next load asks for the same page again.
                    pageNum++;
                    Collection(pageNum);
                    // The footer is closed as soon as the request is sent, not when its response
                    // arrives.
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
                pageNum=1;
                // Old rows are cleared before the fetch so page 1 replaces them instead of
                // extending them.
                arenafragmentAdapter.removeall();
                Collection(pageNum);
                refresh.refreshComplete();
            }
        }, 1000);
    }
}
