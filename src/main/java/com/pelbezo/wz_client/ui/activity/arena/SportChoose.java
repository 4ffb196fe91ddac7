/*
 * Lets the user pick one sport from a grid loaded from the server, then reports the choice over
 * the default EventBus. inItData binds an empty list to a TypesAdapter1 and starts the request. A
 * successful response builds a fresh list headed by a 全部 entry and passes it to the adapter's
 * AddData. Tapping a cell records its name and id, and rl_ok posts them in an Event with code
 * 100011 before finishing.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.os.Bundle;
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
import com.pelbezo.wz_client.model.Types2;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.TypesAdapter1;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.sql.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportChoose extends BaseActivity implements View.OnClickListener {
    private GridView gv_project;
    private LinearLayout ll_left;
    private RelativeLayout rl_ok;
    private List<Types2> sportsList;
    private TypesAdapter1 adapter;
    /**
     * Both stay empty strings until a cell is tapped, so confirming without a choice posts an
     * Event with an empty name and id.
     */
    private String SportNmae = "";
    private String SportId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venueprovince);
    }

    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        gv_project = (GridView) findViewById(R.id.gv_project);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        sportsList = new ArrayList<>();
        adapter = new TypesAdapter1(SportChoose.this, sportsList);
        gv_project.setAdapter(adapter);
        //获取运动项目列表
        getSportsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume, replacing the previous listener. The tapped position is passed
        // to the adapter through setChoose before the name and id are read.
        gv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setChoose(i);
                // The selected name and id are read from the adapter, so they follow the adapter's
                // data after AddData rather than sportsList.
                SportNmae = adapter.getCurrentItem(i).getSportName();
                SportId = adapter.getCurrentItem(i).getSportId();
            }
        });
    }

    private void getSportsList() {
        // Posts with null parameters. A network error only shows a toast, and the grid keeps
        // whatever it already showed.
        HttpHelper.doPost("GETSPORTSLIST", SportChoose.this, UrlConstants.GETSPORTSLIST, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                //解析
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // Each successful response builds a new list rather than appending to the old
                    // one, and the 全部 entry, made from two empty strings, its label and false, is
                    // always at position 0.
                    sportsList = new ArrayList<>();
                    //首项为“全部”
                    sportsList.add(new Types2("", "全部", "", false));
                    try {
                        // getJSONArray throws when data has no "list" array, and the catch then
                        // skips AddData, leaving the grid unchanged. Per-item fields use
                        // optString, so a missing field becomes "".
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject sport = array.getJSONObject(i);
                            Types2 type = new Types2();
                            type.setSportId(sport.optString("sportId"));
                            type.setSportName(sport.optString("sportName"));
                            type.setSportPId(sport.optString("sportPId"));
                            type.set_isCheck(false);
                            sportsList.add(type);
                        }
                        adapter.AddData(sportsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", response.toString());
                } else {
                    // A false or missing success flag only logs the response, and the user sees no
                    // message.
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
                // Posts the last tapped name and id with code 100011 and closes the screen.
                // ll_left closes it without posting anything.
                EventBus.getDefault().post(new Event(100011, SportNmae, "" + SportId));
                finish();
                break;
        }
    }
}
