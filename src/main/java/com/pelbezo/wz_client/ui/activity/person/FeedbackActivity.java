/*
 * Lets the user type feedback and post it to the server, closing the screen only when the server
 * reports success. findById wires the back header and the submit button to onClick, which either
 * finishes or calls feedBack. feedBack sends the trimmed text as the "content" field and reads the
 * JSON reply in its callback.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_title;
    private LinearLayout header_left_ll;
    private Button btn_commit;
    private EditText et_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        et_enter = (EditText) findViewById(R.id.et_enter);
        // Both clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        header_left_ll.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("用户反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_commit:
                feedBack();
                break;
        }
    }

    /*意见反馈*/
    private void feedBack() {
        HashMap<String, String> map = new HashMap<>();
        // The trimmed text is sent without a length check, so blank input goes out as an empty
        // string.
        map.put("content", et_enter.getText().toString().trim());
        HttpHelper.doPost("FeedBack", this, UrlConstants.FEEDBACK, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any letter case. optString
                // gives "" when the key is missing, so a missing or other value such as "1" counts
                // as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Tools.showToast("您的意见已提交，感谢您的反馈");
                    // Finishing only on success keeps the typed text on screen after a failure so
                    // it can be sent again.
                    finish();
                } else {
                    // The server's errMsg is shown as is; if that key is absent, optString gives
                    // an empty toast.
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });

    }

}
