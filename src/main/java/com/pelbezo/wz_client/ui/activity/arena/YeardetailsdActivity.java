/*
 * Shows one venue's annual card and turns a purchase of it into an order. inItData reads the venue
 * from the launching Intent, fills the header views and calls NianKa, which loads the first card
 * of the venue's card list; an EventBus event with opt 10 can later swap in another card. The pay
 * button checks name, phone and points, then Fufei asks the server for the charge, and toMakeOrder
 * creates the order and opens ArenaevOrderActivty. cardId and cardPrice are shared state:
 * whichever of NianKa or onEventMainThread wrote them last decides which card is priced and
 * ordered.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class YeardetailsdActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout header_left_ll;
    private ImageView iv_image;
    private ImageView iv_imgvip;
    private TextView tv_address;
    private TextView tv_area;
    private TextView tv_introduction;
    private TextView tv_money;
    private TextView tv_name;
    private TextView tv_sports;
    private TextView tv_training;
    private TextView tv_trainmoney;
    private TextView tv_scores;
    private Button btn_pay;
    private EditText et_enter;
    EditText et_username, et_userphone;
    /**
     * Venue data copied from the launching Intent in inItData; jifen is the upper bound that
     * onClick checks an entered points value against.
     */
    String cuserId, name, money, sports, address, img, jifen;
    ImageView cb_img;
    /**
     * Stays empty until NianKa or the opt 10 event stores a card; Fufei and toMakeOrder send it as
     * it stands.
     */
    String cardId = "";
    String cardPrice;
    TextView header_title;
    private LinearLayout cb_Select;
    /**
     * True while the points box is shown; flipped by the cb_Select listener.
     */
    private Boolean choose = false;
    private CustomProgress customProgress;//加载框
    /**
     * Points value sent with the order, kept so the success callback can forward it to the next
     * screen.
     */
    private String integral;
    private RelativeLayout rl_xuanze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeardetails);
    }

    @Override
    protected void findById() {
        // Pairs with the unregister in onDestroy; while registered, events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_imgvip = (ImageView) findViewById(R.id.iv_imgvip);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_sports = (TextView) findViewById(R.id.tv_sports);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_training = (TextView) findViewById(R.id.tv_training);
        tv_trainmoney = (TextView) findViewById(R.id.tv_trainmoney);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_scores = (TextView) findViewById(R.id.tv_scores);
        et_enter = (EditText) findViewById(R.id.et_enter);
        header_left_ll.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        cb_Select = (LinearLayout) findViewById(R.id.cb_Select);
        header_title.setText("年卡详情");
        cb_img = (ImageView) findViewById(R.id.cb_img);
        et_username = (EditText) findViewById(R.id.et_username);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        rl_xuanze = (RelativeLayout) findViewById(R.id.rl_xuanze);
        rl_xuanze.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        ActivityManager.getInstance().pushActivity(this);
        Intent intent = getIntent();
        cuserId = intent.getStringExtra("cuserId");
        name = intent.getStringExtra("name");
        money = intent.getStringExtra("money");
        sports = intent.getStringExtra("sports");
        address = intent.getStringExtra("address");
        img = intent.getStringExtra("img");
        jifen = intent.getStringExtra("jifen");
        tv_name.setText(name);
        tv_money.setText(Tools.doStringToFloatToString(money));
        tv_address.setText(address);
        tv_sports.setText(sports);
        // An empty path shows the placeholder mipmap. Otherwise the relative path is appended to
        // IMAGERUL with every backslash made a forward slash, so up\pic.png loads as up/pic.png.
        if (img.isEmpty()) {
            iv_image.setImageResource(R.mipmap.changguan_load);
        } else {
            Glide.with(this).load(UrlConstants.IMAGERUL + img.replaceAll("\\\\", "/")).into(iv_image);
        }
        tv_scores.setText(jifen);
        // Fetches page 1 of the card list; only its first record is displayed.
        NianKa(1);

        cb_Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the box also clears it, because Fufei and toMakeOrder read et_enter
                // without looking at choose; a blank box is then sent as "0".
                if (choose) {
                    cb_img.setImageResource(R.mipmap.declaration_kong);
                    et_enter.setVisibility(View.INVISIBLE);
                    et_enter.setText("");
                    choose = false;
                } else {
                    cb_img.setImageResource(R.mipmap.declaration_xuanzhong);
                    et_enter.setVisibility(View.VISIBLE);
                    choose = true;
                }
            }
        });
    }

    /**
     * Posts page pageNum, ten per page, for venue cuserId. The progress dialog shown first is
     * dismissed in both the error and the response callback.
     */
    private void NianKa(int pageNum) {
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", "10");
        map.put("cuserId", cuserId);
        HttpHelper.doPost("findCardInfoList", this, UrlConstants.findCardInfoList, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("NianKa", response.toString());
                customProgress.dismiss();
                // success arrives as a string, so only "true" in any letter case counts; a missing
                // field gives "" and is treated as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // Caches the whole raw response under the preference key "NianKa".
                    assistTool.savePreferenceString("NianKa", response.toString());
                    try {
                        // getJSONArray throws JSONException when recordList is missing, and
                        // getJSONObject(0) throws it on an empty list; the catch then leaves the
                        // earlier views, cardPrice and cardId unchanged.
                        JSONObject card = object.getJSONArray("recordList").getJSONObject(0);
                        Glide.with(YeardetailsdActivity.this).load(UrlConstants.IMAGERUL + card.optString("cardAvator").replaceAll("\\\\", "/")).into(iv_imgvip);
                        tv_introduction.setText(card.optString("cardDesc"));
                        cardPrice = card.optString("cardPrice");
                        tv_trainmoney.setText(Tools.doStringToFloatToString(cardPrice));
                        tv_training.setText(card.optString("cardCategory"));
                        cardId = card.optString("cardId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    customProgress.dismiss();
                    // errCode "1008" opens the login screen; the error message toast is shown
                    // either way.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(YeardetailsdActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }

    /**
     * Asks the server for the charge of cardId after points are applied. A blank points entry is
     * sent as "0". The returned charge is passed straight to toMakeOrder; a failed response shows
     * its message, and errCode "1008" opens the login screen.
     */
    private void Fufei() {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(et_enter.getText().toString().trim())) {
            map.put("integral", "0");
        } else {
            map.put("integral", et_enter.getText().toString().trim());
        }
        map.put("cardId", cardId);
        HttpHelper.doPost("doFeeCard", this, UrlConstants.doFeeCard, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("NianKa", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    try {
                        // charge is read from data.result; optString yields "" when it is absent,
                        // and that is still passed on to toMakeOrder.
                        JSONObject jsonObject = object.getJSONObject("result");
                        String charge = jsonObject.optString("charge");
                        toMakeOrder(charge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(YeardetailsdActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Routes three views: the back area finishes the screen, rl_xuanze opens the card chooser,
        // and btn_pay validates and starts pricing.
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.rl_xuanze:
                // Carries cuserId into YearCardchoose.
                Intent intent = new Intent(this, YearCardchoose.class);
                intent.putExtra("cuserId", cuserId);
                startActivity(intent);
                break;
            case R.id.btn_pay:
                if (TextUtils.isEmpty(et_username.getText().toString())) {
                    Tools.showToast("请输入您的姓名");
                    return;
                }
                // The phone must be non-empty and also pass Tools.isAvailableMobile; either
                // failure shows the same toast.
                if (TextUtils.isEmpty(et_userphone.getText().toString()) || !Tools.isAvailableMobile(et_userphone.getText().toString())) {
                    Tools.showToast("请输入您的电话");
                    return;
                }
                // A blank points box skips both limits and is priced with 0 points.
                if (TextUtils.isEmpty(et_enter.getText().toString().trim())) {
                    Fufei();
                } else {
                    // The jifen limit is checked first, so an entry over it gets that toast even
                    // if it would also break the half-price limit.
                    if (Float.parseFloat(et_enter.getText().toString()) > Float.parseFloat(jifen)) {
                        Tools.showToast("您超出了您可使用的积分");
                    } else if (Float.parseFloat(et_enter.getText().toString().trim()) >= (Tools.doStringToFloatToStringTen(cardPrice) / 2)) {
                        Tools.showToast("您的积分超过使用额度");
                    } else {
                        Fufei();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the order with fixed orderType, specType and cuserType, the server charge as
     * payTotal, and the buyer's name and phone.
     */
    private void toMakeOrder(String charge) {
        HashMap<String, String> map = new HashMap<>();
        map.put("avator", img);
        map.put("orderType", "年卡购买");
        map.put("specType", "venue_card");
        map.put("payTotal", charge);
        // Reads et_enter again at order time, with the same blank-to-"0" rule as Fufei, and stores
        // the sent value in integral.
        if (TextUtils.isEmpty(et_enter.getText().toString().trim())) {
            map.put("integral", "0");
            integral = "0";
        } else {
            map.put("integral", et_enter.getText().toString().trim());
            integral = et_enter.getText().toString().trim();
        }
        map.put("cuserType", "venue");
        map.put("cuserId", cuserId);
        map.put("mobile", et_userphone.getText().toString());
        map.put("name", et_username.getText().toString());
        map.put("cardId", cardId);
        HttpHelper.doPost("doCardOrderCreate", this, UrlConstants.doCardOrderCreate, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");

            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.d("doCardOrderCreate", response.toString());
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // The order id, total and spec fields come from data.result.order, while the
                    // body's first field comes from data.result.integral.
                    JSONObject jsonObject = object.optJSONObject("result");
                    JSONObject order = jsonObject.optJSONObject("order");
                    String orderid = order.optString("orderId");
                    String payTotal = order.optString("payTotal");
                    // Joins eight comma-separated fields, two of them empty: with server integral
                    // 20, payTotal 280, cuserId 7 and specId 3 this gives
                    // "20,280,0,,,7,venue_card,3" when specType is venue_card.
                    String body = jsonObject.optString("integral") + "," + payTotal + ",0," + ",," + cuserId + "," + order.optString("specType") + "," + order.optString("specId");
                    Intent intent = new Intent(YeardetailsdActivity.this, ArenaevOrderActivty.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("payTotal", payTotal);
                    // Forwards the locally entered points, which may differ from the server value
                    // at the start of body.
                    intent.putExtra("integral", integral);
                    intent.putExtra("body", body);
                    intent.putExtra("payTotal", payTotal);
                    startActivity(intent);
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(YeardetailsdActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }

    /**
     * Only opt 10 is handled: its content is a card JSON with the same keys as a list record, and
     * it replaces the shown card, cardPrice and cardId, so the next pay uses this card. Other opts
     * are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 10:
                String strjson = event.getContent();
                try {
                    // Malformed content is caught and the previously shown card is kept.
                    JSONObject object = new JSONObject(strjson);
                    tv_training.setText(object.optString("cardCategory"));
                    cardPrice = object.optString("cardPrice");
                    tv_trainmoney.setText(Tools.doStringToFloatToString(cardPrice));
                    Glide.with(this).load(UrlConstants.IMAGERUL + object.optString("cardAvator").replaceAll("\\\\", "/")).into(iv_imgvip);
                    tv_introduction.setText(object.optString("cardDesc"));
                    cardId = object.optString("cardId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
