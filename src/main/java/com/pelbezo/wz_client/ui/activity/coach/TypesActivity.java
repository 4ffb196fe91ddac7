/*
 * Lets the user pick one of a coach's sports from a grid and returns the choice to whatever
 * listens on the EventBus. The coach id is read from the stored "coach_item" JSON, the sport list
 * is requested for that id, and the reply is turned into Types1 items for the adapter. Taps update
 * the adapter's highlight and mPosition. The OK button then posts an Event with code 1000 built
 * from the item at mPosition and closes the screen; the back button closes it without posting.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.model.Types1;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.TypesAdapter;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypesActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_ok;
    private LinearLayout ll_left;
    private GridView gv_project;
    private TypesAdapter adapter;
    private List<Types1> sportsList;
    /**
     * Index of the chosen grid item. It stays 0 until the user taps, so OK then sends the first
     * sport.
     */
    private int mPosition = 0;
    private String cuserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
    }

    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        gv_project = (GridView) findViewById(R.id.gv_project);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        try {
            // cuserId comes from the stored "coach_item" JSON. If parsing fails it stays empty, and
            // the request below then sends an empty value.
            cuserId = new JSONObject(assistTool.getPreferenceString("coach_item")).optString("cuserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sportsList = new ArrayList<>();
        adapter = new TypesAdapter(this, sportsList);
        gv_project.setAdapter(adapter);
        //教练的运动项目列表
        getSportsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The highlight and mPosition change together. For example, tapping the third cell
                // sets mPosition to 2, and OK then sends item 2.
                adapter.setChoose(position);
                mPosition = position;
            }
        });
    }

    /**
     * The request carries no spinner. Errors show a toast, and a rejected reply is only logged, so
     * the grid stays empty.
     */
    private void getSportsList() {
        HashMap<String, String> map = new HashMap<String, String>();
        Log.e("TAG", cuserId);
        map.put("cuserId", cuserId);
        HttpHelper.doPost("GETSPORTSLIST", this, UrlConstants.PROJECT, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    // A fresh list is built on each successful reply and handed to the adapter
                    // through AddData.
                    sportsList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = data.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Types1 types = new Types1();
                            // optInt gives 0 when a field is missing. userSprotId is stored as the
                            // sport's PId, which becomes the second Event value, and each item
                            // starts unchecked.
                            types.setSportId(jsonObject.optInt("sportId"));
                            types.setSportName(jsonObject.optString("sportName"));
                            types.setSportPId(jsonObject.optInt("userSprotId"));
                            types.setSportPrices(jsonObject.optString("sportPrices"));
                            types.set_isCheck(false);
                            sportsList.add(types);
                        }
                        adapter.AddData(sportsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", response.toString());
                } else {
                    Log.e("获取数据失败", response.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_ok:
                // With no tap, item 0 is sent; with an empty list (not loaded yet, or the request
                // failed) nothing is sent and the screen just closes. Three values go with code
                // 1000: the sport name, the userSprotId as text, and the prices string.
                if (adapter.getCount() == 0) {
                    finish();
                    break;
                }
                EventBus.getDefault().post(new Event(1000, adapter.getCurrentItem(mPosition).getSportName(),
                        adapter.getCurrentItem(mPosition).getSportPId() + "", adapter.getCurrentItem(mPosition).getSportPrices()));
                finish();
                break;

        }
    }
}
