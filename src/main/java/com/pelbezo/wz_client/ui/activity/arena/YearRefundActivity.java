/*
 * Displays one card order read-only. inItData takes orderId from the Intent, and placeOrder posts
 * it to findCardOrder. The reply's data holds card, cuser and order objects: they fill the cuser
 * block, the card image, description, category and yearly price, and the buyer's name, phone, paid
 * amount and pay code. The back area, which closes the screen, is the only interaction.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class YearRefundActivity extends BaseActivity implements View.OnClickListener{
    private TextView header_title;
    private LinearLayout header_left_ll;
    private String specType = "";
    private String orderId = "";
    private String cuserId = "";
    private String payTotal = "";
    private ImageView iv_image;//头像

    private TextView tv_name, tv_sports, tv_area, tv_training, tv_trainmoney, tv_introduction, tv_username, tv_phone, tv_usermoney, tv_paycode;
    private ImageView iv_imgvip;

    private CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearrefund);
    }

    @Override
    protected void findById() {
        header_title=(TextView)findViewById(R.id.header_title);
        header_left_ll=(LinearLayout)findViewById(R.id.header_left_ll);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sports = (TextView) findViewById(R.id.tv_sports);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_training=(TextView)findViewById(R.id.tv_training);
        tv_trainmoney=(TextView)findViewById(R.id.tv_trainmoney);
        iv_imgvip = (ImageView) findViewById(R.id.iv_imgvip);
        tv_introduction=(TextView)findViewById(R.id.tv_introduction);
        //个人信息
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_usermoney=(TextView)findViewById(R.id.tv_usermoney);
        tv_paycode=(TextView)findViewById(R.id.tv_paycode);
        header_left_ll.setOnClickListener(this);
        // This title is replaced by the one set in inItData.
        header_title.setText("年卡购买订单详情");
    }
    @Override
    protected void inItData() {
        header_title.setText("年卡订单");
        // orderId must be read before placeOrder, which sends the field's value.
        orderId=getIntent().getStringExtra("orderId");
        placeOrder();
    }
    private void placeOrder(){
        HashMap<String, String> map =new HashMap<>();
        map.put("orderId",orderId);
        // Network errors only show a toast; a reply whose success field is not the text "true" in
        // any letter case leaves the views unfilled.
        HttpHelper.doPost("findCardOrder", this, UrlConstants.findCardOrder, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {

                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.e("findCardOrder", response.toString());
                    try {
                        // Nested objects arrive as strings and are parsed again; a missing key
                        // gives an empty string, which throws JSONException and stops filling the
                        // remaining views.
                        JSONObject d=new JSONObject(response.optString("data"));
                        JSONObject card=new JSONObject(d.optString("card"));
                        JSONObject cuser = new JSONObject(d.optString("cuser"));
                        JSONObject order = new JSONObject(d.optString("order"));
                        // Two images load here: the order's avatar into the header and the card
                        // picture into iv_imgvip. Both replace backslashes with forward slashes
                        // before adding the image prefix, and both fall back to the placeholder on
                        // failure.
                        Glide.with(YearRefundActivity.this).load(UrlConstants.IMAGERUL + order.optString("avator").replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(iv_image);
                        Glide.with(YearRefundActivity.this).load(UrlConstants.IMAGERUL + card.optString("cardAvator").replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(iv_imgvip);
                        tv_name.setText(cuser.optString("name"));
                        tv_sports.setText(cuser.optString("selfStyles"));
                        tv_area.setText(cuser.optString("desc"));
                        tv_introduction.setText(card.optString("cardDesc"));
                        tv_training.setText(card.optString("cardCategory"));
                        // The card price goes through the float formatter and gets a currency sign
                        // and a per-year suffix; the paid total below gets a yuan suffix instead.
                        tv_trainmoney.setText("￥"+ Tools.doStringToFloatToString(card.optString("cardPrice"))+"/年");

                        tv_username.setText(d.optString("name"));
                        tv_phone.setText(d.optString("mobile"));
                        tv_usermoney.setText(Tools.doStringToFloatToString(order.optString("payTotal"))+"元");
                        tv_paycode.setText(order.optString("payCode"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            default:
        }
    }
}
