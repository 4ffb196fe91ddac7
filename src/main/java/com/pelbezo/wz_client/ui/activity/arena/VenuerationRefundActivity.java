/*
 * Shows one court order and lets the user either confirm that the offline service is done or apply
 * for a refund with a written reason. inItData reads orderId, cuserId and specType from the
 * launching Intent. placeOrder then fetches the order and fills the header, the user details and
 * the booked time slots shown as tags, saving the paid total in payTotal. Each bottom button opens
 * a dialog whose positive action posts through toRefund or toVerify, and either call finishes the
 * activity only when the reply reports success.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.app.AlertDialog;
import android.content.Context;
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

public class VenuerationRefundActivity  extends BaseActivity implements View.OnClickListener {
/**
 * Type code from the launching Intent; an exact "0" hides the action buttons, and the value is
 * sent as cuserType when confirming.
 */
private String specType="";
    private String orderId="";
    private String cuserId="";
    /**
     * Paid amount as returned by findCourtOrder; it stays the empty string until that reply is
     * parsed, and both the refund and the confirm requests send it unchanged.
     */
    private String payTotal="";
    private LinearLayout header_left_ll;
    //上半部分
    private ImageView iv_image;//头像
    private TextView tv_name,tv_sports,tv_area,tv_project,tv_placename,tv_data;
    private TagCloudView tag_cloud_view;
    /**
     * Labels for the booked time slots; it starts empty in inItData and is filled once the order
     * reply arrives.
     */
    private List<String> tags;
    //个人信息
    private TextView tv_username,tv_userphone,tv_money,tv_orderid,tv_paycode;
    //下部分
    private LinearLayout ll_btm;
    private Button btn_sure,btn_cancle;

    private CustomProgress customProgress;
    private TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venueration_refund);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_btm=(LinearLayout)findViewById(R.id.ll_btm);
        //上部分话
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sports = (TextView) findViewById(R.id.tv_sports);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_placename = (TextView) findViewById(R.id.tv_placename);
        tag_cloud_view=(TagCloudView)findViewById(R.id.tag_cloud_view);
        //个人信息
        tv_username=(TextView)findViewById(R.id.tv_username);
        tv_userphone=(TextView)findViewById(R.id.tv_userphone);
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_orderid=(TextView)findViewById(R.id.tv_orderid);
        tv_paycode=(TextView)findViewById(R.id.tv_paycode);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_name = (TextView) findViewById(R.id.tv_name);
        header_title=(TextView)findViewById(R.id.header_title);
         btn_sure=(Button)findViewById(R.id.btn_sure);
         btn_cancle=(Button)findViewById(R.id.btn_cancle);
        header_left_ll.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // The extras are read before placeOrder because the request body takes orderId from the
        // field.
        Intent intent=getIntent();
        specType=intent.getStringExtra("specType");
        cuserId=intent.getStringExtra("cuserId");
        orderId=intent.getStringExtra("orderId");
        tags = new ArrayList<>();
        // The empty list is set first so the tag cloud shows nothing until the reply fills it.
        tag_cloud_view.setTags(tags);
        header_title.setText("场地预约");
        placeOrder();
        // Only an exact "0" hides the bottom bar; a null or any other specType leaves both buttons
        // visible.
        if ("0".equals(specType)){
            ll_btm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancle:
                // The cancel button builds a custom dialog from dialogview, where the user types a
                // refund reason.
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
                        this).create();
                LayoutInflater StartLayoutInflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout layout = (LinearLayout) StartLayoutInflater.inflate(
                        R.layout.dialogview, null);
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
                        // An empty reason shows a toast and keeps the dialog open; otherwise the
                        // refund request is sent and the dialog closes at once, before the reply
                        // arrives.
                        if (TextUtils.isEmpty(edt_desc.getText().toString())){
                            Tools.showToast("请输入退款理由！");
                        }else{
                            // refundMoney is the full paid total saved by placeOrder, so no other
                            // amount can be entered here.
                            toRefund(orderId,payTotal,edt_desc.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_sure:
                // The confirm button asks whether the offline service is finished; the negative
                // button does nothing, and only the positive button sends the request.
                new AlertDialog.Builder(this).setTitle("订单确认！").setMessage("您确认已完成线下服务？")//设置对话框标题
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//响应事件 //什么也不做
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // specType is passed as the cuserType parameter of the confirm request.
                        toVerify(orderId,cuserId,specType,payTotal)   ;
                    }
                }).show();//在按键响应事件中显示此对话框
                break;
            default:
                break;
        }

    }
    private void placeOrder(){
        HashMap<String, String> map =new HashMap<>();
        map.put("orderId",orderId);
        // Network errors only show a toast, and a reply whose success field is not the text "true"
        // in any letter case leaves the views unfilled.
        HttpHelper.doPost("findCourtOrder", this, UrlConstants.findCourtOrder, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {

                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.e("findCourtOrder", response.toString());
                    try {
                        // Each nested object is read as a string and parsed again; a missing key
                        // yields an empty string, which makes the constructor throw JSONException
                        // and skips the rest of the rendering.
                        JSONObject d=new JSONObject(response.optString("data"));
                        JSONObject court=new JSONObject(d.optString("court"));
                        JSONObject cuser = new JSONObject(d.optString("cuser"));
                        JSONObject order = new JSONObject(d.optString("order"));
                        // Backslashes in the stored avatar path become forward slashes before the
                        // path is appended to the image prefix; a failed load shows the
                        // placeholder image.
                        Glide.with(VenuerationRefundActivity.this).load(UrlConstants.IMAGERUL + order.optString("avator").replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(iv_image);
                        tv_name.setText(cuser.optString("name"));
                        tv_sports.setText(cuser.optString("selfStyles"));
                        tv_area.setText(cuser.optString("desc"));
                        tv_project.setText(d.optString("courtName"));
                        tv_placename.setText(court.optString("courtName"));
                        tv_data.setText(d.optString("date"));
                        String time= d.optString("times");
                        List<String> indexlist = new ArrayList<String>();
                        // times holds 1-based slot numbers separated by "|"; each number n is
                        // shown as element n-1 of DataManager.getMtime(), so "2|1" yields the
                        // labels at indexes 1 and 0, in the order ValComparator sorts them.
                        String[] timer=time.split("\\|");
                        for (String s:timer) {
                            indexlist.add(s);
                        }
                        Collections.sort(indexlist,new ValComparator());
                        for (String s:indexlist){
                            tags.add(DataManager.getMtime()[Integer.valueOf(s) - 1]);
                        }
                        tag_cloud_view.setTags(tags);


                        tv_username.setText(d.optString("name"));
                        tv_userphone.setText(d.optString("mobile"));
                        // The shown amount passes through the float formatter with a yuan suffix,
                        // while payTotal keeps the raw string for the later requests.
                        tv_money.setText(Tools.doStringToFloatToString(order.optString("payTotal"))+"元");
                        tv_orderid.setText(order.optString("orderId"));
                        tv_paycode.setText(order.optString("payCode"));
                        payTotal=order.optString("payTotal");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }
            }
        });
    }
    //退款
    private void toRefund(String orderId,String refundMoney,String refundReason){
        // Shows a progress dialog, then posts the order id, amount and reason to the refund
        // endpoint. On success the activity finishes; otherwise only the progress is dismissed,
        // with no message, so the user stays on the order.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId",orderId);
        map.put("refundMoney",refundMoney);
        map.put("refundReason",refundReason);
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
    //订单确认
    private void toVerify(String orderId,String cuserId,String cuserType,String payTotal){
        // Shows a progress dialog, then posts the order confirmation. On success the activity
        // finishes; on a failed reply the progress is dismissed with no message, and a network
        // error also shows a toast.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId",orderId);
        map.put("cuserId",cuserId);
        map.put("cuserType",cuserType);
        // payTotal is empty if the user confirms before the order reply has been parsed.
        map.put("payTotal",payTotal);

        HttpHelper.doPost("SportsOrder", this, UrlConstants.doOrderConfirm, map, new RequestCallback() {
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
}
