/*
 * Shows one detail image whose path is read from the specDictUrl preference, so the screen depends
 * on an earlier screen having stored that value. Backslashes in the path become forward slashes,
 * and the path is appended to the image base before Glide loads it into iv_detail.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

/**
 * 类简述：图文详情
 */
public class PhotodetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private ImageView iv_detail;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodetails);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        header_left_ll.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        header_title.setText("图文详情");
        // With an empty or missing preference no load starts, and the image view keeps whatever
        // the layout gave it.
        if (!TextUtils.isEmpty(assistTool.getPreferenceString("specDictUrl"))) {
            Glide.with(this).load(UrlConstants.IMAGERUL + assistTool.getPreferenceString("specDictUrl").replaceAll("\\\\", "/")).into(iv_detail);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;


        }
    }

}
