/*
 * Takes payment for one order, by WeChat or by Alipay. inItData reads the order id, amount, body,
 * points, date and times from the intent. The two payment rows set ChooseType and swap the
 * selected icons. The confirm button needs the disclaimer box to be checked: for WeChat it posts
 * the order data to get the prepay fields and passes them to PaymentLib.WXPay, and for Alipay it
 * calls PaymentLib.ALPay directly. The box state is kept in the "isDuty" preference, and the
 * activity registers with ActivityManager so that going back, or a successful Alipay payment, pops
 * every registered activity.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.payment.CallBackNull;
import com.pelbezo.wz_client.ui.payment.PaymentLib;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class SparrPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "orderid" intent extra; it is used as orderId in the WeChat request and as the
     * order id for ALPay.
     */
    private String OrderId;
    private String Body      = "";
    private String payTotal  = "";
    /**
     * 0 selects the WeChat route and 1 the Alipay route; it starts at 0 to match iv_weixin being
     * selected in findById.
     */
    private int    ChooseType=0;
    private Button btn_ok;
    private TextView tv_declaration;
    private LinearLayout ll_zhifubao;
    private LinearLayout ll_weixin;
    private ImageView iv_weixin;
    private CheckBox check_read;
    /**
     * A new instance is made for each payment attempt; the WeChat response handlers dismiss it.
     */
    private CustomProgress progress;
    private ImageView iv_zhifubao;
    /**
     * Kept in a field so the cancel icon's listener can dismiss the dialog.
     */
    private Dialog dialog;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private TextView header_left_btn;
    private TextView tv_ordername;
    private TextView tv_money;
    private String integral;
    private String date;
    private String times;
    private String OrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparr_pay);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_btn = (TextView) findViewById(R.id.header_left_btn);
        tv_ordername = (TextView) findViewById(R.id.tv_ordername);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        tv_money = (TextView) findViewById(R.id.tv_money);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_declaration = (TextView) findViewById(R.id.tv_declaration);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        check_read = (CheckBox) findViewById(R.id.check_read);
        btn_ok.setOnClickListener(this);
        tv_declaration.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);

        iv_weixin.setSelected(true);
        // The box is restored as checked only when the stored isDuty is true; this runs before the
        // listener is attached in onResume, so restoring does not write the preference back.
        if (assistTool.getPreferenceBoolean("isDuty")) {
            check_read.setChecked(true);
        }
    }

    @Override
    protected void inItData() {
        // Registering here lets popAllActivity, on back or after a successful Alipay payment,
        // close this screen along with the others.
        ActivityManager.getInstance().pushActivity(this);
        header_title.setText("支付订单");
        header_left_btn.setBackgroundResource(R.mipmap.back);
        tv_ordername.setText(getIntent().getStringExtra("orderid"));
        // The shown amount is formatted by doStringToFloatToString with 元 appended, while the raw
        // string is kept in payTotal and formatted again for Alipay.
        tv_money.setText(Tools.doStringToFloatToString(getIntent().getStringExtra("payTotal")) + "元");
        Body = getIntent().getStringExtra("body");
        payTotal = getIntent().getStringExtra("payTotal");
        OrderId  = getIntent().getStringExtra("orderid");
        integral = getIntent().getStringExtra("integral");//积分
        date     = getIntent().getStringExtra("date");//预约时间
        times    = getIntent().getStringExtra("times");//预约信息

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume, replacing the previous one; both branches
        // store isChecked, so the preference always mirrors the box.
        check_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    assistTool.savePreferenceBoolean("isDuty", isChecked);
                } else {
                    assistTool.savePreferenceBoolean("isDuty", isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin:
                ChooseType = 0;
                iv_weixin.setSelected(true);
                iv_zhifubao.setSelected(false);
                break;
            case R.id.ll_zhifubao:
                ChooseType = 1;
                iv_zhifubao.setSelected(true);
                iv_weixin.setSelected(false);
                break;
            case R.id.tv_declaration:
                service();
                break;
            case R.id.btn_ok:
                // Payment starts only with the disclaimer checked; otherwise only the toast
                // appears and nothing is sent.
                if (check_read.isChecked()) {
                    if (ChooseType == 0) {
                        toGetPerId(OrderId);
                    } else {
                        // Alipay receives the amount formatted the same way as the displayed one,
                        // plus notify_url1 as the notify address.
                        AlPay(OrderId, Tools.doStringToFloatToString(payTotal), Body, UrlConstants.notify_url1);
                    }
                } else {
                    Tools.showToast("请阅读并选中免责申明协议选项");
                }
                break;
            case R.id.header_left_ll:
                // Pops every registered activity and then finishes this one as well.
                ActivityManager.getInstance().popAllActivity();
                finish();
                break;
        }
    }

    /**
     * 支付宝支付
     */
    private void AlPay(String OderId, String Money, String Body, String notifyurl) {
        progress = new CustomProgress(this);
        // On success it shows a toast and pops all registered activities; on failure it only shows
        // a toast, so the user stays here and can retry.
        PaymentLib.ALPay(this, Money, OderId, Body, notifyurl, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付成功");
                ActivityManager.getInstance().popAllActivity();
            }
        }, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付失败");
            }
        });


    }

    /**
     * 微信支付
     */
    private void toGetPerId(String orderId) {
        progress = new CustomProgress(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // Points, booking date and booking details from the intent are sent only on the WeChat
        // route.
        map.put("integral", integral);//积分
        map.put("date", date);//预约时间
        map.put("times", times);//预约信息
        HttpHelper.doPost("loadWXPrepayId", this, UrlConstants.loadWXPrepayId, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Parsed like elsewhere: only "true" in any letter case counts as success, and a
                // missing key counts as failure.
                boolean success = Boolean.valueOf(response.optString
                        ("success"));
                Log.i("SparrPay", response.toString());

                if (success) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    PaymentLib.WeiXinPayInfo payInfo = new PaymentLib.WeiXinPayInfo();

                    // The fields are copied from data with optString, so a missing field becomes
                    // "".
                    payInfo.APP_ID = jsonObject.optString("appid");
                    payInfo.MCH_ID = jsonObject.optString("partnerid");
                    payInfo.NONCESTR = jsonObject.optString("noncestr");
                    payInfo.PREPAY_ID = jsonObject.optString("prepayid");
                    payInfo.PACKAGE_VALUE = jsonObject.optString("packageValue");
                    // The timestamp is made on the device in whole seconds, for example 1234567 ms
                    // gives "1234".
                    payInfo.TIME_STAMP = String.valueOf((System
                            .currentTimeMillis() / 1000));
                    PaymentLib.WXPay(payInfo, SparrPayActivity.this);
                    progress.dismiss();
                } else {
                    // On failure the server's errMsg is shown as the toast text.
                    Tools.showToast(response.optString(
                            "errMsg"));
                    progress.dismiss();
                }

            }
        });
    }

    private void service() {
        // The layout is inflated with no parent and used below as the dialog's whole content.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_duty, null);
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();

        ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        dialog.show();
        // The dialog is sized from the screen, for example 1080×1920 px gives 490×1066 px; after
        // show(), which would reset a size set earlier.
        dialog.getWindow().setLayout((int) (width / 2.2), (int) (height / 1.8));
        // Setting the content after show() replaces the AlertDialog's own content, so the dialog
        // has no title or buttons of its own and the iv_cancle icon closes it; touching outside it
        // does not.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }


}
