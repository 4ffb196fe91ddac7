/*
 * Shows a paged list of announced records fetched by POST from the YYRECORDED endpoint, with
 * pull-to-refresh and load-more. inItData builds an empty list and adapter and asks for the first
 * page. getRecordData sends mpage and pageSize, turns each entry of data.recordList into an
 * Announced and passes the page to the adapter. onRefresh clears the adapter and resets mpage to
 * 1, and onLoadMore advances mpage while hasMore holds; both wait one second before fetching. A
 * failed or unsuccessful request decrements mpage so that page is asked for again.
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
import com.pelbezo.wz_client.model.Announced;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.adapter.AnnouncedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncedFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener{

    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private List<Announced> announcedList;
    private AnnouncedAdapter announcedAdapter;
    /**
     * The 1-based page sent as pageNum: after two successful load-mores it is 3, and if that third
     * request fails it drops back to 2.
     */
    private int mpage=1;
    private int pageSize=10;
    /**
     * Updated by each successful response; while false, onLoadMore only closes the footer and
     * sends no request.
     */
    private boolean hasMore =true ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ArenaFragment uses the same layout, so both fragments look up the same view ids.
        setResourseID(R.layout.activity_arena_fragment);
    }

    @Override
    public void findById(View v) {
        can_content_view= (ListView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout)v.findViewById(R.id.refresh);
        // This fragment handles both gestures itself, through onRefresh and onLoadMore.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView header = (StoreHouseRefreshView)v.findViewById(R.id.can_refresh_header);
        header.initWithString("Hello World");
    }

    @Override
    public void inItData() {

        // Relies on can_content_view having already been found in findById, since the adapter is
        // attached to it here.
        announcedList=new ArrayList<>();
        announcedAdapter=new AnnouncedAdapter(getActivity(), announcedList);
        can_content_view.setAdapter(announcedAdapter);
        getRecordData();
    }

    /**
     * 揭晓记录
     */
    private void getRecordData(){
        HashMap<String,String> map =new HashMap<>();
        // Both paging values are sent as decimal strings, for example pageNum "2" and pageSize
        // "10" on the first load-more.
        map.put("pageNum",""+mpage);
        map.put("pageSize",""+pageSize);
        HttpHelper.doPost("findRecorded",getActivity(), UrlConstants.YYRECORDED, map, new RequestCallback(){
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                // Rolls the page back so the next load-more asks for the same page again.
                mpage--;
            }

            @Override
            public void onResponse(JSONObject response) {
                // success arrives as a string, and Boolean.valueOf is true only for "true" in any
                // letter case, so a missing field counts as failure.
                boolean sc=Boolean.valueOf(response.optString("success"));
                Log.e("findRecorded",response.toString());
                if(sc){
                    try {
                        JSONObject jsonObject=response.optJSONObject("data");
                        // hasMore becomes true only when data.hasMore is the string "0"; any other
                        // value stops further load-mores.
                        hasMore=jsonObject.optString("hasMore").equals("0");
                        JSONArray jsonArry=jsonObject.getJSONArray("recordList");
                        // A fresh list per response, so only this page's rows reach AddData;
                        // clearing old rows on refresh is left to RemoveAll in onRefresh.
                        announcedList=new ArrayList<>();
                        for (int i = 0; i <jsonArry.length() ; i++) {
                            JSONObject jobj=jsonArry.getJSONObject(i);
                            Announced announced=new Announced();
                            announced.setCommodityId(jobj.optString("commodityId"));//商品id
                            announced.setIndianaNum(jobj.optString("indianaNum"));//投币数量
                            announced.setIssueId(jobj.optString("issueId"));//期号id
                            announced.setIssueName(jobj.optString("issueName"));//期号
                            announced.setPidUrlList(jobj.optString("pidUrlList"));//图片信息
                            announced.setPurchaseNum(jobj.optString("purchaseNum"));//目标币数
                            announced.setPurchasedNum(jobj.optString("purchasedNum"));
                            announced.setUserId(jobj.optString("userId"));//晒单人id
                            announced.setWinCode(jobj.optString("winCode"));//中奖人编码
                            announced.setWinTime(jobj.optString("winTime"));//中奖时间
                            announced.setWuserId(jobj.optString("wuserId"));//中奖人id
                            announced.setUsername(jobj.optString("username"));//用户名
                            announcedList.add(announced);
                        }
                        announcedAdapter.AddData(announcedList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.e("xxx",response.optString("errMsg"));
                    Tools.showToast(response.optString("errMsg"));
                    // Same rollback as onError, taken when the server answers without success.
                    mpage--;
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
                if(hasMore){
                    // The page counter advances before the request; a failed request rolls it back,
                    // so the next load asks for that page again.
                    mpage++;
                    getRecordData();
                    // The footer is closed as soon as the request is sent, not when its response
                    // arrives.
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
                // Old rows are cleared before page 1 is fetched, so the refreshed page replaces
                // the list instead of extending it.
                announcedAdapter.RemoveAll();
                mpage=1;
                getRecordData();
                refresh.refreshComplete();
            }
        }, 1000);
    }
}
