/*
 * Shows a group-buy coach booking screen and turns it into an order for payment. Booking details
 * come from the launching Intent, the coach card is read from a JSON string in preferences, and
 * the user's point balance is fetched from the server while the data is loaded. On submit, onClick
 * checks the name, phone and points, then CoachGpMoney asks the server for the charge and hands it
 * to doGpCoach. doGpCoach creates the order and opens CoachPayActivity with the order id and a
 * comma-joined body string. gpId, times, avatar and totalIntegralNum are shared between these
 * steps, so they must be filled before the submit button is used.
 */
package com.pelbezo.wz_client.ui.activity.coach;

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

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick for the header, the submit button and the project and
 * location rows.
 */
public class CoachTeamOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * et_integer1 is the box where points to spend are typed; et_integer is declared among the
     * TextViews and shows the balance returned by JiFen.
     */
    private EditText et_name, et_phone, et_integer1;
    private TextView tv_age, tv_sex, tv_name, tv_data, tv_info, et_integer, tv_price, tv_integralnum,
            tv_gptotalNum, tv_location, tv_cate, tv_gpnum, tv_cm, tv_kg, header_title, tv_createtime;
    /**
     * totalIntegralNum starts at "0" and is replaced by the balance from JiFen; onClick parses it
     * as a float whenever points are entered.
     */
    private String cuserId, cuserType, avatar, location,totalIntegralNum = "0";
    private ImageView tv_image, tv_tui;
    private LinearLayout header_left_ll;
    private Button btn_commit;
    private String sportId = "";
    /**
     * progress is created in CoachGpMoney and dismissed in the response callbacks of both
     * CoachGpMoney and doGpCoach.
     */
    private CustomProgress progress,customProgress;
    private List<String> _timeCheck;
    /**
     * gpId and times come from the Intent and go into the order request; charge holds the fee
     * returned by CoachGpMoney.
     */
    String charge, gpId,startDate,times,price;
    List<String> tags;
    /**
     * Thirteen one-hour slots from 09:00 to 22:00, looked up by the 1-based ids in times.
     */
    String[] timeSlots={"09:00-10:00","10:00-11:00","11:00-12:00","12:00-13:00","13:00-14:00","14:00-15:00","15:00-16:00",
            "16:00-17:00", "17:00-18:00","18:00-19:00", "19:00-20:00","20:00-21:00","21:00-22:00"};
    private LinearLayout ll_location, ll_info, ll_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_coach_order);
        // Registers this screen with the shared ActivityManager once its layout is set.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void findById() {
        et_integer = (TextView) findViewById(R.id.et_integer);
        et_integer1 = (EditText) findViewById(R.id.et_integer1);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        tv_cate = (TextView) findViewById(R.id.tv_cate);
        tv_gpnum = (TextView) findViewById(R.id.tv_gpnum);
        tv_gptotalNum = (TextView) findViewById(R.id.tv_gptotalNum);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_image = (ImageView) findViewById(R.id.tv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_integralnum = (TextView) findViewById(R.id.tv_integralnum);
        tv_cm = (TextView) findViewById(R.id.tv_cm);
        tv_tui = (ImageView) findViewById(R.id.tv_tui);
        tv_kg = (TextView) findViewById(R.id.tv_kg);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        tv_price = (TextView) findViewById(R.id.tv_price);
        header_left_ll.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        ll_project.setOnClickListener(this);
        ll_location.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // Starts the point-balance request first; its reply arrives later through the callback and
        // fills et_integer and totalIntegralNum.
        JiFen();
        Intent intent = getIntent();
        // Extras are read without defaults, so a missing key yields null; times, gpNum and
        // gpTotalNum must be present because they are split, compared and cut below.
        cuserId = intent.getStringExtra("cuserId");
        cuserType = intent.getStringExtra("cuserType");
        gpId=intent.getStringExtra("gpId");
        tv_gpnum.setText(intent.getStringExtra("gpNum"));
        tv_location.setText(intent.getStringExtra("venueName"));
        tv_cate.setText(intent.getStringExtra("sportName"));
        tv_gptotalNum.setText(intent.getStringExtra("gpTotalNum"));
        startDate=intent.getStringExtra("startDate");
        times=intent.getStringExtra("times");
        price=intent.getStringExtra("price");
        // "times" holds 1-based slot indices separated by '|'
        String[] timeIds=new String(times).split("\\|");
        String timeText="";
        for (int j=0;j<timeIds.length;j++){
            // Each id in times is 1-based, so "1|3" shows "09:00-10:00  11:00-12:00  ". Ids must
            // lie between 1 and 13, the size of timeSlots; an empty times shows no slot.
            if (!TextUtils.isEmpty(timeIds[j])) {
                timeText+=timeSlots[Integer.parseInt(timeIds[j])-1]+"  ";
            }
        }
        tv_createtime.setText(timeText);
        tv_data.setText(startDate);
        // The price is shown after formatting by Tools.doStringToFloatToString, and onClick later
        // parses this same text back as a float.
        tv_price.setText(Tools.doStringToFloatToString(price));
        server();
        header_title.setText("团购预约教练");
        // Drops the last character of gpTotalNum before comparing, so gpNum "5" with gpTotalNum
        // "5人" matches; a full group hides the submit button and the form.
        if (intent.getStringExtra("gpNum").equals(intent.getStringExtra("gpTotalNum").substring(0,intent.getStringExtra("gpTotalNum").length()-1))) {
            btn_commit.setVisibility(View.GONE);
            ll_info.setVisibility(View.GONE);
            tv_info.setText("报名人数已满");
        }
    }

    /**
     * Fills the coach card from the "coach_item" preference, a JSON object stored elsewhere; a
     * malformed string only prints the stack trace and leaves the card as it was.
     */
    private void server() {
        try {
            JSONObject object = new JSONObject(assistTool.getPreferenceString("coach_item"));
            Glide
                    .with(this)
                    .load(UrlConstants.IMAGERUL + object.optString("_iv_pic").replaceAll("\\\\", "/"))
                    .into(tv_image);
            // The unmodified path is kept as avatar and sent later as "avator" by doGpCoach.
            avatar = object.optString("_iv_pic");
            tv_name.setText(object.optString("_tv_name"));
            tv_age.setText(object.optString("_tv_age") + "岁");
            // "1" shows male and "0" female; any other value leaves tv_sex as the layout set it.
            if (object.optString("_tv_gender").equals("1")) {
                tv_sex.setText("男");
            } else if (object.optString("_tv_gender").equals("0")) {
                tv_sex.setText("女");
            }
            tv_cm.setText(object.optString("cm") + "cm");
            tv_kg.setText(object.optString("kg") + "kg");
            // The recommended badge shows for "1" and hides for "0"; other values leave its
            // visibility unchanged.
            if (object.optString("cuserIsProposed").equals("1")) {
                tv_tui.setVisibility(View.VISIBLE);
            } else if (object.optString("cuserIsProposed").equals("0")) {
                tv_tui.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts type=1 to fetch the user's points; on success the result string becomes both the shown
     * balance and the limit onClick checks against.
     */
    private void JiFen() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpHelper.doPost("JiFen", this, UrlConstants.JiFen, map,
                new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("网络请求失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("JiFen", response.toString());
                        // Boolean.valueOf is true only for a case-insensitive "true", so a missing
                        // success field counts as failure.
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            JSONObject object = response.optJSONObject("data");
                            totalIntegralNum = object.optString("result");
                            et_integer.setText(object.optString("result"));
                        } else {
                            // errCode "1008" opens LoginActivity and still shows errMsg; this
                            // screen stays open beneath it.
                            if (response.optString("errCode").equals("1008")) {
                                startActivity(new Intent(CoachTeamOrderActivity.this, LoginActivity.class));
                            }
                            Tools.showToast(response.optString("errMsg"));
                        }
                    }
                });
    }

    /**
     * First step of submitting: sends the points to spend with gpId, and on success passes
     * data.result.charge to doGpCoach as payTotal. The points string travels unchanged, so "0"
     * means none are spent.
     */
    private void CoachGpMoney(final String jifenprice) {
        // A new CustomProgress is made on each submit and stored in the field so doGpCoach's
        // callback can dismiss it too.
        progress = new CustomProgress(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("integral", jifenprice);
        map.put("gpId", gpId);
        Log.e("map", "" + map);
        HttpHelper.doPost("coachgpmoney", this, UrlConstants.FEECALCANDPGP, map,
                new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("访问网络失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            Log.e("toCoaculate", response.toString());
                            JSONObject object = response.optJSONObject("data").optJSONObject("result");
                            charge=object.optString("charge");
                            doGpCoach(charge,jifenprice);
                        }else {
                            Tools.showToast(response.optString("errMsg"));
                        }
                        // Dismissed after both outcomes, which also covers the case where
                        // doGpCoach is never reached.
                        progress.dismiss();
                    }
                });
    }
    /**
     * Second step of submitting: builds the order from the server's charge, the entered name and
     * phone, and the values loaded by inItData; orderType and specType are fixed for coach
     * group-buy orders.
     */
    private void doGpCoach(final String payTotal, final String jifenprice) {
        HashMap<String, String> map = new HashMap<>();
        map.put("avator", avatar);
        map.put("orderType", "教练团购预约");
        map.put("specType", "coach_gp");
        map.put("payTotal", payTotal);
        map.put("integral", jifenprice);
        map.put("cuserType",cuserType);
        map.put("cuserId",cuserId);
        // Sport, venue and date are read back from the on-screen text, which inItData filled from
        // the Intent.
        map.put("cusportsName", tv_cate.getText().toString().trim());
        map.put("venueName", tv_location.getText().toString().trim());
        map.put("date",tv_data.getText().toString().trim());
        map.put("times",times);
        map.put("mobile", et_phone.getText().toString().trim());
        map.put("name", et_name.getText().toString().trim());
        map.put("gpId", gpId);
        Log.e("map1", "" + map);
        HttpHelper.doPost("dogp", this, UrlConstants.DOGP, map,
                new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("网络请求失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            // The reply is read as data.result with an order object and a
                            // sportOrderDetail object; fields absent from them become empty
                            // strings through optString.
                            JSONObject object1 = response.optJSONObject("data").optJSONObject("result");
                            JSONObject object = object1.optJSONObject("order");
                            JSONObject object2=object1.optJSONObject("sportOrderDetail");
                            String orderid = object.optString("orderId");
                            String payTotal=object.optString("payTotal");
                            // Joins eight fields with commas in a fixed order: the integral in
                            // result, the order's payTotal, a literal 0, the detail's date and
                            // times, cuserId, the order's specType and specId.
                            String bodyStr=object1.optString("integral") +","+
                                    payTotal+
                                    ","+"0"+","+
                                    object2.optString("date")+","+
                                    object2.optString("times")+","+
                                    cuserId+","+
                                    object.optString("specType")+","+object.optString("specId");
                            // The Intent carries this screen's startDate, times and entered
                            // points, while the body string uses the server's date, times and
                            // integral.
                            Intent intent = new Intent(CoachTeamOrderActivity.this, CoachPayActivity.class);
                            intent.putExtra("orderid", orderid);
                            intent.putExtra("integral", jifenprice);
                            intent.putExtra("date", startDate);
                            intent.putExtra("times", times);
                            intent.putExtra("payTotal",payTotal);
                            intent.putExtra("body",bodyStr);
                            startActivity(intent);
                        } else {
                            if (response.optString("errCode").equals("1008")) {
                                startActivity(new Intent(CoachTeamOrderActivity.this, LoginActivity.class));
                            }
                            Tools.showToast(response.optString("errMsg"));
                        }
                        progress.dismiss();
                    }
                });

    }

    /**
     * Fetches the coach's group-buys by cuserId and loads only the first entry of data.result,
     * overwriting gpId and the shown count, venue and sport; an empty array throws JSONException,
     * which is printed and leaves the fields unchanged.
     */
    private void CoachGp() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cuserId", cuserId);
        HttpHelper.doPost("coachgp", this, UrlConstants.COACHGP, map,
                new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("访问网络失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            JSONObject object = response.optJSONObject("data");
                            try {
                                JSONObject object1 = object.getJSONArray("result").getJSONObject(0);
                                gpId = object1.optString("gpId");
                                tv_gpnum.setText(object1.optString("gpNum"));
                                tv_location.setText(object1.optString("venueName"));
                                tv_cate.setText(object1.optString("sportName"));
                                // The total is shown with a trailing "人", the kind of single
                                // suffix character inItData drops before comparing counts.
                                tv_gptotalNum.setText(object1.optString("gpTotalNum") + "人");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("coachgp", response.toString());
                        }
                    }
                });
    }

    /**
     * Posts cuserId to UrlConstants.COMMUSER; on success it reads data.result as an array and
     * prints the stack trace if that fails.
     */
    private void commUser(int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cuserId ", cuserId);
        HttpHelper.doPost("commuser", this, UrlConstants.COMMUSER, map,
                new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("访问网络失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            JSONObject object = response.optJSONObject("data");
                            try {
                                object.getJSONArray("result");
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
            case R.id.header_left_ll:
                this.finish();
                break;
            case R.id.btn_commit:
                if (TextUtils.isEmpty(et_name.getText().toString())){
                    Tools.showToast("请输入姓名");
                }else if(!Tools.isAvailableMobile(et_phone.getText().toString())){
                    Tools.showToast("手机号不正确，请重新输入");
                }else {
                    // An empty points box means no points are spent, so "0" is sent.
                    if (TextUtils.isEmpty(et_integer1.getText().toString())){
                        CoachGpMoney("0");
                    }else{
                        // totalIntegralNum is set only when the JiFen request has succeeded; until
                        // then it is "0", so no points can be used. It must parse as a float.
                        if (Float.parseFloat(et_integer1.getText().toString())>Float.parseFloat(totalIntegralNum)){
                            Tools.showToast("您超出了您可使用的积分");
                        }else {
                            // points are worth 1/10 each and may not reach half of the price
                            if (Float.parseFloat(et_integer1.getText().toString())/10  >= Float.parseFloat(tv_price.getText().toString())/2){
                                Tools.showToast("您的积分超过使用额度");
                            }else{
                                CoachGpMoney(et_integer1.getText().toString());
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
