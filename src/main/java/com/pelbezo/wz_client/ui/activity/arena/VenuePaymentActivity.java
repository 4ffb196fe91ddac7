/*
 * Pays a venue order whose id and amount arrive as separate intent extras, through one of two
 * channels and only after the consent box is ticked. ChooseType, set by the two channel rows,
 * chooses between a server prepay lookup that feeds PaymentLib.WXPay and a direct PaymentLib.ALPay
 * call. The WXPay request also carries the booking date and times from the intent. Consent is
 * stored under the preference key "isDuty", which findById reads to pre-check the box. The header
 * back control simply finishes the screen.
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

public class VenuePaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_left_btn, tv_ordername, tv_money, header_title, tv_declaration;
    private LinearLayout ll_weixin, ll_zhifubao, header_left_ll;
    private ImageView iv_weixin, iv_zhifubao;
    private Button btn_ok;
    /**
     * 0 selects the ll_weixin row (the WXPay path) and 1 the ll_zhifubao row (the ALPay path). It
     * starts at 0, which matches iv_weixin being pre-selected in findById.
     */
    private int ChooseType = 0;
    private CustomProgress progress;
    private String  Body = "";
    /**
     * Filled once in inItData from the intent. orderid is shown as is and used as the order id for
     * both channels.
     */
    String orderid, payTotal;
    /**
     * Sent only with the WXPay prepay request, together with integral. ALPay receives none of
     * them.
     */
    private String times, date;
    private String integral;
    private Dialog dialog;
    private CheckBox check_read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venuepayment);
    }

    @Override
    protected void findById() {
        // Views can only be found once activity_venuepayment is the content view. Every clickable
        // view found here is routed to this activity's onClick.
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
        // Restores consent from an earlier visit. The box is only ever checked here, so a false or
        // absent preference leaves the layout's default state.
        if (assistTool.getPreferenceBoolean("isDuty")) {
            check_read.setChecked(true);
        }
    }

    @Override
    protected void inItData() {
        header_title.setText("支付订单");
        header_left_btn.setBackgroundResource(R.mipmap.back);
        Intent intent = getIntent();
        orderid = intent.getStringExtra("orderid");
        payTotal = intent.getStringExtra("payTotal");
        integral = intent.getStringExtra("integral");
        date = intent.getStringExtra("date");
        times = intent.getStringExtra("times");
        Body = getIntent().getStringExtra("body");
        tv_ordername.setText(orderid);
        // No JSON is parsed here. orderid goes straight to the label, and payTotal is formatted
        // with the same Tools call that builds the ALPay price, so the shown and charged strings
        // match.
        tv_money.setText(Tools.doStringToFloatToString(payTotal));
    }

    @Override
    protected void onResume() {
        super.onResume();

        //是否同意协议
        check_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //记录是否同意免责申明
                    assistTool.savePreferenceBoolean("isDuty", b);
                } else {
                    //记录是否同意免责申明
                    assistTool.savePreferenceBoolean("isDuty", b);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin:
                //微信支付
                ChooseType = 0;
                iv_weixin.setSelected(true);
                iv_zhifubao.setSelected(false);
                break;
            case R.id.ll_zhifubao:
                //支付宝支付
                ChooseType = 1;
                iv_zhifubao.setSelected(true);
                iv_weixin.setSelected(false);
                break;
            case R.id.tv_declaration:
                //点击责任声明
                service();
                break;
            // Payment starts only when the consent box is checked. Otherwise a toast asks the user
            // to tick the declaration, and no request is made.
            case R.id.btn_ok:
                //立即支付
                if (check_read.isChecked()) {
                    //判断第三方支付
                    if (ChooseType == 0) {
                        //微信支付
                        toGetPerId(orderid);
                    } else {
                        //支付宝支付
                        AlPay(orderid, Tools.doStringToFloatToString(payTotal), Body,UrlConstants.notify_url1);
                    }
                } else {
                    Tools.showToast("请阅读并选中免责申明协议选项");
                }
                break;
            case R.id.header_left_ll:
                // Unlike the order payment screen, back closes only this activity, with no
                // confirmation.
                finish();
                break;
        }
    }

    /**
     * 调用阿里支付接口
     *
     * @param orderId
     * @param price
     * @param body
     * @param notify_url
     */
    private void AlPay(String orderId, String price, String body, String notify_url) {
        progress = new CustomProgress(VenuePaymentActivity.this);
        // On success every activity tracked by ActivityManager is popped and this one is finished.
        // On failure only a toast is shown and the screen stays open for a retry or a channel
        // change.
        PaymentLib.ALPay(this, price, orderId, body, notify_url, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付成功");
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

    /**
     * 调用微信支付接口
     */
    //微信支付获取PrepayId
    private void toGetPerId(String OrderId) {
        progress = new CustomProgress(VenuePaymentActivity.this);
        // The same prepay request as the order payment screen, plus date and times. Each value
        // goes into the map exactly as read from the intent.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", OrderId);
        map.put("integral", integral);
        map.put("date", date);
        map.put("times", times);
        HttpHelper.doPost("loadWXPrepayId", VenuePaymentActivity.this, UrlConstants.loadWXPrepayId, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf on optString accepts a JSON true or the string "true" in any
                // letter case. A missing key yields "" and so false, which takes the errMsg
                // branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.i("VenuePaymentActivity.class", response.toString());
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    PaymentLib.WeiXinPayInfo weiXinPayInfo = new PaymentLib.WeiXinPayInfo();
                    weiXinPayInfo.APP_ID = object.optString("appid");
                    weiXinPayInfo.MCH_ID = object.optString("partnerid");
                    weiXinPayInfo.NONCESTR = object.optString("noncestr");
                    weiXinPayInfo.PREPAY_ID = object.optString("prepayid");
                    weiXinPayInfo.PACKAGE_VALUE = object.optString("packageValue");
                    // The timestamp is local Unix seconds, for example 5000123 ms / 1000 gives
                    // "5000". The other fields are copied from data unchanged.
                    weiXinPayInfo.TIME_STAMP = String.valueOf(System.currentTimeMillis() / 1000);
                    // WXPay is given no callback here, so this method only hands the payment off.
                    // progress is dismissed in both branches of the response.
                    PaymentLib.WXPay(weiXinPayInfo, VenuePaymentActivity.this);
                    progress.dismiss();
                } else {
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * 点击责任声明显示Dialog
     */
    private void service() {
        // Builds the declaration popup from pop_duty. iv_cancle inside it dismisses the dialog,
        // and outside touches are turned off below.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_duty, null);
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();
        ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getMetrics(dm); //获取像素点
        int x = dm.widthPixels;  //获取宽度像素点
        int y = dm.heightPixels;  //获取高度像素点
        // Sizes the window relative to the screen. On a 1080×1920 pixel display this gives
        // (int)(1080/2.2)=490 wide and (int)(1920/1.8)=1066 high.
        dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));  //设置Dialog宽和高
        dialog.show();
        // The view is set after show() because AlertDialog installs its own content when first
        // shown and would replace a view set earlier.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }
}
