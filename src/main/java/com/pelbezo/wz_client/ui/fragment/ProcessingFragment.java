/*
 * Shows a paged list of Processing records fetched by POST from UrlConstants.YYRECORDING, with
 * pull-to-refresh and load-more. inItData sets up the list and adapter and sends the first
 * request. getRecordData posts mpage and pageSize, and on success turns recordList into Processing
 * objects for the adapter. onLoadMore and onRefresh each wait 1000 ms before acting, and both
 * share mpage and hasMore with the response handler.
 */
package com.pelbezo.wz_client.ui.fragment;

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
import com.pelbezo.wz_client.model.Processing;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.adapter.ProcessingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener{
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private ProcessingAdapter processingAdapter;
    private List<Processing> processingList;
    /**
     * Page number for the next request. It starts at 1, is raised by onLoadMore, lowered again when
     * that request fails, and is reset to 1 by onRefresh.
     */
    private int mpage =1;
    private int pageSize = 10;
    /**
     * Set from each successful response and checked by onLoadMore. A failed request leaves it
     * unchanged.
     */
    private boolean hasMore=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.activity_arena_fragment);
    }

    @Override
    public void findById(View v) {
        can_content_view = (ListView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView can_refresh_header = (StoreHouseRefreshView) v.findViewById(R.id.can_refresh_header);
        can_refresh_header.initWithString("REFRESH");
    }

    @Override
    public void inItData() {

        processingList =new ArrayList<>();
        processingAdapter =new ProcessingAdapter(getActivity(),processingList);
        can_content_view.setAdapter(processingAdapter);
        // The first request uses mpage at its initial value of 1.
        getRecordData();

    }
    private void getRecordData(){
        HashMap<String, String> map =new HashMap<>();
        // Both values are sent as decimal strings. For example, page 2 with size 10 sends "2" and
        // "10".
        map.put("pageNum",""+mpage);
        map.put("pageSize",""+pageSize);
        HttpHelper.doPost("findRecord", getActivity(), UrlConstants.YYRECORDING, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                // Lowers the field as it stands when the callback runs, rather than the page
                // number that was sent.
                mpage--;
            }

            @Override
            public void onResponse(JSONObject response) {

                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("findRecord", response.toString());
                if (success){
                    try {
                        JSONObject data = response.optJSONObject("data");
                        // True only when hasMore is the text "0". A missing field gives "", which
                        // stops further load-more requests.
                        hasMore= data.optString("hasMore").equals("0");
                        // Throws when recordList is absent or is not an array. The catch then
                        // skips the adapter, and mpage keeps the page just asked for.
                        JSONArray recordList = data.getJSONArray("recordList");
                        // Replaced per response, so AddData receives only this page's records.
                        processingList =new ArrayList<>();

                        for (int i = 0; i <recordList.length() ; i++) {
                            JSONObject jsonObject =recordList.getJSONObject(i);
                            Processing one =new Processing();
                            one.setCommodityId(jsonObject.optString("commodityId"));
                            one.setIndianaNum(jsonObject.optString("indianaNum"));
                            one.setIssueId(jsonObject.optString("issueId"));
                            one.setIssueName(jsonObject.optString("issueName"));
                            one.setPidUrlList(jsonObject.optString("pidUrlList"));
                            one.setPurchaseNum(jsonObject.optString("purchaseNum"));
                            one.setPurchasedNum(jsonObject.optString("purchasedNum"));
                            one.setUserId(jsonObject.optString("userId"));
                            processingList.add(one);
                        }

                        processingAdapter.AddData(processingList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    // Shows the server's errMsg, or an empty text when it is absent, and then
                    // steps mpage back.
                    Tools.showToast(response.optString("errMsg"));
                    mpage--;

                }
            }
        });
    }
    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMore){
                    // The page number goes up before the request is sent. A failed request rolls it
                    // back, so the next pull asks for the same page again.
                    mpage++;
                    getRecordData();
                    // Called right after the request is sent, not when the response arrives.
                    refresh.loadMoreComplete();

                }else {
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
                // Old rows are removed before page 1 is requested again. refreshComplete runs
                // without waiting for the response.
                processingAdapter.RemoveAll();
                mpage=1;
                getRecordData();
                refresh.refreshComplete();
            }
        }, 1000);

    }
}
