/*
 * Shows one draw issue for the user. The picture, name, total count and own count come from intent
 * extras. A POST keyed on issueId then fetches the user's purchase records. Each record is
 * inflated into its own row and appended to ll_content, with the purchase codes split on '|' and
 * bracketed by toReEditString.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类简述：我的夺宝中奖记录详情
 */
public class IndianadetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll, ll_content;
    private TextView header_title, tv_name, tv_totalnum, tv_num;
    private Intent intent;
    private ImageView iv_img;
    /**
     * The empty-string defaults are overwritten in inItData by getStringExtra, which returns null
     * for an extra that is missing.
     */
    private String issueId="", PicUrl="", Name="", Total="", Num="";
    private CustomProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indianadetail);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        intent = getIntent();
        header_title.setText("夺宝详情");
        issueId = intent.getStringExtra("issueId");
        PicUrl = intent.getStringExtra("PicUrl");
        Name = intent.getStringExtra("Name");
        Total = intent.getStringExtra("Total");
        Num = intent.getStringExtra("Num");
        // Backslashes in the stored path become forward slashes before the image base is prefixed,
        // e.g. "a\b.png" becomes "a/b.png"; a failed load shows the changguan_load placeholder.
        Glide.with(IndianadetailActivity.this).load(UrlConstants.IMAGERUL + PicUrl.replaceAll("\\\\","/")).error(R.mipmap.changguan_load).into(iv_img);
        tv_name.setText(Name);
        tv_totalnum.setText(Total+"人次");
        tv_num.setText(Num+"人次");
        // Runs last, so the header fields already hold the extras before the record rows arrive.
        getInfo(issueId);
    }


    private void getInfo(String issueId) {
         progress = new CustomProgress(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("issueId", issueId);
        HttpHelper.doPost("findActOrderInfoByIssueIdAndUserId", this, UrlConstants.findActOrderInfoByIssueIdAndUserId, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                // success arrives as a string; Boolean.valueOf gives true only for "true" in any
                // letter case, so any other value skips the row building.
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.d("findActOr", response.toString());
                if (success) {
                    JSONArray result = response.optJSONObject("data").optJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject js = result.optJSONObject(i);
                        // Each record gets a fresh yyd_details row that is appended, not replaced,
                        // so rows pile up if getInfo runs more than once.
                        View view = LayoutInflater.from(IndianadetailActivity.this).inflate(R.layout.yyd_details, null);
                        // These locals shadow the activity's tv_num field and point at views
                        // inside the inflated row.
                        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                        TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                        tv_num.setText(js.optString("purNum") + "人次");
                        tv_number.setText(toReEditString(js.optString("purCode")));
                        tv_date.setText(js.optString("createTime"));
                        ll_content.addView(view);
                    }
                }
                // Runs whether or not success was true.
                progress.dismiss();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;


        }
    }
    //处理号码，分割
    public String toReEditString(String text) {
        // Splits on a literal '|' (escaped because split takes a regex) and wraps each part in 【】
        // followed by two spaces. For example, "01|02" gives "【01】  【02】  " with the trailing
        // spaces kept, and an empty input gives "【】  ".
        StringBuilder sb = new StringBuilder();
        String[] items = text.split("\\|");
        for (String s : items) {
            sb.append("【" + s + "】" + "  ");
        }
        return sb.toString();
    }
}
