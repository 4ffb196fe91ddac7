/*
 * Lists the venues fetched for the userSprotId passed in the Intent. When one is tapped, it posts
 * that venue's name and id on the default EventBus and then closes. inItData sets up an empty
 * adapter before AreaLocation's asynchronous request runs. The request's success callback builds
 * Location items from data.result and hands them to the adapter through AddData.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.model.Location;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.LocationAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationqActivity extends BaseActivity implements View.OnClickListener {
        private LinearLayout ll_left;
    private ListView lv_coach;
    private CustomProgress customProgress;
    private ArrayList<Location> list;
    private LocationAdapter adapter;
    /**
     * Both fields are read from Intent extras in inItData. Only userSprotId is sent in the
     * request.
     */
    String userSprotId;
    String cuserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationq);
    }

    @Override
    protected void findById() {
        ll_left=(LinearLayout)this.findViewById(R.id.ll_left);
        lv_coach=(ListView)this.findViewById(R.id.lv_coach);
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        Intent getItent=getIntent();
        userSprotId=getItent.getStringExtra("userSprotId");
        cuserId=getItent.getStringExtra("cuserId");
        // The adapter gets an empty list now, so the ListView has an adapter before the response
        // arrives.
        list=new ArrayList<>();
        adapter=new LocationAdapter(this,list);
        lv_coach.setAdapter(adapter);
        AreaLocation();

        lv_coach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Runs on a new thread: it posts an Event with code 800, the item's name and its
                // id as a string, waits one second, then finishes.
                new Thread() {
                    public void run() {
                        {
                            try {
                                // The tapped item is looked up by its click position through
                                // adapter.getCurrentItem.
                                EventBus.getDefault().post(new Event(800,adapter.getCurrentItem(i).getName(),""+adapter.getCurrentItem(i).getId()));
                                sleep(1000);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * 获取地址的数据
     */
    private void AreaLocation() {
        customProgress = CustomProgress.show(this,"请稍候......",true,null);
        HashMap<String ,String>map=new HashMap<>();
        map.put("userSprotId",userSprotId);
        Log.e("mmmmmmmmmmm",""+map);
        HttpHelper.doPost("GETSPORTSLIST", this, UrlConstants.AREABU, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {

                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data=response.optJSONObject("data");
                    // A fresh list is built for each response and passed to AddData.
                    list=new ArrayList<>();
                    try {
                        // getJSONArray throws if result is missing or not an array. The catch then
                        // skips AddData, and the progress dialog is still dismissed below.
                        JSONArray result = data.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            Location bean=new Location();
                            // Each venue's own userSprotId becomes the Location id, and venueName
                            // becomes its display name.
                            bean.setId(jsonObject.optString("userSprotId"));
                            bean.setName(jsonObject.optString("venueName"));
                            list.add(bean);
                        }
                        adapter.AddData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                    Log.e("TAG", response.toString());
                }else {
                    // On failure nothing is shown to the user; the progress dialog closes and the
                    // response is only logged.
                    customProgress.dismiss();
                    Log.e("获取数据失败",response.toString());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back area is handled.
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
