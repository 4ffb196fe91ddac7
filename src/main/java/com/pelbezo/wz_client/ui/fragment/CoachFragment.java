/*
 * Shows a paged list of coach entries fetched from the COLLECTION URL, with pull-down refresh and
 * pull-up load-more driving the page number. onResume builds a fresh adapter and requests page 1.
 * After a one-second delay, onLoadMore asks for the next page if the last response allowed more,
 * and onRefresh restarts at page 1. Collection sends the type, page and page size, turns the
 * returned list into Coache objects and passes each page's batch to the adapter. A failed or
 * unsuccessful request steps pageNum back, so the next load-more asks for the same page again.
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
import com.pelbezo.wz_client.model.Coache;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.CoachffragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private CoachffragmentAdapter coachffragmentAdapter;
    /**
     * Replaced by a new list in onResume and again in each successful response, which fills it
     * with that page's rows before passing it to AddData.
     */
    private List<Coache> coachefragmentList;
    /**
     * True only while the latest successful response had hasMore equal to "0"; onLoadMore reads it
     * to decide whether to request another page.
     */
    private Boolean mHasMore = true;
    /**
     * Sent as the page size with every request.
     */
    private int pageSize=10;
    /** The page last asked for, less one once it fails; onResume and refresh start again at 1. */
    private int pageNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.activity_coach_fragment);
    }

    @Override
    public void findById(View v) {
        can_content_view = (ListView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        //设置各种显示样式
        StoreHouseRefreshView headerView = (StoreHouseRefreshView) v
                .findViewById(R.id.can_refresh_header);
        headerView.initWithString("REFRESH");
    }

    @Override
    public void inItData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //创建列表填充器
        coachefragmentList = new ArrayList<>();
        coachffragmentAdapter = new CoachffragmentAdapter(getActivity(), coachefragmentList);
        can_content_view.setAdapter(coachffragmentAdapter);
        // Assigns 1 to the field and passes the same value, so a failure here rolls the field back
        // to 0 and the next load-more asks for page 1 again.
        Collection(pageNum = 1);
    }

    /**
     * The pageNum parameter shadows the field, so the callbacks compute their rollback from the
     * page actually requested, not from whatever the field holds when the response arrives.
     */
    private void Collection(int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "coach");
        map.put("pageNum",""+pageNum);
        map.put("pageSize",""+pageSize);


        HttpHelper.doPost("GetIncomeInfo", getActivity(), UrlConstants.COLLECTION, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                CoachFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Collection",response.toString());
                // Boolean.valueOf is true only for the text "true", ignoring case, so a missing
                // success field counts as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    coachefragmentList = new ArrayList<>();

                    // A hasMore of "0" sets mHasMore true; any other value, a missing field
                    // included, stops onLoadMore from requesting further pages.
                    mHasMore = object.optString("hasMore").equals("0");
                    try {
                        // getJSONArray throws if list is missing or not an array; the catch then
                        // prints the trace and adds nothing, while mHasMore keeps the value just
                        // set.
                        JSONArray array= object.getJSONArray("list");
                        // An empty first page hides the list; an empty later page leaves the rows
                        // already loaded in view.
                        if (array.length()==0 && pageNum==1){
                           can_content_view.setVisibility(View.GONE);
                        }else if (array.length()>0){
                            can_content_view.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i <array.length() ; i++) {
                            JSONObject object1=array.getJSONObject(i);
                            Coache coache=new Coache();
                            coache.setCurserId(object1.optString("cuserId"));
                            coache.setCuserName(object1.optString("cuserName"));
                            coache.setMinPrice(object1.optString("minPrice"));
                            coache.setAge(object1.optString("age"));
                            coache.setSex(object1.optString("sex"));
                            coache.setMobile(object1.optString("mobile"));
                            coache.setAreaName(object1.optString("areaName"));
                            coache.setAvator(object1.optString("avator"));
                            coache.setSeniority(object1.optString("seniority"));
                            coachefragmentList.add(coache);
                        }

                        coachffragmentAdapter.AddData(coachefragmentList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Example: load-more moves the field from 2 to 3 and the server answers with
                    // success false; the field goes back to 2, so the next load-more retries page
                    // 3.
                    CoachFragment.this.pageNum = pageNum - 1;
                    // Error code 1008 opens LoginActivity; other failures show no message.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }


            }
        });


    }

    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    // Incremented before the request, and Collection's failure callbacks undo it.
                    pageNum++;
                    Collection(pageNum);
                    // loadMoreComplete runs as soon as the request is sent, not when its response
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
                // The counter is reset and the adapter's remove is called before page 1 is
                // requested, and refreshComplete runs without waiting for the response.
                pageNum = 1;
                coachffragmentAdapter.remove();
                Collection(pageNum);

                refresh.refreshComplete();
            }
        }, 1000);
    }
}
