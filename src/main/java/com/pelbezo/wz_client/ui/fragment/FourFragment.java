/*
 * Shows a paged grid of Indiana items fetched by POST from UrlConstants.YYLIST, with
 * pull-to-refresh, load-more and a header button that opens PurchistoryActivity. inItData builds
 * the list and adapter and asks for page 1. findYygList sends pageNum and pageSize, and on success
 * parses recordList into Indiana objects for the adapter. onLoadMore and onRefresh both wait 1000
 * ms and share the fields pageNum and mHasMore with the response handler.
 */
package com.pelbezo.wz_client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Indiana;
import com.pelbezo.wz_client.ui.activity.Indiana.PurchistoryActivity;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.adapter.IndianaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener,View.OnClickListener  {
    private LinearLayout header_left_ll;
    private GridView can_content_view;
    private CanRefreshLayout refresh;
    private List<Indiana> mIndianas;
    private IndianaAdapter indianaAdapter;
    private TextView header_right_btn, header_title;
    private int pageSize = 10;
    /**
     * Page last asked for. On failure, findYygList's callbacks set it to one below the requested
     * page. For example, a failed page 3 leaves 2, and the next load-more asks for 3 again.
     */
    private int pageNum = 1;
    /**
     * Set from each successful response. While it is false, onLoadMore sends no request. It starts
     * true so the first pull can load page 2.
     */
    private Boolean mHasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.fragment_four);

    }

    @Override
    public void findById(View v) {
        header_left_ll = (LinearLayout) v.findViewById(R.id.header_left_ll);
        can_content_view = (GridView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) v.findViewById(R.id.refresh);
        header_title = (TextView) v.findViewById(R.id.header_title);
        header_right_btn = (TextView) v.findViewById(R.id.header_right_btn);
        header_right_btn.setOnClickListener(this);

        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        header_left_ll.setVisibility(View.GONE);
        StoreHouseRefreshView can_refresh_header = (StoreHouseRefreshView) v.findViewById(R.id.can_refresh_header);
        can_refresh_header.initWithString("REFRESH");
    }

    @Override
    public void inItData() {
        // Uses the header views and grid looked up in findById, so findById must have run before
        // this method.
        header_right_btn.setText("购买记录");
        header_title.setText("一元夺宝");
        mIndianas = new ArrayList<>();
        indianaAdapter = new IndianaAdapter(getActivity(), mIndianas);
        can_content_view.setAdapter(indianaAdapter);
        findYygList(pageNum);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 夺宝列表
     *
     * @param pageNum
     */
    public void findYygList(int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);//页码
        map.put("pageSize", "" + pageSize);
        HttpHelper.doPost("findYygList", getActivity(), UrlConstants.YYLIST, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                // The page parameter is used here, not the field. A failed refresh of page 1
                // therefore leaves the field at 0, and the next load-more asks for page 1.
                FourFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true", ignoring case. A missing field
                // or any other value counts as failure, and in this method a failure only rolls the
                // page back, without a message.
                boolean success = Boolean.valueOf(response.optString("success"));

                Log.e("findYygList", response.toString());
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    // True only when hasMore is the text "0". optString gives "" for a missing
                    // field, which counts as no more pages.
                    mHasMore = data.optString("hasMore").equals("0");
                    JSONArray recordList = null;
                    try {
                        // getJSONArray throws when recordList is absent or is not an array. The
                        // catch below then adds no rows and leaves pageNum unchanged.
                        recordList = data.getJSONArray("recordList");
                        // A new list is built per response, so the adapter is handed only this
                        // page's items.
                        mIndianas = new ArrayList<>();
                        for (int i = 0; i < recordList.length(); i++) {
                            JSONObject jsonObject = recordList.getJSONObject(i);
                            Indiana one = new Indiana();
                            // optString yields "" for any missing key, so a record with missing
                            // fields still becomes an Indiana.
                            one.setIssueId(jsonObject.optString("issueId"));
                            one.setPidUrlList(jsonObject.optString("pidUrlList"));
                            one.setCommodityId(jsonObject.optString("commodityId"));
                            one.setIssueName(jsonObject.optString("issueName"));
                            one.setPurchasedNum(jsonObject.optString("purchasedNum"));
                            one.setPurchaseNum(jsonObject.optString("purchaseNum"));
                            mIndianas.add(one);
                        }
                        indianaAdapter.AddData(mIndianas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    FourFragment.this.pageNum = pageNum - 1;
                }

            }
        });
    }

    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no more pages nothing is sent, but loadMoreComplete still runs. It runs as
                // soon as the request is sent, not when the response arrives.
                if (mHasMore) {
                    pageNum++;
                    findYygList(pageNum);

                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                // The adapter is cleared before page 1 is requested, so the new rows are not added
                // after the old ones. refreshComplete also runs without waiting for the response.
                indianaAdapter.clear();
                findYygList(pageNum);
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_btn:
                startActivity(new Intent(getActivity(), PurchistoryActivity.class));
                break;
        }
    }
}
