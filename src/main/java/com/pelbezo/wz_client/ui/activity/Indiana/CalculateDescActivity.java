/*
 * Screen that shows a fixed calculation-detail layout with a header: the title is set in code and
 * the back area closes the activity.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

/**
 * 类简述：计算详情
 */
public class CalculateDescActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calulate_desc);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("计算详情");

    }

    @Override
    public void onClick(View v) {
        // The header back area is the only view given this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
        }
    }
}
