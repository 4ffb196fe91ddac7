/*
 * Signs a player up for an event, using the event JSON cached under the preference "Event_item".
 * inItData fills the event details from that JSON and fetches the user's points balance. A valid
 * submit goes to toCalculate, which gets the charge after points, then to toMakeOrder, which
 * creates the order and opens PaymentActivity. Sex is picked in RegenderActivity and comes back as
 * an EventBus event with opt 1000 into tv_sex, which toMakeOrder reads. The activity registers
 * with EventBus in inItData and unregisters in onDestroy.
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
import com.pelbezo.wz_client.wheel.TimePickerView;
import com.tandong.sa.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationvsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout header_left_ll, ll_sex, ll_info;
    private TextView header_title, tv_sex, tv_info, tv_timer, tv_name, tv_sponsor, tv_addr, tv_num, tv_type, tv_jifenNum;
    private ImageView iv_check;
    private EditText edt_name, edt_tel, edt_idcard, edt_jifen;
    private Button btn_commit;
    private CustomProgress progress;
    TimePickerView pvTime;
    /**
     * eventId and playerPrice are filled from the cached event JSON in inItData. playerPrice stays
     * null until then, and onClick's points limit parses it.
     */
    private String eventId = "", totalIntegralNum = "", playerPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrationvs);
    }

    @Override
    protected void findById() {
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_info = (TextView) findViewById(R.id.tv_info);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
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
        header_title.setText("选手报名");
        EventBus.getDefault().register(this);
        try {
            JSONObject jsonObject = new JSONObject(assistTool.getPreferenceString("Event_item"));
            tv_name.setText(jsonObject.optString("eventsName"));
            tv_addr.setText(jsonObject.optString("eventsAddr"));
            tv_sponsor.setText(jsonObject.optString("sponsor"));
            tv_timer.setText(jsonObject.optString("eventsTime"));
            // Shows the current and maximum player counts with a unit suffix. For example,
            // currPlayerNum "12" and playerNum "32" give "12/32人".
            tv_num.setText(jsonObject.optString("currPlayerNum")+"/"+jsonObject.optString("playerNum")+"人");
            eventId = jsonObject.optString("eventsId");
            playerPrice = jsonObject.optString("playerPrice");
            // The full check compares currPlayerNum with playerNum as strings, the counts shown in
            // tv_num. Both missing gives "" equals "", which hides the form.
            if (jsonObject.optString("currPlayerNum").equals(jsonObject.optString("playerNum"))) {
                tv_info.setText("报名人数已满");
                ll_info.setVisibility(View.GONE);
                btn_commit.setVisibility(View.GONE);
            }

            // Only the exact string "0" counts as free. A value such as "0.00" takes the else
            // branch and is shown as a formatted price.
            if ("0".equals(jsonObject.optString("playerPrice"))) {
                tv_type.setText("免费");

            } else {
                tv_type.setText(Tools.doStringToFloatToString(jsonObject.optString("playerPrice")) + "元");

            }

            // The points balance is only requested when the cached event JSON parses. A
            // JSONException skips it along with the rest of the setup.
            JiFen();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts type "1" and puts data.result into tv_jifenNum as the available points. On failure
     * with errCode "1008" it opens LoginActivity and still toasts errMsg.
     */
    private void JiFen() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpHelper.doPost("JiFen", this, UrlConstants.JiFen, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("JiFen", response.toString());
                // Boolean.valueOf is true only for the text "true", ignoring case. A missing or
                // other value reads as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    tv_jifenNum.setText(object.optString("result"));

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(RegistrationvsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The submit checks run in order: name, mobile, id card, then points. The first failing
        // check shows a toast and stops there.
        switch (v.getId()) {
            case R.id.btn_commit:
                if (TextUtils.isEmpty(edt_name.getText().toString())) {
                    Tools.showToast("请输入姓名");
                    break;
                } else if (!Tools.isAvailableMobile(edt_tel.getText().toString())) {
                    Tools.showToast("手机号不正确，请重新输入");
                    break;
                } else if (!Tools.isAvailableIdCard(edt_idcard.getText().toString())) {
                    Tools.showToast("身份证号不正确，请重新输入");
                    break;
                }  else if (TextUtils.isEmpty(edt_jifen.getText().toString())) {
                    toCalculate(edt_jifen.getText().toString());
                    break;
                }else if (Float.parseFloat(edt_jifen.getText().toString())/10 > Float.parseFloat(Tools.doStringToFloatToString(playerPrice)) / 2) {
                    Tools.showToast("积分最多只可顶一半的费用！");
                    break;
                }else {
                    toCalculate(edt_jifen.getText().toString());
                }
                break;

            case R.id.ll_sex:
                startActivity(new Intent(this, RegenderActivity.class));
                break;

            case R.id.header_left_ll:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted Event. Only opt 1000 is handled, and
     * it carries the chosen sex text shown in tv_sex; other opts are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 1000:
                tv_sex.setText(event.getContent());
                break;
        }
    }


    /**
     * 将日期格式化为 yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Asks the server for the charge after points and passes it to toMakeOrder.
     */
    private void toCalculate(final String jifenprice) {
        // The dialog goes into the shared progress field. Each callback dismisses it before
        // toMakeOrder shows a new one in the same field.
        progress = CustomProgress.show(this, "请稍候......", true, null);
        HashMap<String, String> map = new HashMap<>();
        // An empty points entry is sent as "0", so the server always gets a number for integral.
        if (jifenprice.toString().isEmpty()) {
            map.put("integral", "0");
        } else {
            map.put("integral", jifenprice);
        }
        map.put("type", "0");
        map.put("eventsId", eventId);
        HttpHelper.doPost("getEventsList", this, UrlConstants.doFeeEvents, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("getEventsList", response.toString());
                if (success) {
                    // Dismissing before toMakeOrder matters because toMakeOrder overwrites
                    // progress. Without it, this dialog would no longer be reachable to close.
                    progress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    // The charge comes from data.result.charge, the server's price after points,
                    // and becomes the order's payTotal.
                    JSONObject data = object.optJSONObject("result");
                    String charge = data.optString("charge");
                    Log.d("charge", charge);
                    toMakeOrder(charge, jifenprice);
                } else {
                    Tools.showToast(response.optString("errMsg"));
                    progress.dismiss();

                }

            }
        });
    }


    /**
     * payTotal is the charge returned by toCalculate, and jifenprice is the raw points text, which
     * may be empty.
     */
    private void toMakeOrder(String payTotal, final String jifenprice) {
        progress = CustomProgress.show(this, "正在创建订单......", true, null);
        HashMap<String, String> map = new HashMap<>();
        JSONObject jsonObject;
        try {
            // Re-reads the cached event JSON for the event image and eventsId instead of using the
            // eventId field.
            jsonObject = new JSONObject(assistTool.getPreferenceString("Event_item"));
            map.put("avator", jsonObject.optString("img"));
            map.put("orderType", "选手报名");//string 订单标题
            map.put("specType", "events_player");
            map.put("payTotal", payTotal);//string 赛事费用
            if (jifenprice.toString().isEmpty()) {
                map.put("integral", "0");
            } else {
                map.put("integral", jifenprice);
            }
            map.put("mobile", edt_tel.getText().toString());
            map.put("name", edt_name.getText().toString());
            map.put("type", "0");
            map.put("idcard", edt_idcard.getText().toString());
            map.put("eventsId", jsonObject.optString("eventsId"));

            // The sex is "1" only when tv_sex shows "男". Any other text, including the unchanged
            // default, sends "0".
            if ("男".equals(tv_sex.getText().toString())) {
                map.put("sex", "1");
            } else {
                map.put("sex", "0");
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the order post below still runs with whatever
            // entries were already put.
            e.printStackTrace();
        }

        HttpHelper.doPost("doEventsOrderCreate", this, UrlConstants.doEventsOrderCreate, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progress.dismiss();
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    progress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    JSONObject data = object.optJSONObject("result");
                    JSONObject order = data.optJSONObject("order");
                    // Joins nine comma-separated fields: the points, the order total, 0, four
                    // empty fields, specType and specId. For example, integral "50", payTotal "95"
                    // and specId "123" give "50,95,0,,,,events_player,123".
                    String body = data.optString("integral") + "," + order.optString("payTotal") + "," +
                            0 + ",,,," + order.optString("specType") + "," + order.optString("specId");

                    Intent intent = new Intent();
                    intent.setClass(RegistrationvsActivity.this, PaymentActivity.class);
                    // The whole order JSON is passed to PaymentActivity as a string. The integral
                    // extra repeats the rule that empty points become "0".
                    intent.putExtra("OrderDetail", order.toString());
                    if (jifenprice.toString().isEmpty()) {
                        intent.putExtra("integral", "0");
                    } else {
                        intent.putExtra("integral", jifenprice);
                    }
                    intent.putExtra("body", body);
                    intent.putExtra("payTotal", payTotal);
                    startActivity(intent);
                } else {
                    progress.dismiss();
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(RegistrationvsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }
}
