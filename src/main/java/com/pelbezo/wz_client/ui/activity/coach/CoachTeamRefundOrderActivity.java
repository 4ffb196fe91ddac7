/*
 * Shows the details of one team coach booking order and lets the user either apply for a refund or
 * confirm that the offline service was done. inItData reads specType, cuserId and orderId from the
 * launching Intent and requests the order detail by orderId. The response fills the views and
 * stores payTotal, which the refund and confirm requests later send back. The two buttons in
 * ll_btm open dialogs that call toRefund or toVerify, and either request closes the screen when
 * the server reports success. Each request shows a progress dialog held in the shared
 * customProgress field and dismisses it in its callbacks.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listeners itself. onClick dispatches on view id for the back area and the two
 * buttons, and onTagClick does nothing.
 */
public class CoachTeamRefundOrderActivity extends BaseActivity implements TagCloudView.OnTagClickListener, View.OnClickListener {
    private TagCloudView tag_cloud_view;
    /**
     * Time labels shown in tag_cloud_view. The list is created empty in inItData and appended to
     * by the detail response, so it must exist before CoachGPOrde is called.
     */
    private List<String> tags;
    private List<String> _timeCheck;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private ImageView tv_image,tv_tui;
    private TextView tv_selfStyles;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_data;
    private TextView tv_age;
    private TextView tv_address;
    private TextView tv_username;
    private TextView tv_userphone;
    private TextView tv_money;
    private TextView tv_orderid;
    private TextView tv_paycode;
    private TextView tv_gpNum;
    private TextView tv_gptotalNum;
    private TextView tv_cm;
    private TextView tv_kg;
    private Button btn_cancle;
    private Button btn_sure;
    private LinearLayout ll_btm;
    /**
     * Progress dialog of the latest request. Each request replaces it, and the callbacks dismiss
     * whatever it holds at that moment.
     */
    private CustomProgress customProgress;

