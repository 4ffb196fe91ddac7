/*
 * Completes sign-up using the mobile number and code passed in by the previous screen. After
 * checking the password, it registers with an MD5 hash of it and, on success, logs in straight
 * away through the tpLogin endpoint. The login reply is cached in preferences (session id, profile
 * JSON, user id, points and the entered password text) before the main screen opens and this one
 * closes.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.MD5;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterPasswordActivity extends BaseActivity implements View.OnClickListener {
    Button btn_registered;
    EditText et_psd;
    LinearLayout header_left_ll;
    TextView header_title;
    /**
     * Both are read from intent extras in inItData and are null if the caller left them out.
     */
    String mobile, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bangding_password);
    }

    @Override
    protected void findById() {
        et_psd = (EditText) findViewById(R.id.et_psd);
        btn_registered = (Button) findViewById(R.id.btn_registered);
        btn_registered.setOnClickListener(this);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("输入密码");
    }

    @Override
    protected void inItData() {
        Intent i = getIntent();
        mobile = i.getStringExtra("mobile");
        code = i.getStringExtra("code");

    }

    /**
     * Sends mobile, hashed password and code, with no progress dialog; only the login that follows
     * shows one. On success it chains into denglu.
     */
    private void register() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", MD5.encrypt(et_psd.getText().toString()));
        map.put("code", code);
        HttpHelper.doPost("register", this, UrlConstants.REGISTER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    denglu();
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    CustomProgress customProgress;

    private void denglu() {
        customProgress = CustomProgress.show(EnterPasswordActivity.this, "正在验证....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // Sends only the mobile number, relying on the registration just made.
        HttpHelper.doPost("tpLogin", this, UrlConstants.tpLogin, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    // The session id and the whole data object are stored for later requests and
                    // for EditUserInfoActivity's form.
                    assistTool.savePreferenceString("sessionId", object.optString("sessionId"));
                    assistTool.savePreferenceString("UserInfo", object.toString());
                    assistTool.savePreferenceString("userid", object.optString("guserId"));
                    assistTool.savePreferenceString("integralNum", object.optString("totalIntegralNum"));
                    assistTool.savePreferenceString("password", et_psd.getText().toString());
                    startActivity(new Intent(EnterPasswordActivity.this, MainActivity.class));
                    finish();
                } else {
                    customProgress.dismiss();
                    // errCode "1008" sends the user to the login screen without a toast; other
                    // errors show the server message.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(EnterPasswordActivity.this, LoginActivity.class));
                    } else {
                        Tools.showToast(response.optString("errMsg"));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_registered:
                // Rejects empty input first, then input shorter than 6 characters. Spaces are not
                // trimmed and count toward the length.
                if (TextUtils.isEmpty(et_psd.getText().toString())) {
                    Tools.showToast("请输入密码");
                    return;
                }
                if (et_psd.getText().toString().toString().length() < 6) {
                    Tools.showToast("密码不得少于6位");
                    return;
                }
                register();
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }

    }
}
