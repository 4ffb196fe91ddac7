/*
 * Screen for picking sports hobbies from a grid. inItData attaches an adapter to an empty list and
 * requests the sports list from the server. Each entry in the reply's data.list array becomes an
 * unchecked Settinghobby carrying its id, name and parent id, and the new list is handed to the
 * adapter. Confirming posts an Event with code 300 carrying adapter.getStr() on the default
 * EventBus and closes the screen.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.model.Settinghobby;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.SettinghobbyAdapter;
import com.pelbezo.wz_client.view.MyGrideView.MyGrideView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettinghobbyActivity extends BaseActivity implements View.OnClickListener {
    private MyGrideView gv_proj;
    private RelativeLayout rl_ok;
    //运动项目集合
    private List<Settinghobby> list;
    private SettinghobbyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settinghobby);
    }

    @Override
    protected void findById() {
        gv_proj = (MyGrideView) findViewById(R.id.gv_proj);
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // The adapter is given this empty list first, so the grid has something to bind before the
        // request returns.
        list = new ArrayList<>();

        adapter = new SettinghobbyAdapter(this,list);
        gv_proj.setAdapter(adapter);
        getSportsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    private void getSportsList() {
        // No parameters are sent; null is passed as the form map.
        HttpHelper.doPost("GETSPORTSLIST", this, UrlConstants.GETSPORTSLIST, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // When success is not "true" in any letter case the response is only logged, and
                // the user sees no toast.
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    JSONObject data = response.optJSONObject("data");
                    // A new list is built from the reply and passed to AddData, rather than
                    // filling the list the adapter was created with.
                    list = new ArrayList<Settinghobby>();
                    //解析json数据
                    try {
                        // getJSONArray throws if data has no "list" array, and the catch only
                        // prints it, so the grid keeps its current contents. optInt and optString
                        // fall back to 0 and "" for missing fields.
                        JSONArray jsonArray = data.getJSONArray("list");
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Settinghobby temphobby=new Settinghobby();
                            temphobby.setSportId(jsonObject.optInt("sportId"));
                            temphobby.setSportName(jsonObject.optString("sportName"));
                            temphobby.setSportPId(jsonObject.optInt("sportPId"));
                            // Every entry starts unchecked, so no earlier selection is restored.
                            temphobby.set_isCheck(false);
                            list.add(temphobby);
                        }
                        adapter.AddData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("TAG", response.toString());
                }else{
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
                // Posted before finish(), with the adapter's getStr() as payload; the code 300
                // differs from the 1000 used by the gender screen.
                EventBus.getDefault().post(new Event(300,adapter.getStr()));
                finish();
                break;
        }
    }
}
