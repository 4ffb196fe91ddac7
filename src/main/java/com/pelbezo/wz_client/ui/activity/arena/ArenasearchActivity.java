/*
 * Searches venues by name and lists the matches. The search label checks the field, then posts the
 * typed name with cuserType venue while a progress dialog is shown. Each element of the result
 * array becomes an Arenasearch, and the adapter's old rows are removed before the new ones are
 * added. An error code of 1008 opens LoginActivity, the delete icon clears the field and the back
 * area finishes the screen.
 */
package com.pelbezo.wz_client.ui.activity.arena;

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
import com.pelbezo.wz_client.model.Arenasearch;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.ArenasearchAdapter;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description : 搜索竞技场
*/
public class ArenasearchActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_store;
    private LinearLayout ll_back;
    private ArenasearchAdapter arenasearchAdapter;

    /**
     * Rebuilt on each successful search; the adapter is created with the empty list made in
     * inItData.
     */
    private List<Arenasearch> arenasearcjlist;
    private TextView tv_search;
    private EditText edt_name;
    private ImageView iv_delete;
    /**
     * Shown for each search and dismissed in every branch of the callback, error and success
     * alike.
     */
    CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arenasearch);
    }




    @Override
    protected void findById() {
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        edt_name = findViewById(R.id.edt_name);
        edt_name.setOnClickListener(this);
        lv_store = findViewById(R.id.lv_store);
        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }



    @Override
    protected void inItData() {
        arenasearcjlist = new ArrayList<>();

        arenasearchAdapter = new ArenasearchAdapter(this,arenasearcjlist);
        lv_store.setAdapter(arenasearchAdapter);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_delete:
                edt_name.setText("");
                break;
            case R.id.tv_search:
                // Whitespace-only input is rejected here, though Area sends the text untrimmed, so
                // " gym " goes out as typed.
                if (TextUtils.isEmpty(edt_name.getText().toString().trim())){
                    Tools.showToast("请输入内容");
                }else {
                    Area();
                }
                break;
        }

    }
    private void Area() {
        customProgress=CustomProgress.show(this, "正在搜索....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("cuserName", ""+edt_name.getText().toString());
        // cuserType limits the search to venues.
        map.put("cuserType", "venue");
        HttpHelper.doPost("sousuo", this, UrlConstants.veauesearch, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                customProgress.dismiss();
                Tools.showToast("请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("搜索",response.toString());
                if (success) {
                    // The list becomes visible only after a successful reply.
                    lv_store.setVisibility(View.VISIBLE);
                    customProgress.dismiss();
                    JSONObject jsonobject = response.optJSONObject("data");
                    
                    arenasearcjlist = new ArrayList<>();
                    try {
                        // A missing result array throws; the catch prints it and the old rows
                        // stay, because removeall comes after the loop.
                        JSONArray jsonArray = jsonobject.getJSONArray("result");
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject verdetailsJsonObject= jsonArray.getJSONObject(i);
                            Arenasearch arenasearch=new Arenasearch();
                            // Each result field maps to a setter: cuserId to id, cuserAvatar to
                            // image, cuserDesc to address, minPrice to money, cuserName to name
                            // and selFcefiro to sports.
                            arenasearch.set_id(verdetailsJsonObject.optString("cuserId"));
                            arenasearch.set_iv_image(verdetailsJsonObject.optString("cuserAvatar"));
                            arenasearch.set_tv_address(verdetailsJsonObject.optString("cuserDesc"));
                            arenasearch.set_tv_money(verdetailsJsonObject.optString("minPrice"));
                            arenasearch.set_tv_name(verdetailsJsonObject.optString("cuserName"));
                            arenasearch.set_tv_sports(verdetailsJsonObject.optString("selFcefiro"));
                            arenasearcjlist.add(arenasearch);
                        }
                        // Old rows are cleared before the new ones are added, so a search replaces
                        // the list rather than extending it; zero results leave it empty.
                        arenasearchAdapter.removeall();
                        
                        arenasearchAdapter.AddData(arenasearcjlist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    customProgress.dismiss();
                    // Code 1008 opens the login screen, and the errMsg toast still shows
                    // afterwards.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenasearchActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }
}
