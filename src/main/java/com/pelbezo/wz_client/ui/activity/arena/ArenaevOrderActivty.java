/*
 * Pays an order by WeChat or Alipay once the user accepts a disclaimer. The order id, total,
 * integral and body come from the intent, and the total is shown through
 * Tools.doStringToFloatToString. The confirm button requires the disclaimer box, whose state is
 * kept in the isDuty preference. It then either asks the server for a WeChat prepay record and
 * passes it to PaymentLib.WXPay, or calls PaymentLib.ALPay directly. The screen registers itself
 * with ActivityManager, so a successful Alipay payment can pop every tracked activity.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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

/**
* @Description :竞技场支付页面
*/
public class ArenaevOrderActivty extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_left_btn;
    private TextView tv_ordername;
    private Button btn_ok;
    private LinearLayout ll_weixin;
    private LinearLayout ll_zhifubao;
    String orderid;
    String payTotal;
    private String integral;
    private String OrderDetail;
    private String Body = "";
    private ImageView iv_weixin;
    private ImageView iv_zhifubao;
    /**
     * Selected method: 0 for the WeChat row and 1 for the Alipay row; it starts at 0, matching
     * iv_weixin being pre-selected in findById.
     */
    private int ChooseType = 0;
    private CheckBox check_read;
    private TextView tv_money;
    private TextView header_title;
    /**
     * A new one is created on each payment attempt; only the WeChat response handler dismisses it.
     */
    private CustomProgress progress;

    private TextView tv_declaration;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }


    @Override
    protected void findById() {
        header_left_ll = findViewById(R.id.header_left_ll);
        header_left_btn = findViewById(R.id.header_left_btn);
        tv_ordername =  findViewById(R.id.tv_ordername);
        ll_weixin =  findViewById(R.id.ll_weixin);
        ll_zhifubao =  findViewById(R.id.ll_zhifubao);
        tv_money = findViewById(R.id.tv_money);
        header_title = findViewById(R.id.header_title);

        tv_declaration = findViewById(R.id.tv_declaration);
        iv_weixin = findViewById(R.id.iv_weixin);
        iv_zhifubao = findViewById(R.id.iv_zhifubao);
        btn_ok = findViewById(R.id.btn_ok);
        check_read =  findViewById(R.id.check_read);

        btn_ok.setOnClickListener(this);
        tv_declaration.setOnClickListener(this);

        header_left_ll.setOnClickListener(this);

        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);

        iv_weixin.setSelected(true);
        // Restores the last disclaimer choice; this line only ever checks the box, so a saved
        // false leaves the layout's default state.
        if (assistTool.getPreferenceBoolean("isDuty")) {
            check_read.setChecked(true);
        }
    }


    @Override
    protected void inItData() {
        // Pushed so that popAllActivity on the Alipay success path closes this screen together
        // with the other tracked ones.
        ActivityManager.getInstance().pushActivity(this);
        header_title.setText("支付订单");
        header_left_btn.setBackgroundResource(R.mipmap.back);
        Intent intent = getIntent();
        orderid = intent.getStringExtra("orderid");
        payTotal = intent.getStringExtra("payTotal");
        integral = intent.getStringExtra("integral");
        Body = getIntent().getStringExtra("body");
        tv_ordername.setText(orderid);
        // The total passes through Tools.doStringToFloatToString both for display and as the
        // Alipay price, so the shown and charged text match.
        tv_money.setText(Tools.doStringToFloatToString(payTotal));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, so it is registered again on every resume, each call replacing the
        // previous listener; any toggle writes the new state to isDuty, which findById reads the
        // next time the screen opens.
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
                // Payment starts only when the disclaimer is checked; otherwise a toast asks the
                // user to read and tick it.
                if (check_read.isChecked()) {
                    if (ChooseType == 0) {
                        toGetPerId(orderid);
                    } else {
                        // Alipay needs no server round trip here: the formatted total, the body
                        // extra and notify_url1 go straight to PaymentLib.ALPay.
                        AlPay(orderid, Tools.doStringToFloatToString(payTotal), Body, UrlConstants.notify_url1);
                    }
                } else {
                    Tools.showToast("请阅读并选中免责申明协议选项");
                }
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }

    private void AlPay(String orderId, String price, String body, String notify_url) {
        progress = new CustomProgress(this);
        PaymentLib.ALPay(this, price, orderId, body, notify_url, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付成功");
                // Clears every activity ActivityManager tracks, including this one pushed in
                // inItData, before finishing.
                ActivityManager.getInstance().popAllActivity();
                finish();
            }
        }, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付失败");
            }
        });

    }

    private void toGetPerId(String OrderId) {
        progress = new CustomProgress(this);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", OrderId);
        // The order id and the integral extra are sent; date and times go as empty strings.
        data.put("integral", integral);
        data.put("date", "");
        data.put("times", "");

        HttpHelper.doPost("loadWXPrepayId", this, UrlConstants.loadWXPrepayId, data, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.i("ArenaevOrderActivty.class", response.toString());
                if (success) {
                    JSONObject jsonobject = response.optJSONObject("data");

                    PaymentLib.WeiXinPayInfo Info = new PaymentLib.WeiXinPayInfo();
                    // The response's data object supplies the app id, partner id, nonce, prepay id
                    // and package value that WXPay uses.
                    Info.APP_ID = jsonobject.optString("appid");
                    Info.MCH_ID = jsonobject.optString("partnerid");

                    Info.NONCESTR = jsonobject.optString("noncestr");
                    Info.PREPAY_ID = jsonobject.optString("prepayid");
                    Info.PACKAGE_VALUE = jsonobject.optString("packageValue");
                    // The timestamp is made locally in whole seconds: 12345678 ms divided by 1000L
                    // gives 12345, with the fraction dropped by long division.
                    Info.TIME_STAMP = String.valueOf(System.currentTimeMillis() / 1000L);

                    PaymentLib.WXPay(Info, ArenaevOrderActivty.this);
                    progress.dismiss();

                } else {
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();
                }
            }
        });
    }

    private void service() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_duty, null);
        // Shows the disclaimer layout in a dialog sized from the screen metrics.
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();
        ImageView iv_cancle = view.findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        // Dialog sized to a fraction of the screen: on 1080 by 1920 pixels it is 1080/2.2 = 490
        // wide and 1920/1.8 = 1066 high after truncation to int.
        dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));
        dialog.show();
        // The custom view is set after show(); touching outside does not close the dialog, so it
        // closes through the cancel icon's listener or the back key.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }
}
