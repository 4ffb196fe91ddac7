/*
 * Shows the participation records for one issue in a pull-to-refresh list and lets the user move
 * on to its detail screen. The issue and commodity ids come from the launching intent and are
 * saved to preferences. The issue id then drives one paged POST, whose records are parsed into
 * Oneindianadetails rows and passed to IndianadetailsAdapter. The refresh and load-more gestures
 * only close their indicators after a delay. The button forwards the launching intent to
 * SnatchDetailsActivity, and the header back area finishes the screen.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.pelbezo.wz_client.model.Oneindianadetails;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.IndianadetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description : 参加记录 
*/
public class SnatchedDetailActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener,View.OnClickListener {
    private LinearLayout header_left_ll;
    private Button btn_immediately;
    private TextView header_title;
    private CanRefreshLayout refresh;
    private IndianadetailsAdapter indianadetailsAdapter;
    private List<Oneindianadetails> indianadetailsList;
    private ListView can_content_view;
    /**
     * Both ids are replaced by the intent extras in inItData; getStringExtra yields null when an
     * extra is absent, so the empty defaults do not survive in that case.
     */
    private String issueId="",commodityId="";
    /**
     * Page number and size sent with the record request; mpage starts at 1 and is only read, so
     * each request asks for the first ten records.
     */
    private int mpage=1;
    private int pageSize=10;
    private boolean hasMore = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be installed before findById can locate the list, the refresh layout
        // and the header views.
        setContentView(R.layout.activity_indianadetails);
    }

    @Override
    protected void findById() {
        can_content_view =  findViewById(R.id.can_content_view);
        refresh =  findViewById(R.id.refresh);
        header_left_ll = findViewById(R.id.header_left_ll);
        btn_immediately = findViewById(R.id.btn_immediately);
        header_title = findViewById(R.id.header_title);
        header_title.setText("商品详情");

        header_left_ll.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        btn_immediately.setOnClickListener(this);

        StoreHouseRefreshView header = findViewById(R.id.can_refresh_header);

        //根据string初始化刷新界面
        header.initWithString("Hello World");
    }

    @Override
    protected void inItData() {
        Intent intent = getIntent();
        issueId = intent.getStringExtra("issueId");
        commodityId = intent.getStringExtra("commodityId");
        assistTool.savePreferenceString("issueId",issueId);
        assistTool.savePreferenceString("commodityId",commodityId);
        indianadetailsList = new ArrayList<>();
        // The adapter is bound to an empty list first; the records arrive later through
        // getJoinList's callback.
        indianadetailsAdapter = new IndianadetailsAdapter(this,indianadetailsList);
        can_content_view.setAdapter(indianadetailsAdapter);
        getJoinList();
    }

    private void getJoinList() {
        HashMap<String,String> map = new HashMap<>();
        map.put("issueId",issueId);
        map.put("pageNum",""+mpage);
        map.put("pageSize",""+pageSize);

        HttpHelper.doPost("getParRecord",this,UrlConstants.YYJOINLIST,map,new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text true in any letter case, so a missing
                // success field (optString gives an empty string) or a value such as 1 counts as
                // failure and shows errMsg.
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("getParRecord",response.toString());
                if (success){
                    try {
                        JSONObject jsondata = response.optJSONObject("data");
                        // hasMore becomes true only when the field is exactly "0"; "1", a missing
                        // field (empty string) or any other value gives false.
                        hasMore=jsondata.optString("hasMore").equals("0")?true:false;
                        // getJSONArray throws when recordList is absent or not an array; the catch
                        // below only prints the trace, so the adapter gets no new data.
                        JSONArray jsonArray = jsondata.getJSONArray("recordList");
                        // A fresh list is built for each response, and its first element is an
                        // empty Oneindianadetails placed ahead of the records, so three records
                        // give four entries.
                        indianadetailsList = new ArrayList<>();
                        indianadetailsList.add(new Oneindianadetails());
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Oneindianadetails oneindianadetails = new Oneindianadetails();
                            oneindianadetails.setGUserAvatar(jsonObject.optString("gUserAvatar"));
                            oneindianadetails.setGUserName(jsonObject.optString("gUserName"));
                            oneindianadetails.setIndianaNum(jsonObject.optString("indianaNum"));
                            oneindianadetails.setIssueId(jsonObject.optString("issueId"));
                            oneindianadetails.setPartTime(jsonObject.optString("partTime"));
                            oneindianadetails.setPrecordId(jsonObject.optString("precordId"));
                            oneindianadetails.setUserId(jsonObject.optString("userId"));
                            indianadetailsList.add(oneindianadetails);
                        }
                        // The field now points at this new list rather than the one the adapter
                        // was constructed with; AddData is how these rows reach the adapter.
                        indianadetailsAdapter.AddData(indianadetailsList);
                    }catch (JSONException e) {e.printStackTrace();}
                }else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Closes the load-more indicator after 1000 ms through a Runnable posted on the list view;
        // no records are requested here.
        can_content_view.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {

                        // 加载完后调用该方法
                        refresh.loadMoreComplete();

                    }
                }, 1000);
    }

    @Override
    public void onRefresh() {
        // Closes the refresh indicator after 1000 ms in the same way; the list content is left as
        // it is.
        can_content_view.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {

                        // 加载完后调用该方法
                        refresh.refreshComplete();

                    }
                }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_immediately:
                // Hands on every extra of the announced row (issue, shares, name, picture).
                startActivity(new Intent(this,SnatchDetailsActivity.class).putExtras(getIntent()));
                break;
            case R.id.header_left_ll:finish();
                break;
        }
    }
}
