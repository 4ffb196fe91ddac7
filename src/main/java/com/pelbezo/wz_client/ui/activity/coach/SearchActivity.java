/*
 * Searches for coaches by name and lists the matches. findById wires the click handlers and
 * inItData creates the empty list and its adapter; inItData uses lv_store, so findById must run
 * first. Tapping the search button reads the trimmed text from the name field and, if it is not
 * empty, posts it together with the user type taken from the launching intent. Each successful
 * JSON response is turned into Arenasearch1 items, which replace everything the adapter held
 * before. The progress dialog lives in a field between the request and its callbacks.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Arenasearch1;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.SearchAdapter;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_search;
    private ListView lv_store;
    private EditText edt_name;
    /**
     * Set on each successful response to whether data.hasMore equals the string "0".
     */
    private Boolean mHasMore = true; // 默认加载有数据
    private ImageView iv_delete;
    private LinearLayout ll_back;

    /**
     * A new list is created for every response, so the adapter only sees those results through
     * removeall and AddData, not through this field.
     */
    private List<Arenasearch1> list;
    private SearchAdapter adapter;
    /**
     * Read from the "cusertype" intent extra and sent as cuserType with every search.
     */
    private String cuserType;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

    }

    @Override
    protected void findById() {

        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setOnClickListener(this);
        lv_store = (ListView) findViewById(R.id.lv_store);
        iv_delete = (ImageView)findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);


    }

    @Override
    protected void inItData() {

        cuserType = getIntent().getStringExtra("cusertype");
        Log.e("cuser",cuserType);
        // The adapter starts with an empty list, so nothing shows until the first search returns.
        list = new ArrayList<Arenasearch1>();

        adapter = new SearchAdapter(this,list);
        lv_store.setAdapter(adapter);


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case  R.id.iv_delete:
                edt_name.setText("");
                break;
            case R.id.tv_search:
                // The text is trimmed first, so input made only of spaces counts as empty and only
                // shows the toast.
                String string = edt_name.getText().toString().trim();
                if ( TextUtils.isEmpty(string)){
                    Tools.showToast("请输入内容");
                }else{
                    // The list is made visible right away, before the reply arrives, so it keeps
                    // showing earlier results until they are replaced.
                    CoachUser();
                    lv_store.setVisibility(View.VISIBLE);

                }
                break;

        }
    }



    //post请求搜索;

    private void CoachUser() {
        // Kept in a field so the response handlers can dismiss it, on success, on a false
        // "success" and after an error.
        customProgress = CustomProgress.show(this, "正在搜索....", true, null);
        HashMap<String,String>  map = new HashMap<>();
        // The name is read and trimmed again here, at send time.
        map.put("cuserName",edt_name.getText().toString().trim());
        map.put("cuserType",cuserType);
        Log.e("cuser",cuserType);
        Log.e("map",""+map);

        HttpHelper.doPost("coachuser",this,UrlConstants.COACHSEARCH,map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("访问网络失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
              // Boolean.valueOf is true only for "true" in any letter case; a missing key gives
              // "", which is false and takes the else branch.
              boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    customProgress.dismiss();
                    Log.e("123",response.toString());
                    JSONObject object = response.optJSONObject("data");
                    list = new ArrayList<Arenasearch1>();
                    // For example, hasMore "0" gives true, and "1" or a missing key gives false.
                    mHasMore = object.optString("hasMore").equals("0");
                    try {
                        JSONArray result = object.getJSONArray("result");
                        // Each array element becomes one item; optString gives "" for any field
                        // the element lacks.
                        for (int i = 0 ; i<result.length();i++){
                            JSONObject object2 = result.getJSONObject(i);
                            Arenasearch1 item = new Arenasearch1();
                            item.set_iv_pic(object2.optString("cuserAvatar"));
                            item.set_iv_recommend(object2.optString("cuserIsableGp"));
                            item.set_tv_age(object2.optString("cuserAge"));
                            item.set_tv_gender(object2.optString("cuserSex"));
                            item.set_tv_name(object2.optString("cuserName"));
                            item.set_tv_teachTime(object2.optString("cuserSeniority"));
                            item.setTv_price(object2.optString("minPrice"));
                            item.setSportName(object2.optString("sportName"));
                            item.setCm(object2.optString("cuserHeight"));
                            item.setKg(object2.optString("cuserWeight"));
                            item.setCuserDesc(object2.optString("cuserDesc"));
                            item.setSelFcefiro(object2.optString("selFcefiro"));
                            item.setCertiFicate(object2.optString("certiFicate"));
                            item.setCuserId(object2.optString("cuserId"));
                            item.setCuserType(object2.optString("cuserType"));
                            // Every item overwrites the same preference, so after the loop it
                            // holds the last result's cuserType; an empty result array leaves it
                            // unchanged.
                            assistTool.savePreferenceString("cusertype",object2.optString("cuserType"));
                            item.setCuserIsProposed(object2.optString("cuserIsProposed"));
                            item.setSportId(object2.optString("sportId"));
                            list.add(item);

                        }
                        // Clearing and then adding replaces the shown results; if getJSONArray or
                        // getJSONObject throws, both steps are skipped and the old results stay.
                        adapter.removeall();
                        adapter.AddData(list);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    customProgress.dismiss();
                    // Only errCode "1008" opens the login screen; this activity stays underneath
                    // it.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                    }
                    Log.e("coach",response.toString());
                }


            }
        });


    }
}
