/*
 * Lets a user book a coach or a sparring partner and then hands the booking to payment. The
 * profile shown comes from a stored JSON preference, while the sport, venue and time slots arrive
 * as EventBus events from the picker screens. Each time-slot change asks the server to quote a
 * fee. Submitting first validates the form and any points the user wants to spend, then asks the
 * server for the final fee, creates the order and opens SparrPayActivity. The points balance is
 * fetched once when data is initialised.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.common.utils.ValComparator;
import com.pelbezo.wz_client.config.DataManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练预约订单
 */
public class CoachOrderActivity extends BaseActivity implements TagCloudView.OnTagClickListener, View.OnClickListener {

    private TextView et_integer,et_integer1, tv_data, tv_cate, tv_address,tv_price;
    private LinearLayout ll_location, ll_project,header_left_ll,ll_timerPiker;
    private String cuserType, cuserType1;
    private Button btn_commit;
    private EditText et_name, et_phone;
    private TextView tv_integralnum, tv_name, tv_age, tv_sex, tv_cm, tv_kg;
    private ImageView tv_image, tv_tui;
    private String totalIntegralNum = "0";
    private TextView header_title;
    private TagCloudView tag_cloud_view;
    /**
     * Display labels for the chosen time slots, kept index-aligned with indexlist so that removing
     * a tag at one position removes the matching slot id.
     */
    private List<String> tags;
    private String cuserId;
    /**
     * time holds the chosen slot ids joined with a trailing pipe, such as "2|5|", and data holds
     * the date that came with them.
     */
    private String time,data,cusportsName,sportprice,avatar,venueName;
    /**
     * userSprotId is overwritten by both the sport event and the venue event, so fee and order
     * requests use whichever id arrived last.
     */
    private String orderType,specType,userSprotId,charge,wocacharge,integral;
    private CustomProgress progress;
    /**
     * Slot ids parsed from the time event in sorted order; each is a 1-based index into
     * DataManager.getMtime().
     */
    private List<String> indexlist;
    private List<String> _timeCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_order);
    }

    @Override
    protected void findById() {
        // Registered here and unregistered in onDestroy, so the picker events handled by
        // onEventMainThread reach this activity for its whole lifetime.
        EventBus.getDefault().register(this);
        et_integer=(TextView) findViewById(R.id.et_integer);
        et_integer1=(EditText) findViewById(R.id.et_integer1);
        tv_data=(TextView) findViewById(R.id.tv_data);
        tv_cate=(TextView) findViewById(R.id.tv_cate);
        ll_location=(LinearLayout) findViewById(R.id.ll_location);
        tv_address=(TextView) findViewById(R.id.tv_address);
        ll_project=(LinearLayout) findViewById(R.id.ll_project);
        et_name=(EditText) findViewById(R.id.et_name);
        et_phone=(EditText) findViewById(R.id.et_phone);
        tv_integralnum=(TextView) findViewById(R.id.tv_integralnum);
        tv_image=(ImageView) findViewById(R.id.tv_image);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_age=(TextView) findViewById(R.id.tv_age);
        tv_sex=(TextView) findViewById(R.id.tv_sex);
        tv_cm=(TextView) findViewById(R.id.tv_cm);
        tv_tui=(ImageView) findViewById(R.id.tv_tui);
        tv_kg=(TextView) findViewById(R.id.tv_kg);
        header_title=(TextView) findViewById(R.id.header_title);
        tag_cloud_view=(TagCloudView) findViewById(R.id.tag_cloud_view);
        header_left_ll=(LinearLayout) findViewById(R.id.header_left_ll);
        ll_timerPiker=(LinearLayout) findViewById(R.id.ll_timerPiker);
        btn_commit=(Button) findViewById(R.id.btn_commit);
        ll_project.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        ll_timerPiker.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        tv_price=(TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void inItData() {
        // Fires the points-balance request before anything else, so the balance can arrive while
        // the rest of the screen is filled in.
        JiFen();
        header_title.setText("个人预约教练");
        cuserId=getIntent().getStringExtra("cuserId");
        cuserType=getIntent().getStringExtra("cuserType");
        // Only "coach" and "partner" set orderType and specType; any other value leaves both null
        // for the order request.
        if (cuserType.equals("coach")){
            header_title.setText("个人预约教练");
            orderType="教练预约";
            specType="coach_sports";
        }else if (cuserType.equals("partner")){
            header_title.setText("个人预约陪练");
            orderType="陪练预约";
            specType="partner_sports";
        }
        try {
            JSONObject jsonObject=new JSONObject(assistTool.getPreferenceString("coach_item"));
            // Backslashes in the stored picture path are turned into forward slashes before the
            // path is appended to the image base URL.
            Glide.with(CoachOrderActivity.this).load(UrlConstants.IMAGERUL+jsonObject.optString("_iv_pic").replaceAll("\\\\","/")).into(tv_image);
            avatar=jsonObject.optString("_iv_pic");
            tv_name.setText(jsonObject.optString("_tv_name"));
            tv_age.setText(jsonObject.optString("_tv_age")+"岁");
            // Gender "1" shows male and "0" female; any other value leaves the field as the layout
            // set it.
            if (jsonObject.optString("_tv_gender").equals("1")){
                tv_sex.setText("男");
            }else if (jsonObject.optString("_tv_gender").equals("0")){
                tv_sex.setText("女");
            }
            tv_cm.setText(jsonObject.optString("cm")+"cm");
            tv_kg.setText(jsonObject.optString("kg")+"kg");
            if(jsonObject.optString("cuserIsProposed").equals("1")){
                tv_tui.setVisibility(View.VISIBLE);
            }else if(jsonObject.optString("cuserIsProposed").equals("0")){
                tv_tui.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts with no slots; the list is filled only by the time-slot event.
        tags =new ArrayList<>();
        tag_cloud_view.setTags(tags);
        tag_cloud_view.setOnTagClickListener(this);
    }
    @Override
    public void onTagClick(int position) {
        StringBuilder sc = new StringBuilder();
        // -1 is the position TagCloudView reports for the trailing text rather than for a tag.
        if (position  == -1) {
            Toast.makeText(getApplicationContext(), "点击末尾文字", Toast.LENGTH_SHORT).show();
        } else  {
            tags.remove(position);
            // Removing from indexlist at the same position keeps the two lists aligned, because
            // both were filled in one pass over the sorted ids.
            indexlist.remove(position);
            tag_cloud_view.removeAllViews();
            tag_cloud_view.setTags(tags);
            if (tags.size()==0){
                tag_cloud_view.setVisibility(View.GONE);
            }

        }

        // Rebuilds time from the remaining ids in sorted order with a trailing pipe, so removing
        // "5" from ["2","5","7"] gives "2|7|", then asks for a fresh quote with no points.
        if (tags.size()>0){
            for (String s:indexlist){
                sc.append(s+"|");
            }
            time=sc.toString();
            towocaCalculate("0");
        }else {
            // With no slots left no quote is requested and the shown price is simply reset.
            tv_price.setText("0");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit: //提交
                // The checks run in order and only the first failure is reported: name, mobile
                // number, then sport, venue and at least one slot.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Tools.showToast("请输入姓名");
                } else if (!Tools.isAvailableMobile(et_phone.getText().toString())) {
                    Tools.showToast("手机号不正确，请重新输入");
                } else if (TextUtils.isEmpty(tv_cate.getText().toString()) || TextUtils.isEmpty(tv_address.getText().toString()) || tags.size()==0) {
                    Tools.showToast("订单信息未完善,请完善！");
                }  else if(TextUtils.isEmpty(et_integer1.getText().toString())){
                    toCalculate("0");
                }else {
                    // totalIntegralNum is only set once the JiFen response arrives; before then,
                    // or after that request fails, it stays "0", so no points can be used.
                    if(Float.parseFloat(et_integer1.getText().toString())>Float.parseFloat(totalIntegralNum)){
                        Tools.showToast("您超出了您可使用的积分");
                    }else if(Float.parseFloat(et_integer1.getText().toString())/10>=Float.parseFloat(tv_price.getText().toString())/2){
                        Tools.showToast("您的积分超过使用额度");
                    } else  {
                        toCalculate(et_integer1.getText().toString());
                    }

                }
                break;
            case R.id.ll_project: //选择项目
                Intent ll_project = new Intent(this, TypesActivity.class);
                startActivity(ll_project);
                break;
            case R.id.ll_location://选择场地
                // Venues are fetched for the chosen sport, so a sport must be picked first.
                if (TextUtils.isEmpty(tv_cate.getText().toString())) {
                    Tools.showToast("请选择运动项目");
                } else {
                    Intent ll_location = new Intent(this, LocationqActivity.class);
                    ll_location.putExtra("userSprotId", userSprotId);
                    ll_location.putExtra("cuserId", cuserId);
                    startActivity(ll_location);
                }
                break;
            case R.id.ll_timerPiker://选择时间
                // The time picker needs both sport and venue already chosen; the slots it picks
                // come back through the time-slot event rather than as a result here.
                if (TextUtils.isEmpty(tv_cate.getText().toString())) {
                    Tools.showToast("请选择运动项目");
                } else if(TextUtils.isEmpty(tv_address.getText().toString())) {
                    Tools.showToast("请选择运动地点");
                }else {
                    Intent intent = new Intent();
                    intent.setClass(this, ChannelActivity.class);
                    intent.putExtra("cuserId", cuserId);
                    intent.putExtra("cuserType",cuserType);
                    startActivityForResult(intent,1000);
                }
                break;
            case R.id.header_left_ll://回退
                finish();
                break;
        }
    }

    //计算费用后下单
    private void toCalculate(final String jifenprice) {
        progress=new CustomProgress(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("integral",jifenprice);//积分
        map.put("userSprotId",userSprotId);
        // The trailing pipe is removed for the fee request, so "2|5|" is sent as "2|5".
        map.put("times",time.substring(0,time.length()-1));
        Log.e("toCalculatemap1",""+map);
        HttpHelper.doPost("getEventsList", this, UrlConstants.FEECALCAND, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
            }
            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    // Reads data.result.charge and goes straight on to order creation with the
                    // same points value.
                    JSONObject jsonObject1=response.optJSONObject("data").optJSONObject("result");
                    charge=jsonObject1.optString("charge");
                    Log.e("charge",charge);
                    toGetPerId(charge,jifenprice);
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
                // The progress dialog is dismissed once the response has been handled, whether it
                // succeeded or not.
                progress.dismiss();
            }
        });
    }
    //计算并显示预约费用
    private void towocaCalculate(final String jifenprice) {
        progress=new CustomProgress(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("integral",jifenprice);//积分
        map.put("userSprotId",userSprotId);
        map.put("times",time.substring(0,time.length()-1));
        Log.e("toCalculatemap1",""+map);
        HttpHelper.doPost("getEventsList", CoachOrderActivity.this, UrlConstants.FEECALCAND, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject jsonObject1=response.optJSONObject("data").optJSONObject("result");
                    wocacharge=jsonObject1.optString("charge");
                    // The charge string is reformatted through a float before display.
                    tv_price.setText(Tools.doStringToFloatToString(wocacharge));

                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
                progress.dismiss();
            }
        });
    }
    //获取积分数量
    private void JiFen() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        /*请求数据*/
        HttpHelper.doPost("JiFen", this, UrlConstants.JiFen, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JiFen",response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    totalIntegralNum = data.optString("result");//积分数量
                    et_integer.setText(data.optString("result"));
                } else {
                    // Error code 1008 opens the login screen, and the server's message is still
                    // shown as a toast.
                    if (response.optString("errCode").equals("1008")){ //登录信息过期，重新登录
                        startActivity(new Intent(CoachOrderActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }
    //获取订单号
    private void toGetPerId(final String payTotal, final String jifenprice) {
        progress=new CustomProgress(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("avator",avatar);
        map.put("orderType",orderType);
        map.put("specType",specType);
        map.put("payTotal",payTotal);
        map.put("integral",jifenprice);
        map.put("cuserType",cuserType);
        map.put("cuserId",cuserId);
        map.put("cusportsName",cusportsName);
        map.put("venueName",venueName);
        map.put("date",tv_data.getText().toString().trim());
        // Unlike the fee requests, the order request sends times with its trailing pipe.
        map.put("times",time);
        map.put("mobile",et_phone.getText().toString().trim());
        map.put("name",et_name.getText().toString().trim());
        map.put("userSprotId",userSprotId);

            HttpHelper.doPost("getEventsList", this, UrlConstants.COACHORPARORDER, map, new RequestCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Tools.showToast("请求失败"+e.getMessage());
                }

                @Override
                public void onResponse(JSONObject response) {
                    boolean success = Boolean.valueOf(response.optString("success"));
                    if (success) {
                        JSONObject jsonObject = response.optJSONObject("data");
                        JSONObject jsonObject1=jsonObject.optJSONObject("result");
                        JSONObject jsonObject2=jsonObject1.optJSONObject("order");
                        JSONObject jsonObject3=jsonObject1.optJSONObject("sportOrderDetail");
                        String orderid=jsonObject2.optString("orderId");
                        String orderPayTotal=jsonObject2.optString("payTotal");
                        String orderIntegral=jsonObject1.optString("integral");
                        String orderDate=jsonObject3.optString("date");
                        String orderTimes=jsonObject3.optString("times");
                        // The payment body is a comma-joined string in a fixed order: server
                        // integral, server payTotal, a literal 0, date, times, cuserId, specType
                        // and specId.
                        String body=orderIntegral+","+orderPayTotal+",0,"+orderDate+","+orderTimes+","+cuserId+","+jsonObject2.optString("specType")+","+jsonObject2.optString("specId");
                        Intent intent =new Intent(CoachOrderActivity.this, SparrPayActivity.class);
                        intent.putExtra("orderid", orderid);
                        // Payment receives the points the user entered and the local date and
                        // times, while the total and order id come from the server.
                        intent.putExtra("integral",jifenprice);
                        intent.putExtra("date", data);
                        intent.putExtra("times", time);
                        intent.putExtra("payTotal",orderPayTotal);
                        intent.putExtra("body", body);

                        startActivity(intent);
                    } else {
                        if (response.optString("errCode").equals("1008")){ //登录信息过期，重新登录
                            startActivity(new Intent(CoachOrderActivity.this, LoginActivity.class));
                        }
                        Tools.showToast(response.optString("errMsg"));
                    }
                    progress.dismiss();
                }
            });

    }

    /**
     * Handles the three picker events: 1000 sport chosen, 800 venue chosen, 10080 date and time
     * slots chosen.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 1000:
                cusportsName = event.getContent();
                tv_cate.setText(event.getContent());
                userSprotId = event.getId();
                sportprice = event.getS();
                // A new sport clears venue, date, slots and price because they all depend on the
                // sport; indexlist is left as it was.
                tv_address.setText("");
                tv_data.setText("");
                tags.clear();
                tv_price.setText("0");


                break;
            case 800:
                venueName=event.getContent();
                tv_address.setText(event.getContent());
                // The venue event carries its own id, which replaces the sport's id in
                // userSprotId.
                userSprotId = event.getId();
                break;
            case 10080:
                // time keeps the event content as received, unsorted, until a tag is removed and
                // onTagClick rebuilds it.
                time = event.getContent();
                data = event.getId();
                tv_data.setText(data);
                tags.clear();

                indexlist =new ArrayList<>();
                // Drops the trailing pipe before splitting, so "5|2|" becomes ["5","2"] rather
                // than a list ending in an empty id.
                String[] timeIds = event.getContent().substring(0,event.getContent().length()-1).split("\\|");
                for (String s: timeIds){
                    indexlist.add(s);
                }
                Collections.sort(indexlist, new ValComparator());
                for (String s:indexlist){
                    // Ids are 1-based, so id "2" shows the label at getMtime()[1].
                    tags.add(DataManager.getMtime()[Integer.valueOf(s)-1]);
                }
                tag_cloud_view.setTags(tags);
                // Each new set of slots triggers a fresh quote with no points applied.
                towocaCalculate("0");

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tag visibility is refreshed here because sport and time events change tags without
        // changing visibility, and this runs again when a picker screen closes.
        if(tags==null||tags.size()==0){
            tag_cloud_view.setVisibility(View.GONE);
        }else {
            tag_cloud_view.setVisibility(View.VISIBLE);
        }

    }
}
