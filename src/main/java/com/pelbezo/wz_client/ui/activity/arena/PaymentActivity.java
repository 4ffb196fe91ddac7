/*
 * Shows an order passed in through the intent and lets the user pay it through one of two
 * channels, but only after a consent checkbox is ticked. inItData parses the OrderDetail JSON for
 * the order id and shows payTotal. onClick tracks the chosen channel in ChooseType. On btn_ok it
 * either asks the server for prepay parameters and hands them to PaymentLib.WXPay, or calls
 * PaymentLib.ALPay directly. The checkbox state is kept under the preference key "isDuty", and
 * findById reads it back so an earlier consent pre-checks the box. Leaving through the header asks
 * for confirmation and also closes ContestantActivity and RegistrationvsActivity.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.pelbezo.wz_client.ui.activity.game.ContestantActivity;
import com.pelbezo.wz_client.ui.activity.game.RegistrationvsActivity;
import com.pelbezo.wz_client.ui.payment.CallBackNull;
import com.pelbezo.wz_client.ui.payment.PaymentLib;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.view.MyDialog;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView  header_left_btn, tv_ordername, tv_money, header_title, tv_declaration;
    private LinearLayout ll_weixin,ll_zhifubao,header_left_ll;
    private ImageView iv_weixin, iv_zhifubao;
    private Button   btn_ok;
    /**
     * Selected channel: 0 for the ll_weixin row (the WXPay path) and 1 for the ll_zhifubao row
     * (the ALPay path). It starts at 0, which matches iv_weixin being pre-selected in findById.
     */
    private int ChooseType = 0;
    private CustomProgress progress;
    private String OrderDetail,Body = "";
    /**
     * OrderId comes from the parsed OrderDetail JSON. payTotal and integral are the raw intent
     * strings, and integral is sent only with the WXPay prepay request.
     */
    private String OrderId,payTotal = "",integral;
    private Dialog dialog;
    private CheckBox check_read;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }

    @Override
    protected void findById() {
        // Views can only be found once activity_payment is the content view. Every clickable view
        // found here is routed to this activity's onClick.
        header_left_ll=(LinearLayout)findViewById(R.id.header_left_ll);
        header_left_btn=(TextView)findViewById(R.id.header_left_btn);
        tv_ordername=(TextView)findViewById(R.id.tv_ordername);
        ll_weixin=(LinearLayout)findViewById(R.id.ll_weixin);
        ll_zhifubao=(LinearLayout)findViewById(R.id.ll_zhifubao);
        tv_money=(TextView)findViewById(R.id.tv_money);
        header_title=(TextView)findViewById(R.id.header_title);
        tv_declaration = (TextView) findViewById(R.id.tv_declaration);
        iv_weixin=(ImageView)findViewById(R.id.iv_weixin);
        iv_zhifubao=(ImageView)findViewById(R.id.iv_zhifubao);
        btn_ok=(Button)findViewById(R.id.btn_ok);
        check_read = (CheckBox) findViewById(R.id.check_read);
        btn_ok.setOnClickListener(this);
        tv_declaration.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        iv_weixin.setSelected(true);
        // Restores consent from an earlier visit. The box is only ever checked here, never
        // unchecked, so a false or absent preference leaves the layout's default state.
        if (assistTool.getPreferenceBoolean("isDuty")) {
            check_read.setChecked(true);
        }
    }

    @Override
    protected void inItData() {
        header_title.setText("支付订单");
        header_left_btn.setBackgroundResource(R.mipmap.back);
        OrderDetail = getIntent().getStringExtra("OrderDetail");
        integral = getIntent().getStringExtra("integral");
        Body = getIntent().getStringExtra("body");
        payTotal = getIntent().getStringExtra("payTotal");
        try {
            // If OrderDetail is not valid JSON, the catch below leaves OrderId null and tv_money
            // unset.
            JSONObject jsonObject=new JSONObject(OrderDetail);
            OrderId = jsonObject.optString("orderId");
            tv_ordername.setText(jsonObject.optString("orderId"));
            // The shown amount uses Tools.doStringToFloatToString, the same call that builds the
            // price passed to ALPay, so the displayed and charged strings match.
            tv_money.setText(Tools.doStringToFloatToString(payTotal));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is replaced on each resume. Both branches store b, so "isDuty" always
        // mirrors the box's current state, and findById reads it back on the next visit.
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
        switch (v.getId()){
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
                        toGetPerId(OrderId);
                    } else {
                        //支付宝支付
                        AlPay(OrderId, Tools.doStringToFloatToString(payTotal), Body,UrlConstants.notify_url1);
                    }
                } else {
                    Tools.showToast("请阅读并选中免责申明协议选项");
                }
                break;
            case R.id.header_left_ll:
                // Back asks for confirmation. Confirming closes ContestantActivity and
                // RegistrationvsActivity through ActivityManager and then finishes this screen,
                // while the negative button only dismisses the dialog.
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("是否放弃支付");
                builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityManager.getInstance().closeActivity(ContestantActivity.class);
                        ActivityManager.getInstance().closeActivity(RegistrationvsActivity.class);
                        finish();
                    }
                });

                builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
                break;
        }
    }

    /**
     *调用阿里支付接口
     * @param orderId
     * @param price
     * @param body
     * @param notify_url
     */
    private void AlPay(String orderId, String price, String body, String notify_url) {
        progress=new CustomProgress(PaymentActivity.this);
        // On success every activity tracked by ActivityManager is popped and this one is finished.
        // On failure only a toast is shown and the screen stays open, so the user can retry or
        // switch channel.
        PaymentLib.ALPay(this, price, orderId, body, notify_url, new CallBackNull()
        {
            @Override
            public void run(){
                Tools.showToast("支付成功");
                ActivityManager.getInstance().popAllActivity();
                finish();
            }
        }, new CallBackNull()
        {
            @Override
            public void run(){
                Tools.showToast("支付失败");
            }
        });
    }
    /**
     * 调用微信支付接口
     */
    //微信支付获取PrepayId
    private void toGetPerId(String OrderId) {
        progress = new CustomProgress(PaymentActivity.this);
        // Request body for the prepay lookup: the order id plus integral exactly as received from
        // the intent.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId",OrderId);
        map.put("integral",integral);
        HttpHelper.doPost("loadWXPrepayId", PaymentActivity.this, UrlConstants.loadWXPrepayId, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf on optString accepts a JSON true or the string "true" in any
                // letter case. A missing key yields "" and so false, which takes the errMsg
                // branch.
                boolean success=Boolean.valueOf(response.optString("success"));
                Log.i("PaymentActivity.class", response.toString());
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
                    PaymentLib.WXPay(weiXinPayInfo, PaymentActivity.this);
                    progress.dismiss();
                }else{
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();
                }
            }
        });
    }
    /**点击责任声明显示Dialog*/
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
