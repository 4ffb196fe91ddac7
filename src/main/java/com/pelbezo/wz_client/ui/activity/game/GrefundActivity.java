/*
 * Shows one event order's details and lets the user file a refund request for it. inItData reads
 * the order id and specType from the launching Intent, hides the refund button when specType is
 * "0", and posts the order id to UrlConstants.EventOrder; that response fills the text views and
 * stores payTotal. Confirming the refund dialog posts orderId, the stored payTotal and the typed
 * reason to doUcRefundApply, and the screen closes when the server reports success. findById must
 * run before inItData, because inItData and both response callbacks use the views it binds.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
 * The activity is its own click listener, so one onClick serves both the refund button and the
 * header back area, told apart by view id.
 */
public class GrefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by EventOrder's response; until it arrives, or if parsing fails, they keep the
     * layout's text.
     */
    private TextView tv_name, tv_phone, tv_order, tv_people, tv_types, tv_usermoney, tv_time, tv_address, tv_money, tv_eventname, tv_eventaddress, tv_codes;
    private Button btn_cancle;
    private LinearLayout header_left_ll;
    private TextView header_title;

    /**
     * The empty initial value lasts only until inItData, where getStringExtra replaces it and
     * yields null when the extra is absent.
     */
    private String orderId="";
    private String cuserId="";
    private CustomProgress customProgress;
    /**
     * Raw payTotal string from the loaded order, sent by toRefund as the refund amount; a refund
     * confirmed before the order response is parsed sends the initial value.
     */
    private String payTotal="";
    /**
     * Only the value "0" is acted on here: it hides the refund button.
     */
    private String specType="";
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grefund);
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
        header_title.setText("选手报名订单详情");

        btn_cancle.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        Intent intent = getIntent();
        cuserId = intent.getStringExtra("cuserId");
        orderId = intent.getStringExtra("orderId");
        specType=intent.getStringExtra("specType");
        EventOrder();
        if("0".equals(specType)){
            btn_cancle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // A new dialog and input field are built on every tap, and the listeners below
                // capture these final locals.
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
                        // TextUtils.isEmpty rejects only zero-length text, so a reason of "  "
                        // passes and is sent. On an empty reason the dialog stays open so the user
                        // can type one.
                        if(TextUtils.isEmpty(edt_desc.getText().toString())){
                            Tools.showToast("请输入退款理由！");
                        }else{
                            // The request starts before the dialog closes; toRefund shows its own
                            // progress indicator in the dialog's place.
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
     * Shows a blocking progress indicator, then posts the three fields. Both callbacks dismiss the
     * indicator, so it never outlives the request. Only a "true" success closes the screen; any
     * other reply leaves it open with no message.
     */
    private void toRefund(String orderId,String refundMoney,String refundReason) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("refundMoney", refundMoney);
        map.put("refundReason", refundReason);

        HttpHelper.doPost("SportsOrder", GrefundActivity.this, UrlConstants.doUcRefundApply, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString());
                // Example: JSON true becomes "true" and gives true, as does "TRUE"; a missing key
                // gives "" and false, and so does "yes".
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    finish();
                }
                customProgress.dismiss();
            }
        });
    }

    /**
     * Loads the order details for orderId and fills the views; this callback is the only place
     * payTotal is set.
     */
    private void EventOrder(){
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);

        HttpHelper.doPost("saishi", GrefundActivity.this, UrlConstants.EventOrder, map, new RequestCallback() {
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
                        // "data" is re-parsed from its string form, since optString returns a
                        // nested object's JSON text. A missing "data" gives "", which throws
                        // JSONException, caught below, and no view changes.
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
                        JSONObject order=object.getJSONObject("order");
                        // The order's specType chooses which count and price to show; any value
                        // other than these two leaves tv_people and tv_money unchanged.
                        if(order.optString("specType").equals("events_sponsor")){
                            tv_people.setText(order.optString("currSponsorNum"));
                            // Only the exact string "0" shows the free label; "0.00" or "" goes to
                            // the formatter.
                            tv_money.setText(jsonObject.optString("sponsorPrice").equals("0")?"免费": Tools.doStringToFloatToString(jsonObject.optString("sponsorPrice")));
                        }else if(order.optString("specType").equals("events_player")){
                            tv_people.setText(order.optString("currPlayerNum"));
                            tv_money.setText(jsonObject.optString("playerPrice").equals("0")?"免费": Tools.doStringToFloatToString(jsonObject.optString("playerPrice")));
                        }
                        // The unformatted string is kept for the refund request, while
                        // tv_usermoney below shows the formatted copy.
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

    private void carry() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_carry, null);
        dialog = new Dialog(this, R.style.dialog_exit);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
    }

}
