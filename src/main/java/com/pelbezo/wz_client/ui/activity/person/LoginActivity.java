/*
 * Signs a user in by phone and password or through a third-party account, then stores the session
 * and opens the next screen. Each request goes through post, which shows a progress dialog and, on
 * success, passes the response's data object to an Ok callback; password login and tpLogin both
 * end in enter. Third-party login first asks the server whether the openid has a bound phone, then
 * either opens binding or logs in with that phone.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//登录：手机号+密码，或微信、QQ、微博
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_psd;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and saved credentials filled in from inside this call, so super.onCreate
        // must run first to create assistTool.
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findById() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psd = (EditText) findViewById(R.id.et_psd);
        ((TextView) findViewById(R.id.header_title)).setText("登录");
        // Every one of these views shares onClick, which switches on the view id.
        int[] ids = {R.id.header_left_ll, R.id.btn_login, R.id.tv_register, R.id.tv_forget,
                R.id.tv_weixin, R.id.tv_qq, R.id.tv_weibo};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void inItData() {
        // 退出登录时会清空这两项
        et_phone.setText(assistTool.getPreferenceString("username"));
        et_psd.setText(assistTool.getPreferenceString("password"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.tv_weixin:
                oauth(SHARE_MEDIA.WEIXIN, "weixin");
                break;
            case R.id.tv_qq:
                oauth(SHARE_MEDIA.QQ, "qq");
                break;
            case R.id.tv_weibo:
                oauth(SHARE_MEDIA.SINA, "sina");
                break;
        }
    }

    private void login() {
        final String phone = et_phone.getText().toString().trim();
        final String psd = et_psd.getText().toString().trim();
        // Empty text and anything not matching the mobile pattern stop here with a toast, and no
        // request is sent.
        if (TextUtils.isEmpty(phone) || !Tools.isAvailableMobile(phone)) {
            Tools.showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            Tools.showToast("密码不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        // The password is sent as the 32-character hex MD5 of the trimmed text.
        map.put("password", MD5.encrypt(psd));
        post("login", UrlConstants.LOGIN, map, new Ok() {
            @Override
            public void ok(JSONObject data) {
                // Saved only after the server reports success, so a failed attempt keeps the
                // previous values.
                assistTool.savePreferenceString("username", phone);
                // 修改密码时与原密码明文比对
                assistTool.savePreferenceString("password", psd);
                enter(data);
            }
        });
    }

    //第三方授权，得到openid后查是否已绑定手机号
    private void oauth(SHARE_MEDIA platform, final String type) {
        UMShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, Map<String, String> data) {
                // The openid from the platform result is sent with the platform type to look up a
                // bound phone.
                final String openid = data.get("openid");
                HashMap<String, String> map = new HashMap<>();
                map.put("type", type);
                map.put("openid", openid);
                post("findTplByOpenId", UrlConstants.findTplByOpenId, map, new Ok() {
                    @Override
                    public void ok(JSONObject data) {
                        // A missing data object or an empty mobile means no phone is bound yet, so
                        // the binding screen gets type and openid.
                        String mobile = data == null ? "" : data.optString("mobile");
                        if (TextUtils.isEmpty(mobile)) {
                            Intent intent = new Intent(LoginActivity.this, BangdingActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("openid", openid);
                            startActivity(intent);
                        } else {
                            tpLogin(mobile);
                        }
                    }
                });
            }
        });
    }

    private void tpLogin(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        post("tpLogin", UrlConstants.tpLogin, map, new Ok() {
            @Override
            public void ok(JSONObject data) {
                enter(data);
            }
        });
    }

    //保存登录信息；没有姓名的用户先完善资料
    private void enter(JSONObject data) {
        // The whole data object is stored under "UserInfo" as JSON text, alongside sessionId and
        // avatar.
        assistTool.savePreferenceString("sessionId", data.optString("sessionId"));
        assistTool.savePreferenceString("UserInfo", data.toString());
        assistTool.savePreferenceString("avatar", data.optString("avatar"));
        // A missing or empty name counts as no name and leads to the profile completion screen.
        boolean noName = TextUtils.isEmpty(data.optString("name"));
        // CLEAR_TOP clears activities above an existing instance of the target in the task, before
        // this screen finishes itself.
        startActivity(new Intent(this, noName ? CompletematerialActivity.class : MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Receives the response's data object, which is null when the response has none.
     */
    private interface Ok {
        void ok(JSONObject data);
    }

    private void post(String option, String url, HashMap<String, String> map, final Ok ok) {
        // Each request shows a new dialog stored in the field; onError and onResponse both dismiss
        // it before anything else.
        customProgress = CustomProgress.show(this, "正在登录....", true, null);
        HttpHelper.doPost(option, this, url, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                customProgress.dismiss();
                Tools.showToast("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                customProgress.dismiss();
                // success is read as text and only "true", in any letter case, counts; a missing
                // field gives false and errMsg is shown.
                if (Boolean.valueOf(response.optString("success"))) {
                    ok.ok(response.optJSONObject("data"));
                } else {
                    // showToast posts to the main thread when needed, so this works whichever
                    // thread delivers the callback.
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }
}
