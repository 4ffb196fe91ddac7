/*
 * Collects a text evaluation for an order and submits it. The type, cuserId and orderId extras are
 * read when the views are bound. The commit button trims the entered text and, if it is not empty,
 * posts it with those three values. A successful reply shows a thank-you toast and closes the
 * screen, and a failed one shows the server's errMsg.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
* @Description :竞技场评论页面一
*/
public class ArenaevActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_commit;
    private LinearLayout ll_left;
    private EditText et_enter;
    private String specType;
    private String content;
    private String cuserId;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_areneae);
    }

    @Override
    protected void findById() {
        // Extras are read here rather than in inItData, which is empty; any absent extra leaves
        // its field null.
        Intent intent=getIntent();
        specType=intent.getStringExtra("specType");
        cuserId= intent.getStringExtra("cuserId");
        orderId=intent.getStringExtra("orderId");
        btn_commit=findViewById(R.id.btn_commit);
        et_enter=findViewById(R.id.et_enter);
        ll_left=findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);

        btn_commit.setOnClickListener(this);

    }

    @Override
    protected void inItData() {

    }

    private void toComment() {
        HashMap<String,String> data = new HashMap<>();
        data.put("content",content);
        data.put("type",specType);
        data.put("cuserId",cuserId);
        data.put("orderId",orderId);

        Log.e("comment",""+data);
        // content is set by onClick just before this call, so toComment must only be reached from
        // the commit branch.
        HttpHelper.doPost("Evaluation", this, UrlConstants.EVALUATION, data, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only a success value that reads true in any letter case counts; anything else
                // shows errMsg and keeps the screen open for another try.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.e("comment",response.toString());
                    Tools.showToast("评价成功，感谢您的评价");
                    finish();
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:finish();break;
            case R.id.btn_commit:
                // Trimming means whitespace-only input counts as empty and is rejected with a
                // toast; the trimmed text is what gets sent.
                content=et_enter.getText().toString().trim();
                if (!TextUtils.isEmpty(content)){
                    toComment();
                }else{
                    Tools.showToast("评价内容不能等于空");
                }
                break;
        }
    }
}
