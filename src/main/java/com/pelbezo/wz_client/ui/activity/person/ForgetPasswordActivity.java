/*
 * Resets a forgotten password in two requests: one asks the server to send an SMS code to the
 * phone, the other sends the phone, the MD5-hashed new password and that code. Tapping the code
 * label validates the phone, fires getCode and messages the handler, which starts a one-second
 * Timer that counts the label down from 60 and then restores its text. The submit button reads all
 * three fields into the str_ fields, validates them with ischeck, then calls getPassword. On
 * success it stores the returned user data and session id in preferences, opens the main screen
 * and finishes.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code the handler reacts to by starting the countdown.
     */
    private static final int WHAT_DAOJISHI = 1;
    private TextView tv_smscode;
    private Button btn_registered;
    private String str_phone;
    private String str_psd;
    private String str_sms;
    private EditText et_phone;
    private EditText et_psd;
    private EditText et_sms;
    private TextView iv_smscode;
    private LinearLayout header_left_ll;
    private CustomProgress customProgress;
    private TextView header_left_btn;
    private TextView header_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) this.findViewById(R.id.header_left_ll);
        iv_smscode = (TextView) this.findViewById(R.id.iv_smscode);
        header_left_ll.setOnClickListener(this);
        header_left_btn = (TextView) findViewById(R.id.header_left_btn);
        header_left_btn.setBackgroundResource(R.mipmap.back);
        header_title = (TextView) findViewById(R.id.header_title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psd = (EditText) findViewById(R.id.et_psd);
        et_sms = (EditText) findViewById(R.id.et_sms);
        btn_registered = (Button) findViewById(R.id.btn_registered);
        header_title.setText("忘记密码");
        btn_registered.setOnClickListener(this);
        iv_smscode.setOnClickListener(this);
    }

    /**
     * Countdown state shared by the handler, the timer thread and the UI runnables. canChecking is
     * false while a countdown runs, lastTime holds the seconds left, spacing is the start value,
     * and timer is non-null only during a countdown.
     */
    boolean canChecking = true;
    int lastTime;
    final int spacing = 60;
    Timer timer;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DAOJISHI:
                    // This guard keeps a repeated message from starting a second timer while one
                    // is still counting.
                    if (canChecking) {
                        canChecking = false;
                        timer = new Timer();
                        lastTime = spacing;
                        // The label text is captured before it is overwritten with seconds, so the
                        // final tick can put it back.
                        final String oldtxt = iv_smscode.getText().toString();
                        iv_smscode.setText(lastTime + "S");
                        iv_smscode.setTextColor(getResources().getColor(R.color.zhuce_white));
                        // The first tick fires one second after scheduling, then one fires every
                        // second. Trace: the label shows "60S" at once, "59S" after 1 s and "0S"
                        // after 60 s. At the 61 s tick lastTime is 0, so the label is restored,
                        // the timer is cancelled and canChecking reopens.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // run executes on the Timer's background thread, so every view
                                // change is posted through runOnUiThread.
                                if (lastTime == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iv_smscode.setClickable(true);
                                            iv_smscode.setText(oldtxt);
                                            iv_smscode.setTextColor(getResources().getColor(R.color.zhuce_white));
                                            timer.cancel();
                                            timer = null;
                                            canChecking = true;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clickability is switched off from the first tick
                                            // onward and restored in the zero branch.
                                            iv_smscode.setClickable(false);
                                            lastTime--;
                                            iv_smscode.setText(lastTime + "S");
                                        }
                                    });
                                }
                            }
                        }, 1000, 1000);
                    }
                    break;
            }
        }
    };

    /*输入检查*/
    private Boolean ischeck() {
        // Checks run in order and stop at the first failure, so each attempt shows at most one
        // toast: phone format, then empty password, then length under 6, then empty code.
        Boolean valid = true;
        if (!TextUtils.isEmpty(str_phone) && Tools.isAvailableMobile(str_phone)) {
            if (TextUtils.isEmpty(str_psd)) {
                Tools.showToast("密码不能为空");
                valid = false;
            } else if (et_psd.getText().toString().toString().length() < 6) {
                Tools.showToast("密码不得少于6位");
                valid = false;
            } else if (TextUtils.isEmpty(str_sms)) {
                Tools.showToast("验证码不能为空");
                valid = false;
            }

        } else {
            Tools.showToast("请输入正确的手机号码");
            valid = false;
        }
        return valid;
    }

    @Override
    protected void inItData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.iv_smscode:
                // The phone is read here as well because the code can be requested before any
                // submit, while str_phone is still unset.
                str_phone = et_phone.getText().toString().trim();
                if (str_phone != null && Tools.isAvailableMobile(str_phone)) {
                    getCode();
                    // The countdown starts at once, without waiting for the code request's reply.
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                } else {
                    Tools.showToast("请输入正确的手机号码");
                }

                break;
            case R.id.btn_registered:
                // All three fields are re-read on each submit so that ischeck and getPassword see
                // the current input.
                str_phone = et_phone.getText().toString().trim();
                str_psd = et_psd.getText().toString().trim();
                str_sms = et_sms.getText().toString().trim();
                if (ischeck()) {
                    getPassword();
                }
                break;
        }
    }


    public class CodeCountDown implements Runnable {
        @Override
        public void run() {
            for (int i = 60; i >= 0; i--) {
                try {
                    new Thread();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /*获取验证码*/
    private void getCode() {
        // The progress dialog is kept in a field so the callback can dismiss it on every outcome.
        customProgress = CustomProgress.show(this, "正在发送......", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", str_phone);
        map.put("type", "1");
        HttpHelper.doPost("getcode", this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Same success rule as the other screens: only the text "true", in any letter
                // case, counts as success, and a missing key gives "" and so false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                } else {
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });

    }

    /*重置密码*/
    private void getPassword() {
        customProgress = CustomProgress.show(this, "正在更改......", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", str_phone);
        // Only the MD5 digest of the new password is sent; the plain text stays in str_psd and is
        // saved locally on success.
        map.put("password", MD5.encrypt(str_psd));
        map.put("code", str_sms);
        HttpHelper.doPost("GetPassword", this, UrlConstants.GETPASSWORD, map, new RequestCallback() {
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
                    Tools.showToast("更改密码成功");
                    startActivity(new Intent(ForgetPasswordActivity.this, MainActivity.class));
                    // A successful reply is read as carrying a "data" object. The whole object is
                    // stored under UserInfo, next to its sessionId and the plain password.
                    JSONObject object = response.optJSONObject("data");
                    assistTool.savePreferenceString("UserInfo", object.toString());
                    assistTool.savePreferenceString("sessionId", object.optString("sessionId"));
                    assistTool.savePreferenceString("password", str_psd);
                    finish();
                } else {
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep posting label updates after the screen
        // is gone; timer is null when no countdown is running.
        if (timer != null) {
            timer.cancel();
        }
    }

}