    /**
     * specType, orderId and cuserId are overwritten from Intent extras in inItData and become null
     * if an extra is absent. payTotal is only filled once the detail request succeeds.
     */
    private String specType="";
    private String orderId="";
    private String cuserId="";
    private String payTotal="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_refound_coach_order);
    }

    @Override
    protected void findById() {
        tv_image=this.findViewById(R.id.tv_image);
        tv_selfStyles=this.findViewById(R.id.tv_selfStyles);
        tv_tui=  this.findViewById(R.id.tv_tui);
        tv_name = this.findViewById(R.id.tv_name);
        tv_sex = this.findViewById(R.id.tv_sex);
        tv_data = this.findViewById(R.id.tv_data);
        tv_age = this.findViewById(R.id.tv_age);
        tv_address = this.findViewById(R.id.tv_address);
        tv_username = this.findViewById(R.id.tv_username);
        tv_userphone = this.findViewById(R.id.tv_userphone);
        tv_money = this.findViewById(R.id.tv_money);
        tv_orderid = this.findViewById(R.id.tv_orderid);
        tv_paycode= this.findViewById(R.id.tv_paycode);
        tv_gpNum = this.findViewById(R.id.tv_gpNum);
        tv_gptotalNum = this.findViewById(R.id.tv_gptotalNum);
        tv_cm = this.findViewById(R.id.tv_cm);
        tv_kg = this.findViewById(R.id.tv_kg);
        btn_cancle=this.findViewById(R.id.btn_cancle);
        btn_sure=this.findViewById(R.id.btn_sure);
        tag_cloud_view=(TagCloudView)findViewById(R.id.tag_cloud_view);
        header_left_ll=(LinearLayout) this.findViewById(R.id.header_left_ll);
        ll_btm = this.findViewById(R.id.ll_btm);
        header_title=this.findViewById(R.id.header_title);
        btn_cancle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        Intent intent=getIntent();
        specType = intent.getStringExtra("specType");
        cuserId=intent.getStringExtra("cuserId");
        orderId=intent.getStringExtra("orderId");
        header_title.setText("团队预约教练");
        tags=new ArrayList<String>();
        // Attaches the still-empty list so the view starts with no tags. The response callback
        // later calls setTags again with the filled list.
        tag_cloud_view.setTags(tags);
        tag_cloud_view.setOnTagClickListener(this);
        // The request is asynchronous, so the visibility check below runs before any detail
        // arrives.
        CoachGPOrde();
        // A specType of "0" hides the bottom button row, which leaves no refund or confirm action.
        // Any other value, including null from a missing extra, keeps both buttons.
        if ("0".equals(specType)) {
            ll_btm.setVisibility(View.GONE);
        }

    }

    /**
     * Tags are display-only on this screen.
     */
    @Override
    public void onTagClick(int position) {
    }

    /**拼团预约订单详情
     *
     */
    private void CoachGPOrde() {
        // Posts orderId to the detail endpoint. On success it fills the views from the cuser,
        // order and coachGp sections of the data object.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String,String> map=new HashMap<>();
        map.put("orderId",orderId);
        Log.e("orderid",""+map);
        HttpHelper.doPost("SportsOrder", this, UrlConstants.COACHGPORDER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("jiaoliantuangou",response.toString());
                // optString returns "" for a missing key, and Boolean.valueOf is true only for
                // "true" (ignoring case). So a missing flag, or one such as "1", takes the failure
                // branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    try {
                        // The progress dialog is dismissed here, and also after a network error
                        // or an unsuccessful response.
                        customProgress.dismiss();
                        // The data field is read as a string and parsed again. If that text is not
                        // a JSON object, a JSONException is thrown before any view is filled and
                        // is caught below.
                        JSONObject jsonObject = new JSONObject(response.optString("data"));
                        JSONObject cuser = jsonObject.optJSONObject("cuser");
                        JSONObject order = jsonObject.optJSONObject("order");
                        JSONObject coachGp = jsonObject.optJSONObject("coachGp");

                        // Each backslash in the avatar path becomes a forward slash before the
                        // path is appended to UrlConstants.IMAGERUL. For example, a\b.jpg becomes
                        // a/b.jpg.
                        Glide.with(CoachTeamRefundOrderActivity.this).load(UrlConstants.IMAGERUL+cuser.optString("avatar").replaceAll("\\\\", "/")).into(tv_image);
                        tv_name.setText(cuser.optString("name"));
                        // Only "1" shows tv_tui and only "0" hides it. Any other value leaves its
                        // layout visibility as is.
                        if (cuser.optString("isProposed").equals("1")) {
                            tv_tui.setVisibility(View.VISIBLE);
                        }else {
                            if (cuser.optString("isProposed").equals("0")) {
                                tv_tui.setVisibility(View.GONE);
                            }
                        }
                        // Likewise, "1" and "0" map to the two sex labels, and other values leave
                        // tv_sex unchanged.
                        if (cuser.optString("sex").equals("1")) {
                            tv_sex.setText("男");
                        }else {
                            if (cuser.optString("sex").equals("0")) {
                                tv_sex.setText("女");
                            }
                        }
                        tv_money.setText("￥" + Tools.doStringToFloatToString(order.optString("payTotal")) + "元");
                        tv_age.setText(cuser.optString("age") + "岁");
                        tv_cm.setText(cuser.optString("height") + "cm/");
                        tv_kg.setText(cuser.optString("weight") + "kg");
                        tv_selfStyles.setText(coachGp.optString("sportName"));
                        tv_address.setText(coachGp.optString("venueName"));
                        // The booker name, mobile and displayed order id come from the top-level
                        // data object, not from cuser or order.
                        tv_username.setText(jsonObject.optString("name"));
                        tv_userphone.setText(jsonObject.optString("mobile"));
                        // The raw payTotal string is kept for toRefund and toVerify, while
                        // tv_money shows the value as passed through Tools.
                        payTotal = order.optString("payTotal");
                        // The two counts are shown as a pair. For example, gpNum 3 and gpTotalNum
                        // 5 give "3/" and "5人".
                        tv_gpNum.setText(coachGp.optString("gpNum") + "/");
                        tv_gptotalNum.setText(coachGp.optString("gpTotalNum") + "人");
                        tv_orderid.setText(jsonObject.optString("orderId"));
                        tv_paycode.setText(order.optString("payCode"));
                        tv_data.setText(coachGp.optString("startDate"));


                        String time = coachGp.optString("times");
                        Log.e("time",time);
                        List<String> indexlist = new ArrayList<>();
                        // split takes a regex, so the pipe is escaped. For example, "3|1|2" gives
                        // three entries.
                        String[] timeIds = time.toString().split("\\|");
                        for (String str : timeIds ) {
                            indexlist.add(str);
                        }
                        // Each entry of the pipe-separated "times" string is parsed as an integer
                        // index into DataManager.getMtime(), so a non-numeric or out-of-range
                        // entry throws here and the tags are not shown. An empty "times" yields
                        // one empty entry, which also fails to parse; both are caught below.
                        Collections.sort(indexlist,new ValComparator());
                        for(String s : indexlist){
                            // Entries are 1-based, so entry "3" reads getMtime()[2]. Labels are
                            // appended to tags in the order ValComparator leaves them.
                            tags.add(DataManager.getMtime()[Integer.valueOf(s) - 1]);
                        }
                        tag_cloud_view.setTags(tags);
                    } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", response.toString());
                }else {
                    // On failure the server's errMsg is shown as a toast, and the views keep their
                    // layout defaults.
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                    Log.e("1234",response.toString());
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_cancle:
                // 显示输入退款理由的对话框
                final AlertDialog dialog=new AlertDialog.Builder(this).create();
                LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                LinearLayout layout=(LinearLayout)inflater.inflate(R.layout.dialogview, null);
                dialog.setView(layout);
                // Cancelable, so back or a tap outside closes it without sending any request.
                dialog.setCancelable(true);
                final EditText edt_desc=(EditText)layout.findViewById(R.id.edt_desc);
                TextView tv_cancle=(TextView)layout.findViewById(R.id.tv_cancle);
                TextView tv_sure=(TextView)layout.findViewById(R.id.tv_sure);
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty reason only shows a toast and keeps the dialog open.
                        // Whitespace-only text is not empty and passes.
                        if (TextUtils.isEmpty(edt_desc.getText().toString())) {
                            Tools.showToast("请输入退款理由！");
                        }else {

                            // Sends payTotal from the detail response as the refund amount, so the
                            // full paid total is requested.
                            toRefund(orderId, payTotal, edt_desc.getText().toString());

                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
                break;
            case R.id.btn_sure:
                    // Asks for confirmation first. The negative button has an empty handler, so it
                    // only closes the dialog.
                    new AlertDialog.Builder(this)
                            .setTitle("订单确认！")
                            .setMessage("您确认已完成线下服务？")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // specType goes to the server as cuserType.
                                            toVerify(orderId,cuserId,specType,payTotal);
                                        }
                                    }).show();
                break;

        }
    }


    /**
     * 申请退款
     */
    private void toRefund(String orderId, String refundMoney, String refundReason) {
        // Posts the order id, amount and reason to the refund endpoint. Success closes the screen,
        // while a false flag only dismisses the progress dialog, with no message.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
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
                    CoachTeamRefundOrderActivity.this.finish();
                }
                // finish does not return early, so this runs in both branches and the dialog is
                // always closed after a response.
                customProgress.dismiss();
            }
        });

    }
    /**
     * 确认服务
     */
    private void toVerify(String orderId, String cuserId, String cuserType,String payTotal) {
        // Same flow as toRefund, against the order-confirm endpoint. It sends orderId, cuserId,
        // cuserType and payTotal.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cuserId", cuserId);
        map.put("cuserType", cuserType);
        map.put("payTotal",payTotal);
        HttpHelper.doPost("SportsOrder", this, UrlConstants.doOrderConfirm, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("团购的订单",response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    CoachTeamRefundOrderActivity.this.finish();
                }
                customProgress.dismiss();
            }
        });

    }
}
