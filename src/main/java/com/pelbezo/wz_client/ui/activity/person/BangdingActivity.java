/*
 * Binds a phone number to a third-party account and then logs in with it. The account type and
 * openid come from the launching Intent. The user requests an SMS code, which starts a 60-second
 * countdown on the code button. On submit, the screen posts type, openid, code and mobile to the
 * bind endpoint. A successful bind chains into a login by mobile, which either saves the session
 * and opens MainActivity or routes to the login or password screen; one CustomProgress field is
 * reused by every request and dismissed in each callback.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

/*
 * 绑定手机号
 * */
public class BangdingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_disanfang);
    }

    EditText et_phone, et_sms;
    TextView iv_smscode;
    Button btn_registered;

    LinearLayout header_left_ll;
    TextView header_title;
    /**
     * Guards the countdown: it is false while a timer runs, so a repeated start message creates no
     * second Timer, and it is reset to true when the count reaches zero.
     */
    boolean canChecking = true;

    /**
     * Seconds still shown on the code button; set to spacing when counting starts and decremented
     * on the UI thread once per tick.
     */
    int lastTime;

    /**
     * Non-null only while counting; it is cancelled and cleared at zero, and cancelled in
     * onDestroy.
     */
    Timer timer;

    @Override
    protected void findById() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sms = (EditText) findViewById(R.id.et_sms);
        iv_smscode = (TextView) findViewById(R.id.iv_smscode);
        iv_smscode.setOnClickListener(this);
        btn_registered = (Button) findViewById(R.id.btn_registered);
        btn_registered.setOnClickListener(this);

        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("绑定手机号");


    }

    /**
     * Requests an SMS code for the entered mobile, which the caller has already validated. On
     * success it posts WHAT_DAOJISHI to handler, which starts the countdown on the main thread.
     */
    private void getCode() {
        customProgress = CustomProgress.show(this, "正在获取....",true, null);

        final HashMap<String, String> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString());
        map.put("type", "3");
        HttpHelper.doPost("getcode", this, UrlConstants.GETCODE, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {

                // Boolean.valueOf is true only for the text "true", ignoring case; a missing field
                // gives an empty string and so false, which takes the error branch.
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                } else {
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }

    /**
     * Checks the phone before the code and reports only the first failure, so an empty code goes
     * unmentioned while the phone is invalid.
     */
    private Boolean ischeck() {
        Boolean valid = true;
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || !Tools.isAvailableMobile(et_phone.getText().toString().trim())) {
            Tools.showToast("请输入正确的手机号码");
            valid = false;
        } else if (TextUtils.isEmpty(et_sms.getText().toString().trim())) {
            Tools.showToast("验证码不能为空");
            valid = false;
        }
        return valid;
    }

    @Override
    protected void inItData() {
        // Missing extras leave type or openid null, and bindPhoneNum sends them as they are.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        openid = intent.getStringExtra("openid");
    }

    String type, openid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smscode:
                // Only the phone is checked before requesting a code, since the code field is
                // normally still empty here.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || !Tools.isAvailableMobile(et_phone.getText().toString().trim())) {
                    Tools.showToast("请输入正确手机号码");
                } else {
                    getCode();
                }
                break;
            case R.id.btn_registered:
                // Submitting needs a valid phone and a non-empty code; binding then runs and, on
                // success, chains into login.
                if (ischeck()) {

                    bindPhoneNum();
                }
                break;
            case R.id.header_left_ll:
                finish();
            default:
                break;
        }
    }

    private static final int WHAT_DAOJISHI = 1;
    /**
     * Countdown length in seconds; with one tick per second, the button shows 60S down to 0S.
     */
    final int spacing = 60;//60秒
    private CustomProgress customProgress;

    /**
     * Posts the trimmed code but the mobile as typed, as getCode does. Only a successful response
     * continues to denglu; a failure shows the server's errMsg.
     */
    private void bindPhoneNum() {
        customProgress = CustomProgress.show(this, "正在验证....",true, null);
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("openid", openid);
        map.put("code", et_sms.getText().toString().trim());
        map.put("mobile", et_phone.getText().toString());
        HttpHelper.doPost("bindPhoneNum", this, UrlConstants.bindPhoneNum, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                Log.d("bindPhoneNum", response.toString());
                if (success) {
                    customProgress.dismiss();
                    denglu();
                } else {
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    /**
     * Logs in by mobile alone after the bind. On success it stores sessionId, the whole data
     * object as UserInfo, guserId as userid and totalIntegralNum as integralNum, then opens
     * MainActivity and finishes.
     */
    private void denglu() {
        customProgress = CustomProgress.show(this, "正在验证....",true, null);
        final HashMap<String, String> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString());
        HttpHelper.doPost("tpLogin", this, UrlConstants.tpLogin, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                customProgress.dismiss();
                if (success) {

                    JSONObject object = response.optJSONObject("data");
                    assistTool.savePreferenceString("sessionId", object.optString("sessionId"));
                    assistTool.savePreferenceString("UserInfo", object.toString());
                    assistTool.savePreferenceString("userid", object.optString("guserId"));
                    assistTool.savePreferenceString("integralNum", object.optString("totalIntegralNum"));
                    startActivity(new Intent(BangdingActivity.this, MainActivity.class));
                    finish();
                } else if (response.optString("errCode").equals("1008")) {
                    startActivity(new Intent(BangdingActivity.this, LoginActivity.class));

                } else if (response.optString("errCode").equals("1009")) {

                    // Passes the typed mobile and the untrimmed code on to the password screen.
                    Intent intent = new Intent(BangdingActivity.this, EnterPasswordActivity.class);
                    intent.putExtra("mobile", et_phone.getText().toString());
                    intent.putExtra("code", et_sms.getText().toString());
                    startActivity(intent);

                } else {
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }

    /**
     * This field is initialised while the activity is constructed on the main thread, so
     * handleMessage runs there and can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DAOJISHI:
                    if (canChecking) {
                        canChecking = false;
                        // Trace: lastTime starts at 60 and the label shows 60S. The TimerTask
                        // first runs after 1000 ms and then every 1000 ms on the timer thread,
                        // posting to the UI thread each time. Ticks 1 to 60 disable the button and
                        // show 59S down to 0S; tick 61 sees 0 and restores it.
                        timer = new Timer();
                        lastTime = spacing;
                        // Saved before the label changes, so the original button text can be put
                        // back when the count ends.
                        final String oldtxt = iv_smscode.getText().toString();
                        iv_smscode.setText(lastTime + "S");
                        iv_smscode.setTextColor(getResources().getColor(R.color.zhuce_white));
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (lastTime == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iv_smscode.setClickable(true);
                                            iv_smscode.setText(oldtxt);
                                            iv_smscode.setTextColor(getResources().getColor(R.color.zhuce_white));
                                            // Stopping the timer ends the ticks; canChecking is
                                            // reset last, so a new code request can start a fresh
                                            // countdown.
                                            timer.cancel();
                                            timer = null;
                                            canChecking = true;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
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

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting label updates after destruction; timer is
        // null when no countdown is running.
        if (timer != null) {
            timer.cancel();
        }
    }
}
