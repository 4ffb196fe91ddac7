/*
 * Registration screen that requests an SMS code for a phone number, validates the form and posts
 * the account to the server. Tapping the code button checks the number and calls getCode. A
 * successful reply sends a message to the handler, which starts a 60-second countdown on the
 * button, driven by a Timer that switches to the UI thread on each tick. Tapping register copies
 * the three inputs into str_phone, str_psd and str_sms, requires the agreement box to be ticked,
 * then runs ischeck and register, both of which read those fields. On success the returned user
 * data, session id and password are saved to preferences and MainActivity is started.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_registered;
    private EditText et_phone;
    private EditText et_psd;
    private EditText et_sms;
    private Dialog dialog;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private TextView tv_protocol;
    private CheckBox cb_select;
    private CustomProgress customProgress;
    private TextView iv_smscode;
    /**
     * Non-null only while a countdown runs; onDestroy cancels it so ticks stop once the screen is
     * gone.
     */
    Timer timer;
    /**
     * Stops the handler from starting a second timer while a countdown is running; set back to
     * true when the count reaches zero.
     */
    boolean canChecking = true;
    /**
     * Countdown length in seconds, at one timer tick per second.
     */
    final int spacing = 60;
    /**
     * Seconds left on the button; set to spacing when a countdown starts and decremented on the UI
     * thread on each tick.
     */
    int lastTime;
    private LinearLayout ll_check;
    /**
     * Filled from the inputs in onClick. register and getCode read these fields rather than the
     * EditTexts, so they must be set before either call.
     */
    private String str_phone;
    private String str_psd;
    private String str_sms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

    }

    @Override
    protected void findById() {
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        header_left_ll= (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        TextView header_left_btn= (TextView) findViewById(R.id.header_left_btn);
        header_left_btn.setBackgroundResource(R.mipmap.back);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_psd= (EditText) findViewById(R.id.et_psd);
        et_sms= (EditText) findViewById(R.id.et_sms);
        iv_smscode=(TextView) findViewById(R.id.iv_smscode);
        tv_protocol=(TextView) findViewById(R.id.tv_protocol);
        cb_select=(CheckBox) findViewById(R.id.cb_Select);
        header_title= (TextView) findViewById(R.id.header_title);
        btn_registered= (Button) findViewById(R.id.btn_registered);
        header_title.setText("注册");
        tv_protocol.setOnClickListener(this);
        btn_registered.setOnClickListener(this);
        iv_smscode.setOnClickListener(this);
        ll_check.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smscode:
                str_phone = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(str_phone) && Tools.isAvailableMobile(str_phone)) {//判断手机号有效

                    getCode();

                }else {
                    Tools.showToast("请输入正确手机号码");
                }
                break;
            case R.id.btn_registered:
                str_phone = et_phone.getText().toString().trim();
                str_psd = et_psd.getText().toString().trim();
                str_sms = et_sms.getText().toString().trim();
                // The agreement checkbox is tested before any field check, so while it is unticked
                // no field error is shown.
                if (cb_select.isChecked()) {
                    if (ischeck()) {
                        register();
                    }
                }else {
                    Tools.showToast("请阅读并选中用户协议选项");
                }
                break;
            case R.id.header_left_ll:
                finish();
                break;
            // The whole row toggles the checkbox, so a tap next to the box also ticks or unticks
            // it.
            case R.id.ll_check:
                if (cb_select.isChecked()) {
                    cb_select.setChecked(false);
                }else {
                    cb_select.setChecked(true);
                }
                break;
            case R.id.tv_protocol:
                service();//打开用户协议dialog
                break;
        }
    }

    /*
    * 验证用户输入信息
    * */
    private Boolean ischeck() {
        // Returns true only when the phone is non-empty and passes Tools.isAvailableMobile, the
        // password is non-empty and at least 6 characters, and the SMS code is non-empty. The
        // first check that fails shows its toast and yields false.
        Boolean valid;
        if (!TextUtils.isEmpty(str_phone) && Tools.isAvailableMobile(str_phone)){//判断手机号有效
            if (TextUtils.isEmpty(str_psd)) {//判断密码不为空
                Tools.showToast("密码不能为空");
                valid=false;
            }else {
                // Length is measured on the raw et_psd text, not on str_psd; for example a
                // 5-character password gets the too-short toast.
                if (et_psd.getText().toString().toString().length()<6){//判断密码位数
                Tools.showToast("密码不得少于6位");
                    valid=false;}
                else {
                    if (TextUtils.isEmpty(str_sms)) {//判断验证码为空
                        Tools.showToast("验证码不能为空");
                        valid = false;
                    } else {
                        valid = true;
                    }
                }

            }

    } else

    {
        Tools.showToast("请输入正确的手机号码");
        valid = false;
    }
        return valid;
}
    //验证码倒计时
    private Handler handler = new Handler() {
        // Runs on the main thread. WHAT_DAOJISHI is the only message it handles, and getCode sends
        // it after the server confirms that the code was sent.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DAOJISHI:
                    if (canChecking) {
                        canChecking = false;
                        timer = new Timer();
                        lastTime = spacing;
                        // Keeps the button's current label so it can be restored when the count
                        // reaches zero.
                        final String oldtxt = iv_smscode.getText().toString();
                        iv_smscode.setText(lastTime + "S");
                        iv_smscode.setTextColor(getResources().getColor(R.color.zhuce_white));
                        // The first tick comes after 1000 ms and then one comes every 1000 ms. The
                        // label goes 60S, 59S, and on down to 0S. The tick after 0 restores
                        // oldtxt, stops the timer and allows requests again, about 61 seconds in
                        // all.
                        timer.schedule(new TimerTask() {
                            public void run() {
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
                                            // The button becomes unclickable on the first tick,
                                            // one second after the countdown starts, and clickable
                                            // again when the count reaches zero.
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

    private static final int WHAT_DAOJISHI = 1;
    /**
     * Shows the user agreement layout in an AlertDialog sized from the screen, at width/2.2 by
     * height/1.8; for example 1080x1920 pixels gives 490x1066. Closing it with the cancel icon
     * also ticks the agreement checkbox.
     */
    private void service() {//用户协议dialog
        View v= LayoutInflater.from(this).inflate(R.layout.pop_register,null);
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();
        ImageView iv_cancle = (ImageView) v.findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_select.setChecked(true);
                dialog.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        dialog.getWindow().setLayout((int)( x/2.2), (int) (y/1.8));
        // show() is called before setContentView because AlertDialog builds its own content when
        // it is first shown and would replace a view set earlier.
        dialog.show();
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void register() {
        customProgress = CustomProgress.show(this, "正在注册....", true, null);
        HashMap<String,String> map=new HashMap<>();
        map.put("mobile",str_phone);
        map.put("password",MD5.encrypt(str_psd));
        map.put("code",str_sms);
        HttpHelper.doPost("register", this, UrlConstants.REGISTER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                // True only for "true" in any letter case; any other value, including a missing
                // field, takes the errMsg branch.
                if (success){
                    Tools.showToast("注册成功");
                    customProgress.dismiss();
                    // On success the response carries a data object. Its full JSON, its sessionId
                    // and the plain password are each stored under a separate preference key.
                    JSONObject data=response.optJSONObject("data");
                    assistTool.savePreferenceString("UserInfo",data.toString());
                    assistTool.savePreferenceString("sessionId",data.optString("sessionId"));
                    assistTool.savePreferenceString("password",str_psd);
                    // finish() is not called, so the registration screen stays on the back stack
                    // under MainActivity.
                    startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                }else{
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }

    private void getCode() {
        customProgress = CustomProgress.show(this, "正在获取....", true, null);
        HashMap<String,String> map=new HashMap<>();
        map.put("mobile",str_phone);
        // Sends type as the string "0".
        map.put("type",0+"");
        HttpHelper.doPost("getcode", this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    customProgress.dismiss();
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                    // The countdown starts only after the server reports success, so a failed
                    // request leaves the button ready for another try.
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                }else{
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
        }
    }
}
