/*
 * Lets the user choose how many shares of an issue to buy, creates an order on the server and
 * hands it to one of two payment paths. inItData fills the screen from six intent extras and
 * computes the remaining shares as purchaseNum minus purchasedNum, which caps the counter num.
 * btn_ok needs the disclaimer box checked and num above zero before doCreateActOrder posts the
 * order. When ChooseType is 0 the response goes through toGetPerId and then PaymentLib.WXPay;
 * otherwise it goes to AlPay. The disclaimer choice is kept in the isDuty preference and restores
 * the box on the next visit.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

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

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.payment.CallBackNull;
import com.pelbezo.wz_client.ui.payment.PaymentLib;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class SnatchPaymentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll,ll_weixin,ll_zhifubao;
    private TextView header_title,tv_declaration,tv_goumai,tv_chongfu,tv_shengyu,tv_person,tv_person1,tv_baowei,tv_issueName,tv_ordername,tv_qishu;
    private ImageView iv_weixin,iv_zhifubao,iv_jia,iv_jian;
    private Button btn_ok;
    private CheckBox check_read;
    /**
     * ChooseType starts at 0, matching iv_weixin being selected in findById. Only clicks on
     * ll_weixin and ll_zhifubao change it.
     */
    private int    ChooseType = 0;//选中的支付方式  0:微信支付；1:支付宝支付
    /**
     * num is the share count being bought. It starts at 0, and iv_jia, iv_jian and tv_baowei keep
     * it between 0 and the remaining count, copying it into tv_goumai and tv_chongfu.
     */
    int num=0;
    private CustomProgress progress;
    private Dialog dialog;
    private ImageView iv_img;
    private TextView tv_money;

    private String issueId;//购买期数ID
    private String commodityId;//商品ID
    private String purchaseNum;//总份数
    private String purchasedNum;//已购份数
    private String issueName;//标题
    private String iconUrl;//图片地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indianapayment);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        TextView header_left_btn = (TextView) findViewById(R.id.header_left_btn);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_declaration = (TextView) findViewById(R.id.tv_declaration);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        check_read = (CheckBox) findViewById(R.id.check_read);
        btn_ok.setOnClickListener(this);
        tv_declaration.setOnClickListener(this);
        header_title.setText("支付");
        header_left_btn.setBackgroundResource(R.mipmap.back);
        header_left_ll.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        iv_weixin.setSelected(true);
        // The box is pre-checked when the isDuty preference was last saved as true by the listener
        // set in onResume.
        if (assistTool.getPreferenceBoolean("isDuty")) {
            check_read.setChecked(true);
        }
        header_title=(TextView)findViewById(R.id.header_title);
        header_title.setText("支付");
        tv_person=(TextView)findViewById(R.id.tv_person);
        tv_person1=(TextView)findViewById(R.id.tv_person1);
        tv_goumai=(TextView)findViewById(R.id.tv_goumai);
        tv_chongfu=(TextView)findViewById(R.id.tv_chongfu);
        tv_shengyu=(TextView)findViewById(R.id.tv_shengyu);
        iv_jia=(ImageView)findViewById(R.id.iv_jia);
        iv_img=(ImageView)findViewById(R.id.iv_img);
        iv_jia.setOnClickListener(this);
        iv_jian=(ImageView)findViewById(R.id.iv_jian);
        iv_jian.setOnClickListener(this);
        tv_baowei=(TextView)findViewById(R.id.tv_baowei);
        tv_baowei.setOnClickListener(this);
        tv_issueName=(TextView)findViewById(R.id.tv_issueName);
        tv_qishu=(TextView)findViewById(R.id.tv_qishu);
    }

    @Override
    protected void inItData() {
        Intent intent=getIntent();
        issueId =intent.getStringExtra("issueId");
        commodityId=intent.getStringExtra("commodityId");
        purchaseNum =intent.getStringExtra("purchaseNum");
        purchasedNum=intent.getStringExtra("purchasedNum");
        issueName=intent.getStringExtra("issueName");
        iconUrl=intent.getStringExtra("iconUrl");
        // Backslashes in iconUrl become forward slashes before the path is appended to IMAGERUL,
        // so "img\a.png" becomes "img/a.png". A null iconUrl throws here, and a failed load shows
        // changguan_load.
        Glide.with(this).load(UrlConstants.IMAGERUL + iconUrl.replaceAll("\\\\", "/"))
                .error(R.mipmap.changguan_load).into(iv_img);
        tv_person.setText(purchaseNum);
        tv_person1.setText(purchaseNum);
        Log.e("purchaseNum", purchaseNum);
        Log.e("purchaseNum", purchasedNum);
        tv_qishu.setText(""+issueId);
        tv_issueName.setText(issueName);
        // Both counts must be decimal integer strings, or parseInt throws NumberFormatException.
        // With purchaseNum "100" and purchasedNum "37", 63 remaining is shown.
        tv_shengyu.setText(""+(Integer.parseInt(purchaseNum)-Integer.parseInt(purchasedNum)));
        tv_goumai.setText(""+num);
        tv_chongfu.setText(""+num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached again on every resume. It writes the current checked state to
        // isDuty in both branches, so unchecking the box stores false.
        check_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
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
                // The checks run in order, disclaimer first and then a non-zero count. An order is
                // created only when both pass.
                if (check_read.isChecked()) {
                    if (num==0) {
                        Tools.showToast("请增加购买的数量");
                    } else {
                        doCreateActOrder();
                    }
                } else {
                    Tools.showToast("请阅读并选中免责申明协议选项");
                }
                break;
            case R.id.iv_jian:
                // This guard keeps num from going below 0.
                if (num>0) {
                    num--;
                    tv_goumai.setText(""+num);
                    tv_chongfu.setText(""+num);
                } else {
                    Tools.showToast("不能再减了");
                }
                break;
            case R.id.iv_jia:
                // The remaining count is recomputed from the strings on each press. With 63
                // remaining, num stops at 63 and further presses only show the toast.
                if (num<Integer.parseInt(purchaseNum)-Integer.parseInt(purchasedNum)) {
                    num++;
                    tv_goumai.setText(""+num);
                    tv_chongfu.setText(""+num);
                } else {
                    Tools.showToast("已达到最大购买数");
                }

                break;
            case R.id.tv_baowei:
                // Sets num straight to all remaining shares, for example 63. The disclaimer and
                // count checks still happen only at btn_ok.
                num=Integer.parseInt(purchaseNum)-Integer.parseInt(purchasedNum);
                tv_goumai.setText(""+num);
                tv_chongfu.setText(""+num);
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }
    /**
     * 免责申明协议
     */
    private void service() {
        // The view is inflated with a null parent, so it is attached only when it is set as the
        // dialog content below.
        View vieww = LayoutInflater.from(this).inflate(R.layout.pop_duty, null);
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();
        ImageView iv_cancle;
        iv_cancle = (ImageView) vieww.findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // The dialog is sized from the screen in pixels. A 1080 by 1920 display gives 490 by 1066,
        // from 1080 / 2.2 and 1920 / 1.8 truncated.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));
        dialog.show();
        // The custom view is set after show(), because AlertDialog installs its own content when
        // first shown and would replace a view set earlier. Touches outside do not close the
        // dialog; iv_cancle's handler dismisses it.
        dialog.setContentView(vieww);
        dialog.setCanceledOnTouchOutside(false);
    }
    /**
     * 创建订单
     */
    public void doCreateActOrder() {
        progress = new CustomProgress(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("issueId", ""+issueId);
        // purNum is read back from tv_goumai, which every change to num also updates, so it
        // carries the same count as num.
        map.put("purNum", ""+tv_goumai.getText().toString());
        // totalPrice is num times 100 as an integer string, so num 3 sends "300". favPrice is
        // always "0".
        map.put("totalPrice", ""+(num*100));
        map.put("favPrice",  "0");

        HttpHelper.doPost("doCreateActOrder", this, UrlConstants.doCreateActOrder, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                progress.dismiss();

            }

            @Override
            public void onResponse(JSONObject response) {
                // The same Boolean.valueOf rule applies. When success is false nothing is shown,
                // and only the progress is dismissed.
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("doCreateActOrder",response.toString());
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // The order's id, purNum and issueId come from the response, and the local
                    // issueId hides the field for the payment calls below.
                    String orderid = object.optString("orderId");
                    String purNum = object.optString("purNum");
                    String issueId = object.optString("issueId");
                    String totalPrice = object.optString("totalPrice");
                    if (ChooseType == 0) {
                        /**
                         * 微信支付
                         */
                        toGetPerId(orderid, purNum, issueId);

                    } else {
                        /**
                         * 支付宝
                         */
                        String bodyStr = orderid+","+"0"+","+issueId+","+purNum;
                        // 2.支付模块处理
                        AlPay(orderid, Tools.doStringToFloatToString(totalPrice), bodyStr, UrlConstants.notify_url2);
                    }
                }
                // This dismissal is reached on both the success and the failure branch of the
                // response.
                progress.dismiss();
            }

        });
    }
    /**
     * 支付宝支付
     */
    private void AlPay(String orderId, String price, String body, String notify_url) {
        progress = new CustomProgress(this);
        // The outcome is reported only by toast: the first callback reports success and the second
        // reports failure.
        PaymentLib.ALPay(this, price, orderId, body, notify_url, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付成功");
            }
        }, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付失败");
            }
        });

    }

    /**获取prepayid
     *
     * @param orderId
     * @param purNum
     * @param issueId
     */
    private void toGetPerId(String orderId,String purNum,String issueId){
        // 1.获取支付信息
        progress = new CustomProgress(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // payChannel is fixed at "1" in this request, alongside the created order's id, share
        // count and issue.
        map.put("payChannel", "1");
        map.put("purNum",  purNum);
        map.put("issueId", issueId);

        HttpHelper.doPost("loadWXPrepayId", this, UrlConstants.loadWXPrepayIdOfYyg, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.i("SnatchPaymentActivity", response.toString());
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // 2.设置微信支付参数
                    PaymentLib.WeiXinPayInfo weiXinPayInfo = new PaymentLib.WeiXinPayInfo();
                    // The response fields appid, partnerid, noncestr, prepayid and packageValue
                    // are copied into WeiXinPayInfo for PaymentLib.WXPay.
                    weiXinPayInfo.APP_ID = object.optString("appid");
                    weiXinPayInfo.MCH_ID = object.optString("partnerid");
                    weiXinPayInfo.NONCESTR = object.optString("noncestr");
                    weiXinPayInfo.PREPAY_ID = object.optString("prepayid");
                    weiXinPayInfo.PACKAGE_VALUE = object.optString("packageValue");
                    // TIME_STAMP is device time in whole seconds: milliseconds divided by 1000
                    // with integer truncation, so 5999 ms gives "5".
                    weiXinPayInfo.TIME_STAMP = String.valueOf(System.currentTimeMillis() / 1000);
                    PaymentLib.WXPay(weiXinPayInfo, SnatchPaymentActivity.this);
                    progress.dismiss();
                } else {
                    // On failure the server's errMsg is shown and the progress is dismissed, and
                    // WXPay is not called.
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();
                }
            }
        });
    }
}
