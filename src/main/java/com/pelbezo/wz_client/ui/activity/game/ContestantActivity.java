/*
 * Runs the audience sign-up form for one event and turns it into an order. inItData reads the
 * event from the "Event_item" preference JSON, fills the summary views and fetches the user's
 * point balance. A valid submit posts the points to be spent to get the charge (toCalculate), then
 * creates the order with that charge (toMakeOrder), then opens PaymentActivity. The sex label is
 * set from an EventBus event while the activity is registered, and toMakeOrder reads it when
 * building the order. The progress field is shared by the two chained requests, and each one
 * replaces it with its own dialog.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.arena.PaymentActivity;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.RegenderActivity;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestantActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_info, tv_sponsor, tv_timer, tv_addr, tv_num, tv_type,tv_jifenNum;
    private LinearLayout header_left_ll, ll_info,ll_sex;
    private TextView header_title, tv_sex;
    private EditText edt_name, edt_tel, edt_jifen, edt_idcard;
    private Button btn_commit;
    private ImageView iv_check;

    private CustomProgress progress;

    /**
     * eventId holds the "eventsId" string from the preference JSON and is sent by toCalculate; it
     * stays "" if that key is missing.
     */
    private String eventId = "", totalIntegralNum = "";
    /**
     * Kept as the raw string (fen) from the event JSON; onClick converts it to yuan and parses it,
     * so a non-numeric value throws NumberFormatException there.
     */
    private String sponsorPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contestant);
    }

    @Override
    protected void findById() {
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        btn_commit=(Button) findViewById(R.id.btn_commit);
        ll_sex=(LinearLayout)findViewById(R.id.ll_sex);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);

        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        tv_jifenNum = (TextView) findViewById(R.id.tv_jifenNum);
        edt_jifen = (EditText) findViewById(R.id.edt_jifen);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_tel = (EditText) findViewById(R.id.edt_tel);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);

        btn_commit.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("观众报名");
        EventBus.getDefault().register(this);
        try {

            JSONObject jsonObject = new JSONObject(assistTool.getPreferenceString("Event_item"));

            tv_name.setText(jsonObject.optString("eventsName"));
            tv_addr.setText(jsonObject.optString("eventsAddr"));
            tv_sponsor.setText(jsonObject.optString("sponsor"));
            tv_timer.setText(jsonObject.optString("eventsTime"));
            // Shows the seats as "current/limit人", for example "12/30人".
            tv_num.setText(jsonObject.optString("currSponsorNum") + "/" + jsonObject.optString("sponsorNum") + "人");

            eventId = jsonObject.optString("eventsId");
            sponsorPrice=jsonObject.optString("sponsorPrice");
            // The event counts as full only when the two strings are equal, for example "30" and
            // "30"; hiding the form and the submit button then stops onClick from being reached
            // through btn_commit.
            if (jsonObject.optString("currSponsorNum").equals(jsonObject.optString("sponsorNum"))) {
                tv_info.setText("报名人数已满");
                ll_info.setVisibility(View.GONE);
                btn_commit.setVisibility(View.GONE);
            }
            // Only the exact string "0" shows as free; any other value, including an empty one,
            // goes through Tools.doStringToFloatToString and gets the 元 suffix.
            if ("0".equals(jsonObject.optString("sponsorPrice"))){
                tv_type.setText("免费");
            }else{
                tv_type.setText(Tools.doStringToFloatToString(jsonObject.optString("sponsorPrice")) + "元");
            }

            // Starts the balance request last, after the event fields are shown; a JSONException
            // above skips it.
            JiFen();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts type=1 to the points endpoint; on success, data.result is written to tv_jifenNum as
     * the balance shown beside the points field.
     */
    private void JiFen() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpHelper.doPost("JiFen", ContestantActivity.this, UrlConstants.JiFen, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("JiFen", response.toString());
                // Boolean.valueOf is true only for the text "true" in any letter case; any other
                // value, or a missing key that gives "", counts as failure.
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    tv_jifenNum.setText(object.optString("result"));


                } else {

                    // Error code 1008 also opens LoginActivity, and the server's errMsg is still
                    // toasted in either case.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ContestantActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_commit:
                //提交订单
                if (TextUtils.isEmpty(edt_name.getText().toString())){
                    Tools.showToast("请输入姓名");
                    return;
                }
                if (!Tools.isAvailableMobile(edt_tel.getText().toString())){
                    Tools.showToast("手机号不正确，请重新输入");
                    return;
                }
                if (!Tools.isAvailableIdCard(edt_idcard.getText().toString())) {
                    Tools.showToast("身份证号不正确，请重新输入");
                    return;
                }
                // An empty points field skips the cap check and passes "" on; toCalculate and
                // toMakeOrder both send it as integral "0".
                if (TextUtils.isEmpty(edt_jifen.getText().toString())){
                    toCalculate(edt_jifen.getText().toString());
                }else{
                    // Ten points count as one yuan and may cover at most half the price (in fen).
                    // With a price of 10000, 500 points (50 yuan) pass and 510 points (51) are
                    // refused. Non-numeric input throws NumberFormatException.
                    if(Float.parseFloat(edt_jifen.getText().toString())/10>Float.parseFloat(Tools.doStringToFloatToString(sponsorPrice))/2){
                        Tools.showToast("积分最多只可顶一半的费用！");
                        return;
                    }
                    toCalculate(edt_jifen.getText().toString());
                }


                break;
                case R.id.ll_sex:
                    startActivity(new Intent(this, RegenderActivity.class));
                    break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
    /**
     * This EventBus calls the method on the main thread because of its name. Only opt 1000 is
     * used, and its content becomes the sex label that toMakeOrder maps to "1" or "0".
     */
    public void onEventMainThread(Event event){
        switch (event.getOpt()) {
            case 1000:
                //性别
                tv_sex.setText(event.getContent());

                break;
            default:
                break;
        }
    }

    /**
     * Formats with a new SimpleDateFormat on each call, using the default time zone; for example,
     * a date on the 5th of March 2021 gives "2021-03-05".
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * First step of the order chain. It shows a progress dialog, posts integral, type=1 and
     * eventId to the fee endpoint, and on success reads data.result.charge as the amount still to
     * pay. That amount, together with the same points string, is passed to toMakeOrder.
     */
    private void toCalculate(final String jifenprice) {
        progress = CustomProgress.show(this, "请稍候......", true, null);


        HashMap<String, String> map = new HashMap<>();
        if(jifenprice.toString().isEmpty()){
            map.put("integral", "0");
        }else{
            map.put("integral", jifenprice);
        }
        map.put("type", "1");
        map.put("eventsId", eventId);
        HttpHelper.doPost("getEventsList", ContestantActivity.this, UrlConstants.doFeeEvents, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("getEventsList", response.toString());
                if (success) {
                    // The dialog is dismissed before toMakeOrder runs, because toMakeOrder
                    // overwrites the progress field with a new dialog; swapping the order would
                    // leave this one open with no reference.
                    progress.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    JSONObject object = data.optJSONObject("result");
                    String payTotal = object.optString("charge");
                    toMakeOrder(payTotal, jifenprice);

                } else {
                    progress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }
            }


        });
    }



    //创建订单
    private void toMakeOrder(final String payTotal, final String jifenprice) {
        // Second step. It sends the charge from toCalculate as payTotal, together with the form
        // fields, so payTotal reflects the points sent in the first step.
        progress = CustomProgress.show(this, "正在创建订单......", true, null);
        HashMap<String, String> map = new HashMap<>();
        try {
            // Reparses the same preference JSON as inItData for the image and event id. If this
            // throws, the exception is only printed and the post below still goes out with the
            // entries added so far.
            JSONObject jsonObject = new JSONObject(assistTool.getPreferenceString("Event_item"));
            map.put("avator", jsonObject.optString("img"));
            map.put("orderType", "观众报名");
            map.put("specType", "events_sponsor");
            map.put("payTotal", payTotal);
            if(jifenprice.toString().isEmpty()){
                map.put("integral", "0");
            }else{
                map.put("integral", jifenprice);
            }
            map.put("mobile", edt_tel.getText().toString());
            map.put("name", edt_name.getText().toString());
            map.put("type", "1");
            map.put("idcard", edt_idcard.getText().toString());
            map.put("eventsId", jsonObject.optString("eventsId"));
            // Only the exact label "男" sends sex "1"; any other text, including the layout's
            // initial one, sends "0".
            if ("男".equals(tv_sex.getText().toString())) {
                map.put("sex", "1");
            } else {
                map.put("sex", "0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.doPost("doEventsOrderCreate", ContestantActivity.this, UrlConstants.doEventsOrderCreate, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
                progress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    progress.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    JSONObject object = data.optJSONObject("result");
                    JSONObject order = object.optJSONObject("order");
                    // Builds a comma-separated payment body from eight fields: the result's
                    // integral, the order's payTotal, "0", three empty fields, then specType and
                    // specId. For example, integral 50, payTotal 45, specType events_sponsor and
                    // specId 7 give "50,45,0,,,,events_sponsor,7".
                    String body = object.optString("integral") + ","
                            + order.optString("payTotal") + ",0,,,,"
                            + order.optString("specType") + ","
                            + order.optString("specId");

                    Intent intent = new Intent();
                    intent.setClass(ContestantActivity.this, PaymentActivity.class);
                    intent.putExtra("OrderDetail", order.toString());
                    // Passes the same empty-to-"0" points value that was sent in both requests, so
                    // PaymentActivity sees the figure the server charged against.
                    if(jifenprice.toString().isEmpty()){
                        intent.putExtra("integral", "0");

                    }else{
                        intent.putExtra("integral", jifenprice);

                    }

                    intent.putExtra("body", body);
                    intent.putExtra("payTotal", payTotal);
                    startActivity(intent);

                } else {

                    // As in JiFen, error 1008 opens LoginActivity; the dialog is dismissed after
                    // the toast in this branch.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ContestantActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();
                }

            }
        });
    }
}
