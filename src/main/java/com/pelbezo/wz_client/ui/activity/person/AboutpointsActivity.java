/*
 * Static "about points" screen: it inflates a fixed layout, titles the shared header and closes
 * itself when the header's left area is tapped; inItData loads nothing.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

/**
 * 关于积分
 */
public class AboutpointsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutpoints);
    }

    @Override
    protected void findById() {
        LinearLayout header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        TextView header_title = (TextView) findViewById(R.id.header_title);

        header_left_ll.setOnClickListener(this);
        header_title.setText("关于积分");

    }

    @Override
    protected void inItData() {

    }

    /**
     * Only the header's back area is given this listener, so any other id falls to the empty
     * default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            default:
                break;
        }
    }

}
