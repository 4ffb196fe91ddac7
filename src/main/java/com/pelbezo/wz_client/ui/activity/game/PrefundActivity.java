/*
 * Displays an event order loaded from the server and offers a refund request for it. The Intent
 * gives the order id and specType; a specType of "0" hides the refund button, and the header title
 * is set once the views are bound. EventOrder fills the views from the EventOrder endpoint and
 * keeps the order's payTotal in a field, which toRefund later sends to doUcRefundApply together
 * with the reason typed into a dialog. A successful refund reply finishes the activity; failures
 * only show a toast or nothing.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款
 */
public class PrefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written only inside EventOrder's callback; a failed or unsuccessful load leaves them as the
     * layout defined them.
     */
    private TextView tv_name, tv_phone, tv_order, tv_people, tv_types, tv_usermoney, tv_time, tv_address, tv_money, tv_eventname, tv_eventaddress, tv_codes;
    private Button btn_cancle;
    private LinearLayout header_left_ll;
    private TextView header_title;

    /**
     * Overwritten in inItData by the Intent extra, which is null when the caller passed none.
     */
    private String orderId="";
    private String cuserId="";
    private CustomProgress customProgress;
    /**
     * Filled from the order's payTotal once the details load and reused as refundMoney; before
     * that it still holds its initial value.
     */
    private String payTotal="";
    /**
     * Checked once in inItData, where "0" hides the refund button.
     */
    private String specType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefund);

    }

    @Override
    protected void findById() {
        tv_eventname = (TextView) findViewById(R.id.tv_eventname);
        tv_eventaddress = (TextView) findViewById(R.id.tv_eventaddress);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_types = (TextView) findViewById(R.id.tv_types);
        tv_usermoney = (TextView) findViewById(R.id.tv_usermoney);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_codes = (TextView) findViewById(R.id.tv_codes);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);

        btn_cancle.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        Intent intent = getIntent();
        cuserId = intent.getStringExtra("cuserId");
        orderId = intent.getStringExtra("orderId");
        specType=intent.getStringExtra("specType");
        header_title.setText("观众报名");
        EventOrder();
        // Example: a null extra fails "0".equals, so the button stays visible; only the exact
        // string "0" hides it.
        if("0".equals(specType)){
            btn_cancle.setVisibility(View.GONE);
        }
    }

    /**
     * Posts orderId and, on a "true" success flag, copies the returned order into the views and
     * stores payTotal for the refund request.
     */
    private void EventOrder(){
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);

        HttpHelper.doPost("saishi", PrefundActivity.this, UrlConstants.EventOrder, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    Log.e("xuanshou",response.toString());

                    try {
                        // The nested "data" is read as text and parsed again; if it is absent, the
                        // empty text throws JSONException and the catch below skips all filling.
                        JSONObject object=new JSONObject(response.optString("data"));
                        tv_name.setText(object.optString("name"));
                        tv_phone.setText(object.optString("mobile"));
                        // Without "events" the event fields stay empty and the order is still
                        // shown; a missing "order" throws JSONException and stops filling here.
                        JSONObject jsonObject=object.optJSONObject("events");
                        if (jsonObject == null) jsonObject = new JSONObject();
                        tv_eventname.setText(jsonObject.optString("eventsName"));
                        tv_eventaddress.setText(jsonObject.optString("sponsor"));
                        tv_time.setText(jsonObject.optString("eventsTime"));
                        tv_address.setText(jsonObject.optString("eventsAddr"));
                        // getJSONObject, unlike optJSONObject above, throws when "order" is
                        // missing, so the order fields below are filled only if it exists.
                        JSONObject order=object.getJSONObject("order");
                        // Sponsor orders show the sponsor count and sponsorPrice, player orders
                        // the player count and playerPrice; other types leave both views
                        // untouched.
                        if(order.optString("specType").equals("events_sponsor")){
                            tv_people.setText(order.optString("currSponsorNum"));
                            // Prices come from the events object, counts from the order. A price
                            // of exactly "0" shows the free label; other strings are formatted.
                            tv_money.setText(jsonObject.optString("sponsorPrice").equals("0")?"免费": Tools.doStringToFloatToString(jsonObject.optString("sponsorPrice")));
                        }else if(order.optString("specType").equals("events_player")){
                            tv_people.setText(order.optString("currPlayerNum"));
                            tv_money.setText(jsonObject.optString("playerPrice").equals("0")?"免费": Tools.doStringToFloatToString(jsonObject.optString("playerPrice")));
                        }
                        // tv_usermoney gets a formatted copy, while the raw string kept here is
                        // what the refund request sends.
                        payTotal=order.optString("payTotal");
                        tv_types.setText(order.optString("orderType"));
                        tv_order.setText(order.optString("orderId"));
                        tv_codes.setText(order.optString("payCode"));
                        tv_usermoney.setText(Tools.doStringToFloatToString(order.optString("payTotal")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // Each tap builds a fresh dialog, so no reason text carries over between openings.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialogview, null);

                dialog.setView(layout);
                dialog.setCancelable(true);

                final EditText edt_desc = (EditText) layout.findViewById(R.id.edt_desc);
                TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
                TextView tv_sure = (TextView) layout.findViewById(R.id.tv_sure);

                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zero-length input shows a toast and leaves the dialog open;
                        // whitespace-only input counts as non-empty and is submitted.
                        if(TextUtils.isEmpty(edt_desc.getText().toString())){
                            Tools.showToast("请输入退款理由！");
                        }else{
                            // Sends the stored payTotal, not a user-entered amount, as the refund
                            // money.
                            toRefund(orderId, payTotal, edt_desc.getText().toString());
                            dialog.dismiss();
                        }

                    }
                });

                dialog.show();
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }

    /**
     * The progress indicator appears before the request and both callbacks close it. The activity
     * finishes only when the reply's success text reads "true", ignoring case; otherwise it stays
     * open silently.
     */
    private void toRefund(String orderId,String refundMoney,String refundReason) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("refundMoney", refundMoney);
        map.put("refundReason", refundReason);

        HttpHelper.doPost("SportsOrder", PrefundActivity.this, UrlConstants.doUcRefundApply, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString());
                // A missing flag yields "", which Boolean.valueOf turns into false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    finish();
                }
                customProgress.dismiss();
            }
        });
    }

    private void toVerify(String orderId,String cuserId,String cuserType, String payTotal) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cuserId", cuserId);
        map.put("cuserType", cuserType);
        map.put("payTotal", payTotal);

        HttpHelper.doPost("SportsOrder", PrefundActivity.this, UrlConstants.doOrderConfirm, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    finish();
                }
                customProgress.dismiss();
            }
        });
    }

}
