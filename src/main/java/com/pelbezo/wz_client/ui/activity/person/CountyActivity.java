/*
 * Loads a list of areas from the server for one fixed parent id and reports the tapped entry over
 * EventBus. inItData first attaches an adapter over an empty list, then calls City to start the
 * request and sets the item click listener. On a successful response, each entry of data.list
 * becomes a County with its area name and id, and the batch goes to the adapter through AddData. A
 * tap posts an Event with opt 600 carrying that area's name and id, then finishes the screen; the
 * back control finishes it without posting anything.
 */
package com.pelbezo.wz_client.ui.activity.person;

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
import com.pelbezo.wz_client.model.County;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.CountyAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_left;
    private ListView lv_comment;
    private CountyAdapter countyAdapter;
    private List<County> list;
    /**
     * Set to the position of the last tapped row, just before the screen finishes.
     */
    private int Checked = -1;
    private CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
    }

    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // The adapter is attached over an empty list so the ListView has one before the network
        // response arrives.
        list = new ArrayList<>();
        countyAdapter = new CountyAdapter(CountyActivity.this, list);
        lv_comment.setAdapter(countyAdapter);
        City();
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Checked = i;
                // The Event carries opt 600, the area name and the area id, so a receiver can tell
                // which row was chosen by its id.
                EventBus.getDefault().post(new Event(600, countyAdapter.getCurrentItem(i).getArea(), countyAdapter.getCurrentItem(i).getId()));
                Log.e("TAG", countyAdapter.getCurrentItem(i).getArea() + "");
                finish();
            }
        });
    }

    private void City() {

        customProgress = CustomProgress.show(CountyActivity.this, "正在加载....", true, null);
        final HashMap<String, String> params = new HashMap<String, String>();
        // The parent id is fixed, so this screen always lists the children of that one area.
        params.put("pId", "12010000");
        HttpHelper.doPost("city", CountyActivity.this, UrlConstants.CITY, params, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
                customProgress.dismiss();
            }


            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for "true" in any case; a missing "success" field
                // gives "" and takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.e("SUCCESS", response.toString());
                    JSONObject object = response.optJSONObject("data");
                    // A new list is built for this response, and AddData receives only the parsed
                    // items.
                    list = new ArrayList<>();
                    try {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            County city = new County();
                            // optString returns "" for a missing key, so an entry without a name
                            // or id still becomes a row.
                            city.setArea(o.optString("areaName"));

                            city.setId(o.optString("areaId"));
                            list.add(city);
                        }
                        countyAdapter.AddData(list);
                        // The progress dialog is dismissed after the list parses, and on a parse
                        // error below.
                        customProgress.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        customProgress.dismiss();
                    }
                } else {
                    customProgress.dismiss();
                    // Error code "1008" opens LoginActivity; the message is shown either way.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(CountyActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }

    }
}
