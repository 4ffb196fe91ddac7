/*
 * Shows one coach-booking order and lets the user either request a refund or confirm that the
 * offline service was done. The Intent supplies orderId, cuserId and specType. inItData then fires
 * the detail request, and its reply fills the views, replaces cuserId with the coach id from the
 * server and stores payTotal. Both action buttons reuse those fields: the refund dialog sends
 * orderId and payTotal with a typed reason, and confirmation sends orderId, cuserId, specType and
 * payTotal. Each request replaces the shared customProgress before posting, and its callbacks
 * dismiss it.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.pelbezo.wz_client.common.utils.ValComparator;
import com.pelbezo.wz_client.config.DataManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SparrRefundOrderActivity extends BaseActivity implements TagCloudView.OnTagClickListener, View.OnClickListener {
    private LinearLayout header_left_ll, ll_btm;
    private TextView header_title, tv_name, tv_sex, tv_cm, tv_kg, tv_age, tv_date, tv_selfStyles, tv_money, tv_orderid, tv_paycode,
            tv_address, tv_username, tv_userphone;
    private ImageView tv_image, tv_tui;
    private Button btn_sure, btn_cancle;
    private List<String> tags;
    private TagCloudView tag_cloud_view;
    /**
     * getStringExtra yields null for an absent extra, replacing these empty defaults. orderId and
     * specType keep their Intent values, while cuserId and payTotal are overwritten by the detail
     * reply. payTotal therefore stays empty until that reply succeeds, and a refund or
     * confirmation sent sooner carries an empty amount.
     */
    private String orderId = "", cuserId = "", specType = "", payTotal = "";
    /**
     * One spinner reference shared by all three requests. Each new request overwrites it, so a
     * callback dismisses whichever spinner was shown last.
     */
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refound_sparr_order_refund);

    }

    @Override
    protected void findById() {
        tv_image = (ImageView) findViewById(R.id.tv_image);
        tv_selfStyles = (TextView) findViewById(R.id.tv_selfStyles);
        tv_tui = (ImageView) findViewById(R.id.tv_tui);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_paycode = (TextView) findViewById(R.id.tv_paycode);
        tv_cm = (TextView) findViewById(R.id.tv_cm);
        tv_kg = (TextView) findViewById(R.id.tv_kg);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        tag_cloud_view = (TagCloudView) findViewById(R.id.tag_cloud_view);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_btm = (LinearLayout) findViewById(R.id.ll_btm);
        header_title = (TextView) findViewById(R.id.header_title);
        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // Uses views assigned in findById, so findById must already have run.
        Intent intent = getIntent();
        specType = intent.getStringExtra("specType");
        cuserId = intent.getStringExtra("cuserId");
        orderId = intent.getStringExtra("orderId");
        header_title.setText("个人预约教练");
        // Starts empty and is filled only by a successful detail reply.
        tags = new ArrayList<>();
        tag_cloud_view.setTags(tags);
        tag_cloud_view.setOnTagClickListener(this);
        SportsOrder(); // 教练订单详情接口
        // specType "0" hides the bottom button bar, so neither refund nor confirmation is offered.
        // Any other value, including null, leaves the bar shown.
        if ("0".equals(specType)) {
            ll_btm.setVisibility(View.GONE);
        }
    }

    // 教练订单详情接口
    private void SportsOrder() {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        HttpHelper.doPost("SportsOrder", this, UrlConstants.SPORTSORDER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only the text "true", in any letter case, counts as success. A missing or other
                // value gives false and skips all view filling.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    try {
                        customProgress.dismiss();
                        // data is read as text and parsed again, which works whether the server
                        // sends an object or a JSON-encoded string. Invalid text throws
                        // JSONException, which is caught below, and then no view is filled.
                        JSONObject dataObj = new JSONObject(response.optString("data"));
                        JSONObject cuser = dataObj.optJSONObject("cuser");

                        // The regex matches a single backslash, so a stored path like a\b.jpg
                        // becomes a/b.jpg before it is appended to the image base URL.
                        Glide.with(SparrRefundOrderActivity.this).load(UrlConstants.IMAGERUL + cuser.optString("avatar").replaceAll("\\\\", "/")).into(tv_image);
                        tv_name.setText(cuser.optString("name"));
                        // Values other than "1" or "0" leave the recommend badge as the layout set
                        // it. sex works the same way: any other value leaves the sex text
                        // unchanged.
                        if (cuser.optString("isProposed").equals("1")) {
                            tv_tui.setVisibility(View.VISIBLE);
                        } else if (cuser.optString("isProposed").equals("0")) {
                            tv_tui.setVisibility(View.GONE);
                        }
                        if (cuser.optString("sex").equals("1")) {
                            tv_sex.setText("男");
                        } else if (cuser.optString("sex").equals("0")) {
                            tv_sex.setText("女");
                        }
                        tv_age.setText(cuser.optString("age") + "岁");
                        // Height and weight sit in adjacent views, so 175 and 70 read as
                        // "175cm/70kg".
                        tv_cm.setText(cuser.optString("height") + "cm/");
                        tv_kg.setText(cuser.optString("weight") + "kg");
                        tv_selfStyles.setText(dataObj.optString("cusportsName"));
                        tv_address.setText(dataObj.optString("venueName"));
                        tv_username.setText(dataObj.optString("name"));
                        tv_userphone.setText(dataObj.optString("mobile"));

                        //订单数据
                        JSONObject order = dataObj.optJSONObject("order");
                        // The formatted amount is only for display; the raw payTotal string is
                        // what the refund and confirm requests send.
                        tv_money.setText("￥" + Tools.doStringToFloatToString(order.optString("payTotal")));
                        payTotal = order.optString("payTotal");
                        // Overwrites the Intent value, so confirmation sends the coach id from
                        // this reply.
                        cuserId = cuser.optString("cuserId");
                        tv_orderid.setText(order.optString("orderId"));
                        tv_paycode.setText(order.optString("payCode"));

                        String time = dataObj.optString("times");
                        tv_date.setText(dataObj.optString("date"));
                        List<String> indexlist = new ArrayList<>();
                        // times is a pipe-separated list of slot indexes, and | is escaped because
                        // split takes a regex. For example, "3|1" gives ["3","1"], and index 3
                        // later maps to getMtime()[2].
                        String timer[] = time.split("\\|");
                        for (String item : timer) {
                            indexlist.add(item);
                        }
                        // The labels are looked up after sorting with ValComparator, so the tags
                        // follow that comparator's order rather than the server's.
                        Collections.sort(indexlist, new ValComparator());
                        for (String obj : indexlist) {
                            // Each index is parsed as an int and used to index
                            // DataManager.getMtime(). An empty or non-numeric entry or an
                            // out-of-range index throws, and is caught below; no tags are shown.
                            tags.add(DataManager.getMtime()[Integer.valueOf(obj) - 1]);
                        }
                        // Set again after filling so the cloud shows the new labels.
                        tag_cloud_view.setTags(tags);

                    } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", response.toString());
                }
                // Runs whether or not success was true, so the spinner also closes on a rejected
                // reply.
                customProgress.dismiss();
                Log.e("1234", response.toString());
            }
        });
    }

    @Override
    public void onTagClick(int position) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // Refund dialog with a custom layout that holds a reason field and its own cancel
                // and confirm texts. Back or an outside tap can also close it.
                final AlertDialog d = new AlertDialog.Builder(this).create();
                LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                LinearLayout layout1 = (LinearLayout) inflater1.inflate(R.layout.dialogview, null);
                d.setView(layout1);
                d.setCancelable(true);
                final EditText edt_desc = (EditText) layout1.findViewById(R.id.edt_desc);
                TextView tv_cancle = (TextView) layout1.findViewById(R.id.tv_cancle);
                TextView tv_sure = (TextView) layout1.findViewById(R.id.tv_sure);
                tv_cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        d.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // isEmpty rejects only zero-length text, so a reason made only of spaces
                        // is accepted and sent.
                        if (TextUtils.isEmpty(edt_desc.getText().toString())) {
                            Tools.showToast("请输入退款理由！");
                        } else {
                            // The full paid total from the detail reply is sent as the refund
                            // amount.
                            toRefund(orderId, payTotal, edt_desc.getText().toString());
                            d.dismiss();
                        }
                    }
                });
                d.show();
                break;
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_sure:
                new AlertDialog.Builder(this).setTitle("订单确认！").setMessage("您确认已完成线下服务？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // specType is sent under the key cuserType.
                        toVerify(orderId, cuserId, specType, payTotal);
                    }
                }).show();
                break;
        }
    }

    /**
     * Posts a refund application. On success the screen closes; on failure the spinner is
     * dismissed and the screen stays, with no message shown.
     */
    private void toRefund(String orderId, String refundMoney, String refundReason) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("refundMoney", refundMoney);
        map.put("refundReason", refundReason);
        HttpHelper.doPost("SportsOrder", this, UrlConstants.doUcRefundApply, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    finish();
                }
                customProgress.dismiss();
            }
        });
    }

    /**
     * Posts the order confirmation. Success closes the screen, and a failed reply is logged.
     */
    private void toVerify(String orderId, String cuserId, String cuserType, String payTotal) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("cuserId", cuserId);
        map.put("cuserType", cuserType);
        map.put("payTotal", payTotal);
        HttpHelper.doPost("SportsOrder", this, UrlConstants.doOrderConfirm, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("toVerify", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    finish();
                } else {
                    customProgress.dismiss();
                    // errCode "1008" sends the user to LoginActivity and closes this screen. Other
                    // failures leave the screen open.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(SparrRefundOrderActivity.this, LoginActivity.class));
                        finish();
                    }
                    Log.e("coach", response.toString());
                }
            }
        });
    }
}
