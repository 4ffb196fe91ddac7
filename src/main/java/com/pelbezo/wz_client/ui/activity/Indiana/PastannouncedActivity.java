/*
 * Paged list of past draw results for the commodity id stored in preferences. getData posts the
 * current page number and size, parses recordList into Pastannounced items and appends them
 * through the adapter. mpage, hasMore and the progress field are shared by the refresh and
 * load-more callbacks. Refresh clears the adapter and restarts at page 1, while load-more moves to
 * the next page only while hasMore is true. Both callbacks wait one second on the list view before
 * acting.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Pastannounced;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.PastannouncedAdapter;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类简述：往期揭晓
 */
public class PastannouncedActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private LinearLayout header_left_ll;
    private CanRefreshLayout refresh;
    private CustomProgress customProgress;
    private ListView can_content_view;
    private TextView header_title;
    /**
     * 1-based page sent as pageNum; onLoadMore increments it and onRefresh resets it to 1.
     */
    private int mpage = 1;
    private int pageSize = 10;
    private PastannouncedAdapter pastannouncedAdapter;
    private List<Pastannounced> pastannouncedList;
    /**
     * Starts true, so a load-more before any response asks for page 2.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pastannounced);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        header_title.setText("往期揭晓");
    }

    @Override
    protected void inItData() {
        pastannouncedList = new ArrayList<>();
        // The field list is replaced with a new list in each response, so after that the adapter's
        // rows change only through AddData and removeall.
        pastannouncedAdapter = new PastannouncedAdapter(this, pastannouncedList);
        can_content_view.setAdapter(pastannouncedAdapter);
        getData();
    }

    private void getData() {
        // A new progress dialog for each request, stored in the field that the callbacks dismiss.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The commodity id comes from preferences, not the intent, so whichever screen saved it
        // last decides which records load.
        map.put("commodityId", assistTool.getPreferenceString("commodityId"));
        map.put("pageNum", mpage+"");
        map.put("pageSize", pageSize+"");
        HttpHelper.doPost("getPreRecord", this, UrlConstants.YYRECORD, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("getPreRecord", response.toString());
                if (success) {
                    try {
                        JSONObject object = response.optJSONObject("data");
                        // True only when the hasMore string is exactly "0". Any other value,
                        // including a missing field (optString gives ""), stops later load-more
                        // requests.
                        hasMore = object.optString("hasMore").equals("0") ? true : false;
                        // getJSONArray throws if recordList is absent, and the catch then skips
                        // the whole page.
                        JSONArray recordList = object.getJSONArray("recordList");
                        // A fresh list for each page, so AddData receives only this page's
                        // records.
                        pastannouncedList = new ArrayList<>();
                        for (int i = 0; i < recordList.length(); i++) {
                            JSONObject jo = recordList.getJSONObject(i);
                            JSONObject user = jo.optJSONObject("user");
                            // A record without a user object is shown without the winner's name
                            // and avatar.
                            if (user == null) user = new JSONObject();
                            Pastannounced pastannounced = new Pastannounced();
                            pastannounced.setCommodityId(jo.optString("commodityId"));
                            pastannounced.setgUserAvatar(user.optString("gUserAvatar"));
                            pastannounced.setgUserName(user.optString("gUserName"));
                            pastannounced.setUserId(jo.optString("userId"));
                            pastannounced.setWinCode(jo.optString("winCode"));
                            pastannounced.setWinPurchaseNum(jo.optString("winPurchaseNum"));
                            pastannounced.setWinTime(jo.optString("winTime"));
                            pastannounced.setIssueName(jo.optString("issueName"));
                            pastannouncedList.add(pastannounced);
                        }
                        // Appends to the rows already shown; only onRefresh clears them.
                        pastannouncedAdapter.AddData(pastannouncedList);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                } else {
                    // On failure the server's errMsg is shown as a toast.
                    Tools.showToast(response.optString("errMsg"));
                }
                customProgress.dismiss();
            }
        });

    }


    @Override
    public void onLoadMore() {
        // After the one-second delay, loadMoreComplete is called as soon as getData returns, not
        // from the response callback.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {


                // With hasMore false the page stays the same and only the load-more indicator is
                // closed.
                if (hasMore) {
                    mpage++;
                    getData();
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
                // Clears the rows and resets to page 1 before fetching, so the first page replaces
                // the old list instead of adding to it.
                pastannouncedAdapter.removeall();
                mpage = 1;
                getData();
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;


        }
    }
}
