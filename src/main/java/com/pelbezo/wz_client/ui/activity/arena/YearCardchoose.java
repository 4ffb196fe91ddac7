/*
 * Lists cards for the cuserId passed in, ten per page, with pull to refresh and load more. NianKa
 * posts one page request and hands the parsed records to the adapter. onRefresh restarts at page
 * one after clearing the adapter, while onLoadMore advances pageNum only while mHasMore is true.
 * Tapping a row posts an Event with code 10 carrying that card's JSON on the default EventBus and
 * closes the screen, so the caller receives the choice through the bus rather than as an activity
 * result.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.model.NianKa;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.NianKaAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**选择年卡
 */

public class YearCardchoose extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    LinearLayout header_left_ll;
    TextView header_title;
    ListView can_content_view;
    private CanRefreshLayout refresh;
    private NianKaAdapter nianKaAdapter;
    private List<NianKa> nianKaList;
    private CustomProgress customProgress;
    /**
     * Next page to request, starting at 1; refresh resets it and load more increments it.
     */
    private int pageNum = 1;
    /**
     * Starts true, so a load more made before any reply arrives still requests page 2.
     */
    private Boolean mHasMore=true;
    String cuserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nikachoose);
    }

    @Override
    protected void findById() {
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title=(TextView)findViewById(R.id.header_title);
        header_title.setText("训练选择");
        can_content_view=(ListView)findViewById(R.id.can_content_view);
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        // The refresh header draws this text as its animation.
        header.initWithString("Hello World");
    }

    @Override
    protected void inItData() {
        cuserId=getIntent().getStringExtra("cuserId");
        nianKaList=new ArrayList<>();
        nianKaAdapter = new NianKaAdapter(this, nianKaList);
        can_content_view.setAdapter(nianKaAdapter);
        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read back from the adapter by position, so the event carries the row
                // as currently shown.
                EventBus.getDefault().post(new Event(10, ((NianKa) adapterView.getItemAtPosition(position)).toJson()));
                finish();
            }
        });
        NianKa(pageNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Both handlers wait 1000 ms on the list's message queue before acting.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                // The adapter is cleared before page one is requested again, so old rows do not
                // stay beside the new ones. The refresh indicator is closed right after sending,
                // not when the reply arrives.
                nianKaAdapter.removeall();
                NianKa(pageNum);
                refresh.refreshComplete();

            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When mHasMore is false, the indicator is closed without a request.
                if (mHasMore) {
                    pageNum++;
                    NianKa(pageNum);
                    refresh.loadMoreComplete();
                } else {
                    refresh.loadMoreComplete();
                }
            }
        }, 1000);
    }
    //选择年卡
    private void NianKa(int pageNum){
        // The parameter shadows the field, so the page sent is whatever the caller passes. A
        // progress dialog covers each request and is dismissed on error and on every reply.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum",pageNum+"");
        map.put("pageSize","10");
        map.put("cuserId",cuserId);
        HttpHelper.doPost("findCardInfoList", this, UrlConstants.findCardInfoList, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("xuanzeNianKa", response.toString());
                customProgress.dismiss();
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    // A hasMore value of "0" keeps load more enabled; any other value stops
                    // further page requests.
                    mHasMore = data.optString("hasMore").equals("0");
                    Log.e("123",response.toString());
                    try {
                        JSONArray arrayrecordList = data.getJSONArray("recordList");
                        // A new list holds only this page's records; it replaces the field's
                        // reference and is handed to AddData.
                        nianKaList = new ArrayList<>();
                        for (int i = 0; i < arrayrecordList.length(); i++) {
                            JSONObject record = arrayrecordList.getJSONObject(i);
                            NianKa nianKa =new NianKa();
                            nianKa.setCardId(record.optString("cardId"));
                            nianKa.setCardAvator(record.optString("cardAvator"));
                            nianKa.setCardCategory(record.optString("cardCategory"));
                            nianKa.setCardDesc(record.optString("cardDesc"));
                            nianKa.setCardName(record.optString("cardName"));
                            nianKa.setCardPrice(record.optString("cardPrice"));
                            nianKaList.add(nianKa);
                        }
                        nianKaAdapter.AddData(nianKaList);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    customProgress.dismiss();
                    // errCode "1008" opens the login screen; in every failure case the server's
                    // errMsg is shown as a toast.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(YearCardchoose.this,LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

}
